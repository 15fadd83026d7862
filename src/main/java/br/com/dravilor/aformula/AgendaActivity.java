/*
 * Agenda subclass that reports this app's package name and builds an explicit intent opening
 * AgendaEditarActivity.
 */
package br.com.dravilor.aformula;

import android.content.Intent;

import br.com.cybero.activity.Agenda;

public class AgendaActivity extends Agenda {

    public String getPackageNameApp() {
        return getPackageName();
    }

    public Intent _getIntentEditar() {
        return new Intent(this, AgendaEditarActivity.class);
    }
}
