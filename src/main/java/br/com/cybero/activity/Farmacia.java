/*
 * Shows the pharmacy's history text, a card for every unit with map and phone buttons, a footer
 * and a contact image, above a banner that cross-fades through images. The subclass provides the
 * units and the banner drawable ids. While the activity is resumed, a Timer fires every five
 * seconds and posts to a Handler, which swaps the banner image on that handler's thread. onPause
 * and onDestroy cancel the timer and drop posted work; onResume builds a fresh Timer each time,
 * since a cancelled Timer cannot be scheduled again.
 */
package br.com.cybero.activity;

import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageSwitcher;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import br.com.cybero.FontsUtil;
import br.com.cybero.R;
import br.com.cybero.util.IntentUtil;
import br.com.cybero.vo.UnidadeVO;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public abstract class Farmacia extends AbstractHeaderActivity {
	private LinearLayout lnMain;
	private ImageSwitcher swBanner;
	private TextView txtHistoria;
	private TextView txtHistoriaLink;
	/**
	 * Next banner position; it is not reset when the timer restarts, so after a pause the rotation
	 * carries on where it stopped.
	 */
	private int indexBanner = 0;
	private int[] listImagensFarmacia;

	private Timer timer;
	private TimerTask taskBanner;
	private Handler updateBannerHandler;
	/**
	 * Banner period in milliseconds, also the delay between timer runs.
	 */
	static int interval = 5000;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState, R.layout.activity_farmacia);
		_setTitle("farmacia.titulo");
		// Read once per creation; the banner runnable indexes this array, so it must hold at least
		// one id.
		listImagensFarmacia = getImagensFarmacias();
	}

	@Override
	public void carregarComponentes() {
		lnMain = (LinearLayout) findViewById(R.id.farmLnMain);
		swBanner = (ImageSwitcher) findViewById(R.id.farmSwBanner);
		txtHistoria = (TextView) findViewById(R.id.farmTxtHistoria);
		txtHistoria.setText(_getString("farmacia.texto.historia"));

		txtHistoriaLink = (TextView) findViewById(R.id.farmTxtHistoriaLink);
		int idLink = _getString("farmacia.texto.historia.link");
		
		// The link text is shown only when a positive id comes back and its text is non-empty;
		// otherwise the view keeps its layout visibility.
		if (idLink > 0) {
			String sTexto = _getStringText("farmacia.texto.historia.link");
			if (!TextUtils.isEmpty(sTexto)) {
				txtHistoriaLink.setVisibility(View.VISIBLE);
				// Parsing as HTML plus LinkMovementMethod makes anchors in the text clickable.
				txtHistoriaLink.setText(Html.fromHtml(sTexto));
				txtHistoriaLink.setMovementMethod(LinkMovementMethod
						.getInstance());
			}
		}

		// Created here so the timer thread can hand banner updates to the thread running
		// carregarComponentes, where the views may be touched.
		updateBannerHandler = new Handler();
		swBanner.setFactory(new ViewSwitcher.ViewFactory() {
			@Override
			public View makeView() {
				ImageView myView = new ImageView(getApplicationContext());
				myView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
				myView.setLayoutParams(new FrameLayout.LayoutParams(
						FrameLayout.LayoutParams.FILL_PARENT,
						FrameLayout.LayoutParams.FILL_PARENT));
				return myView;
			}
		});

		List<UnidadeVO> listaUnidades = getListaUnidades();

		for (final UnidadeVO unidade : listaUnidades) {
			// One card is inflated per unit and appended to lnMain in list order, so cards appear
			// in the order getListaUnidades returns them.
			View vUni = getLayoutInflater().inflate(R.layout.item_unidade, null);

			ImageView imgBackground = (ImageView) vUni
					.findViewById(R.id.unidadeImgUnidade);
			imgBackground.setImageDrawable(_getDrawable("bg_unidade"));

			TextView txtTitle = (TextView) vUni
					.findViewById(R.id.unidadeTxtUnidade);
			txtTitle.setTypeface(FontsUtil.getGLight(this));
			txtTitle.setTextColor(_getColors("farmacia.unidade.titulo"));

			ImageButton btRota = (ImageButton) vUni
					.findViewById(R.id.unidadeBtRota);
			btRota.setImageDrawable(_getDrawable("bt_localizar"));
			ImageButton btLigar = (ImageButton) vUni
					.findViewById(R.id.unidadeBtLigar);
			btLigar.setImageDrawable(_getDrawable("bt_telefonar"));

			TextView txtEndereco1 = (TextView) vUni
					.findViewById(R.id.unidadeTxtUndEndereco1);
			TextView txtEndereco2 = (TextView) vUni
					.findViewById(R.id.unidadeTxtUndEndereco2);
			TextView txtEndereco3 = (TextView) vUni
					.findViewById(R.id.unidadeTxtUndEndereco3);
			TextView txtEndereco4 = (TextView) vUni
					.findViewById(R.id.unidadeTxtUndEndereco4);

			final ImageView imgClock = (ImageView) vUni
					.findViewById(R.id.unidadeImgClock);
			imgClock.setImageDrawable(_getDrawable("bg_clock"));

			txtTitle.setText(unidade.getNome());

			txtEndereco1.setText(unidade.getEndereco());
			txtEndereco1.setTypeface(FontsUtil.getGBold(this));
			txtEndereco1.setTextColor(_getColors("farmacia.unidade.conteudo"));
			
			txtEndereco2.setTypeface(FontsUtil.getGBold(this));
			txtEndereco2.setTextColor(_getColors("farmacia.unidade.conteudo"));
			

			txtEndereco3.setText(unidade.getFuncionamento1());
			txtEndereco3.setTypeface(FontsUtil.getGBook(this));
			txtEndereco3.setTextColor(_getColors("farmacia.unidade.conteudo"));
			
			txtEndereco4.setText(unidade.getFuncionamento2());
			txtEndereco4.setTypeface(FontsUtil.getGBook(this));
			txtEndereco4.setTextColor(_getColors("farmacia.unidade.conteudo"));

			btRota.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Falls back to the plain address when no map address is set, always passing
					// the unit name as the label.
					if (TextUtils.isEmpty(unidade.getEnderecoMaps())) {
						IntentUtil.abrirMaps(Farmacia.this, unidade.getEndereco(), unidade.getNome());
					} else {
						IntentUtil.abrirMaps(Farmacia.this,
								unidade.getEnderecoMaps(), unidade.getNome());
					}
				}
			});

			btLigar.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					IntentUtil.ligarParaNumero(Farmacia.this, unidade.getTelefone());
				}
			});

			lnMain.addView(vUni);
		}
		// rodape
		TextView txt = new TextView(this);
		txt.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
		txt.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER);
		txt.setLayoutParams(new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		txt.setText(_getString("farmacia.texto.rodape"));
		txt.setTypeface(FontsUtil.getGBook(this));
		txt.setTextColor(_getColors("farmacia.rodape"));
		lnMain.addView(txt);

		// imagem
		ImageView imgDuvida = new ImageView(this);
		imgDuvida.setLayoutParams(new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, getResources()
						.getDimensionPixelOffset(R.dimen.megaImgRodape)));
		imgDuvida.setImageDrawable(_getDrawable("pct_duvida"));
		imgDuvida.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
		imgDuvida.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String sEmail = _getStringText("config.email.duvida");
				// The app name is the format argument of the subject template, so a template such
				// as "Question about %s" gets the app's name inserted.
				String sAssunto = String.format(
						_getStringText("geral.texto.emailDuvida"),
						_getStringText("app_name"));
				IntentUtil.enviarEmailPara(Farmacia.this, sEmail, sAssunto);
			}
		});
		lnMain.addView(imgDuvida);

	}

	/**
	 * Runs on the Timer's own thread, so it only posts the real update to updateBannerHandler.
	 */
	public class TaskBanner extends TimerTask {

		public void run() {
			updateBannerHandler.post(runnable);
		}

		private Runnable runnable = new Runnable() {

			public void run() {
				Animation fadeIn = new AlphaAnimation(0, 1);
				fadeIn.setInterpolator(new DecelerateInterpolator()); // ease
																		// out
				fadeIn.setDuration(1000);

				Animation fadeOut = new AlphaAnimation(1, 0);
				fadeOut.setInterpolator(new AccelerateInterpolator()); // ease
																		// in
				fadeOut.setStartOffset(1000);
				fadeOut.setDuration(1000);

				swBanner.setInAnimation(fadeIn);
				swBanner.setOutAnimation(fadeOut);

				// Cycles the index: with three images it shows 0, 1, 2, then finds index 3 out of
				// range, resets to 0 and shows image 0 again.
				if (indexBanner < listImagensFarmacia.length) {
					swBanner.setImageResource(listImagensFarmacia[indexBanner++]);
				} else {
					indexBanner = 0;
					swBanner.setImageResource(listImagensFarmacia[indexBanner++]);
				}
			}
		};
	}

	@Override
	protected void onResume() {
		super.onResume();
		startTimer();
	}

	private void startTimer() {
		timer = new Timer();
		taskBanner = new TaskBanner();
		// A delay of 0 shows an image at once on every resume, then repeats every interval.
		timer.schedule(taskBanner, 0, interval);
	}

	private void stopTimer() {
		if (timer != null) {
			// Cancelling the Timer stops future runs; a runnable already posted to the handler is
			// removed with it.
			timer.cancel();
			// Both the timer and its task are cancelled; onDestroy after onPause calls this again
			// on an already cancelled Timer, which has no further effect.
			taskBanner.cancel();
			// A null token removes every pending callback and message on this handler, including
			// banner updates already posted but not yet run.
			updateBannerHandler.removeCallbacksAndMessages(null);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		stopTimer();
	}

	@Override
	protected void onPause() {
		super.onPause();
		stopTimer();
	}

	public abstract List<UnidadeVO> getListaUnidades();

	/**
	 * Drawable resource ids cycled by the banner, read once in onCreate.
	 */
	public abstract int[] getImagensFarmacias();
}
