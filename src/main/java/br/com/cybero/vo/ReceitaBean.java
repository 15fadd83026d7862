/*
 * Mutable holder that a multi-step form fills in piece by piece: two lists (bitmaps and paths),
 * the contact fields, a delivery type and a pickup unit. The setters store references exactly as
 * they are passed in.
 */
package br.com.cybero.vo;

import android.graphics.Bitmap;

import java.util.List;

/**
 * What the prescription form has gathered so far, step by step.
 */
public class ReceitaBean {

	/**
	 * The getters return the same list objects they were given, so adding to a returned list
	 * changes this bean without any setter call.
	 */
	private List<Bitmap> listaPrescricao;
	private List<String> listaPath;
	private String nome;
	private String telefone;
	private String email;
	private String infoAdicional;
	/**
	 * tipoEntrega is a boxed Long that stays null until it is set. unidadeRetirada is a primitive
	 * int that reads 0 when never set, so a 0 cannot tell "not chosen" apart from a real value 0.
	 */
	private Long tipoEntrega;
	private int unidadeRetirada;

	public List<Bitmap> getListaPrescricao() {
		return listaPrescricao;
	}
	public void setListaPrescricao(List<Bitmap> listaPrescricao) {
		this.listaPrescricao = listaPrescricao;
	}
	public List<String> getListaPath() {
		return listaPath;
	}
	public void setListaPath(List<String> listaPath) {
		this.listaPath = listaPath;
	}
	public String getNome() {
		return nome;
	}
	public void setNome(String nome) {
		this.nome = nome;
	}
	public String getTelefone() {
		return telefone;
	}
	public void setTelefone(String telefone) {
		this.telefone = telefone;
	}
	public String getEmail() {
		return email;
	}
	public void setEmail(String email) {
		this.email = email;
	}
	public String getInfoAdicional() {
		return infoAdicional;
	}
	public void setInfoAdicional(String infoAdicional) {
		this.infoAdicional = infoAdicional;
	}
	public Long getTipoEntrega() {
		return tipoEntrega;
	}
	public void setTipoEntrega(Long tipoEntrega) {
		this.tipoEntrega = tipoEntrega;
	}
	public int getUnidadeRetirada() {
		return unidadeRetirada;
	}
	public void setUnidadeRetirada(int unidadeRetirada) {
		this.unidadeRetirada = unidadeRetirada;
	}
}
