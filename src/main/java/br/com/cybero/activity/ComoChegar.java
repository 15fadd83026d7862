/*
 * Shows a screen where the user picks one pharmacy unit from a spinner and sees its address and
 * opening hours, with buttons to get a route or phone it. The concrete subclass supplies the units
 * through getListaUnidades; carregarComponentes styles the views and fills the spinner with their
 * names. The selection listener keeps uSelecionado and the address text views in step, and onClick
 * reads uSelecionado for both actions.
 */
package br.com.cybero.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import br.com.cybero.FontsUtil;
import br.com.cybero.R;
import br.com.cybero.util.IntentUtil;
import br.com.cybero.vo.UnidadeVO;

import java.util.List;

/**
 * Subclasses only have to supply the unit list; layout, styling and actions are shared here.
 */
public abstract class ComoChegar extends AbstractHeaderActivity implements
		View.OnClickListener {

	private Spinner spnUnidade;
	private TextView txtEndereco1;
	private TextView txtEndereco2;
	private TextView txtEndereco3;
	private TextView txtEndereco4;
	private ImageButton btTracarRota;
	private ImageButton btLigar;
	private ImageButton imgCbUnidade;
	private ImageView imgComoLigar;
	private ImageView imgClock;
	private RelativeLayout rlUnidade;
	private List<UnidadeVO> listaUnidades;

	/**
	 * The unit both buttons act on; it starts as the first list entry so a click works before any
	 * selection event arrives.
	 */
	private UnidadeVO uSelecionado;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState, R.layout.activity_como_chegar);
		_setTitle("comochegar.label.titulo");
	}

	@Override
	public void carregarComponentes() {
		rlUnidade = (RelativeLayout) findViewById(R.id.chegarRlUnidade);
		rlUnidade.setBackgroundDrawable(_getDrawable("bg_unidade_como_chegar"));
		listaUnidades = getListaUnidades();
		// Requires a non-empty list: with no units, get(0) throws IndexOutOfBoundsException and
		// the screen fails to build.
		uSelecionado = listaUnidades.get(0);
		imgCbUnidade = (ImageButton) findViewById(R.id.chegarCbUnidade);
		imgCbUnidade.setImageDrawable(_getDrawable("bg_combo"));
		
		imgComoLigar = (ImageView) findViewById(R.id.chegarImgComoLigar);
		imgComoLigar.setImageDrawable(_getDrawable("bg_tracarrota_ligar"));

		// unidade selecionadas
		txtEndereco1 = (TextView) findViewById(R.id.chegarTxtUndEndereco1);
		txtEndereco1.setTypeface(FontsUtil.getGBold(this));
		txtEndereco1.setTextColor(_getColors("farmacia.unidade.conteudo"));

		txtEndereco2 = (TextView) findViewById(R.id.chegarTxtUndEndereco2);
		txtEndereco2.setTypeface(FontsUtil.getGBold(this));
		// This view always holds the fixed opening-hours label; carregarInformacoes fills only
		// views 1, 3 and 4.
		txtEndereco2.setText(R.string.farmacia_label_horarioFuncionamento);
		txtEndereco2.setTextColor(_getColors("farmacia.unidade.conteudo"));

		txtEndereco3 = (TextView) findViewById(R.id.chegarTxtUndEndereco3);
		txtEndereco3.setTypeface(FontsUtil.getGBook(this));
		txtEndereco3.setTextColor(_getColors("farmacia.unidade.conteudo"));

		txtEndereco4 = (TextView) findViewById(R.id.chegarTxtUndEndereco4);
		txtEndereco4.setTypeface(FontsUtil.getGBook(this));
		txtEndereco4.setTextColor(_getColors("farmacia.unidade.conteudo"));

		imgClock = (ImageView) findViewById(R.id.chegarImgClock);
		imgClock.setImageDrawable(_getDrawable("bg_clock"));

		btTracarRota = (ImageButton) findViewById(R.id.chegarBtTracarRota);
		btLigar = (ImageButton) findViewById(R.id.chegarBtLigar);

		btTracarRota.setOnClickListener(this);
		btLigar.setOnClickListener(this);

		// spinner
		spnUnidade = (Spinner) findViewById(R.id.chegarTxtUnidade);
		// The names are copied in list order, so a spinner position is also an index into
		// listaUnidades (position 2 is listaUnidades.get(2)).
		String[] admUnidades = new String[listaUnidades.size()];

		for (int i = 0; i < admUnidades.length; i++) {
			admUnidades[i] = listaUnidades.get(i).getNome();
		}

		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
				R.layout.item_spinner_chegar, admUnidades) {
			// The closed spinner gets both the light font and the title color, while the drop-down
			// rows below only get the font.
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				View v = super.getView(position, convertView, parent);
				((TextView) v).setTypeface(FontsUtil
						.getGLight(getApplicationContext()));
				((TextView) v).setTextColor(_getColors("comochegar.unidade.titulo"));
				return v;
			}

			@Override
			public View getDropDownView(int position, View convertView,
					ViewGroup parent) {
				View v = super.getDropDownView(position, convertView, parent);
				((TextView) v).setTypeface(FontsUtil
						.getGLight(getApplicationContext()));
				return v;
			}
		};
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spnUnidade.setAdapter(adapter);

		spnUnidade.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				// The spinner reports its initial selection through this callback on Android,
				// which is how the address texts first get filled.
				uSelecionado = listaUnidades.get(position);
				carregarInformacoes();
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
	}

	private void carregarInformacoes() {
		txtEndereco1.setText(uSelecionado.getEndereco());
		txtEndereco3.setText(uSelecionado.getFuncionamento1());
		txtEndereco4.setText(uSelecionado.getFuncionamento2());
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.chegarBtTracarRota) {
			// A non-empty map address string takes priority; otherwise the route is built from the
			// coordinates, with the name as the label.
			if (!TextUtils.isEmpty(uSelecionado.getEnderecoMaps())) {
				IntentUtil.tracarRota(this, uSelecionado.getEnderecoMaps());
			} else {
				IntentUtil.tracarRota(this, uSelecionado.getLatitude(),
						uSelecionado.getLongitude(), uSelecionado.getNome());
			}
		} else if (v.getId() == R.id.chegarBtLigar) {
			IntentUtil.ligarParaNumero(this, uSelecionado.getTelefone());
		}
	}

	public abstract List<UnidadeVO> getListaUnidades();

}
