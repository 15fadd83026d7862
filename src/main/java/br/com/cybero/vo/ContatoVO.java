package br.com.cybero.vo;

/**
 * A contact that Home adds to the device's address book.
 */
public class ContatoVO {

	/**
	 * All three fields start null; nothing here checks or formats them.
	 */
	private String name;
	private String number;
	private String email;

	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getNumber() {
		return number;
	}
	public void setNumber(String number) {
		this.number = number;
	}
	public String getEmail() {
		return email;
	}
	public void setEmail(String email) {
		this.email = email;
	}
}
