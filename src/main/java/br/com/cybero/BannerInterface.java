/*
 * Banner contract: a boxed, nullable drawable id and a link.
 */
package br.com.cybero;

public interface BannerInterface{
	public Integer getDrawable();
	public String getLink();
}
