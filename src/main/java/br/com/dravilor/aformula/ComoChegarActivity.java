/*
 * ComoChegar subclass that reports the app's package name and returns the four branch records
 * built fresh by Config.getListaUnidades.
 */
package br.com.dravilor.aformula;

import br.com.cybero.activity.ComoChegar;
import br.com.cybero.vo.UnidadeVO;

import java.util.List;

public class ComoChegarActivity extends ComoChegar {

    public List<UnidadeVO> getListaUnidades() {
        return Config.getListaUnidades();
    }

    public String getPackageNameApp() {
        return getPackageName();
    }
}
