/*
 * Drives the medication schedule screens under Robolectric. It covers the list in AgendaActivity
 * and AgendaEditarActivity, opened with an ACTION extra of INSERT, EDIT, ALARM or none, plus the
 * AgendaBean as a serializable extra keyed by its class name. Each test seeds the table through
 * AgendaDAO, acts on views or on the latest AlertDialog, then checks the saved row, the next alarm
 * in the shadow AlarmManager and the bean that alarm carries. Where the screen reads the clock
 * itself, alarm times are checked against a window taken around the click.
 */
package br.com.dravilor.aformula;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import br.com.cybero.dao.AgendaDAO;
import br.com.cybero.vo.AgendaBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class AgendaTest {

    /**
     * Declared as long so that sums with epoch-millisecond times, such as dtInicio + 8 * HOUR,
     * stay in long arithmetic.
     */
    private static final long HOUR = 60 * 60 * 1000L;
    private final Application app = RuntimeEnvironment.getApplication();
    private final AgendaDAO dao = new AgendaDAO(app);

    /**
     * Stores a schedule with falta doses left and utilizado set to the rest of the quantity of 30.
     * It then rereads the row so the test holds the bean as the DAO returns it, id included. For
     * falta 8, utilizado is 22.
     */
    private AgendaBean saved(String produto, double falta) {
        AgendaBean agenda = AgendaDAOTest.bean(produto, 1000L);
        agenda.setFalta(falta);
        agenda.setUtilizado(agenda.getQuantidade() - falta);
        agenda.setId(dao.inserir(agenda));
        return dao.getAgendaByPK(agenda.getId());
    }

    /**
     * Runs the editor through the full create-start-resume cycle. A null agenda leaves the bean
     * extra out, and a null action still puts an ACTION extra holding null.
     */
    private AgendaEditarActivity editor(String action, AgendaBean agenda) {
        Intent intent = new Intent(app, AgendaEditarActivity.class).putExtra("ACTION", action);
        if (agenda != null) {
            intent.putExtra(AgendaBean.class.getName(), agenda);
        }
        return Robolectric.buildActivity(AgendaEditarActivity.class, intent).setup().get();
    }

    private static void type(View screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    /**
     * Returns the earliest alarm still pending in the shadow AlarmManager, or null when none was
     * set.
     */
    private static ScheduledAlarm alarm() {
        return shadowOf((AlarmManager) RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE))
                .getNextScheduledAlarm();
    }

    /**
     * Pulls the AgendaBean back out of the alarm's PendingIntent, which is what the receiver will
     * get when the alarm fires.
     */
    private static AgendaBean carriedBy(ScheduledAlarm alarm) {
        return (AgendaBean) shadowOf(alarm.operation).getSavedIntent().getSerializableExtra(AgendaBean.class.getName());
    }

    /**
     * Clicks a button on the newest dialog, then runs queued main-looper work so that anything the
     * click posted, such as a follow-up dialog, is done before the assertions.
     */
    private static void press(int button) {
        ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void listShowsSavedSchedulesAndItsButtonsEditRemoveAndAdd() {
        saved("Vitamina D", 10);
        // Starts at 500 against 1000 for the first entry, and the list is expected to show it
        // first, so it is the row whose buttons are clicked below.
        AgendaBean later = AgendaDAOTest.bean("Omega 3", 500L);
        later.setId(dao.inserir(later));

        AgendaActivity agenda = Robolectric.buildActivity(AgendaActivity.class).setup().get();
        ListView lista = (ListView) agenda.findViewById(R.id.agendaLstMedicamentos);
        // populateItems makes the ListView build its rows, so getChildAt works without a real
        // layout pass.
        shadowOf(lista).populateItems();
        assertEquals(2, lista.getChildCount());
        View first = lista.getChildAt(0);
        assertEquals("Omega 3", ((TextView) first.findViewById(R.id.itemAgendaTxtDesc)).getText().toString());

        // The row's edit button must start the editor in EDIT mode, carrying that row's own bean.
        first.findViewById(R.id.itemAgendaBtEditar).performClick();
        Intent editar = shadowOf(agenda).getNextStartedActivity();
        assertEquals(AgendaEditarActivity.class.getName(), editar.getComponent().getClassName());
        assertEquals("EDIT", editar.getStringExtra("ACTION"));
        assertEquals(later.getId(), ((AgendaBean) editar.getSerializableExtra(AgendaBean.class.getName())).getId());

        first.findViewById(R.id.itemAgendaBtRemover).performClick();
        assertEquals(agenda.getString(R.string.agenda_dialog_removerItem), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
        // Confirming removal deletes the row, and the adapter count drops to 1 without the
        // activity being rebuilt.
        press(DialogInterface.BUTTON_POSITIVE);
        assertNull(dao.getAgendaByPK(later.getId()));
        assertEquals(1, lista.getAdapter().getCount());

        agenda.findViewById(R.id.agendaBtIncluir).performClick();
        assertEquals("INSERT", shadowOf(agenda).getNextStartedActivity().getStringExtra("ACTION"));
    }

    @Test
    public void newScheduleNeedsItsFieldsThenIsSavedWithItsFirstAlarm() {
        AgendaEditarActivity editar = editor("INSERT", null);
        View screen = editar.getWindow().getDecorView();
        // Saving an empty form must show the required-field message naming Produto, store nothing
        // and set no alarm.
        editar.findViewById(R.id.agendaBtSalvar).performClick();
        assertEquals("Produto: Preenchimento obrigatório", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
        assertTrue(dao.getListaAgenda().isEmpty());
        assertNull(alarm());

        type(screen, R.id.agendaEdProduto, "Omega 3");
        type(screen, R.id.agendaEdQtdDoses, "30");
        type(screen, R.id.agendaEdtAdministrar, "2");
        type(screen, R.id.agendaEdtACada, "8");
        ((Spinner) editar.findViewById(R.id.agendaEdFormaFarm)).setSelection(2);
        ((Spinner) editar.findViewById(R.id.agendaSpnAdmTempo)).setSelection(1);
        // Spinner position 2 is saved as idForma 2. With 8 in the interval field and the second
        // time-unit entry, the alarm is expected 8 hours after dtInicio.
        editar.findViewById(R.id.agendaBtSalvar).performClick();

        assertTrue(editar.isFinishing());
        AgendaBean salvo = dao.getListaAgenda().get(0);
        assertEquals("Omega 3", salvo.getProduto());
        assertEquals(30d, salvo.getFalta(), 0);
        assertEquals(Long.valueOf(2), salvo.getIdForma());
        ScheduledAlarm alarm = alarm();
        // The first alarm falls one interval after the saved start, dtInicio + 8 * HOUR, and
        // carries the new row's id.
        assertEquals(salvo.getDtInicio() + 8 * HOUR, alarm.triggerAtTime);
        assertEquals(salvo.getId(), carriedBy(alarm).getId());
    }

    @Test
    public void editingOnlyRaisesTheQuantityAndFaltaByTheIncreaseAndLowStockRestartsTheAlarm() {
        AgendaBean agenda = saved("Omega 3", 2);
        AgendaEditarActivity editar = editor("EDIT", agenda);
        // In EDIT mode the product and dose fields are locked, and only the quantity field stays
        // editable.
        assertFalse(editar.findViewById(R.id.agendaEdProduto).isEnabled());
        assertFalse(editar.findViewById(R.id.agendaEdtAdministrar).isEnabled());
        assertTrue(editar.findViewById(R.id.agendaEdQtdDoses).isEnabled());

        type(editar.getWindow().getDecorView(), R.id.agendaEdQtdDoses, "50");
        // before is read just ahead of the save, so the alarm must land 8 hours after some moment
        // between before and the assertion.
        long before = System.currentTimeMillis();
        editar.findViewById(R.id.agendaBtSalvar).performClick();

        AgendaBean salvo = dao.getAgendaByPK(agenda.getId());
        assertEquals(50d, salvo.getQuantidade(), 0);
        // Quantity 30 with falta 2 is raised to 50. Only the increase of 20 is added to falta, so
        // 2 + 20 = 22; falta is not reset to the new quantity of 50.
        assertEquals(22d, salvo.getFalta(), 0);
        ScheduledAlarm alarm = alarm();
        assertTrue(alarm.triggerAtTime >= before + 8 * HOUR && alarm.triggerAtTime <= System.currentTimeMillis() + 8 * HOUR);
        // The restarted alarm carries the updated bean, so when it fires it sees falta 22.
        assertEquals(22d, carriedBy(alarm).getFalta(), 0);
    }

    @Test
    public void aSavedEntryOpenedWithoutAnActionSavesTheFaltaItShows() {
        AgendaBean agenda = saved("Omega 3", 2);
        AgendaEditarActivity editar = editor(null, agenda);
        View screen = editar.getWindow().getDecorView();
        type(screen, R.id.agendaEdtData, "01/02/2027");
        type(screen, R.id.agendaEdtHora, "08:00");
        type(screen, R.id.agendaEdQtdDoses, "50");
        // With no ACTION extra, the falta field follows the typed quantity and shows 50, and that
        // shown value is what gets saved instead of 22.
        assertEquals("50", ((EditText) editar.findViewById(R.id.agendaEdtFalta)).getText().toString());
        editar.findViewById(R.id.agendaBtSalvar).performClick();

        assertEquals(50d, dao.getAgendaByPK(agenda.getId()).getFalta(), 0);
    }

    @Test
    public void alarmBroadcastPostsANotificationThatOpensTheEntryForConfirmation() throws Exception {
        AgendaBean agenda = saved("Omega 3", 10);
        // Opening in ALARM mode and postponing schedules an alarm. Sending its PendingIntent then
        // delivers the broadcast the way the system would.
        editor("ALARM", agenda);
        press(DialogInterface.BUTTON_NEGATIVE);
        alarm().operation.send();
        shadowOf(Looper.getMainLooper()).idle();

        Notification notification = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE))
                .getAllNotifications().get(0);
        // The notification text is the product name, a dash, and the name of form idForma 1 that
        // AgendaDAOTest.bean sets.
        assertEquals("Omega 3 - Líquido", notification.extras.getString(Notification.EXTRA_TEXT));
        Intent opens = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(AgendaEditarActivity.class.getName(), opens.getComponent().getClassName());
        assertEquals("ALARM", opens.getStringExtra("ACTION"));
        assertEquals(agenda.getId(), ((AgendaBean) opens.getSerializableExtra(AgendaBean.class.getName())).getId());
    }

    @Test
    public void confirmingADoseMovesItToUtilizadoSetsTheNextAlarmAndAtLowStockOffersACall() {
        AgendaBean agenda = saved("Omega 3", 8);
        AgendaEditarActivity editar = editor("ALARM", agenda);
        assertEquals(editar.getString(R.string.agenda_message_confirmarNotificacao),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
        // Confirming one dose with administrar 2 turns utilizado 22 into 24 and falta 8 into 6.
        press(DialogInterface.BUTTON_POSITIVE);

        AgendaBean salvo = dao.getAgendaByPK(agenda.getId());
        assertEquals(24d, salvo.getUtilizado(), 0);
        assertEquals(6d, salvo.getFalta(), 0);
        assertEquals(salvo.getDtInicio() + 8 * HOUR, alarm().triggerAtTime);
        // Falta 6 at 2 per dose leaves 3 doses, and that 3 fills the low-stock message. Its
        // positive button then places a call to home_telefone_ligar.
        assertEquals(String.format(editar.getString(R.string.agenda_message_termino), 3),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
        press(DialogInterface.BUTTON_POSITIVE);
        Intent call = shadowOf(editar).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:" + editar.getString(R.string.home_telefone_ligar), call.getDataString());
    }

    @Test
    public void postponingADoseSetsAnAlarmFiveMinutesOn() {
        AgendaBean agenda = saved("Omega 3", 8);
        AgendaEditarActivity editar = editor("ALARM", agenda);
        long before = System.currentTimeMillis();
        // The negative button postpones: no dose is counted, falta stays 8, and the editor stays
        // open.
        press(DialogInterface.BUTTON_NEGATIVE);

        long trigger = alarm().triggerAtTime;
        // 5 * 60000 ms is five minutes. The trigger is bounded by the clock read before the click
        // and the clock read at the check.
        assertTrue(trigger >= before + 5 * 60000 && trigger <= System.currentTimeMillis() + 5 * 60000);
        assertEquals(8d, dao.getAgendaByPK(agenda.getId()).getFalta(), 0);
        assertFalse(editar.isFinishing());
    }
}
