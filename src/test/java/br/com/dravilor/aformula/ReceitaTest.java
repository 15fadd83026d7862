/*
 * Drives ReceitaActivity through Robolectric. The activity is a form whose steps sit in a
 * ViewFlipper: identification, delivery, photos, then extra info and send. The tests type into
 * fields, click the Next buttons, answer the camera and album intents with real image files, and
 * read back what the local service wrote to its outbox. The receita field is rebuilt before each
 * test, after the service is started and the outbox emptied. The helpers chain in order:
 * toDeliveryStep, then toLastStep. A send has to be followed by Start.waitForDialog, because the
 * upload answers from another thread.
 */
package br.com.dravilor.aformula;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.Spinner;
import android.widget.ViewFlipper;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import standin.MediaStandIn;
import standin.ServiceStandIn;
import standin.Start;

@RunWith(RobolectricTestRunner.class)
public class ReceitaTest {

    /**
     * Each test gets a fresh activity from setUp, and the last test builds two more to see how
     * creation reacts to the pictures folder.
     */
    private ReceitaActivity receita;

    @Before
    public void setUp() throws Exception {
        // start() returns at once when a server already listens. Clearing the outbox matters
        // because the service numbers receita-N files from the count already there, so each test's
        // first upload becomes receita-1.
        ServiceStandIn.start();
        ServiceStandIn.clearOutbox();
        receita = Robolectric.buildActivity(ReceitaActivity.class).setup().get();
    }

    /**
     * Idling the main looper runs what the click posted, so dialogs and flipper changes are in
     * place for the next assertion.
     */
    private void click(int id) {
        receita.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The text is only set here, with no idle; the activity reads it when a later click runs.
     */
    private void type(int id, String text) {
        ((EditText) receita.findViewById(id)).setText(text);
    }

    /**
     * Turns the flipper's zero-based displayed child into the one-based step the tests assert:
     * child 3 gives step 4.
     */
    private int step() {
        ViewFlipper flipper = (ViewFlipper) receita.findViewById(R.id.flipper);
        return flipper.getDisplayedChild() + 1;
    }

    /**
     * Writes a 40x30 PNG into the app's cache directory and feeds it in as an album pick, so each
     * call adds one image.
     */
    private void pickFromAlbum() throws Exception {
        File png = File.createTempFile("receita", ".png", receita.getCacheDir());
        try (FileOutputStream out = new FileOutputStream(png)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        pick(png);
    }

    /**
     * Clicks the album button, takes the intent the activity started for a result and answers it
     * with RESULT_OK and the file's Uri.
     */
    private void pick(File image) {
        click(R.id.receitaBtAlbum);
        Intent chooser = shadowOf(receita).getNextStartedActivityForResult().intent;
        shadowOf(receita).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(image)));
    }

    /**
     * Returns the capture intent without answering it, so the caller can write the photo first and
     * then send the result.
     */
    private Intent camera() {
        click(R.id.receitaBtFotografar);
        return shadowOf(receita).getNextStartedActivityForResult().intent;
    }

