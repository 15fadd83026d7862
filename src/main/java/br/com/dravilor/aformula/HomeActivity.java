/*
 * Home subclass that maps clicked view ids to the app's screens and passes Config's social
 * network, banner and letreiro lists through unchanged. _getIntent turns an id into an explicit
 * intent for FarmaciaActivity, AgendaActivity, ReceitaActivity or ComoChegarActivity.
 */
package br.com.dravilor.aformula;

import android.content.Intent;

import br.com.cybero.BannerInterface;
import br.com.cybero.activity.Home;
import br.com.cybero.vo.RedeSocialVO;

import java.util.List;

public class HomeActivity extends Home {

    public String getPackageNameApp() {
        return getPackageName();
    }

    public Intent _getIntent(int id) {
        Intent intent = new Intent();

        switch (id) {
            case R.id.mainBtFarmacia:
                intent.setClass(this, FarmaciaActivity.class);
                break;
            case R.id.mainBtAgenda:
                intent.setClass(this, AgendaActivity.class);
                break;
            case R.id.mainBtReceita:
                intent.setClass(this, ReceitaActivity.class);
                break;
            case R.id.mainBtComoChegar:
                intent.setClass(this, ComoChegarActivity.class);
                break;
        }

        // An id matching no case above still returns an intent, just with no component set, never
        // null.
        return intent;
    }

    public List<RedeSocialVO> listaRedesSociais() {
        return Config.getListaRedesSociais();
    }

    public BannerInterface[] getListaBanner() {
        return Config.getListaBanner();
    }

    public int[] getListaLetreiros() {
        return Config.getListaLetreiros();
    }
}
