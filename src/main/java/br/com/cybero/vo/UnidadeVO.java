/*
 * Plain data record for one pharmacy unit. It holds display texts, a separate enderecoMaps string
 * that the route intents use, two opening-hours lines, a phone number, and coordinates kept as
 * strings.
 */
package br.com.cybero.vo;

/**
 * A pharmacy unit: what its card, the directions screen and the pickup spinner show.
 */
public class UnidadeVO {

	/**
	 * id has a setter but no getter, so other code can store it but cannot read it back through
	 * this class.
	 */
	private Long id;
	private String nome;
	private String endereco;
	private String enderecoMaps;
	private String funcionamento1;
	private String funcionamento2;
	private String telefone;
	/**
	 * The coordinates are Strings, not numbers, so any numeric use must parse them and cope with
	 * null or unparsable text.
	 */
	private String latitude;
	private String longitude;

	public void setId(Long id) {
		this.id = id;
	}
	public String getNome() {
		return nome;
	}
	public void setNome(String nome) {
		this.nome = nome;
	}
	public String getEndereco() {
		return endereco;
	}
	public void setEndereco(String endereco) {
		this.endereco = endereco;
	}
	public String getEnderecoMaps() {
		return enderecoMaps;
	}
	public void setEnderecoMaps(String enderecoMaps) {
		this.enderecoMaps = enderecoMaps;
	}
	public String getFuncionamento1() {
		return funcionamento1;
	}
	public void setFuncionamento1(String funcionamento1) {
		this.funcionamento1 = funcionamento1;
	}
	public String getFuncionamento2() {
		return funcionamento2;
	}
	public void setFuncionamento2(String funcionamento2) {
		this.funcionamento2 = funcionamento2;
	}
	public String getTelefone() {
		return telefone;
	}
	public void setTelefone(String telefone) {
		this.telefone = telefone;
	}
	public String getLatitude() {
		return latitude;
	}
	public void setLatitude(String latitude) {
		this.latitude = latitude;
	}
	public String getLongitude() {
		return longitude;
	}
	public void setLongitude(String longitude) {
		this.longitude = longitude;
	}
}
