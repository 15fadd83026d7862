/*
 * Abstract splash screen that shows the configurable splash drawable and, SPLASH_TIME milliseconds
 * (1000) after creation, starts the home intent the subclass supplies, then finishes itself so
 * Back does not return to it.
 */
package br.com.cybero.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.widget.ImageView;

import br.com.cybero.R;

public abstract class Splash extends AbstractActivity {
	
	private static int SPLASH_TIME = 1000;
	private ImageView imgSplash;
	
	public abstract Intent _getIntentHome();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState, R.layout.activity_splash);
		
		new Handler().postDelayed(new Runnable(){
			@Override
			public void run() {
				Intent home = _getIntentHome();
				startActivity(home);
				finish();
			}
		}, SPLASH_TIME);
	}
	
	@Override
	public void carregarComponentes() {
		imgSplash = (ImageView) findViewById(R.id.splImgLogo);
		imgSplash.setImageDrawable(_getDrawable("splash"));
	}
}
