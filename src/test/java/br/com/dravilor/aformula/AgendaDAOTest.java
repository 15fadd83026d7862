/*
 * Checks the schedule table round trip through AgendaDAO on a Robolectric application context:
 * insert, list order, update, lookup by key and removal. The static bean builder is shared with
 * AgendaTest, so both suites start from the same filled-in schedule.
 */
package br.com.dravilor.aformula;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import br.com.cybero.dao.AgendaDAO;
import br.com.cybero.vo.AgendaBean;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AgendaDAOTest {

    static AgendaBean bean(String produto, long dtInicio) {
        AgendaBean a = new AgendaBean();
        a.setProduto(produto);
        a.setIdForma(1L);
        a.setQuantidade(30d);
        a.setAdministrar(2d);
        a.setTempo(8d);
        a.setIdTempo(1L);
        a.setDtInicio(dtInicio);
        a.setDtFim(0L);
        a.setUtilizado(0d);
        a.setFalta(30d);
        return a;
    }

    @Test
    public void savedScheduleReadsBackChangesAndIsRemoved() {
        AgendaDAO dao = new AgendaDAO(RuntimeEnvironment.getApplication());
        // The later start time is inserted first on purpose. To pass, the list must put the second
        // insert, which also starts earlier, at position 0.
        long later = dao.inserir(bean("Vitamina D", 2000L));
        long first = dao.inserir(bean("Omega 3", 1000L));

        List<AgendaBean> lista = dao.getListaAgenda();
        assertEquals(2, lista.size());
        assertEquals("Omega 3", lista.get(0).getProduto());
        assertEquals(first, lista.get(0).getId().longValue());
        assertEquals(Long.valueOf(1), lista.get(0).getIdForma());

        AgendaBean changed = bean("Omega 3", 1000L);
        changed.setId(first);
        changed.setFalta(28d);
        // update returns the number of rows changed; 1 shows that the row was matched by the id
        // set on changed.
        assertEquals(1, dao.update(changed));
        assertEquals(28d, dao.getAgendaByPK(first).getFalta(), 0);

        dao.remover(first);
        // After remover, the lookup gives null instead of throwing, and only the other entry is
        // left at the head of the list.
        assertNull(dao.getAgendaByPK(first));
        assertEquals(later, dao.getListaAgenda().get(0).getId().longValue());
    }
}
