/*
 * Static source of the app's fixed content: branch records, social network links, banner entries,
 * letreiro ids and pharmacy photo drawables. Every getter builds a new list or array on each call,
 * so a caller can change its result without affecting later calls. The activities in this package
 * reach it only through their own methods; FarmaciaActivity and ComoChegarActivity both take
 * getListaUnidades, and HomeActivity takes the social, banner and letreiro lists.
 */
package br.com.dravilor.aformula;

import br.com.cybero.BannerEnum;
import br.com.cybero.BannerInterface;
import br.com.cybero.vo.RedeSocialVO;
import br.com.cybero.vo.UnidadeVO;

import java.util.ArrayList;
import java.util.List;

public class Config {

    /**
     * Builds four UnidadeVO records with ids 1 to 4 in list order. Endereco splits street and CEP
     * onto two lines with a newline, while enderecoMaps is one comma-separated line. Coordinates
     * are kept as decimal-degree strings, not numbers.
     */
    public static List<UnidadeVO> getListaUnidades() {
        List<UnidadeVO> unidades = new ArrayList<>();

        UnidadeVO u = new UnidadeVO();
        u.setId(1L);
        u.setNome("Westphalen");
        u.setEndereco("Rua Exemplo Um, 100 - Centro\nCEP 00000-001 Curitiba - PR");
        u.setEnderecoMaps("Rua Exemplo Um, 100 - Centro, Curitiba - PR, 00000-001, Brasil");
        u.setFuncionamento1("De segunda à sexta das 8h às 19h");
        u.setFuncionamento2("Sábado das 8h às 13h");
        // Phone is kept as digits only, with no punctuation.
        u.setTelefone("4100000001");
        u.setLatitude("-25.0000001");
        u.setLongitude("-49.0000001");
        unidades.add(u);

        UnidadeVO u1 = new UnidadeVO();
        u1.setId(2L);
        u1.setNome("Treze de Maio");
        u1.setEndereco("R. Exemplo Dois, 200 - Centro\nCEP 00000-002 Curitiba - PR");
        u1.setEnderecoMaps("R. Exemplo Dois, 200 - Centro, Curitiba - PR, 00000-002, Brasil");
        u1.setFuncionamento1("De segunda à sexta das 8h às 19h");
        u1.setFuncionamento2("Sábado das 8h às 13h");
        u1.setTelefone("4100000002");
        u1.setLatitude("-25.0000002");
        u1.setLongitude("-49.0000002");
        unidades.add(u1);

        UnidadeVO u2 = new UnidadeVO();
        u2.setId(3L);
        u2.setNome("São José");
        u2.setEndereco("R. Exemplo Três, 300 - Centro\nCEP 00000-003 S. J. dos Pinhais - PR");
        u2.setEnderecoMaps("R. Exemplo Três, 300 - Centro, São José dos Pinhais - PR, 00000-003, Brasil");
        u2.setFuncionamento1("De segunda à sexta das 8h às 19h");
        u2.setFuncionamento2("Sábado das 8h às 13h");
        u2.setTelefone("4100000003");
        u2.setLatitude("-25.0000003");
        u2.setLongitude("-49.0000003");
        unidades.add(u2);

        UnidadeVO u3 = new UnidadeVO();
        u3.setId(4L);
        u3.setNome("Marechal");
        u3.setEndereco("Av. Exemplo Quatro, 400\nCEP 00000-004 Curitiba - PR");
        u3.setEnderecoMaps("Av. Exemplo Quatro, 400 - Centro, Curitiba - PR, Brasil");
        u3.setFuncionamento1("De segunda à sexta das 8h às 19h");
        u3.setFuncionamento2("Sábado das 8h às 13h");
        u3.setTelefone("4100000004");
        u3.setLatitude("-25.0000004");
        u3.setLongitude("-49.0000004");
        unidades.add(u3);

        return unidades;
    }

    /**
     * Returns four entries in display order: Facebook, Instagram, Twitter and WhatsApp. Each has a
     * drawable icon and setApp(true); url holds the web address and urlApp the app-specific one.
     */
    public static List<RedeSocialVO> getListaRedesSociais() {
        List<RedeSocialVO> redesSociais = new ArrayList<>();

        RedeSocialVO vo = new RedeSocialVO();
        vo.setIcon(R.drawable.bt_facebook);
        vo.setApp(true);
        vo.setUrl("https://www.facebook.com/examplepharmacy");
        vo.setUrlApp("fb://page/000000000000000"); //pegar o  ID do Facebook
        redesSociais.add(vo);

        RedeSocialVO vo1 = new RedeSocialVO();
        vo1.setIcon(R.drawable.bt_instagram);
        vo1.setApp(true);
        vo1.setUrlApp("http://instagram.com/_u/examplepharmacy");
        vo1.setUrl("https://www.instagram.com/examplepharmacy");
        redesSociais.add(vo1);

        RedeSocialVO vo2 = new RedeSocialVO();
        vo2.setIcon(R.drawable.bt_twitter);
        vo2.setApp(true);
        // Twitter uses the same address for urlApp and url.
        vo2.setUrlApp("https://twitter.com/examplepharmacy");
        vo2.setUrl("https://twitter.com/examplepharmacy");
        redesSociais.add(vo2);

        // The WhatsApp app is called with the number; without the app, the web url opens.
        RedeSocialVO vo3 = new RedeSocialVO();
        vo3.setIcon(R.drawable.bt_whatsapp);
        // Unlike the other entries, this one sets no urlApp. The wa.me path is this number with 55
        // in front.
        vo3.setNumeroWhatsApp("4100000000");
        vo3.setUrl("https://wa.me/554100000000");
        vo3.setApp(true);
        redesSociais.add(vo3);

        return redesSociais;
    }

    public static BannerInterface[] getListaBanner() {
        // Three entries, with BannerEnum.NULL in the first slot.
        return new BannerInterface[]{BannerEnum.NULL, BannerEnum.INSEA_2, BannerEnum.GLOBAL_04};
    }

    public static int[] getListaLetreiros() {
        // Empty array, so callers get zero letreiro ids rather than null.
        return new int[]{};
    }

    public static int[] getImagensFarmacias() {
        // Four drawable ids in fixed order; FarmaciaActivity returns this array unchanged.
        return new int[]{
                R.drawable.pct_farmacia,
                R.drawable.pct_farmacia_2,
                R.drawable.pct_farmacia_3,
                R.drawable.pct_farmacia_4
        };
    }
}
