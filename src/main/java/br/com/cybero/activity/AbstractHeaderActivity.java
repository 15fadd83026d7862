/*
 * Adds a shared header to the base activity. After the layout is set and carregarComponentes has
 * run, carregarHeader finds the header views by fixed ids, colors them from named color resources,
 * sets fonts and images, and wires both the back text and back image to onBackPressed. Subclasses
 * then set the title text by string resource name through _setTitle.
 */
package br.com.cybero.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import br.com.cybero.FontsUtil;
import br.com.cybero.R;

public abstract class AbstractHeaderActivity extends AbstractActivity {

	private RelativeLayout rlPrincipal;
	private TextView txtTitle;
	private TextView btVoltar;
	private ImageView imgVoltar;
	private ImageView imgLogo;
	private TextView txtSeparador;

	/**
	 * One listener is shared by the back text and the back image, so both act the same way.
	 */
	View.OnClickListener clickVoltar = new View.OnClickListener() {

		@Override
		public void onClick(final View v) {
			onBackPressed();
		}

	};

	@Override
	protected void onCreate(final Bundle savedInstanceState, final int layoutResID) {
		super.onCreate(savedInstanceState, layoutResID);
		// The header is loaded after the layout is set, so every layout passed here must contain
		// all the header ids; otherwise findViewById returns null and the first setter call on
		// that view throws.
		carregarHeader();
	}

	public void carregarHeader() {
		rlPrincipal = (RelativeLayout) findViewById(R.id.cabecalhoBackground);
		rlPrincipal.setBackgroundColor(_getColors("cabecalho.background"));

		txtTitle = (TextView) findViewById(R.id.cabecalhoTxtTitle);
		txtTitle.setTypeface(FontsUtil.getGLight(this));

		btVoltar = (TextView) findViewById(R.id.cabecalhoBtVoltar);
		btVoltar.setOnClickListener(clickVoltar);
		btVoltar.setTypeface(FontsUtil.getGBold(this));

		imgVoltar = (ImageView) findViewById(R.id.cabecalhoImgVoltar);
		imgVoltar.setImageDrawable(_getDrawable("ic_back"));
		imgVoltar.setOnClickListener(clickVoltar);

		imgLogo = (ImageView) findViewById(R.id.cabecalhoImgLogo);
		imgLogo.setImageDrawable(_getDrawable("lg_cabecalho"));

		txtSeparador = (TextView) findViewById(R.id.cabecalhoImgSeparador);
		txtSeparador.setBackgroundColor(_getColors("cabecalho.separador.background"));

		txtTitle.setBackgroundColor(_getColors("cabecalho.titulo.background"));

		txtTitle.setTextColor(_getColors("cabecalho.titulo"));
	}

	/**
	 * txtTitle is assigned only in carregarHeader, so this must be called after onCreate(Bundle,
	 * int) has run, or it throws NullPointerException.
	 */
	public void _setTitle(final String id) {
		txtTitle.setText(_getStringText(id));
	}


}
