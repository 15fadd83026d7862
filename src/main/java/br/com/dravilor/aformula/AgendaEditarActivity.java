/*
 * AgendaEditar subclass that reports the app's package name and builds an explicit intent whose
 * component is AgendaAlarmClient.
 */
package br.com.dravilor.aformula;

import android.content.Intent;

import br.com.cybero.activity.AgendaEditar;

public class AgendaEditarActivity extends AgendaEditar {

    public String getPackageNameApp() {
        return getPackageName();
    }

    public Intent _getIntentAgendaAlarmClient() {
        return new Intent(this, AgendaAlarmClient.class);
    }
}
