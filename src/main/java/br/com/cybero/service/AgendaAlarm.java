/*
 * Turns an alarm broadcast into a status-bar notification for an agenda entry. It reloads the
 * AgendaBean named in the extras through AgendaDAO and gets a launch intent for the package in the
 * "packageName" extra. A subclass then sets the target class through _setClassIntent, and the
 * agenda plus the alarm action are attached to that intent. A notification is posted only when
 * both the launch intent and the agenda are present.
 */
package br.com.cybero.service;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import br.com.cybero.R;
import br.com.cybero.TiposEnum;
import br.com.cybero.activity.AgendaEditar;
import br.com.cybero.dao.AgendaDAO;
import br.com.cybero.vo.AgendaBean;

import java.util.Random;

public abstract class AgendaAlarm extends BroadcastReceiver {

	@SuppressLint("NewApi")
	@Override
	public void onReceive(Context context, Intent intent) {
		NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		AgendaDAO agendaDAO = new AgendaDAO(context);
		
		AgendaBean agenda = null;
		String packageName = null;
		if (intent.getExtras() != null) {
			if (intent.getExtras().containsKey(AgendaBean.class.getName())) {
				AgendaBean temp = (AgendaBean) intent.getExtras().get(AgendaBean.class.getName());
				// The bean in the extra supplies only its id; the record is read again by primary
				// key, so the notification uses what the DAO returns.
				agenda = agendaDAO.getAgendaByPK(temp.getId());
			}
			 packageName = intent.getExtras().getString("packageName");
		}
		
		Intent action = null;
		final PackageManager manager = context.getPackageManager();
		try {
			action = manager.getLaunchIntentForPackage(packageName);  
			// Sending a missing launch intent to the catch leaves action null, so no notification
			// is built.
			if (action == null) {  
				throw new PackageManager.NameNotFoundException();
			}
			action.addCategory(Intent.CATEGORY_LAUNCHER);
			// The subclass hook runs before the extras are added.
			_setClassIntent(action, context);
			if (agenda != null) {
				action.putExtra(AgendaBean.class.getName(), agenda);
				action.putExtra(AgendaEditar.ACTION, AgendaEditar.ACTION_ALARM);
	        }
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		
		if (action != null && agenda != null) {
			// The current time cut to an int gives each alarm its own request code, so
			// FLAG_UPDATE_CURRENT does not replace the extras of an earlier pending intent.
			int requestID = (int) System.currentTimeMillis();
			PendingIntent pendingIntent = PendingIntent.getActivity(context, requestID, action, PendingIntent.FLAG_UPDATE_CURRENT);
		
			// getIdentifier returns 0 when no drawable named ic_launcher exists under packageName.
			int icon = context.getResources().getIdentifier("ic_launcher", TiposEnum.DRAWABLE.getTipo(), packageName);
			if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN) {
				Notification.Builder builder = new Notification.Builder(context);
				builder.setSmallIcon(icon);
				builder.setContentTitle(context.getResources().getString(R.string.app_name));
				// idForma must be a valid index into the array from getAdmForma().
				builder.setContentText(agenda.getProduto() + " - " + AgendaEditar.getAdmForma()[agenda.getIdForma().intValue()]);
				builder.setAutoCancel(true);
				builder.setContentIntent(pendingIntent);
				builder.setDefaults(Notification.DEFAULT_ALL);
	
				// Ids are drawn from 0 to 999, so separate alarms usually show as separate
				// notifications; an equal draw replaces the earlier one.
				nm.notify(new Random().nextInt(1000), builder.build());
			} else {
				Notification notification = new Notification(icon, agenda.getProduto() + " - " + AgendaEditar.getAdmForma()[agenda.getIdForma().intValue()], System.currentTimeMillis());
				// On this older path the product is the title and the app name is the text, the
				// reverse of the builder path.
				notification.setLatestEventInfo(context, agenda.getProduto(), context.getResources().getString(R.string.app_name), pendingIntent);
				notification.flags |= Notification.FLAG_AUTO_CANCEL;
				notification.defaults |= Notification.DEFAULT_ALL;
				nm.notify(new Random().nextInt(1000), notification);  
			}
		}
	}
	
	public abstract void _setClassIntent(Intent action, Context context);
}
