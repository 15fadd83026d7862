/*
 * Carries one record's values as boxed Long and Double fields, which stay null until set, and an
 * int agendamento, which starts at 0. Implementing Serializable lets the object be stored in an
 * Intent extra or a Bundle as a whole.
 */
package br.com.cybero.vo;

import java.io.Serializable;

public class AgendaBean implements Serializable {

	/**
	 * Keeping this fixed at 1L lets default serialization read older serialized forms after fields
	 * change; a new field gets its default value.
	 */
	private static final long serialVersionUID = 1L;

	private Long id;
	private Double administrar;
	private String produto;
	private Double tempo;
	/**
	 * Unboxing an unset field throws NullPointerException; e.g. long t = bean.getDtInicio() fails
	 * when dtInicio was never set.
	 */
	private Long dtInicio;
	private Long idForma;
	private Long idTempo;
	private Double quantidade;
	private Double utilizado;
	private Double falta;
	/**
	 * Unlike the boxed fields, this primitive cannot be null, so "unset" and 0 look the same.
	 */
	private int agendamento;
	private Long dtFim;
	
	public Long getId() {
		return id;
	}
	public void setId(Long id) {
		this.id = id;
	}
	public String getProduto() {
		return produto;
	}
	public void setProduto(String produto) {
		this.produto = produto;
	}
	public Double getAdministrar() {
		return administrar;
	}
	public void setAdministrar(Double administrar) {
		this.administrar = administrar;
	}
	public Double getQuantidade() {
		return quantidade;
	}
	public void setQuantidade(Double quantidade) {
		this.quantidade=quantidade;
	}
	public Double getTempo() {
		return tempo;
	}
	public void setTempo(Double tempo) {
		this.tempo = tempo;
	}
	public Long getIdTempo() {
		return idTempo;
	}
	public void setIdTempo(Long idTempo) {
		this.idTempo = idTempo;
	}
	public Long getDtInicio() {
		return dtInicio;
	}
	public void setDtInicio(Long dtInicio) {
		this.dtInicio = dtInicio;
	}
	public Double getUtilizado() {
		return utilizado;
	}
	public void setUtilizado(Double utilizado) {
		this.utilizado = utilizado;
	}	
	public Double getFalta() {
		return falta;
	}
	public void setFalta(Double falta) {
		this.falta = falta;
	}
	public int getAgendamento() {
		return agendamento;
	}
	public void setAgendamento(int agendamento) {
		this.agendamento = agendamento;
	}
	public Long getIdForma() {
		return idForma;
	}
	public void setIdForma(Long idForma) {
		this.idForma = idForma;
	}
	public Long getDtFim() {
		return dtFim;
	}
	public void setDtFim(Long dtFim) {
		this.dtFim = dtFim;
	}
	
	
}
