/*
 * Farmacia subclass that reports the app's package name and exposes Config's branch list and
 * pharmacy photo drawable ids; both are rebuilt on every call.
 */
package br.com.dravilor.aformula;

import br.com.cybero.activity.Farmacia;
import br.com.cybero.vo.UnidadeVO;

import java.util.List;

public class FarmaciaActivity extends Farmacia {

    public String getPackageNameApp() {
        return getPackageName();
    }

    public List<UnidadeVO> getListaUnidades() {
        return Config.getListaUnidades();
    }

    public int[] getImagensFarmacias() {
        return Config.getImagensFarmacias();
    }
}
