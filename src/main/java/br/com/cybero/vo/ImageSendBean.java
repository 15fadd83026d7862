/*
 * Mutable holder for one image upload: the sender's details, a delivery choice as text, two
 * Integer counters imageAtual and imageTotal, and the Bitmap. Each field stays null until its
 * setter runs, and the class neither validates nor copies what it is given.
 */
package br.com.cybero.vo;

import android.graphics.Bitmap;

/**
 * One prescription image and the fields sent with it in one EnviaEmailReceita call.
 */
public class ImageSendBean {

	private String nome;
	private String token;
	private String telefone;
	private String observacao;
	private String email;
	private String tipoEntrega;
	/**
	 * Boxed Integers, so an unset counter reads back as null, and unboxing it into an int would
	 * throw NullPointerException.
	 */
	private Integer imageAtual;
	private Integer imageTotal;
	/**
	 * Only the reference is stored, so the caller and this bean share one Bitmap object, and
	 * recycling it elsewhere also empties this bean's image.
	 */
	private Bitmap image;

	public String getNome() {
		return nome;
	}
	public void setNome(String nome) {
		this.nome = nome;
	}
	public String getToken() {
		return token;
	}
	public void setToken(String token) {
		this.token = token;
	}
	public String getTelefone() {
		return telefone;
	}
	public void setTelefone(String telefone) {
		this.telefone = telefone;
	}
	public String getObservacao() {
		return observacao;
	}
	public void setObservacao(String observacao) {
		this.observacao = observacao;
	}
	public String getEmail() {
		return email;
	}
	public void setEmail(String email) {
		this.email = email;
	}
	public String getTipoEntrega() {
		return tipoEntrega;
	}
	public void setTipoEntrega(String tipoEntrega) {
		this.tipoEntrega = tipoEntrega;
	}
	public Integer getImageAtual() {
		return imageAtual;
	}
	public void setImageAtual(Integer imageAtual) {
		this.imageAtual = imageAtual;
	}
	public Integer getImageTotal() {
		return imageTotal;
	}
	public void setImageTotal(Integer imageTotal) {
		this.imageTotal = imageTotal;
	}
	public Bitmap getImage() {
		return image;
	}
	public void setImage(Bitmap image) {
		this.image = image;
	}
}
