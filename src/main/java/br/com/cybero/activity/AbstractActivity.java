/*
 * Base activity that sets the layout, runs subclass component setup, and resolves resources by
 * name. Each lookup turns a name and a TiposEnum resource type into an identifier inside the
 * package returned by getPackageNameApp, then reads the drawable, string or color behind that
 * identifier.
 */
package br.com.cybero.activity;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;

import br.com.cybero.TiposEnum;

public abstract class AbstractActivity extends Activity {

	private Runnable threadComponentes = new Runnable() {
		@Override
		public void run() {
			carregarComponentes();
		}
	};

	protected void onCreate(Bundle savedInstanceState, int layoutResID) {
		super.onCreate(savedInstanceState);
		setContentView(layoutResID);
		// onCreate runs on the UI thread, so runOnUiThread calls carregarComponentes at once,
		// before onCreate returns and after setContentView, which lets subclasses find their views
		// there.
		runOnUiThread(threadComponentes);
	}

	private int getIdentifier(final String id, final TiposEnum tipo) {
		// Resources.getIdentifier returns 0 when no resource has that name, and the getDrawable,
		// getString and getColor calls below then throw Resources.NotFoundException.
		return getResources().getIdentifier(id, tipo.getTipo(), getPackageNameApp());
	}

	public int _getId(final String id) {
		return getIdentifier(id, TiposEnum.ID);
	}

	public int _getLayout(final String id) {
		return getIdentifier(id, TiposEnum.LAYOUT);
	}

	public Drawable _getDrawable(final String id) {
		return getResources().getDrawable(getIdentifier(id, TiposEnum.DRAWABLE));
	}

	public int _getString(final String id) {
		return getIdentifier(id, TiposEnum.STRING);
	}

	public String _getStringText(final String id) {
		return getResources().getString(_getString(id));
	}

	public int _getColors(final String id) {
		return getResources().getColor(getIdentifier(id, TiposEnum.COLOR));
	}

	public boolean getConfigBoolean(final String id) {
		final String config = _getStringText(id);
		// Empty text gives false; otherwise Boolean.parseBoolean returns true only for "true" in
		// any letter case, so "yes" or "1" give false.
		return !TextUtils.isEmpty(config) ? Boolean.parseBoolean(config) : false;
	}

	public abstract void carregarComponentes();

	public abstract String getPackageNameApp();

}
