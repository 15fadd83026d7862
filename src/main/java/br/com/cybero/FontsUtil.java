/*
 * Loads typefaces from font files in the app's assets, one method per weight.
 */
package br.com.cybero;

import android.content.Context;
import android.graphics.Typeface;

public class FontsUtil {
	
	/**
	 * Each call builds a new Typeface from the asset and nothing is cached, so callers should keep
	 * and reuse the result.
	 */
	public static Typeface getGBook(Context context){
		return Typeface.createFromAsset(context.getAssets(), "fonts/gotham_book.otf");
	}
	
	public static Typeface getGLight(Context context){
		return Typeface.createFromAsset(context.getAssets(), "fonts/gotham_light.otf");
	}
	
	public static Typeface getGBold(Context context){
		return Typeface.createFromAsset(context.getAssets(), "fonts/gotham_bold.otf");
	}

}
