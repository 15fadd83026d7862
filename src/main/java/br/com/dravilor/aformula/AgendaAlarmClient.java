/*
 * AgendaAlarm subclass whose one method retargets the passed intent, in place, to
 * AgendaEditarActivity within the given context.
 */
package br.com.dravilor.aformula;

import android.content.Context;
import android.content.Intent;

import br.com.cybero.service.AgendaAlarm;

public class AgendaAlarmClient extends AgendaAlarm {

    public void _setClassIntent(Intent intent, Context context) {
        intent.setClass(context, AgendaEditarActivity.class);
    }
}
