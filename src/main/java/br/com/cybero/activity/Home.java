/*
 * Abstract home screen that subclasses fill with their own social networks, banners, marquee
 * images and button destinations. onCreate can check a configured token on a worker thread behind
 * a blocking spinner, and can hand a configured WhatsApp contact to IntentUtil.
 * carregarComponentes binds the views, prepares the image switchers and inflates one button per
 * social network. While the activity is resumed, a Timer posts TaskBanner's runnable to the
 * handler created in carregarBanner every interval milliseconds; each post shows the next banner
 * or, when there are no banners, the next marquee image. A manual arrow click stops that rotation
 * until the next resume.
 */
package br.com.cybero.activity;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageSwitcher;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TextView;
import android.widget.ViewSwitcher.ViewFactory;

import br.com.cybero.BannerInterface;
import br.com.cybero.FontsUtil;
import br.com.cybero.R;
import br.com.cybero.task.TokenProcessNoTask;
import br.com.cybero.util.IntentUtil;
import br.com.cybero.vo.ContatoVO;
import br.com.cybero.vo.RedeSocialVO;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Suppresses the lint warning raised by inflating the social-network buttons with a null parent.
 */
@SuppressLint("InflateParams")
public abstract class Home extends AbstractActivity implements OnClickListener {

	private LinearLayout lnRedesSociais;
	private LinearLayout lnRedesSociaisPrincipal;
	private LinearLayout lnComoChegar;
	private LinearLayout lnBackground;
	private TextView txtComoChegar;
	private TextView txtRedesSociais;
	private ImageButton btLigar;
	private ImageButton btFarmacia;
	private ImageButton btAgenda;
	private ImageButton btReceita;
	private ImageButton btComoChegar;
	private ImageSwitcher swBanner;
	private ImageSwitcher swLetreiro;
	private ImageView imgNext;
	private ImageView imgPrior;

	/**
	 * Created in validateToken so the worker thread can post its failure alert back to the thread
	 * that ran onCreate.
	 */
	private Handler updateBarHandler;
	/**
	 * Target of TaskBanner's posts, so switcher changes run on the thread that called
	 * carregarBanner rather than on the Timer's own thread; it stays null when there are neither
	 * banners nor marquee images.
	 */
	private Handler updateBannerHandler;
	private Timer timer;
	/**
	 * Rotation period in milliseconds passed to Timer.schedule.
	 */
	static int interval = 5000;

	/**
	 * Shared by banner and marquee mode: in banner mode it is the index of the banner on screen,
	 * while in marquee mode it is one past the image on screen.
	 */
	private int indexBanner;
	private TimerTask taskBanner;

	/**
	 * One button is inflated per entry.
	 */
	public abstract List<RedeSocialVO> listaRedesSociais();

	public abstract BannerInterface[] getListaBanner();

	/**
	 * Drawable resource ids for the marquee; used only when getListaBanner returns an empty array.
	 */
	public abstract int[] getListaLetreiros();

