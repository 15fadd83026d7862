/*
 * Describes one social-network link for IntentUtil.getIntentRedeSocial. icon is a drawable id that
 * also selects the target app, url is the web fallback, and urlApp, customAppUri and
 * numeroWhatsApp feed the app-specific branches.
 */
package br.com.cybero.vo;

public class RedeSocialVO {

	private int icon;
	private boolean app;
	private String url;
	private String urlApp;
	private String customAppUri;
	private String numeroWhatsApp;
	
	public int getIcon() {
		return icon;
	}
	public void setIcon(int icon) {
		this.icon = icon;
	}
	public String getUrl() {
		return url;
	}
	public void setUrl(String url) {
		this.url = url;
	}
	public boolean isApp() {
		return app;
	}
	public void setApp(boolean app) {
		this.app = app;
	}
	public String getUrlApp() {
		return urlApp;
	}
	public void setUrlApp(String urlApp) {
		this.urlApp = urlApp;
	}
	public String getCustomAppUri() {
		return customAppUri;
	}
	public void setCustomAppUri(String customAppUri) {
		this.customAppUri = customAppUri;
	}
	public String getNumeroWhatsApp() {
		return numeroWhatsApp;
	}
	public void setNumeroWhatsApp(String numeroWhatsApp) {
		this.numeroWhatsApp = numeroWhatsApp;
	}
	
}
