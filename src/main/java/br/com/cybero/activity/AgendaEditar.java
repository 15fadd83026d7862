/*
 * Base activity for creating, editing and confirming a scheduled medication dose. It binds and
 * styles the form, fills it from an AgendaBean passed in the intent extras, validates and saves it
 * through AgendaDAO, and sets a one-shot AlarmManager alarm for the next dose. The ACTION extra
 * picks the mode in onCreate. The same value later decides whether typing a quantity overwrites
 * falta and how a saved edit adjusts it. Alarm times are the bean's start time plus tempo
 * multiplied by the unit shown in spnTempo. A subclass supplies the broadcast Intent the alarm
 * fires, and a LIGOU flag in the activity's preferences stops the call prompt from repeating once
 * a call was made.
 */
package br.com.cybero.activity;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.PendingIntent;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TimePicker;

import br.com.cybero.FontsUtil;
import br.com.cybero.R;
import br.com.cybero.Utils;
import br.com.cybero.dao.AgendaDAO;
import br.com.cybero.util.IntentUtil;
import br.com.cybero.vo.AgendaBean;

import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Subclasses must implement _getIntentAgendaAlarmClient. onCreate writes to the view fields right
 * after super.onCreate, so they must already be bound by carregarComponentes at that point.
 */
public abstract class AgendaEditar extends AbstractHeaderActivity implements OnClickListener {

	/**
	 * Extra key whose value chooses how onCreate prepares the screen. Only ALARM, EDIT and INSERT
	 * are acted on here.
	 */
	public static final String	ACTION				= "ACTION";
	public static final String	ACTION_EDIT			= "EDIT";
	public static final String	ACTION_INSERT		= "INSERT";
	public static final String	ACTION_ALARM		= "ALARM";
	public static final String	ACTION_TERMINO		= "TERMINO";
	public static final String	ACTION_TERMINO_DAYS	= "TERMINO_DAYS";

	/**
	 * Labels for spnForma. A bean's idForma is a position in this array, so reordering entries
	 * changes what already saved ids mean.
	 */
	public static String[]		admForma			= { "Cápsula", "Líquido", "Creme", "Sachê" };
	/**
	 * Unit labels for spnTempo. Positions 0 to 4 must stay in step with the multipliers in
	 * getMinutes, and idTempo stores the chosen position.
	 */
	private String[]				admTempo			= { "minutos", "hora(s)", "dia(s)", "semana(s)", "mês(es)" };

	private ImageView				imgMedicamento;
	private ImageView				imgControle;
	private EditText				edtProduto;
	private EditText				edtQuantidade;
	private EditText				edtAdministrar;
	private EditText				edtTempo;
	private EditText				edtUtilizado;
	private EditText				edtData;
	private EditText				edtHora;
	private EditText				edtFalta;
	private Spinner				spnForma;
	private Spinner				spnTempo;
	private ImageButton			btSalvar;
	private AgendaDAO				agendaDAO;
	/**
	 * Bean received through the extras, or null when inserting. A null bean or a null id sends
	 * salvar down the insert path, and the alarm dialog changes and saves this instance directly.
	 */
	private AgendaBean			agendaBean;
	private LinearLayout			lnMedicamento;
	private LinearLayout			lnACada;
	private LinearLayout			lnDataHora;
	private LinearLayout			lnControle;
	private TextView				txtAdministrar;
	private TextView				txtACada;
	private TextView				txtUtilizado;
	private TextView				txtFalta;
	private SimpleDateFormat	sdf;
	private DecimalFormat		df;

