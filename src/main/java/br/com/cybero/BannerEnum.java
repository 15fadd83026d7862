/*
 * Fixed catalogue of promotional banners, each pairing a drawable resource id with a link. It
 * implements the shared banner interface, so callers can handle these constants and banners built
 * at runtime through one type.
 */
package br.com.cybero;

public enum BannerEnum implements BannerInterface{

	/**
	 * NULL holds null for both the image and the link, so a caller that unboxes its drawable to
	 * int gets a NullPointerException.
	 */
	NULL(null, null), 
	FLEXABLE(R.drawable.bn_flexable, "http://pharmacy.example/FlexAble.html"),
	GLOBAL_01(R.drawable.bn_global_01, "http://pharmacy.example/global-sports.html"),
	GLOBAL_02(R.drawable.bn_global_02, "http://pharmacy.example/Maxveeg-Complement.html"),
	GLOBAL_03(R.drawable.bn_global_03, "http://pharmacy.example/gs-tropos.html"),
	GLOBAL_04(R.drawable.bn_global_04, "http://pharmacy.example/Omega-3-Kids.html"),
	GLOBAL_05(R.drawable.bn_global_05, "http://pharmacy.example/Duo-Termo-LA.html"),
	INDISTEEM(R.drawable.bn_indisteem, "http://pharmacy.example/indisteem.html"),
	INSEA_2(R.drawable.bn_insea_2, "http://pharmacy.example/insea2.html"),
	OLIGONOL(R.drawable.bn_oligonol, "http://pharmacy.example/oligonol.html"),
	OLIVICIN_PLUS(R.drawable.bn_olivicin_plus, "http://pharmacy.example/Olivicin-Plus.html"),
	OLIVICIN(R.drawable.bn_olivicin, "http://pharmacy.example/Olivicin.html"),
	CHAMPEX(R.drawable.bn_champex, "http://www.pharmacy.example/champex.html"),
	RIBAVIRINA(R.drawable.bn_ribavirina, "http://www.pharmacy.example/Especialidades-Farmaceuticas-Veterinarias-e-Portaria-344.html")
	;
	
	/**
	 * This is a boxed Integer rather than int so that the NULL constant can hold no image.
	 */
	private Integer drawable;
	private String link;
	
	/**
	 * Each constant's arguments are stored as given, with no null check.
	 */
	private BannerEnum(Integer drawable, String link){
		this.drawable = drawable;
		this.link = link;
	}
	
	@Override
	public Integer getDrawable() {
		return drawable;
	}

	@Override
	public String getLink() {
		return link;
	}

}