	/**
	 * Maps a clicked button id to the activity to start; called for every button registered with
	 * this listener except mainBtLigar.
	 */
	public abstract Intent _getIntent(int idButton);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState, R.layout.activity_home);

		boolean isValidToken = getConfigBoolean("config.validarToken");
		if (isValidToken) {
			validateToken();
		}

		boolean isConfigWhatsapp = getConfigBoolean("config.whatsapp");

		// The contact is built from three configuration texts and passed to
		// IntentUtil.validarAdicionarContato.
		if (isConfigWhatsapp) {
			String nome = _getStringText("config.whatsapp.nome");
			String numero = _getStringText("config.whatsapp.numero");
			String email = _getStringText("config.whatsapp.email");

			ContatoVO contatoVO = new ContatoVO();
			contatoVO.setName(nome);
			contatoVO.setNumber(numero);
			contatoVO.setEmail(email);
			IntentUtil.validarAdicionarContato(this, contatoVO);
		}
	}

	@Override
	public void carregarComponentes() {

		lnRedesSociais = (LinearLayout) findViewById(R.id.mainLnRedesSociais);
		lnRedesSociaisPrincipal = (LinearLayout) findViewById(R.id.mainLnRedesSociaisPrincipal);
		lnComoChegar = (LinearLayout) findViewById(R.id.mainLnComoChegar);
		lnBackground = (LinearLayout) findViewById(R.id.mainLnBackground);

		btLigar = (ImageButton) findViewById(R.id.mainBtLigar);
		btFarmacia = (ImageButton) findViewById(R.id.mainBtFarmacia);
		btAgenda = (ImageButton) findViewById(R.id.mainBtAgenda);
		btReceita = (ImageButton) findViewById(R.id.mainBtReceita);
		btComoChegar = (ImageButton) findViewById(R.id.mainBtComoChegar);

		swBanner = (ImageSwitcher) findViewById(R.id.mainSwBanner);
		swLetreiro = (ImageSwitcher) findViewById(R.id.mainSwLetreiro);
		imgNext = (ImageView) findViewById(R.id.mainBtNext);
		imgPrior = (ImageView) findViewById(R.id.mainBtPreview);

		imgNext.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				nextBanner(true);
			}
		});

		imgPrior.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				previousBanner();
			}
		});

		lnBackground.setBackgroundDrawable(_getDrawable("bg_menu_home"));
		btLigar.setImageDrawable(_getDrawable("bt_ligar"));
		btFarmacia.setImageDrawable(_getDrawable("bt_farmacia"));
		btAgenda.setImageDrawable(_getDrawable("bt_agenda"));
		btReceita.setImageDrawable(_getDrawable("bt_enviar_receita"));
		btComoChegar.setImageDrawable(_getDrawable("bt_como_chegar"));

		btLigar.setOnClickListener(this);
		btFarmacia.setOnClickListener(this);
		btAgenda.setOnClickListener(this);
		btReceita.setOnClickListener(this);
		btComoChegar.setOnClickListener(this);

		// These two labels are looked up by name through _getId rather than by R.id constants.
		int idTxtComoChegar = _getId("mainTxtComoChegar");
		int idTxtRedesSociais = _getId("mainTxtRedesSociais");

		txtComoChegar = (TextView) findViewById(idTxtComoChegar);
		txtRedesSociais = (TextView) findViewById(idTxtRedesSociais);

		txtComoChegar.setTypeface(FontsUtil.getGLight(this));
		txtRedesSociais.setTypeface(FontsUtil.getGLight(this));

		txtComoChegar.setTextColor(_getColors("home.label.comoChegar"));
		txtRedesSociais.setTextColor(_getColors("home.label.redeSocial"));

		// carregarBanner relies on the switchers and arrow views bound above, so it must run after
		// those lookups.
		carregarBanner();

		// With exactly one network, both footer sections get weight 1 so they split the remaining
		// space equally.
		if (listaRedesSociais() != null && listaRedesSociais().size() == 1) {
			lnComoChegar.setLayoutParams(new TableLayout.LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT, 1));
			lnRedesSociaisPrincipal
					.setLayoutParams(new TableLayout.LayoutParams(
							LayoutParams.WRAP_CONTENT,
							LayoutParams.MATCH_PARENT, 1));
		}

		// The final vo is captured by each click listener, so every button opens its own network.
		for (final RedeSocialVO vo : listaRedesSociais()) {
			LayoutInflater inflater = getLayoutInflater();

			View footer = inflater.inflate(R.layout.button_rede_social, null,
					false);

			ImageButton btRede = (ImageButton) footer
					.findViewById(R.id.btRedeSocial);
			btRede.setImageResource(vo.getIcon());

			btRede.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = IntentUtil.getIntentRedeSocial(Home.this,
							vo);
					startActivity(intent);
				}
			});
			lnRedesSociais.addView(footer);
		}
	}

	@Override
	public void onClick(View v) {
		// The call button dials the configured home.telefone.ligar number; every other registered
		// button starts the intent the subclass returns for its id.
		if (v.getId() == R.id.mainBtLigar) {
			String numero = _getStringText("home.telefone.ligar");
			IntentUtil.ligarParaNumero(this, numero);
		} else {
			Intent intent = _getIntent(v.getId());
			startActivity(intent);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Rotation runs only when at least one banner or marquee image exists, the same condition
		// under which carregarBanner created updateBannerHandler.
		if (isCarregarBanner() || isCarregarLetreiros()) {
			startTimer();
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (isCarregarBanner() || isCarregarLetreiros()) {
			stopTimer();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Stopping here means rotation restarts only through onResume, which builds a fresh Timer
		// and TaskBanner.
		if (isCarregarBanner() || isCarregarLetreiros()) {
			stopTimer();
		}
	}

	private void validateToken() {
		// When offline, an alert is shown whose OK button finishes the activity.
		if (!IntentUtil.isOnline(this)) {
			IntentUtil.showAlertOK(this, _getString("app_name"),
					R.string.geral_message_semConexao,
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							finish();
						}
					});
		}

		final String token = _getStringText("config.token");
		updateBarHandler = new Handler();
		final ProgressDialog progress = new ProgressDialog(this);
		progress.setTitle(getResources().getString(R.string.app_name));
		progress.setMessage(getString(R.string.home_message_validandoInformacoes));
		progress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		// Not cancelable, so the user cannot dismiss the spinner while the check runs.
		progress.setCancelable(false);
		progress.show();

		// A valid token just dismisses the spinner; an invalid token or any exception posts the
		// same error alert through updateBarHandler, and that alert's OK button finishes the
		// activity.
		new Thread(new Runnable() {

			@Override
			public void run() {

				try {

					TokenProcessNoTask tokenProcess = new TokenProcessNoTask();
					boolean isValid = tokenProcess.execute(token);

					if (isValid) {
						progress.dismiss();
					} else {
						updateBarHandler.post(new Runnable() {
							public void run() {
								IntentUtil
										.showAlertOK(Home.this, _getString("app_name"),
												R.string.home_message_erroValidarToken,
												new DialogInterface.OnClickListener() {

													@Override
													public void onClick(
															DialogInterface dialog,
															int which) {
														finish();
													}
												});
							}
						});
					}
				} catch (Exception e) {
					updateBarHandler.post(new Runnable() {
						public void run() {
							IntentUtil
									.showAlertOK(Home.this, _getString("app_name"),
											R.string.home_message_erroValidarToken,
											new DialogInterface.OnClickListener() {

												@Override
												public void onClick(
														DialogInterface dialog,
														int which) {
													finish();
												}
											});
						}
					});
				}
			}
		}).start();
	}

	private void carregarBanner() {

		if (isCarregarBanner() || isCarregarLetreiros()) {

			updateBannerHandler = new Handler();

			// The new image fades in over 1000 ms while the old one fades out during the last 500
			// ms of that window (offset 500 plus duration 500).
			Animation fadeIn = new AlphaAnimation(0, 1);
			fadeIn.setInterpolator(new DecelerateInterpolator());
			fadeIn.setDuration(1000);

			Animation fadeOut = new AlphaAnimation(1, 0);
			fadeOut.setInterpolator(new AccelerateInterpolator());
			fadeOut.setStartOffset(500);
			fadeOut.setDuration(500);

			// Banners take precedence: when both lists are non-empty, only the banner switcher is
			// shown and the marquee switcher is hidden.
			if (isCarregarBanner()) {
				// Starts at the last index so the first tick, which fires at once, wraps to banner
				// 0; with 3 banners, index 2 becomes 3, which exceeds 2 and resets to 0.
				indexBanner = getListaBanner().length - 1;

				swBanner.setInAnimation(fadeIn);
				swBanner.setOutAnimation(fadeOut);

				swBanner.setVisibility(View.VISIBLE);
				swLetreiro.setVisibility(View.GONE);

				// Arrows appear only for more than two banners; with one or two banners, only the
				// timer rotates them.
				if (getListaBanner().length > 2) {
					imgNext.setVisibility(View.VISIBLE);
					imgPrior.setVisibility(View.VISIBLE);
				} else {
					imgNext.setVisibility(View.GONE);
					imgPrior.setVisibility(View.GONE);
				}

				swBanner.setFactory(new ViewFactory() {

					@Override
					public View makeView() {
						ImageView myView = new ImageView(
								getApplicationContext());
						myView.setScaleType(ImageView.ScaleType.FIT_XY);
						myView.setLayoutParams(new FrameLayout.LayoutParams(
								LayoutParams.MATCH_PARENT,
								LayoutParams.MATCH_PARENT));
						return myView;
					}
				});

				swBanner.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {

						// In banner mode indexBanner is the banner currently shown; a banner with
						// an empty link ignores the click.
						String link = getListaBanner()[indexBanner].getLink();
						if (!TextUtils.isEmpty(link)) {
							IntentUtil.openURL(Home.this, link);
						}
					}
				});
			} else if (isCarregarLetreiros()) {
				swLetreiro.setInAnimation(fadeIn);
				swLetreiro.setOutAnimation(fadeOut);

				swLetreiro.setVisibility(View.VISIBLE);
				swBanner.setVisibility(View.GONE);

				imgNext.setVisibility(View.GONE);
				imgPrior.setVisibility(View.GONE);

				swLetreiro.setFactory(new ViewFactory() {

					@Override
					public View makeView() {
						ImageView myView = new ImageView(
								getApplicationContext());
						// Marquee images keep their aspect ratio (FIT_CENTER), while banners are
						// stretched (FIT_XY).
						myView.setScaleType(ImageView.ScaleType.FIT_CENTER);
						myView.setLayoutParams(new FrameLayout.LayoutParams(
								LayoutParams.MATCH_PARENT,
								LayoutParams.MATCH_PARENT));
						return myView;
					}
				});
			}
		}
	}

	/**
	 * Both checks call the subclass getters each time, so those getters must return non-null
	 * arrays.
	 */
	private boolean isCarregarBanner() {
		return getListaBanner().length > 0;
	}

	private boolean isCarregarLetreiros() {
		return getListaLetreiros().length > 0;
	}

	private void startTimer() {
		timer = new Timer();

		taskBanner = new TaskBanner();
		// Delay 0 shows the first image immediately, then a new one every interval ms.
		timer.schedule(taskBanner, 0, interval);
	}

	private void stopTimer() {
		if (timer != null) {
			timer.cancel();
			taskBanner.cancel();
			// Also drops a runnable that TaskBanner may already have queued; the handler holds
			// only those.
			updateBannerHandler.removeCallbacksAndMessages(null);
		}
	}

	/**
	 * Moves to the next banner with wrap-around; isStop is true for the arrow click, which stops
	 * rotation, and false for timer ticks.
	 */
	private void nextBanner(boolean isStop) {

		// Replaces the fades set in carregarBanner with slides, which then stay in place for later
		// timer ticks too.
		Animation in = AnimationUtils.loadAnimation(this,
				android.R.anim.slide_in_left);
		Animation out = AnimationUtils.loadAnimation(this,
				android.R.anim.slide_out_right);

		swBanner.setInAnimation(in);
		swBanner.setOutAnimation(out);

		indexBanner++;
		if (indexBanner > getListaBanner().length - 1) {
			indexBanner = 0;
		}

		// A banner whose getDrawable returns null clears the switcher instead of showing an image.
		Integer drawable = getListaBanner()[indexBanner].getDrawable();
		if (drawable != null) {
			swBanner.setImageResource(drawable);
		} else {
			swBanner.setImageDrawable(null);
		}

		if (isStop) {
			stopTimer();
		}
	}

	/**
	 * Steps back one banner with the same slides as a manual next and, like it, stops automatic
	 * rotation.
	 */
	private void previousBanner() {

		Animation in = AnimationUtils.loadAnimation(this,
				android.R.anim.slide_in_left);
		Animation out = AnimationUtils.loadAnimation(this,
				android.R.anim.slide_out_right);

		swBanner.setInAnimation(in);
		swBanner.setOutAnimation(out);

		// Wraps from 0 to the last banner; with 4 banners, index 0 becomes 3.
		indexBanner--;
		if (indexBanner < 0) {
			indexBanner = getListaBanner().length - 1;
		}

		Integer drawable = getListaBanner()[indexBanner].getDrawable();
		if (drawable != null) {
			swBanner.setImageResource(drawable);
		} else {
			swBanner.setImageDrawable(null);
		}

		stopTimer();
	}

	/**
	 * Runs on the Timer's thread, so each tick only posts the view work to updateBannerHandler.
	 */
	private class TaskBanner extends TimerTask {

		private Runnable runnable = new Runnable() {

			@Override
			public void run() {

				if (isCarregarBanner()) {
					nextBanner(false);
				} else if (isCarregarLetreiros()) {

					// Shows the image at indexBanner, then advances it; when it reaches the list
					// length it restarts at 0, so two images show 0, 1, 0, 1.
					if (indexBanner < getListaLetreiros().length) {
						swLetreiro.setImageResource(getListaLetreiros()[indexBanner++]);
					} else {
						indexBanner = 0;
						swLetreiro.setImageResource(getListaLetreiros()[indexBanner++]);
					}
				}
			}
		};

		@Override
		public void run() {
			updateBannerHandler.post(runnable);
		}

	}
}
