/*
 * Checks the directions screen. Its spinner lists the units from Config in order, picking one
 * fills the address and hours fields, and the route and call buttons build intents from that same
 * unit. The main looper is idled after setSelection so that any posted selection callback runs
 * before the fields are read.
 */
package br.com.dravilor.aformula;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.Spinner;
import android.widget.TextView;

import br.com.cybero.vo.UnidadeVO;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ComoChegarTest {

    @Test
    public void chosenUnitShowsItsAddressAndRouteAndCallActForIt() {
        ComoChegarActivity chegar = Robolectric.buildActivity(ComoChegarActivity.class).setup().get();
        Spinner unidades = (Spinner) chegar.findViewById(R.id.chegarTxtUnidade);
        assertEquals(Config.getListaUnidades().size(), unidades.getCount());
        // Position 0 holds the first unit's label as a plain String, so the spinner's adapter is
        // built from names, not UnidadeVO objects.
        assertEquals("Westphalen", unidades.getItemAtPosition(0));

        unidades.setSelection(2);
        shadowOf(Looper.getMainLooper()).idle();
        UnidadeVO escolhida = Config.getListaUnidades().get(2);
        assertEquals(escolhida.getEndereco(), ((TextView) chegar.findViewById(R.id.chegarTxtUndEndereco1)).getText().toString());
        assertEquals(escolhida.getFuncionamento1(), ((TextView) chegar.findViewById(R.id.chegarTxtUndEndereco3)).getText().toString());
        assertEquals(escolhida.getFuncionamento2(), ((TextView) chegar.findViewById(R.id.chegarTxtUndEndereco4)).getText().toString());

        chegar.findViewById(R.id.chegarBtTracarRota).performClick();
        Intent rota = shadowOf(chegar).getNextStartedActivity();
        // The route is sent to the maps app package as a URL with f fixed at d and daddr set to
        // the chosen unit's enderecoMaps, not its display address.
        assertEquals("com.google.android.apps.maps", rota.getComponent().getPackageName());
        assertEquals("maps.google.com", rota.getData().getHost());
        assertEquals("d", rota.getData().getQueryParameter("f"));
        assertEquals(escolhida.getEnderecoMaps(), rota.getData().getQueryParameter("daddr"));

        chegar.findViewById(R.id.chegarBtLigar).performClick();
        Intent ligar = shadowOf(chegar).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, ligar.getAction());
        // The call uses ACTION_CALL with the chosen unit's own telefone, not one shared pharmacy
        // number.
        assertEquals("tel:" + escolhida.getTelefone(), ligar.getDataString());
    }
}
