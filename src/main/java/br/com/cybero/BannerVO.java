/*
 * Banner built at runtime: it stores the given image id and URL and returns them through the
 * interface getters.
 */
package br.com.cybero;

public class BannerVO implements BannerInterface{

	private Integer drawable;
	private String link;
	
	public BannerVO(Integer image, String url){
		drawable = image;
		link = url;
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
