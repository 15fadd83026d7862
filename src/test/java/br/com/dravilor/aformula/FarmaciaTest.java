/*
 * Checks the pharmacy page: header and history texts, one card per Config unit inside farmLnMain,
 * a card's route and call buttons, the footer and e-mail entry, and the picture rotation timer.
 * Cards and footer are found by position, so the tests rely on farmLnMain holding three children
 * before the cards and two after. The rotation test shortens Farmacia's static interval field by
 * reflection and resets it in finally, because the field lives on across every later test in the
 * same JVM.
 */
package br.com.dravilor.aformula;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ImageSwitcher;
import android.widget.LinearLayout;
import android.widget.TextView;

import br.com.cybero.activity.Farmacia;
import br.com.cybero.vo.UnidadeVO;

import java.lang.reflect.Field;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class FarmaciaTest {

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    @Test
    public void pageShowsEachUnitAndItsButtonsActForThatUnit() {
        FarmaciaActivity farmacia = Robolectric.buildActivity(FarmaciaActivity.class).setup().get();
        assertEquals(farmacia.getString(R.string.farmacia_titulo), text(farmacia.getWindow().getDecorView(), R.id.cabecalhoTxtTitle));
        assertEquals(farmacia.getString(R.string.farmacia_texto_historia), text(farmacia.getWindow().getDecorView(), R.id.farmTxtHistoria));
        TextView link = (TextView) farmacia.findViewById(R.id.farmTxtHistoriaLink);
        assertEquals(View.VISIBLE, link.getVisibility());
        assertEquals("Conheça nossa história", link.getText().toString());

        LinearLayout main = (LinearLayout) farmacia.findViewById(R.id.farmLnMain);
        List<UnidadeVO> unidades = Config.getListaUnidades();
        // Layout arithmetic: 3 leading children, one card per unit, then 2 trailing. getChildAt(5)
        // is the third card (3 + 2), and the fixed indexes 7 and 8 for the footer and the mail
        // entry match a list of four units.
        assertEquals(3 + unidades.size() + 2, main.getChildCount());
        for (int i = 0; i < unidades.size(); i++) {
            View card = main.getChildAt(3 + i);
            assertEquals(unidades.get(i).getNome(), text(card, R.id.unidadeTxtUnidade));
            assertEquals(unidades.get(i).getEndereco(), text(card, R.id.unidadeTxtUndEndereco1));
            assertEquals(unidades.get(i).getFuncionamento1(), text(card, R.id.unidadeTxtUndEndereco3));
            assertEquals(unidades.get(i).getFuncionamento2(), text(card, R.id.unidadeTxtUndEndereco4));
        }

        UnidadeVO terceira = unidades.get(2);
        main.getChildAt(5).findViewById(R.id.unidadeBtRota).performClick();
        Intent rota = shadowOf(farmacia).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, rota.getAction());
        assertEquals("geo", rota.getScheme());
        // The route is a generic geo URI with 0,0 coordinates and a query made of enderecoMaps
        // followed by the unit name in parentheses.
        assertEquals("0,0?q=" + terceira.getEnderecoMaps() + " (" + terceira.getNome() + ")", rota.getData().getSchemeSpecificPart());
        main.getChildAt(5).findViewById(R.id.unidadeBtLigar).performClick();
        assertEquals("tel:" + terceira.getTelefone(), shadowOf(farmacia).getNextStartedActivity().getDataString());

        assertEquals(farmacia.getString(R.string.farmacia_texto_rodape), ((TextView) main.getChildAt(7)).getText().toString());
        main.getChildAt(8).performClick();
        // The mail entry wraps the real mail intent, which is read back from EXTRA_INTENT; its
        // address is config_email_duvida and its subject is fixed.
        Intent mail = shadowOf(farmacia).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(farmacia.getString(R.string.config_email_duvida), mail.getData().getSchemeSpecificPart());
        assertEquals("Dúvida - A Fórmula", mail.getStringExtra(Intent.EXTRA_SUBJECT));
    }

    @Test
    public void picturesRotateInConfigOrder() throws Exception {
        Field interval = Farmacia.class.getDeclaredField("interval");
        interval.setAccessible(true);
        // interval is static, so setting it with a null receiver changes it for every screen built
        // afterwards. 200 ms lets two picture changes happen well within waitUntilShown's 5-second
        // limit.
        interval.setInt(null, 200);
        ActivityController<FarmaciaActivity> screen = Robolectric.buildActivity(FarmaciaActivity.class).setup();
        try {
            ImageSwitcher pictures = (ImageSwitcher) screen.get().findViewById(R.id.farmSwBanner);
            // The pictures are expected in Config order: pct_farmacia, then pct_farmacia_2.
            HomeTest.waitUntilShown(pictures, R.drawable.pct_farmacia);
            HomeTest.waitUntilShown(pictures, R.drawable.pct_farmacia_2);
        } finally {
            // Leaving the screen stops its fast timer, which would go on animating in later tests.
            screen.close();
            // Puts the interval back to 5000 ms so later tests do not inherit the 200 ms value.
            interval.setInt(null, 5000);
        }
    }
}
