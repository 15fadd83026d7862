/*
 * Opens the app's SQLite file through SQLiteOpenHelper, creating the agenda table when the file is
 * first made, and offers insert, update and delete helpers. Each helper opens a writable database,
 * runs one statement and closes it in finally with fechar, so no connection is kept between calls.
 * Failures are logged and returned as -1.
 */
package br.com.cybero.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import br.com.cybero.tables.TbAgenda;

public class BaseDAO extends SQLiteOpenHelper {
	private static final String NOME_BASE_DADOS = "MegaLabor.db";
	private static final int VERSAO_BASE_DADOS = 1;

	public BaseDAO(Context context) {
		super(context, NOME_BASE_DADOS, null, VERSAO_BASE_DADOS);
	}

	/**
	 * SQLiteOpenHelper calls this only when the database file does not exist yet.
	 */
	public void onCreate(SQLiteDatabase db) {
		db.execSQL(TbAgenda.getCreateTable());
	}

	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {}

	public void fechar(SQLiteDatabase baseDados) {
		fechar(baseDados, null);
	}

	/**
	 * Each argument is closed only if non-null and still open, which lets the one-argument form
	 * pass a null cursor.
	 */
	public void fechar(SQLiteDatabase baseDados, Cursor cursor) {

		if (baseDados != null && baseDados.isOpen()) baseDados.close();
		if (cursor != null && !cursor.isClosed()) cursor.close();
	}

	public long salvar(ContentValues contentValues, String nomeTabela) {
		long pk = -1;
		SQLiteDatabase baseDados = null;
		try {
			baseDados = getWritableDatabase();
			pk = baseDados.insert(nomeTabela, null, contentValues);
			// A successful insert empties the caller's ContentValues. After an exception the
			// values are left untouched.
			contentValues.clear();
		} catch (Exception e) {
			// Failures are logged and reach the caller as -1, as a failed insert does.
			Log.e(getClass().getName(), "Erro ao salvar", e);
		} finally {
			fechar(baseDados);
		}
		return pk;
	}

	public long atualizar(ContentValues contentValues, String nomeTabela, String condicao, String[] valoresCondicao) {
		long totalAtualizacao = -1;
		SQLiteDatabase baseDados = null;
		try {
			baseDados = getWritableDatabase();
			// Returns the number of rows matched by the condition and updated.
			totalAtualizacao = baseDados.update(nomeTabela, contentValues, condicao, valoresCondicao);
			// Same as in salvar: the values are emptied only when the update succeeds.
			contentValues.clear();
		} catch (Exception e) {
			Log.e(getClass().getName(), "Erro ao atualizar", e);
		} finally {
			fechar(baseDados);
		}
		return totalAtualizacao;
	}

	public long apagar(String tabela, String condicao, String[] valoresCondicao) {
		long totalApagados = -1;
		SQLiteDatabase baseDados = null;
		try {
			baseDados = getWritableDatabase();
			// Returns the rows deleted. A null condition would make SQLiteDatabase delete every
			// row in the table.
			totalApagados = baseDados.delete(tabela, condicao, valoresCondicao);
		} catch (Exception e) {
			Log.e(getClass().getName(), "Erro ao apagar", e);
		} finally {
			fechar(baseDados);
		}
		return totalApagados;
	}
}
