/*
 * Overrides two hooks of the inherited Splash screen to supply this app's package name and an
 * Intent aimed at HomeActivity.
 */
package br.com.dravilor.aformula;

import android.content.Intent;

import br.com.cybero.activity.Splash;

public class SplashActivity extends Splash {

    @Override
    public Intent _getIntentHome() {
        return new Intent(SplashActivity.this, HomeActivity.class);
    }

    @Override
    public String getPackageNameApp() {
        return getPackageName();
    }

}