    /**
     * The activity puts the target file's Uri in EXTRA_OUTPUT; this turns it back into a File so
     * the test can write there or check the name.
     */
    private static File output(Intent camera) {
        return new File(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
    }

    /**
     * Writes a 60x80 JPEG at the path the camera intent asked for.
     */
    private static void writePhoto(File foto) throws Exception {
        try (FileOutputStream out = new FileOutputStream(foto)) {
            Bitmap.createBitmap(60, 80, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
    }

    /**
     * Fills step 1 with a name, a ten-digit phone and an email, all of which pass validation, and
     * moves on to step 2.
     */
    private void toDeliveryStep() {
        type(R.id.receitaEdNome, "Maria Silva");
        type(R.id.receitaEdTelefone, "4133334444");
        type(R.id.receitaEdEmail, "maria@mail.example");
        click(R.id.receitaBtProximo1);
    }

    private void fillUpToLastStep(int images) throws Exception {
        toDeliveryStep();
        toLastStep(images);
    }

    /**
     * Expects step 2 to be showing and keeps its delivery choice. It adds the given number of
     * album images on step 3 and reaches step 4. With images 0, Next on step 3 shows the
     * minimum-one-image dialog instead, and the step-4 assertion fails.
     */
    private void toLastStep(int images) throws Exception {
        click(R.id.receitaBtProximo2);
        for (int i = 0; i < images; i++) {
            pickFromAlbum();
        }
        click(R.id.receitaBtProximo3);
        assertEquals(4, step());
        type(R.id.receitaEdInfoAdicional, "Sem lactose");
    }

    /**
     * Reads an outbox file written by the service as UTF-8 text.
     */
    private static String kept(String file) throws Exception {
        return new String(Files.readAllBytes(new File(ServiceStandIn.OUTBOX, file).toPath()), "UTF-8");
    }

    /**
     * Two images give two EnviaEmailReceita calls, each with its own NroImagemAtual and the same
     * NroImagemTotal of 2. Observacao joins the email, the delivery text and the step-4 info with
     * <br>, and Email goes empty. The untouched delivery choice yields pickup at Westphalen.
     */
    @Test
    public void sendGoesAsOneServiceCallPerImageThenSuccessClosesTheScreen() throws Exception {
        fillUpToLastStep(2);
        click(R.id.receitaBtEnviar);

        // The send answers off the main thread, so this keeps idling the looper until a dialog
        // other than a progress dialog shows, for up to 20 s.
        AlertDialog done = (AlertDialog) Start.waitForDialog(20000);
        assertEquals(receita.getString(R.string.receita_message_enviadaSucesso), shadowOf(done).getMessage());
        // The expected phone is whatever the field holds after input, not the digits as typed.
        String telefone = ((EditText) receita.findViewById(R.id.receitaEdTelefone)).getText().toString();
        for (int n = 1; n <= 2; n++) {
            assertEquals("sToken=token-exemplo\nNome=Maria Silva\nTelefone=" + telefone
                    + "\nObservacao=maria@mail.example<br>Retirar na unidade Westphalen<br>Sem lactose\nEmail=\n"
                    + "NroImagemAtual=" + n + "\nNroImagemTotal=2\n", kept("receita-" + n + ".txt"));
            assertTrue(new File(ServiceStandIn.OUTBOX, "receita-" + n + ".png").length() > 0);
        }
        // One log line per image shows that both calls went over https and carried the token.
        assertEquals("https EnviaEmailReceita sToken=token-exemplo\nhttps EnviaEmailReceita sToken=token-exemplo\n", kept("requests.log"));

        // Pressing the success dialog's positive button finishes the activity.
        done.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(receita.isFinishing());
    }

    @Test
    public void unreachableServiceShowsTheErrorDialog() throws Exception {
        fillUpToLastStep(1);
        // stop() closes both ports, so the upload cannot connect. The finally restarts them so
        // that later tests find the service.
        ServiceStandIn.stop();
        try {
            click(R.id.receitaBtEnviar);
            AlertDialog error = (AlertDialog) Start.waitForDialog(20000);
            assertEquals(receita.getString(R.string.receita_message_erroEnviarReceita), shadowOf(error).getMessage());
            assertFalse(receita.isFinishing());
        } finally {
            ServiceStandIn.start();
        }
    }

    @Test
    public void doubtButtonsOpenTheMailChooserWithTheFormattedSubject() {
        // Both buttons are clicked while step 1 shows. Each must start ACTION_CHOOSER wrapping an
        // intent whose data's scheme-specific part is the config_email_duvida address, with the
        // fixed subject.
        for (int duvida : new int[] { R.id.receitaBtDuvidaPre, R.id.receitaBtDuvida }) {
            click(duvida);
            Intent chooser = shadowOf(receita).getNextStartedActivity();
            assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
            Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
            assertEquals(receita.getString(R.string.config_email_duvida), mail.getData().getSchemeSpecificPart());
            assertEquals("Dúvida sobre receita - A Fórmula", mail.getStringExtra(Intent.EXTRA_SUBJECT));
        }
    }

    /**
     * Validation, minimum-image and remove-image messages all arrive as the latest AlertDialog.
     */
    private String dialogMessage() {
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }

    /**
     * The checks run in a fixed order: name, then email format, then phone presence, then phone
     * validity. An empty email passes, since clearing it moves on to the phone message. "1234" is
     * rejected and ten digits are accepted, and every failure leaves step 1 showing.
     */
    @Test
    public void identificationNeedsANameAValidEmailAndAPhoneBeforeStepTwo() {
        click(R.id.receitaBtProximo1);
        assertEquals(receita.getString(R.string.receita_message_campoNome), dialogMessage());
        type(R.id.receitaEdNome, "Maria Silva");
        type(R.id.receitaEdEmail, "maria@");
        click(R.id.receitaBtProximo1);
        assertEquals(receita.getString(R.string.receita_message_emailValido), dialogMessage());
        type(R.id.receitaEdEmail, "");
        click(R.id.receitaBtProximo1);
        assertEquals(receita.getString(R.string.receita_message_campoTelefone), dialogMessage());
        type(R.id.receitaEdTelefone, "1234");
        click(R.id.receitaBtProximo1);
        assertEquals(receita.getString(R.string.receita_message_campoTelefoneValido), dialogMessage());
        assertEquals(1, step());

        type(R.id.receitaEdTelefone, "4133334444");
        click(R.id.receitaBtProximo1);
        assertEquals(2, step());
    }

    /**
     * Goes from step 2 to step 4 with one image, sends, and returns the Observacao line of
     * receita-1.txt, cut at "\nEmail=".
     */
    private String sendOne() throws Exception {
        toLastStep(1);
        click(R.id.receitaBtEnviar);
        Start.waitForDialog(20000);
        String kept = kept("receita-1.txt");
        return kept.substring(kept.indexOf("Observacao="), kept.indexOf("\nEmail="));
    }

    @Test
    public void homeDeliveryIsWhatTheSendCarriesAndTheInfoDialogsOpen() throws Exception {
        toDeliveryStep();
        // Tapping the home-delivery row shows its check and hides the pickup check.
        click(R.id.receitaEntLnDomicilio);
        assertEquals(View.VISIBLE, receita.findViewById(R.id.receitaEntImgChkDomicilio).getVisibility());
        assertEquals(View.GONE, receita.findViewById(R.id.receitaEntImgChkRetirada).getVisibility());

        // The info dialog closes with its close button. The delivery dialog's call button starts
        // ACTION_CALL to tel: plus home_telefone_ligar.
        click(R.id.receitaInfImgAlert);
        Dialog info = ShadowDialog.getLatestDialog();
        info.findViewById(R.id.dlgInfoBtFechar).performClick();
        assertFalse(info.isShowing());
        click(R.id.receitaEntImgAlert);
        Dialog entrega = ShadowDialog.getLatestDialog();
        entrega.findViewById(R.id.dlgEntBtLigar).performClick();
        Intent call = shadowOf(receita).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:" + receita.getString(R.string.home_telefone_ligar), call.getDataString());
        entrega.findViewById(R.id.dlgEntBtFechar).performClick();

        // With home delivery, the middle part of Observacao reads "Entrega em domicílio" instead
        // of a unit.
        assertEquals("Observacao=maria@mail.example<br>Entrega em domicílio<br>Sem lactose", sendOne());
    }

    @Test
    public void pickupCarriesTheUnitChosenInTheSpinner() throws Exception {
        toDeliveryStep();
        click(R.id.receitaEntLnDomicilio);
        ((Spinner) receita.findViewById(R.id.receitaEntSpnTipoEntrega)).setSelection(2);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, receita.findViewById(R.id.receitaEntImgChkRetirada).getVisibility());

        assertEquals("Observacao=maria@mail.example<br>Retirar na unidade São José<br>Sem lactose", sendOne());
    }

    @Test
    public void photosComeFromTheCameraOrTheAlbumAndATapRemovesOne() throws Exception {
        // Registers a provider for MediaStore.AUTHORITY before the camera button is used.
        MediaStandIn.register();
        toDeliveryStep();
        click(R.id.receitaBtProximo2);
        // Next on step 3 with no image shows minimoUmaImagem and stays on step 3.
        click(R.id.receitaBtProximo3);
        assertEquals(receita.getString(R.string.receita_message_minimoUmaImagem), dialogMessage());
        assertEquals(3, step());

        Intent camera = camera();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // The first camera target is 1.jpg in "A Fórmula" under the public Pictures directory.
        assertEquals(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "A Fórmula/1.jpg"), output(camera));
        writePhoto(output(camera));
        // Null result data is enough, since the photo is taken from the output file.
        shadowOf(receita).receiveResult(camera, Activity.RESULT_OK, null);
        pickFromAlbum();
        GridView grid = (GridView) receita.findViewById(R.id.receitaGridFotos);
        assertEquals(2, grid.getAdapter().getCount());

        // Tapping an item asks for confirmation, and OK removes it. One remaining image is enough
        // to reach step 4.
        grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);
        assertEquals(receita.getString(R.string.receita_message_removerImagem), dialogMessage());
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, grid.getAdapter().getCount());
        click(R.id.receitaBtProximo3);
        assertEquals(4, step());
    }

    /**
     * Native graphics make bitmaps really decode. A thumbnail in the "data" extra does not replace
     * the written photo: the grid still counts one. An album file that is not an image adds
     * nothing.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aCameraResultWithoutThePathKeepsThePhotoAndAnUndecodableAlbumItemIsSkipped() throws Exception {
        MediaStandIn.register();
        Intent camera = camera();
        writePhoto(output(camera));
        Intent thumbnail = new Intent().putExtra("data", Bitmap.createBitmap(6, 8, Bitmap.Config.ARGB_8888));
        shadowOf(receita).receiveResult(camera, Activity.RESULT_OK, thumbnail);
        GridView grid = (GridView) receita.findViewById(R.id.receitaGridFotos);
        assertEquals(1, grid.getAdapter().getCount());

        File texto = File.createTempFile("receita", ".png", receita.getCacheDir());
        Files.write(texto.toPath(), "not an image".getBytes("UTF-8"));
        pick(texto);
        assertEquals(1, grid.getAdapter().getCount());
    }

    /**
     * With 1.jpg and 3.jpg present, the next camera target is 4.jpg, which is neither a taken name
     * nor the free 2. A plain file then replaces the folder of the same name, yet a new activity
     * still builds and shows step 1.
     */
    @Test
    public void photoNamesSkipFilesAlreadyThereAndAFolderThatCannotBeMadeDoesNotStopTheScreen() throws Exception {
        MediaStandIn.register();
        File pasta = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "A Fórmula");
        assertTrue(new File(pasta, "1.jpg").createNewFile() && new File(pasta, "3.jpg").createNewFile());
        // Rebuilt so that the activity starts with both files already in place.
        receita = Robolectric.buildActivity(ReceitaActivity.class).setup().get();
        assertEquals(new File(pasta, "4.jpg"), output(camera()));

        for (File foto : pasta.listFiles()) {
            foto.delete();
        }
        assertTrue(pasta.delete() && pasta.createNewFile());
        receita = Robolectric.buildActivity(ReceitaActivity.class).setup().get();
        assertEquals(1, step());
    }
}
