/*
 * Lists agenda entries from AgendaDAO in a ListView and opens an edit screen to add entries.
 * onCreate passes the layout to the header base, which runs carregarComponentes to find the list
 * and the add button before the adapter is attached. onResume reloads the list from the DAO each
 * time the screen comes back, and subclasses supply the edit Intent.
 */
package br.com.cybero.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ListView;

import br.com.cybero.R;
import br.com.cybero.adapter.AdapterAgenda;
import br.com.cybero.dao.AgendaDAO;
import br.com.cybero.vo.AgendaBean;

import java.util.List;

public abstract class Agenda extends AbstractHeaderActivity implements View.OnClickListener {

	private ListView lstMedicamentos;
	private AdapterAgenda adapter;
	private AgendaDAO agendaDAO;
	private ImageButton btIncluir;

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState, R.layout.activity_agenda);
		_setTitle("agenda.label.titulo");

		agendaDAO = new AgendaDAO(this);
		List<AgendaBean> lista = agendaDAO.getListaAgenda();

		adapter = new AdapterAgenda(lista, this);
		// lstMedicamentos is already set here because super.onCreate ran carregarComponentes
		// synchronously.
		lstMedicamentos.setAdapter(adapter);
	}

	@Override
	public void onClick(final View v) {
		if (v.getId() == R.id.agendaBtIncluir) {
			// The edit screen comes from the subclass; ACTION_INSERT marks it as a new entry.
			final Intent i = _getIntentEditar();
			i.putExtra(AgendaEditar.ACTION, AgendaEditar.ACTION_INSERT);
			startActivity(i);
		}
	}

	@Override
	public void carregarComponentes() {
		btIncluir = (ImageButton) findViewById(R.id.agendaBtIncluir);
		btIncluir.setOnClickListener(this);
		btIncluir.setImageDrawable(_getDrawable("bt_incluir"));

		lstMedicamentos = (ListView) findViewById(R.id.agendaLstMedicamentos);
		lstMedicamentos.setDividerHeight(0);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// onResume always follows onCreate, so agendaDAO is set; building a new adapter from a
		// fresh query shows entries saved by the edit screen.
		List<AgendaBean> lista = agendaDAO.getListaAgenda();
		adapter = new AdapterAgenda(lista, this);
		lstMedicamentos.setAdapter(adapter);
	}

	public abstract Intent _getIntentEditar();

}