	/**
	 * Null when the activity starts without extras. The quantity watcher and salvar read it again
	 * after onCreate.
	 */
	private String					action;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState, R.layout.activity_agenda_editar);
		_setTitle("agenda.label.titulo");
		agendaDAO = new AgendaDAO(this);

		// Text from edtData and edtHora, joined by one space, must fit this pattern, or salvar
		// leaves dtInicio unset.
		sdf = new SimpleDateFormat("dd/MM/yyyy HH:mm", Locale.getDefault());
		// The pattern shows no decimal places and no grouping, so fractional counts are displayed
		// rounded and the digits-only checks accept the text.
		df = new DecimalFormat("#");

		// Without extras, action and agendaBean stay null and the fields keep their layout
		// defaults, so a later save is treated as an insert.
		if (getIntent().getExtras() != null) {
			action = getIntent().getExtras().getString(ACTION);
			if (getIntent().getExtras().containsKey(AgendaBean.class.getName())) {
				agendaBean = (AgendaBean) getIntent().getExtras().get(AgendaBean.class.getName());

				// A bean that arrives with no action gets every field enabled. A bean with an
				// action other than ALARM or EDIT gets its fields filled but keeps the layout's
				// enabled state.
				if (!TextUtils.isEmpty(action)) {
					if (action.equals(ACTION_ALARM)) {
						Calendar cal = Calendar.getInstance();
						cal.setTime(new Date(agendaBean.getDtInicio()));
						// Calendar months start at zero, hence the +1 before formatting the
						// day/month/year text.
						edtData.setText(Utils.getDate(cal.get(Calendar.DAY_OF_MONTH), cal.get(Calendar.MONTH) + 1, cal.get(Calendar.YEAR)));
						edtHora.setText(Utils.getTime(cal.get(Calendar.HOUR_OF_DAY), cal.get(Calendar.MINUTE)));
						getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
						// show() returns without waiting for the user, so carregarCampos below
						// still fills the form before either dialog button can run.
						showDialogConfirmar();

						// Desabilitar todos os campos de edição, inclusive Quantidade.
						enableDisableFields(false, false);
					} else if (action.equals(ACTION_EDIT)) {
						Calendar cal = Calendar.getInstance();
						cal.setTime(new Date(agendaBean.getDtInicio()));
						edtData.setText(Utils.getDate(cal.get(Calendar.DAY_OF_MONTH), cal.get(Calendar.MONTH) + 1, cal.get(Calendar.YEAR)));
						edtHora.setText(Utils.getTime(cal.get(Calendar.HOUR_OF_DAY), cal.get(Calendar.MINUTE)));

						enableDisableFields(false, true);
					}
				} else {
					enableDisableFields(true, true);
				}

				carregarCampos(agendaBean);

			} else if (!TextUtils.isEmpty(action) && action.equals(ACTION_INSERT)) {
				edtFalta.setText("0");
				edtUtilizado.setText("0");
				edtAdministrar.setText("0");
				edtTempo.setText("0");

				Calendar cal = Calendar.getInstance();
				edtData.setText(Utils.getDate(cal.get(Calendar.DAY_OF_MONTH), cal.get(Calendar.MONTH) + 1, cal.get(Calendar.YEAR)));
				edtHora.setText(Utils.getTime(cal.get(Calendar.HOUR_OF_DAY), cal.get(Calendar.MINUTE)));

				enableDisableFields(true, true);
			}
		}
	}

	/**
	 * Only edtUtilizado and edtFalta are outside this switch, so they stay as the layout defines
	 * them in every mode.
	 */
	private void enableDisableFields(boolean enable, boolean enableQuantidade) {
		edtProduto.setEnabled(enable);
		edtAdministrar.setEnabled(enable);
		edtData.setEnabled(enable);
		edtHora.setEnabled(enable);
		edtQuantidade.setEnabled(enableQuantidade);
		edtTempo.setEnabled(enable);
		spnForma.setEnabled(enable);
		spnTempo.setEnabled(enable);
	}

	private void carregarCampos(AgendaBean agenda) {
		edtProduto.setText(agenda.getProduto());
		// idForma and idTempo are used directly as spinner positions and must fall inside the
		// adapters' ranges (0 to 3 and 0 to 4). The spinner adapters must therefore be set before
		// this runs.
		spnForma.setSelection(agenda.getIdForma().intValue(), true);
		// df has no decimal places, so a stored 2.5 is shown rounded and is saved back as a whole
		// number on the next save.
		edtQuantidade.setText(df.format(agenda.getQuantidade()));
		edtAdministrar.setText(df.format(agenda.getAdministrar()));
		edtTempo.setText(df.format(agenda.getTempo()));
		spnTempo.setSelection(agenda.getIdTempo().intValue(), true);
		edtUtilizado.setText(df.format(agenda.getUtilizado()));
		edtFalta.setText(df.format(agenda.getFalta()));
	}

	@Override
	public void carregarComponentes() {
		lnMedicamento = (LinearLayout) findViewById(R.id.agendaLnMedicamento);
		lnMedicamento.setBackgroundColor(_getColors("agenda.background.controle"));

		lnACada = (LinearLayout) findViewById(R.id.agendaLnACada);
		lnACada.setBackgroundDrawable(_getDrawable("bg_a_cada"));

		lnDataHora = (LinearLayout) findViewById(R.id.agendaLnDataHora);
		lnDataHora.setBackgroundDrawable(_getDrawable("bg_data_hora"));

		lnControle = (LinearLayout) findViewById(R.id.agendaLnControle);
		lnControle.setBackgroundColor(_getColors("agenda.background.controle"));

		spnTempo = (Spinner) findViewById(R.id.agendaSpnAdmTempo);

		spnForma = (Spinner) findViewById(R.id.agendaEdFormaFarm);
		spnForma.setBackgroundDrawable(_getDrawable("bg_forma_farm"));

		edtProduto = (EditText) findViewById(R.id.agendaEdProduto);
		edtProduto.setTextColor(_getColors("agenda.edittext"));
		edtProduto.setHintTextColor(_getColors("agenda.edittext"));
		edtProduto.setBackgroundDrawable(_getDrawable("bg_produto"));

		edtAdministrar = (EditText) findViewById(R.id.agendaEdtAdministrar);
		edtAdministrar.setTextColor(_getColors("agenda.edittext"));
		edtAdministrar.setBackgroundDrawable(_getDrawable("bg_administrar"));

		edtQuantidade = (EditText) findViewById(R.id.agendaEdQtdDoses);
		edtQuantidade.setBackgroundDrawable(_getDrawable("bg_qtd_doses"));
		edtQuantidade.setTextColor(_getColors("agenda.edittext"));
		edtQuantidade.setHintTextColor(_getColors("agenda.edittext"));

		edtTempo = (EditText) findViewById(R.id.agendaEdtACada);
		edtTempo.setTextColor(_getColors("agenda.edittext"));

		edtUtilizado = (EditText) findViewById(R.id.agendaEdtUtilizado);
		edtUtilizado.setTextColor(_getColors("agenda.edittext"));
		edtUtilizado.setBackgroundDrawable(_getDrawable("bg_administrar"));

		edtData = (EditText) findViewById(R.id.agendaEdtData);
		edtData.setTextColor(_getColors("agenda.edittext"));

		edtHora = (EditText) findViewById(R.id.agendaEdtHora);
		edtHora.setTextColor(_getColors("agenda.edittext"));

		edtFalta = (EditText) findViewById(R.id.agendaEdtFalta);
		edtFalta.setTextColor(_getColors("agenda.edittext"));
		edtFalta.setBackgroundDrawable(_getDrawable("bg_administrar"));

		btSalvar = (ImageButton) findViewById(R.id.agendaBtSalvar);
		btSalvar.setImageDrawable(_getDrawable("bt_salvar"));

		txtAdministrar = (TextView) findViewById(R.id.agendaEdtTxtAdministrar);
		txtAdministrar.setTextColor(_getColors("agenda.edittext"));

		txtACada = (TextView) findViewById(R.id.agendaEdtTxtACada);
		txtACada.setTextColor(_getColors("agenda.edittext"));

		txtUtilizado = (TextView) findViewById(R.id.agendaEdtTxtUtilizado);
		txtUtilizado.setTextColor(_getColors("agenda.edittext"));

		txtFalta = (TextView) findViewById(R.id.agendaEdtTxtFalta);
		txtFalta.setTextColor(_getColors("agenda.edittext"));

		txtAdministrar.setTypeface(FontsUtil.getGLight(this));
		txtACada.setTypeface(FontsUtil.getGLight(this));
		txtUtilizado.setTypeface(FontsUtil.getGLight(this));
		txtFalta.setTypeface(FontsUtil.getGLight(this));

		imgMedicamento = (ImageView) findViewById(R.id.agendaImgMedicamento);
		imgMedicamento.setImageDrawable(_getDrawable("bg_uso_medicamento"));

		imgControle = (ImageView) findViewById(R.id.agendaImgControle);
		imgControle.setImageDrawable(_getDrawable("bg_controle_uso"));

		// The closed spinner gets both the typeface and the text colour. The drop-down rows only
		// get the typeface.
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, R.layout.item_spinner_tempo, admTempo) {
			public View getView(int position, View convertView, ViewGroup parent) {
				View v = super.getView(position, convertView, parent);
				((TextView) v).setTypeface(FontsUtil.getGLight(getApplicationContext()));
				((TextView) v).setTextColor(_getColors("agenda.edittext"));
				return v;
			}

			public View getDropDownView(int position, View convertView, ViewGroup parent) {
				View v = super.getDropDownView(position, convertView, parent);
				((TextView) v).setTypeface(FontsUtil.getGLight(getApplicationContext()));
				return v;
			}
		};
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spnTempo.setAdapter(adapter);

		ArrayAdapter<String> adapterForma = new ArrayAdapter<String>(this, R.layout.item_spinner, admForma) {
			public View getView(int position, View convertView, ViewGroup parent) {
				View v = super.getView(position, convertView, parent);
				((TextView) v).setTypeface(FontsUtil.getGLight(getApplicationContext()));
				((TextView) v).setTextColor(_getColors("agenda.edittext"));
				return v;
			}

			public View getDropDownView(int position, View convertView, ViewGroup parent) {
				View v = super.getDropDownView(position, convertView, parent);
				((TextView) v).setTypeface(FontsUtil.getGLight(getApplicationContext()));
				return v;
			}
		};
		adapterForma.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spnForma.setAdapter(adapterForma);

		edtProduto.setTypeface(FontsUtil.getGLight(this));
		edtQuantidade.setTypeface(FontsUtil.getGLight(this));
		edtAdministrar.setTypeface(FontsUtil.getGLight(this));
		edtTempo.setTypeface(FontsUtil.getGLight(this));
		edtUtilizado.setTypeface(FontsUtil.getGLight(this));

		edtData.setTypeface(FontsUtil.getGLight(this));
		edtData.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The picker always opens on today's date, not on the date already in the field.
				// onDateSet adds 1 because DatePicker months are zero-based.
				new DatePickerDialog(AgendaEditar.this, new DatePickerDialog.OnDateSetListener() {
					@Override
					public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
						edtData.setText(Utils.getDate(dayOfMonth, monthOfYear + 1, year));
					}
				}, Calendar.getInstance().get(Calendar.YEAR), Calendar.getInstance().get(Calendar.MONTH), Calendar.getInstance().get(Calendar.DAY_OF_MONTH)).show();

			}
		});
		edtHora.setTypeface(FontsUtil.getGLight(this));
		edtHora.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The final true puts the picker in 24-hour mode, which matches the HH in sdf.
				new TimePickerDialog(AgendaEditar.this, new TimePickerDialog.OnTimeSetListener() {
					@Override
					public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
						edtHora.setText(Utils.getTime(hourOfDay, minute));
					}
				}, Calendar.getInstance().get(Calendar.HOUR_OF_DAY), Calendar.getInstance().get(Calendar.MINUTE), true).show();
			}
		});

		edtFalta.setTypeface(FontsUtil.getGLight(this));
		edtQuantidade.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// In EDIT or ALARM mode, falta is not overwritten while typing. salvar adds the
				// quantity increase to it instead.
				if (TextUtils.isEmpty(action) || action.equals(ACTION_INSERT)) {
					edtFalta.setText(edtQuantidade.getText());
				}
			}
		});
		edtUtilizado.setOnFocusChangeListener(new OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// Runs on both gaining and losing focus, and only when both fields have text. For
				// example, quantity 30 and utilizado 12 show falta 18; utilizado 35 shows -5,
				// which validarAgendamento then rejects.
				if (!TextUtils.isEmpty(edtQuantidade.getText()) && !TextUtils.isEmpty(edtUtilizado.getText())) {
					Double qtd = Double.valueOf(edtQuantidade.getText().toString());
					Double utl = Double.valueOf(edtUtilizado.getText().toString());
					Double tot = qtd - utl;
					edtFalta.setText(df.format(tot));
				}
			}
		});

		btSalvar.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.agendaBtSalvar) {
			salvar();
		}

	}

	/**
	 * Builds a fresh bean from the form, so fields not copied here keep the bean's defaults. Only
	 * an insert or a quantity increase writes anything; any other edit closes the screen without
	 * saving.
	 */
	private void salvar() {

		if (validarAgendamento()) {
			AgendaBean agenda = new AgendaBean();
			agenda.setProduto(edtProduto.getText().toString());
			agenda.setIdForma((long) spnForma.getSelectedItemPosition());
			agenda.setQuantidade(Double.valueOf(edtQuantidade.getText().toString()));
			agenda.setAdministrar(Double.valueOf(edtAdministrar.getText().toString()));
			agenda.setTempo(Double.valueOf(edtTempo.getText().toString()));
			agenda.setIdTempo((long) spnTempo.getSelectedItemPosition());
			agenda.setUtilizado(Double.valueOf(edtUtilizado.getText().toString()));
			agenda.setFalta(Double.valueOf(edtFalta.getText().toString()));

			try {
				// A ParseException is only logged, so the bean keeps its default start time and
				// any alarm is computed from that.
				Date dtInicio = sdf.parse(edtData.getText().toString() + " " + edtHora.getText().toString());
				if (dtInicio != null) {
					agenda.setDtInicio(dtInicio.getTime());
				}
			} catch (ParseException e) {
				e.printStackTrace();
			}

			if (agendaBean == null || agendaBean.getId() == null) {
				long pk = agendaDAO.inserir(agenda);
				Log.d(getClass().getName(), "Agenda PK: " + pk);

				// The generated id is set before scheduling, so the bean carried by the alarm can
				// be matched to its database row.
				agenda.setId(pk);
				calcularAgendamento(agenda);
				// A new entry clears the LIGOU flag so the call prompt can appear again for it.
				setStatusLigou(false);
			} else {
				if (agenda.getQuantidade() > agendaBean.getQuantidade()) {
					// The old id is copied so that update targets the existing row, and it is set
					// before any alarm is scheduled with this bean.
					agenda.setId(agendaBean.getId());

					// When the quantity grew, the increase is added to what is left. For example,
					// old quantity 10, new 30 and falta 4 give falta 24. Without an action, or with
					// ACTION_INSERT, the quantity watcher has already copied the new quantity into falta.
					double diffQuantidade = agenda.getQuantidade() - agendaBean.getQuantidade();

					if (!TextUtils.isEmpty(action) && !action.equals(ACTION_INSERT)) {
						agenda.setFalta(agenda.getFalta() + diffQuantidade);
					}

					// Uses the bean as it was loaded. With old falta 4 and administrar 2 there are
					// 2 doses, 2 < 2 fails, and no new alarm is set. With falta 3 and administrar
					// 2, 1.5 becomes 1 < 2, so a new alarm starts from now.
					Double qtdDosesRestante = agendaBean.getFalta() / agendaBean.getAdministrar();

					if (qtdDosesRestante.intValue() < agendaBean.getAdministrar()) {
						agenda.setDtInicio(System.currentTimeMillis());
						calcularAgendamento(agenda);
						setStatusLigou(false);
					}

					// Saving happens after scheduling, so the alarm extra and the row hold the
					// same values.
					agendaDAO.update(agenda);
				}
			}

			// Only reached after validation passes. It closes the screen whether or not anything
			// was written.
			super.onBackPressed();
		}
	}

	/**
	 * Checks the fields in a fixed order and reports only the first failing one in a dialog.
	 * isDigitsOnly rejects a minus sign or decimal point, so negative or fractional values never
	 * reach the Double parsing in salvar.
	 */
	private boolean validarAgendamento() {
		boolean valido = false;

		if (TextUtils.isEmpty(edtProduto.getText())) {
			showDialog(getResources().getString(R.string.agenda_hint_produto));
		} else if (TextUtils.isEmpty(edtQuantidade.getText()) || !TextUtils.isDigitsOnly(edtQuantidade.getText())) {
			showDialog(getResources().getString(R.string.agenda_hint_qtdDoses));
		} else if (TextUtils.isEmpty(edtAdministrar.getText()) || !TextUtils.isDigitsOnly(edtAdministrar.getText())) {
			showDialog("Administrar");
		} else if (TextUtils.isEmpty(edtTempo.getText()) || !TextUtils.isDigitsOnly(edtTempo.getText())) {
			showDialog("A cada");
		} else if (TextUtils.isEmpty(edtData.getText())) {
			showDialog("Data");
		} else if (TextUtils.isEmpty(edtHora.getText())) {
			showDialog("Hora");
		} else if (TextUtils.isEmpty(edtUtilizado.getText()) || !TextUtils.isDigitsOnly(edtUtilizado.getText())) {
			showDialog("Utilizado");
		} else if (TextUtils.isEmpty(edtFalta.getText()) || !TextUtils.isDigitsOnly(edtFalta.getText())) {
			showDialog("Falta");
		} else {
			valido = true;
		}

		return valido;
	}

	private void calcularAgendamento(AgendaBean agenda) {
		// Tempo is truncated to an int first. For example, tempo 8 with spnTempo at position 1
		// gives 8 × 60 = 480 minutes.
		int minutos = agenda.getTempo().intValue() * getMinutes();
		agendarNotificacao(agenda.getDtInicio(), minutos, agenda);
	}

	private void agendarNotificacao(long aPartirDe, int minutos, AgendaBean bean) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(aPartirDe);
		calendar.add(Calendar.MINUTE, minutos);
		Log.d("PHARMA360", "Agendamento criado: " + new Date(calendar.getTimeInMillis()));

		AlarmManager alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
		// The request code is the low 32 bits of the current time, so calls in different
		// milliseconds create separate PendingIntents instead of replacing an earlier one under
		// FLAG_UPDATE_CURRENT.
		int id = (int) System.currentTimeMillis();
		Intent intent = _getIntentAgendaAlarmClient();
		intent.putExtra(AgendaBean.class.getName(), bean);
		intent.putExtra("packageName", getPackageNameApp());
		PendingIntent pendingIntent = PendingIntent.getBroadcast(this, id, intent, PendingIntent.FLAG_UPDATE_CURRENT);
		// RTC_WAKEUP uses wall-clock time and wakes the device when the alarm is due.
		alarmManager.set(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), pendingIntent);
	}

	/**
	 * Supplies the broadcast Intent that the alarm delivers. The bean and the package name are
	 * added to it as extras before scheduling.
	 */
	abstract public Intent _getIntentAgendaAlarmClient();

	private void showDialog(String campo) {
		AlertDialog.Builder dialog = new AlertDialog.Builder(this);
		dialog.setTitle(getResources().getText(R.string.app_name));
		// The argument is the field label or hint, and the fixed suffix marks it as required.
		dialog.setMessage(campo + ": Preenchimento obrigatório");
		dialog.setPositiveButton("OK", null);
		dialog.show();
	}

	/**
	 * Reached only in ALARM mode. OK records one dose taken and may schedule the next one; Adiar
	 * only sets a new alarm.
	 */
	private void showDialogConfirmar() {
		AlertDialog.Builder dialog = new AlertDialog.Builder(this);
		dialog.setTitle(getResources().getText(R.string.app_name));
		dialog.setMessage(R.string.agenda_message_confirmarNotificacao);
		dialog.setPositiveButton("OK", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// One dose moves from falta to utilizado. For example, falta 10 with administrar 2
				// leaves falta 8 and adds 2 to utilizado.
				agendaBean.setUtilizado(agendaBean.getUtilizado() + agendaBean.getAdministrar());
				agendaBean.setFalta(agendaBean.getFalta() - agendaBean.getAdministrar());
				// The next interval counts from the moment OK was pressed, not from the time the
				// alarm was due.
				agendaBean.setDtInicio(System.currentTimeMillis());
				agendaDAO.update(agendaBean);
				// Refilling the form also moves spnTempo to the bean's idTempo, which
				// calcularAgendamento reads through getMinutes.
				carregarCampos(agendaBean);

				// Falta 8 with administrar 2 gives 4 doses, so the next alarm is set. With
				// administrar 0 the division gives Infinity, or NaN when falta is also 0.
				Double qtdDosesRestante = agendaBean.getFalta() / agendaBean.getAdministrar();
				if (qtdDosesRestante >= 1) {
					calcularAgendamento(agendaBean);
				}

				// The call prompt appears when at most three whole doses remain and no call has
				// been recorded. For example, falta 6 with administrar 2 shows it with 3.
				if (qtdDosesRestante.intValue() <= 3 && !getStatusLigou()) {
					dialog.dismiss();
					showDialogTermino(qtdDosesRestante.intValue());
				} else {
					dialog.dismiss();
				}
			}
		});
		dialog.setNegativeButton("Adiar", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Sets a new alarm five minutes from now with the bean unchanged. Nothing is
				// written to the database.
				agendarNotificacao(System.currentTimeMillis(), 5, agendaBean);
				dialog.dismiss();
			}
		});
		dialog.show();
	}

	private void showDialogTermino(int dosesRestantes) {
		AlertDialog.Builder dialog = new AlertDialog.Builder(this);
		dialog.setTitle(getResources().getText(R.string.app_name));
		// The agenda_message_termino string receives the remaining dose count as its format
		// argument.
		dialog.setMessage(String.format(getResources().getString(R.string.agenda_message_termino), dosesRestantes));
		dialog.setPositiveButton("Ligar", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Recording the call stops showDialogConfirmar from offering it again until salvar
				// or Adiar clears the flag.
				setStatusLigou(true);
				String numero = _getStringText("home.telefone.ligar");
				IntentUtil.ligarParaNumero(AgendaEditar.this,numero);
			}
		});
		dialog.setNegativeButton("Adiar", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Clearing the flag lets the next confirmed dose offer the call again.
				setStatusLigou(false);
				dialog.dismiss();
			}
		});
		dialog.show();
	}

	private void setStatusLigou(boolean ligou) {
		// getPreferences is keyed by this activity's class name, so one LIGOU value is shared by
		// every agenda entry. commit writes it before returning.
		SharedPreferences shared = getPreferences(MODE_PRIVATE);
		SharedPreferences.Editor editor = shared.edit();
		editor.putBoolean("LIGOU", ligou);
		editor.commit();
	}

	private boolean getStatusLigou() {
		SharedPreferences shared = getPreferences(MODE_PRIVATE);
		return shared.getBoolean("LIGOU", false);
	}

	/**
	 * Maps the spnTempo position to minutes per unit: 1, 60, 1440 (a day), 10080 (7 days) and
	 * 43200 (30 days). Any other position, such as no selection, falls back to 1.
	 */
	private int getMinutes() {
		int minutos = 1;

		switch (spnTempo.getSelectedItemPosition()) {
		case 0:
			minutos = 1;
			break;
		case 1:
			minutos = 60;
			break;
		case 2:
			minutos = 1440;
			break;
		case 3:
			minutos = 10080;
			break;
		case 4:
			minutos = 43200;
			break;
		}

		return minutos;
	}

	/**
	 * Returns the shared static array itself, not a copy.
	 */
	public static String[] getAdmForma() {
		return admForma;
	}

}
