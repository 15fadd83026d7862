package br.com.cybero;

public enum TiposEnum {

	/**
	 * The text is the resource type name passed to getIdentifier.
	 */
	ID("id"), LAYOUT("layout"), DRAWABLE("drawable"), STRING("string"), COLOR("color"), DIMEN("dimen");

	private String tipo;

	private TiposEnum(String tipo) {
		this.tipo = tipo;
	}

	public String getTipo() {
		return tipo;
	}

}
