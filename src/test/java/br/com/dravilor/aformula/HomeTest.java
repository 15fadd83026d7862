/*
 * Tests the home screen: the licence check against ServiceStandIn, adding the config_whatsapp_nome
 * contact once, the call and menu buttons, banner rotation and arrows, and social buttons that
 * prefer an installed app. setUp starts ServiceStandIn, empties its outbox and registers
 * ContactsStandIn before each test, so request logs and contact counts start fresh. shown and
 * waitUntilShown are static so FarmaciaTest can reuse them to poll any ImageSwitcher while idling
 * the main looper.
 */
package br.com.dravilor.aformula;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Looper;
import android.provider.ContactsContract.PhoneLookup;
import android.widget.ImageSwitcher;
import android.widget.ImageView;
import android.widget.LinearLayout;

import br.com.cybero.BannerEnum;
import br.com.cybero.activity.Home;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import standin.ContactsStandIn;
import standin.ServiceStandIn;
import standin.Start;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    private ContactsStandIn contacts;

    @Before
    public void setUp() throws Exception {
        // Must run before any HomeActivity is built, since building one sends a ValidaToken
        // request, as the licence test's log shows.
        ServiceStandIn.start();
        ServiceStandIn.clearOutbox();
        contacts = ContactsStandIn.register();
    }

    @Test
    public void licenceCheckIsRefusedByTheServiceAndItsOkClosesHome() throws Exception {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // The licence check first shows a ProgressDialog. Its outcome arrives later as an
        // AlertDialog, which Start.waitForDialog waits up to 10000 ms to get.
        assertTrue(ShadowDialog.getShownDialogs().get(0) instanceof ProgressDialog);

        AlertDialog alert = (AlertDialog) Start.waitForDialog(10000);
        assertEquals(home.getString(R.string.home_message_erroValidarToken), shadowOf(alert).getMessage());
        String log = new String(Files.readAllBytes(new File(ServiceStandIn.OUTBOX, "requests.log").toPath()), "UTF-8");
        // The log must hold exactly one line, the ValidaToken call with sToken from config_token,
        // so one launch makes one request.
        assertEquals("http ValidaToken sToken=" + home.getString(R.string.config_token) + "\n", log);

        alert.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The positive button on the refusal alert finishes Home, so a refused licence closes the
        // screen.
        assertTrue(home.isFinishing());
    }

    @Test
    public void whatsappContactIsAddedOnlyWhenItsNumberIsAbsent() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // A second launch must not add a duplicate; the raw contact count has to stay 1.
        Robolectric.buildActivity(HomeActivity.class).setup();
        assertEquals(1, contacts.rawContactCount());

        // PhoneLookup matches by number, which proves the number itself was saved under
        // config_whatsapp_nome.
        Cursor found = home.getContentResolver().query(Uri.withAppendedPath(PhoneLookup.CONTENT_FILTER_URI,
                home.getString(R.string.config_whatsapp_numero)), new String[] { PhoneLookup.DISPLAY_NAME }, null, null, null);
        assertTrue(found.moveToFirst());
        assertEquals(home.getString(R.string.config_whatsapp_nome), found.getString(0));
    }

    /**
     * Returns the resource id that the switcher's current drawable was created from, or 0 when it
     * shows no drawable.
     */
    static int shown(ImageSwitcher banner) {
        Drawable drawable = ((ImageView) banner.getCurrentView()).getDrawable();
        return drawable == null ? 0 : shadowOf(drawable).getCreatedFromResId();
    }

    /**
     * Polls every 10 ms for up to 5000 ms, idling the main looper each time so timer-posted
     * switches can run. If the wanted drawable never shows, the final assertEquals fails with the
     * last id seen.
     */
    static void waitUntilShown(ImageSwitcher banner, int drawable) throws InterruptedException {
        long end = System.currentTimeMillis() + 5000;
        while (shown(banner) != drawable && System.currentTimeMillis() < end) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(drawable, shown(banner));
    }

    @Test
    public void menuCallsThePharmacyAndOpensEachScreen() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.findViewById(R.id.mainBtLigar).performClick();
        Intent call = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:" + home.getString(R.string.home_telefone_ligar), call.getDataString());

        // Buttons and screens are paired by index, and each click must start the activity at the
        // same index.
        int[] buttons = { R.id.mainBtFarmacia, R.id.mainBtAgenda, R.id.mainBtReceita, R.id.mainBtComoChegar };
        Class<?>[] screens = { FarmaciaActivity.class, AgendaActivity.class, ReceitaActivity.class, ComoChegarActivity.class };
        for (int i = 0; i < buttons.length; i++) {
            home.findViewById(buttons[i]).performClick();
            assertEquals(screens[i].getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        }
    }

    @Test
    public void bannersRotateOnTheTimerAndTheArrowsStepThemAndStopIt() throws Exception {
        Field interval = Home.class.getDeclaredField("interval");
        interval.setAccessible(true);
        // A 300 ms tick keeps each of the three waits below well inside its 5-second limit;
        // finally puts 5000 back because the field is static.
        interval.setInt(null, 300);
        try {
            HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
            ImageSwitcher banner = (ImageSwitcher) home.findViewById(R.id.mainSwBanner);
            // The first tick wraps to the NULL banner, which shows nothing; then Config's order.
            waitUntilShown(banner, R.drawable.bn_insea_2);
            waitUntilShown(banner, R.drawable.bn_global_04);
            // Waiting for 0 means the cycle has reached the empty NULL slot again, and a click on
            // it must start nothing.
            waitUntilShown(banner, 0);
            banner.performClick();
            assertNull(shadowOf(home).getNextStartedActivity());

            // Next from the empty slot steps to bn_insea_2 and stops the timer. After a 1000 ms
            // pause, which would cover three 300 ms ticks, the same banner still shows.
            home.findViewById(R.id.mainBtNext).performClick();
            assertEquals(R.drawable.bn_insea_2, shown(banner));
            Thread.sleep(1000);
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(R.drawable.bn_insea_2, shown(banner));
            banner.performClick();
            // A banner click starts an intent whose data is that banner's BannerEnum link.
            assertEquals(BannerEnum.INSEA_2.getLink(), shadowOf(home).getNextStartedActivity().getDataString());

            // Two Preview clicks from bn_insea_2 land on bn_global_04, so stepping back wraps past
            // the empty slot to the end of the cycle.
            home.findViewById(R.id.mainBtPreview).performClick();
            home.findViewById(R.id.mainBtPreview).performClick();
            assertEquals(R.drawable.bn_global_04, shown(banner));
        } finally {
            interval.setInt(null, 5000);
        }
    }

    @Test
    public void socialButtonsOpenTheInstalledAppOrElseTheWebAddress() {
        // Installing these packages in the shadow PackageManager makes the home screen treat those
        // apps as present.
        for (String app : new String[] { "com.facebook.katana", "com.whatsapp" }) {
            PackageInfo installed = new PackageInfo();
            installed.packageName = app;
            shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(installed);
        }
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        LinearLayout redes = (LinearLayout) home.findViewById(R.id.mainLnRedesSociais);
        // One child per Config social entry, addressed by position; entries 0, 1 and 3 are used
        // below.
        assertEquals(Config.getListaRedesSociais().size(), redes.getChildCount());

        redes.getChildAt(0).findViewById(R.id.btRedeSocial).performClick();
        Intent facebook = shadowOf(home).getNextStartedActivity();
        assertEquals("com.facebook.katana", facebook.getPackage());
        assertEquals("fb://page/000000000000000", facebook.getDataString());

        redes.getChildAt(1).findViewById(R.id.btRedeSocial).performClick();
        Intent instagram = shadowOf(home).getNextStartedActivity();
        // That app is not installed, so no package is set and a plain ACTION_VIEW of the web
        // address is started.
        assertNull(instagram.getPackage());
        assertEquals(Intent.ACTION_VIEW, instagram.getAction());
        assertEquals("https://www.instagram.com/examplepharmacy", instagram.getDataString());

        redes.getChildAt(3).findViewById(R.id.btRedeSocial).performClick();
        Intent whatsapp = shadowOf(home).getNextStartedActivity();
        assertEquals("com.whatsapp", whatsapp.getPackage());
        // With the app present, the button sends to the number through an smsto URI aimed at that
        // package.
        assertEquals(Intent.ACTION_SENDTO, whatsapp.getAction());
        assertEquals("smsto:+554100000000", whatsapp.getDataString());

        // After the package is removed, the same button falls back to a web address built from the
        // number with its plus sign dropped.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).removePackage("com.whatsapp");
        redes.getChildAt(3).findViewById(R.id.btRedeSocial).performClick();
        assertEquals("https://wa.me/554100000000", shadowOf(home).getNextStartedActivity().getDataString());
    }
}
