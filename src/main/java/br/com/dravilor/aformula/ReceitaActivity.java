/*
 * Overrides two hooks of the inherited Receita screen to supply this app's own package name and
 * the unit list held by Config.
 */
package br.com.dravilor.aformula;

import br.com.cybero.activity.Receita;
import br.com.cybero.vo.UnidadeVO;

import java.util.List;

public class ReceitaActivity extends Receita {

    @Override
    public String getPackageNameApp() {
        return this.getPackageName();
    }

    @Override
    public List<UnidadeVO> getListaUnidades() {
        return Config.getListaUnidades();
    }

}
