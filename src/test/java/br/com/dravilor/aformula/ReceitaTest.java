package br.com.dravilor.aformula;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ViewFlipper;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.ServiceStandIn;
import standin.Start;

@RunWith(RobolectricTestRunner.class)
public class ReceitaTest {

    private ReceitaActivity receita;

    @Before
    public void setUp() throws Exception {
        ServiceStandIn.start();
        ServiceStandIn.clearOutbox();
        receita = Robolectric.buildActivity(ReceitaActivity.class).setup().get();
    }

    private void click(int id) {
        receita.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void type(int id, String text) {
        ((EditText) receita.findViewById(id)).setText(text);
    }

    private int step() {
        ViewFlipper flipper = (ViewFlipper) receita.findViewById(R.id.flipper);
        return flipper.getDisplayedChild() + 1;
    }

    private void pickFromAlbum() throws Exception {
        File png = File.createTempFile("receita", ".png", receita.getCacheDir());
        try (FileOutputStream out = new FileOutputStream(png)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        click(R.id.receitaBtAlbum);
        Intent chooser = shadowOf(receita).getNextStartedActivityForResult().intent;
        shadowOf(receita).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png)));
    }

    private void fillUpToLastStep(int images) throws Exception {
        type(R.id.receitaEdNome, "Maria Silva");
        type(R.id.receitaEdTelefone, "4133334444");
        type(R.id.receitaEdEmail, "maria@mail.example");
        click(R.id.receitaBtProximo1);
        click(R.id.receitaBtProximo2);
        for (int i = 0; i < images; i++) {
            pickFromAlbum();
        }
        click(R.id.receitaBtProximo3);
        assertEquals(4, step());
        type(R.id.receitaEdInfoAdicional, "Sem lactose");
    }

    private static String kept(String file) throws Exception {
        return new String(Files.readAllBytes(new File(ServiceStandIn.OUTBOX, file).toPath()), "UTF-8");
    }

    @Test
    public void sendGoesAsOneServiceCallPerImageThenSuccessClosesTheScreen() throws Exception {
        fillUpToLastStep(2);
        click(R.id.receitaBtEnviar);

        AlertDialog done = (AlertDialog) Start.waitForDialog(20000);
        assertEquals(receita.getString(R.string.receita_message_enviadaSucesso), shadowOf(done).getMessage());
        String telefone = ((EditText) receita.findViewById(R.id.receitaEdTelefone)).getText().toString();
        for (int n = 1; n <= 2; n++) {
            assertEquals("sToken=token-exemplo\nNome=Maria Silva\nTelefone=" + telefone
                    + "\nObservacao=maria@mail.example<br>Retirar na unidade Westphalen<br>Sem lactose\nEmail=\n"
                    + "NroImagemAtual=" + n + "\nNroImagemTotal=2\n", kept("receita-" + n + ".txt"));
            assertTrue(new File(ServiceStandIn.OUTBOX, "receita-" + n + ".png").length() > 0);
        }

        done.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(receita.isFinishing());
    }

    @Test
    public void unreachableServiceShowsTheErrorDialog() throws Exception {
        fillUpToLastStep(1);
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
        for (int duvida : new int[] { R.id.receitaBtDuvidaPre, R.id.receitaBtDuvida }) {
            click(duvida);
            Intent chooser = shadowOf(receita).getNextStartedActivity();
            assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
            Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
            assertEquals(receita.getString(R.string.config_email_duvida), mail.getData().getSchemeSpecificPart());
            assertEquals("Dúvida sobre receita - A Fórmula", mail.getStringExtra(Intent.EXTRA_SUBJECT));
        }
    }
}
