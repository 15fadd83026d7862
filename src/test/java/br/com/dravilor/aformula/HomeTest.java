package br.com.dravilor.aformula;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.ContactsContract.PhoneLookup;

import java.io.File;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import standin.ContactsStandIn;
import standin.ServiceStandIn;
import standin.Start;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    private ContactsStandIn contacts;

    @Before
    public void setUp() throws Exception {
        ServiceStandIn.start();
        ServiceStandIn.clearOutbox();
        contacts = ContactsStandIn.register();
    }

    @Test
    public void licenceCheckIsRefusedByTheServiceAndItsOkClosesHome() throws Exception {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        assertTrue(ShadowDialog.getShownDialogs().get(0) instanceof ProgressDialog);

        AlertDialog alert = (AlertDialog) Start.waitForDialog(10000);
        assertEquals(home.getString(R.string.home_message_erroValidarToken), shadowOf(alert).getMessage());
        String log = new String(Files.readAllBytes(new File(ServiceStandIn.OUTBOX, "requests.log").toPath()), "UTF-8");
        assertEquals("ValidaToken sToken=" + home.getString(R.string.config_token) + "\n", log);

        alert.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(home.isFinishing());
    }

    @Test
    public void whatsappContactIsAddedOnlyWhenItsNumberIsAbsent() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        Robolectric.buildActivity(HomeActivity.class).setup();
        assertEquals(1, contacts.rawContactCount());

        Cursor found = home.getContentResolver().query(Uri.withAppendedPath(PhoneLookup.CONTENT_FILTER_URI,
                home.getString(R.string.config_whatsapp_numero)), new String[] { PhoneLookup.DISPLAY_NAME }, null, null, null);
        assertTrue(found.moveToFirst());
        assertEquals(home.getString(R.string.config_whatsapp_nome), found.getString(0));
    }
}
