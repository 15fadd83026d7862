/*
 * Stores and loads AgendaBean records in the agenda table, building on BaseDAO's open and close
 * helpers. Writes turn the bean into ContentValues with getContent and hand them to BaseDAO's
 * salvar, atualizar or apagar, which each open and close the database per call. Reads query every
 * column TbAgenda lists, map rows with getBeanByCursor and close through fechar in finally. Errors
 * are logged, and reads then return what was gathered so far, or null for the single lookup.
 */
package br.com.cybero.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import br.com.cybero.tables.TbAgenda;
import br.com.cybero.vo.AgendaBean;

import java.util.ArrayList;
import java.util.List;

public class AgendaDAO extends BaseDAO {

	public AgendaDAO(Context context) {
		super(context);
	}

	/**
	 * Returns the new row id, or -1 when the insert fails or anything throws, including
	 * getContent.
	 */
	public long inserir(AgendaBean agenda) {
		long salvar = -1;
		try {
			salvar = super.salvar(getContent(agenda), TbAgenda.TABLE_NAME.getName());
		} catch (Exception e) {
			Log.e(getClass().getName(), "Erro ao inserir", e);
		}
		return salvar;
	}

	/**
	 * Rewrites every mapped column of the row whose id equals the bean's id. Returns the number of
	 * rows changed: 0 when no id matches, -1 on an exception.
	 */
	public long update(AgendaBean agenda) {
		return super.atualizar(getContent(agenda), TbAgenda.TABLE_NAME.getName(), TbAgenda.C_ID.getName() + " = ?",
				new String[] { String.valueOf(agenda.getId()) });
	}

	/**
	 * The count from apagar is discarded, so a caller cannot tell whether any row was deleted.
	 */
	public void remover(long pk) {
		super.apagar(TbAgenda.TABLE_NAME.getName(), TbAgenda.C_ID.getName() + " = ?", new String[] { String.valueOf(pk) });
	}

	public List<AgendaBean> getListaAgenda() {
		List<AgendaBean> lista = new ArrayList<AgendaBean>();
		SQLiteDatabase bd = null;
		Cursor cursor = null;
		try {
			bd = this.getWritableDatabase();
			// There is no selection, so every row is returned, ordered by start date ascending,
			// which is SQLite's default direction.
			cursor = bd.query(TbAgenda.TABLE_NAME.getName(), TbAgenda.getColunsTable(), null, null, null, null,
					TbAgenda.C_DT_INICIO.getName(), null);
			while (cursor.moveToNext()) {
				AgendaBean agenda = getBeanByCursor(cursor);
				lista.add(agenda);
			}
		} catch (Exception e) {
			Log.e(getClass().getName(), "Erro ao buscar lista de agendas", e);
		} finally {
			fechar(bd, cursor);
		}
		return lista;
	}

	public AgendaBean getAgendaByPK(long pk) {
		SQLiteDatabase bd = null;
		Cursor cursor = null;
		try {
			bd = this.getWritableDatabase();
			cursor = bd.query(TbAgenda.TABLE_NAME.getName(), TbAgenda.getColunsTable(), TbAgenda.C_ID.getName() + " = ?",
					new String[] { String.valueOf(pk) }, null, null, null, null);
			// Only the first matching row is mapped. The bean is built before finally closes the
			// cursor, so returning from inside try is fine.
			if (cursor.moveToFirst()) return getBeanByCursor(cursor);
		} catch (Exception e) {
			Log.e(getClass().getName(), "Erro ao buscar lista de agendas", e);
		} finally {
			fechar(bd, cursor);
		}
		// Reached when no row has that id or the query threw.
		return null;
	}

	/********************************************************************* PRIVATES ****************************************************************************/
	private ContentValues getContent(AgendaBean agenda) {
		ContentValues values = new ContentValues();
		values.put(TbAgenda.C_PRODUTO.getName(), agenda.getProduto());
		values.put(TbAgenda.C_FORMA.getName(), agenda.getIdForma());
		values.put(TbAgenda.C_QUANTIDADE.getName(), agenda.getQuantidade());
		values.put(TbAgenda.C_ADMINISTRAR.getName(), agenda.getAdministrar());
		values.put(TbAgenda.C_TEMPO.getName(), agenda.getTempo());
		values.put(TbAgenda.C_ID_TEMPO.getName(), agenda.getIdTempo());
		values.put(TbAgenda.C_DT_INICIO.getName(), agenda.getDtInicio());
		values.put(TbAgenda.C_DT_FIM.getName(), agenda.getDtFim());
		values.put(TbAgenda.C_UTILIZADO.getName(), agenda.getUtilizado());
		values.put(TbAgenda.C_FALTA.getName(), agenda.getFalta());
		return values;
	}

	/**
	 * Expects the cursor on a valid row and a projection that contains every column read here.
	 */
	private AgendaBean getBeanByCursor(Cursor cursor) {
		AgendaBean agenda = new AgendaBean();
		agenda.setId(cursor.getLong(cursor.getColumnIndex(TbAgenda.C_ID.getName())));
		agenda.setProduto(cursor.getString(cursor.getColumnIndex(TbAgenda.C_PRODUTO.getName())));
		agenda.setIdForma(cursor.getLong(cursor.getColumnIndex(TbAgenda.C_FORMA.getName())));
		agenda.setQuantidade(cursor.getDouble(cursor.getColumnIndex(TbAgenda.C_QUANTIDADE.getName())));
		agenda.setDtInicio(cursor.getLong(cursor.getColumnIndex(TbAgenda.C_DT_INICIO.getName())));
		agenda.setDtFim(cursor.getLong(cursor.getColumnIndex(TbAgenda.C_DT_FIM.getName())));
		agenda.setAdministrar(cursor.getDouble(cursor.getColumnIndex(TbAgenda.C_ADMINISTRAR.getName())));
		agenda.setTempo(cursor.getDouble(cursor.getColumnIndex(TbAgenda.C_TEMPO.getName())));
		agenda.setIdTempo(cursor.getLong(cursor.getColumnIndex(TbAgenda.C_ID_TEMPO.getName())));
		agenda.setUtilizado(cursor.getDouble(cursor.getColumnIndex(TbAgenda.C_UTILIZADO.getName())));
		agenda.setFalta(cursor.getDouble(cursor.getColumnIndex(TbAgenda.C_FALTA.getName())));
		return agenda;
	}
}
