/*
 * Drives a multi-step Android form, shown as pages of a ViewFlipper, in which the user enters
 * name, email and phone, chooses pickup at a unit or home delivery, attaches prescription images
 * from the camera or the gallery, adds optional notes and sends everything. carregarComponentes
 * finds, styles and wires the views. onCreate then builds the shared ReceitaBean, the image grid
 * and the photo folder. onClick routes every button to validation, page changes, image capture or
 * sending, and onActivityResult decodes, shrinks and appends each returned image to the bean's
 * Bitmap list that the grid shows. Sending runs on a worker thread that reports progress and the
 * outcome back to the UI thread through a Handler, while subclasses supply the units offered for
 * pickup.
 */
package br.com.cybero.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.telephony.PhoneNumberFormattingTextWatcher;
import android.text.TextUtils;
import android.util.Patterns;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;
import android.widget.ViewSwitcher;

import br.com.cybero.FontsUtil;
import br.com.cybero.R;
import br.com.cybero.adapter.AdapterGridReceita;
import br.com.cybero.task.ImageProcessNoTask;
import br.com.cybero.util.IntentUtil;
import br.com.cybero.vo.ImageSendBean;
import br.com.cybero.vo.ReceitaBean;
import br.com.cybero.vo.UnidadeVO;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public abstract class Receita extends AbstractHeaderActivity implements View.OnClickListener,
		ViewSwitcher.ViewFactory {

	/**
	 * Application name text, used as the photo subfolder name, as dialog and progress titles and
	 * in the email subject.
	 */
	private String appName;
	protected static final int CAPTURE_IMAGE_ACTIVITY_REQUEST_CODE = 0;
	/**
	 * Request codes that let onActivityResult tell a camera capture apart from a gallery pick; the
	 * two must differ from each other.
	 */
	private static final int TIRAR_FOTO = 1020394857;
	private static final int PICK_IMAGE = 1020394858;
	/**
	 * Adapter currently set on gridImagens; it is replaced each time an image is added, so the
	 * remove dialog always refreshes the one in use.
	 */
	private AdapterGridReceita customGridAdapter;
	/**
	 * Created on the UI thread when sending starts, so the worker thread can post progress updates
	 * and dialogs back to that thread.
	 */
	private Handler updateBarHandler;
	/**
	 * Absolute path of the photo folder, ending in a slash so a file name can be appended
	 * directly.
	 */
	private String dirReceitas;
	/**
	 * Path of the latest camera file; set just before the camera is launched and read again in
	 * onActivityResult, so it must keep its value between the two.
	 */
	private String fileReceita;
	/**
	 * Last number used for a photo file name; raised before each new name is built.
	 */
	private int countReceitas = 0;
	/**
	 * Form state shared by every step: contact data, delivery type and unit, the Bitmaps shown in
	 * the grid and sent, the picked paths and the notes.
	 */
	private ReceitaBean receitaBean;

	/**
	 * Images wider than this many pixels are scaled down so both sides fit within it before being
	 * kept.
	 */
	private static final int MAX_WIDTH_IMAGE = 800;

	/**
	 * Delivery type codes stored in the bean: 1 for pickup at a unit, 2 for home delivery.
	 */
	public static final Long TP_ENTREGA_RETIRADA = 1L;
	public static final Long TP_ENTREGA_DOMICILIO = 2L;

	private EditText edtNome;
	private EditText edtEmail;
	private EditText edtTelefone;
	private EditText edInfoAdicional;

	private Button btAlbum;
	private Button btFotografar;

	private ImageView imgDomicilioCheck;
	private ImageView imgUnidadeCheck;
	private ImageView imgDomicilioIcon;
	private ImageView imgUnidadeIcon;
	private ImageView imgDomicilioSelecionada;
	private ImageView imgUnidadeSelecionada;
	private ImageView imgEntregaBg;
	private ImageView imgInfAdicionalRodape;
	private ImageView imgEnvRodape;
	private ImageView imgBtPrescricao;
	private ImageView imgEntAlert;
	private ImageView imgInfAlert;

	/**
	 * Spinner of pickup units; its selected position is what the bean stores as the chosen unit.
	 */
	private Spinner spnEntUnidade;
	private RelativeLayout rlUnidade;
	private RelativeLayout rlDomicilio;
	private TextView txtDomicilio;
	private GridView gridImagens;

	private Button btProximo1;
	private Button btProximo2;
	private Button btProximo3;
	private Button btDuvida;
	private Button btDuvidaPre;
	private ImageButton btEnviar;

	private TextView txtIdentificacaoTitle;
	private TextView txtEntregaTitle;
	private TextView txtPrescricaoTitle;
	private TextView txtInfoTitle;

	/**
	 * Holds the form pages; the Próximo buttons move forward and the back key moves backward.
	 */
	private ViewFlipper flipper;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState, R.layout.activity_receita);

		_setTitle("receita.label.titulo");

		appName = _getStringText("app_name");

		// A new bean is created on every onCreate, so earlier form data is not carried into this
		// instance; the image and path lists are created together here.
		receitaBean = new ReceitaBean();
		if (receitaBean.getListaPrescricao() == null) {
			receitaBean.setListaPrescricao(new ArrayList<Bitmap>());
			receitaBean.setListaPath(new ArrayList<String>());
		}
		// gridImagens is assigned only in carregarComponentes, so that must have run before this
		// point. The adapter is built over the bean's prescription list.
		customGridAdapter = new AdapterGridReceita(Receita.this,
				R.layout.item_grid_receita, receitaBean.getListaPrescricao());

		customGridAdapter.setNotifyOnChange(true);
		gridImagens.setAdapter(customGridAdapter);

		// Tapping a thumbnail asks for confirmation and, on yes, removes the Bitmap at that
		// position from the bean's list and refreshes the current adapter.
		gridImagens.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view,
					final int position, long id) {

				AlertDialog.Builder dialog = new AlertDialog.Builder(
						Receita.this);
				dialog.setTitle(getString(R.string.app_name));
				dialog.setMessage(getString(R.string.receita_message_removerImagem));
				dialog.setPositiveButton(R.string.geral_button_sim,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								receitaBean.getListaPrescricao().remove(position);
								customGridAdapter.notifyDataSetChanged();

							}
						});
				dialog.setNegativeButton(R.string.geral_button_nao, null);
				dialog.show();
			}
		});
		// Starts with pickup selected; this must follow the bean's creation because it writes the
		// delivery type and chosen unit into it.
		selecionarTipoEntrega(true);

		// Photos go under the public Pictures directory in a subfolder named after the app, so a
		// third photo lands at Pictures/<appName>/3.jpg.
		dirReceitas = Environment.getExternalStoragePublicDirectory(
				Environment.DIRECTORY_PICTURES).getAbsolutePath()
				+ "/"
				+ appName + "/";
		File newdir = new File(dirReceitas);

		if (!newdir.exists()) {
			newdir.mkdirs();
		}

		// Seeds the photo counter with the number of files already in the directory so new names
		// follow the old ones. With 3 files present, the next photo becomes "4.jpg". A directory
		// that could not be created lists nothing.
		File[] fotos = newdir.listFiles();
		countReceitas = fotos == null ? 0 : fotos.length;

	}

	@Override
	public void carregarComponentes() {
		flipper = (ViewFlipper) findViewById(R.id.flipper);

		gridImagens = (GridView) findViewById(R.id.receitaGridFotos);

		btProximo1 = (Button) findViewById(R.id.receitaBtProximo1);
		btProximo1.setBackgroundDrawable(_getDrawable("bg_botao_proximo"));
		btProximo1.setTextColor(_getColors("receita.botao"));
		
		btProximo2 = (Button) findViewById(R.id.receitaBtProximo2);
		btProximo2.setBackgroundDrawable(_getDrawable("bg_botao_proximo"));
		btProximo2.setTextColor(_getColors("receita.botao"));
		
		btProximo3 = (Button) findViewById(R.id.receitaBtProximo3);
		btProximo3.setBackgroundDrawable(_getDrawable("bg_botao_proximo"));
		btProximo3.setTextColor(_getColors("receita.botao"));
		
		btEnviar = (ImageButton) findViewById(R.id.receitaBtEnviar);
		btEnviar.setImageDrawable(_getDrawable("bt_enviar"));
		
		btAlbum = (Button) findViewById(R.id.receitaBtAlbum);
		
		edInfoAdicional = (EditText) findViewById(R.id.receitaEdInfoAdicional);
		edInfoAdicional.setBackgroundDrawable(_getDrawable("bg_comentario"));
		edInfoAdicional.setTextColor(_getColors("receita.texto"));

		edtNome = (EditText) findViewById(R.id.receitaEdNome);
		edtNome.setTextColor(_getColors("receita.texto"));
		edtNome.setHintTextColor(_getColors("receita.texto"));
		edtNome.setBackgroundDrawable(_getDrawable("bg_nome"));
		
		edtTelefone = (EditText) findViewById(R.id.receitaEdTelefone);
		edtTelefone.setTextColor(_getColors("receita.texto"));
		edtTelefone.setHintTextColor(_getColors("receita.texto"));
		edtTelefone.setBackgroundDrawable(_getDrawable("bg_telefone"));
		
		edtEmail = (EditText) findViewById(R.id.receitaEdEmail);
		edtEmail.setTextColor(_getColors("receita.texto"));
		edtEmail.setHintTextColor(_getColors("receita.texto"));
		edtEmail.setBackgroundDrawable(_getDrawable("bg_email"));
		
		spnEntUnidade = (Spinner) findViewById(R.id.receitaEntSpnTipoEntrega);

		btFotografar = (Button) findViewById(R.id.receitaBtFotografar);

		imgDomicilioCheck = (ImageView) findViewById(R.id.receitaEntImgChkDomicilio);
		imgDomicilioCheck.setImageDrawable(_getDrawable("ic_selecionado"));

		imgUnidadeCheck = (ImageView) findViewById(R.id.receitaEntImgChkRetirada);
		imgUnidadeCheck.setImageDrawable(_getDrawable("ic_selecionado"));

		imgDomicilioIcon = (ImageView) findViewById(R.id.receitaEntIconDomicilio);
		imgDomicilioIcon.setImageDrawable(_getDrawable("ic_caminhao"));

		imgUnidadeIcon = (ImageView) findViewById(R.id.receitaEntIconRetirada);
		imgUnidadeIcon.setImageDrawable(_getDrawable("ic_unidade"));

		imgDomicilioSelecionada = (ImageView) findViewById(R.id.receitaEntBgDomicilioSelecionada);
		imgDomicilioSelecionada.setImageDrawable(_getDrawable("bg_unidade_selecionada"));
		
		imgUnidadeSelecionada = (ImageView)findViewById(R.id.receitaEntBgRetiradaSelecionada);
		imgUnidadeSelecionada.setImageDrawable(_getDrawable("bg_unidade_selecionada"));
		
		imgEntregaBg = (ImageView) findViewById(R.id.receitaEntImgBg);
		imgEntregaBg.setBackgroundDrawable(_getDrawable("bg_tipo_entrega"));
		
		imgInfAdicionalRodape = (ImageView)findViewById(R.id.receitaInfImgRodape);
		imgInfAdicionalRodape.setImageDrawable(_getDrawable("pct_rodape"));
		
		imgEnvRodape = (ImageView) findViewById(R.id.receitaEnvRodape);
		imgEnvRodape.setImageDrawable(_getDrawable("pct_rodape"));
		
		imgBtPrescricao = (ImageView)findViewById(R.id.receitaPrescricaoImg);
		imgBtPrescricao.setImageDrawable(_getDrawable("bg_prescricao_buttons"));
				
		rlDomicilio = (RelativeLayout) findViewById(R.id.receitaEntLnDomicilio);
		rlUnidade = (RelativeLayout) findViewById(R.id.receitaEntLnRetirada);
		txtDomicilio = (TextView) findViewById(R.id.receitaEntTextoDomicilio);

		imgEntAlert = (ImageView) findViewById(R.id.receitaEntImgAlert);
		imgEntAlert.setImageDrawable(_getDrawable("ic_alerta"));
		
		imgInfAlert = (ImageView) findViewById(R.id.receitaInfImgAlert);
		imgInfAlert.setImageDrawable(_getDrawable("ic_alerta"));

		btDuvida = (Button) findViewById(R.id.receitaBtDuvida);
		btDuvidaPre = (Button) findViewById(R.id.receitaBtDuvidaPre);

		txtIdentificacaoTitle = (TextView) findViewById(R.id.receitaIdentTitle);
		txtIdentificacaoTitle.setTextColor(_getColors("receita.texto"));
		
		txtEntregaTitle = (TextView) findViewById(R.id.receitaEntrTitle);
		txtEntregaTitle.setTextColor(_getColors("receita.texto"));
		
		txtPrescricaoTitle = (TextView) findViewById(R.id.receitaPrescTitle);
		txtPrescricaoTitle.setTextColor(_getColors("receita.texto"));
		
		txtInfoTitle = (TextView) findViewById(R.id.receitaInfoTitle);
		txtInfoTitle.setTextColor(_getColors("receita.texto"));

		txtIdentificacaoTitle.setTypeface(FontsUtil.getGBook(this));
		txtEntregaTitle.setTypeface(FontsUtil.getGBook(this));
		txtPrescricaoTitle.setTypeface(FontsUtil.getGBook(this));
		txtInfoTitle.setTypeface(FontsUtil.getGBook(this));

		edtNome.setTypeface(FontsUtil.getGLight(this));
		edtEmail.setTypeface(FontsUtil.getGLight(this));
		edtTelefone.setTypeface(FontsUtil.getGLight(this));
		edInfoAdicional.setTypeface(FontsUtil.getGLight(this));
		btProximo1.setTypeface(FontsUtil.getGLight(this));
		btProximo2.setTypeface(FontsUtil.getGLight(this));
		btProximo3.setTypeface(FontsUtil.getGLight(this));

		// Default forward transition; each forward step sets this pair again before showNext,
		// because onBackPressed swaps in the reverse pair.
		flipper.setInAnimation(inFromRightAnimation());
		flipper.setOutAnimation(outToLeftAnimation());

		btProximo1.setOnClickListener(this);
		btProximo2.setOnClickListener(this);
		btProximo3.setOnClickListener(this);
		btEnviar.setOnClickListener(this);
		btFotografar.setOnClickListener(this);
		btAlbum.setOnClickListener(this);
		edInfoAdicional.setOnTouchListener(new View.OnTouchListener() {

			public boolean onTouch(View view, MotionEvent event) {
				// Disallow parent Layout(Scrollview) to interfere with
				// scrolling.
				if (view.getId() == R.id.receitaEdInfoAdicional) {
					view.getParent()
							.requestDisallowInterceptTouchEvent(true);
					// Control goes back to the parent when the finger lifts; returning false lets
					// the EditText still process the touch itself.
					switch (event.getAction() & MotionEvent.ACTION_MASK) {
					case MotionEvent.ACTION_UP:
						view.getParent().requestDisallowInterceptTouchEvent(
								false);
						break;
					}
				}
				return false;
			}
		});

		// Formato telefone
		edtTelefone.addTextChangedListener(new PhoneNumberFormattingTextWatcher());

		// Each unit name is inserted into the localized pickup label with String.format, giving
		// one spinner entry per unit in the order getListaUnidades returns them.
		String retirada = getString(R.string.receita_label_retirada);

		List<UnidadeVO> listaUnidades = getListaUnidades();

		String[] admUnidades = new String[listaUnidades.size()];

		for (int i = 0; i < admUnidades.length; i++) {
			admUnidades[i] = String.format(retirada, listaUnidades.get(i).getNome());
		}

		// The selected-item view uses the unselected delivery color, while dropdown rows keep
		// their default color and only get the font.
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
				R.layout.item_spinner_entrega, admUnidades) {
			@Override
			public View getView(int position, View convertView,
					ViewGroup parent) {
				View v = super.getView(position, convertView, parent);
				((TextView) v).setTypeface(FontsUtil.getGLight(getApplicationContext()));
				((TextView) v).setTextColor(_getColors("receita.entrega.naoSelecionado"));
				return v;
			}

			public View getDropDownView(int position, View convertView,
					ViewGroup parent) {
				View v = super.getDropDownView(position, convertView, parent);
				((TextView) v).setTypeface(FontsUtil.getGLight(getApplicationContext()));
				return v;
			}
		};
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spnEntUnidade.setAdapter(adapter);

		// Choosing a unit, or touching the spinner below, switches the form to pickup and records
		// the spinner position as the unit; the chosen row text then turns white.
		spnEntUnidade.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				selecionarTipoEntrega(true);
				// The row is looked up by id inside the spinner; when none is found nothing is
				// recolored.
				TextView txt = (TextView) parent
						.findViewById(R.id.itSpnEntregaTxt);
				if (txt != null) {
					txt.setTextColor(getResources().getColor(
							android.R.color.white));
				}
			}

			public void onNothingSelected(AdapterView<?> parent) {
				selecionarTipoEntrega(true);
			}
		});

		rlDomicilio.setOnClickListener(this);
		rlUnidade.setOnClickListener(this);

		txtDomicilio.setTypeface(FontsUtil.getGLight(this));

		imgEntAlert.setOnClickListener(this);
		imgInfAlert.setOnClickListener(this);

		spnEntUnidade.setOnTouchListener(new View.OnTouchListener() {
			// Returning false keeps the spinner's own touch handling, so the dropdown still opens.
			public boolean onTouch(View v, MotionEvent event) {
				selecionarTipoEntrega(true);
				return false;
			}
		});

		btDuvida.setOnClickListener(this);
		btDuvidaPre.setOnClickListener(this);
	}

	@SuppressWarnings("deprecation")
	public void onClick(View v) {

		// First step: name, phone and email are copied into the bean only after validation passes,
		// and the keyboard is hidden once the next page is shown.
		if (v.getId() == R.id.receitaBtProximo1) {
			if (validarCamposIdentificacao()) {
				// salvar dados
				receitaBean.setNome(edtNome.getText().toString());
				receitaBean.setTelefone(edtTelefone.getText().toString());
				receitaBean.setEmail(edtEmail.getText().toString());

				flipper.setInAnimation(inFromRightAnimation());
				flipper.setOutAnimation(outToLeftAnimation());
				flipper.showNext();
				InputMethodManager inputManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
				inputManager.hideSoftInputFromWindow(
						edtEmail.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
			}
		} else if (v.getId() == R.id.receitaBtProximo2) {
			// The second step has nothing to validate, because selecionarTipoEntrega already keeps
			// the delivery choice in the bean.
			flipper.setInAnimation(inFromRightAnimation());
			flipper.setOutAnimation(outToLeftAnimation());
			flipper.showNext();
		} else if (v.getId() == R.id.receitaBtProximo3) {
			// The third step needs at least one image before moving on.
			if (validarImagens()) {
				flipper.setInAnimation(inFromRightAnimation());
				flipper.setOutAnimation(outToLeftAnimation());
				flipper.showNext();
			}

		} else if (v.getId() == R.id.receitaBtFotografar) {
			// The counter is raised before the name is built, and again while that name is taken,
			// so each capture gets a fresh file name. Taking a fifth photo after four existing
			// files writes "5.jpg".
			do {
				countReceitas++;
				fileReceita = dirReceitas + countReceitas + ".jpg";
			} while (new File(fileReceita).exists());

			// The empty file is created before the camera starts. If it cannot be created, the
			// camera is not launched and the counter keeps its raised value.
			File newfile = new File(fileReceita);

			try {
				newfile.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
			}

			if (newfile.exists()) {
				// The camera writes the picture to this file URI; the path is also sent as the
				// "caminho" extra, which onActivityResult reads back when it is present.
				Uri outputFileUri = Uri.fromFile(newfile);
				Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				intent.putExtra(MediaStore.EXTRA_OUTPUT, outputFileUri);
				intent.putExtra("caminho", fileReceita);

				startActivityForResult(intent, TIRAR_FOTO);
			}

		} else if (v.getId() == R.id.receitaBtAlbum) {
			// Any image type may be picked through a chooser; the result arrives with PICK_IMAGE.
			Intent album = new Intent();
			album.setType("image/*");
			album.setAction(Intent.ACTION_GET_CONTENT);
			String titulo = getString(R.string.receita_label_selecioneImagem);
			startActivityForResult(
					Intent.createChooser(album, titulo),
					PICK_IMAGE);
		} else if (v.getId() == R.id.receitaEntLnDomicilio) {
			selecionarTipoEntrega(false);
		} else if (v.getId() == R.id.receitaEntLnRetirada) {
			selecionarTipoEntrega(true);
		} else if (v.getId() == R.id.receitaEntImgAlert) {
			showDialogEntrega();
		} else if (v.getId() == R.id.receitaInfImgAlert) {
			showDialogInformacao();
		} else if (v.getId() == R.id.receitaBtDuvida
				|| v.getId() == R.id.receitaBtDuvidaPre) {
			// The subject is the localized template with the app name inserted, sent to the
			// configured support address.
			String assunto = String
					.format(getString(R.string.receita_emailAssunto), appName);
			String email = _getStringText("config.email.duvida");

			IntentUtil.enviarEmailPara(Receita.this, email, assunto);

		} else if (v.getId() == R.id.receitaBtEnviar) {
			// Notes are stored only when something was typed; otherwise the bean keeps its
			// previous value.
			if (!TextUtils.isEmpty(edInfoAdicional.getText())) {
				receitaBean.setInfoAdicional(edInfoAdicional.getText()
						.toString());
			}

			updateBarHandler = new Handler();
			final ProgressDialog progress = new ProgressDialog(Receita.this);
			progress.setTitle(appName);
			// The bar's maximum is the image count, so each image sent adds one step.
			progress.setMax(receitaBean.getListaPrescricao().size());
			progress.setMessage(getString(R.string.receita_progress_enviarImagem));
			progress.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
			progress.setProgress(0);
			progress.show();

			new Thread(new Runnable() {
				public void run() {
					boolean isOK = true;
					// Images are sent one at a time in list order, each in its own ImageSendBean
					// that repeats the contact data with a 1-based index and the total. The loop
					// stops at the first failure: with 3 images and an error on the second, the
					// bar shows 1, the error dialog appears and the third is never sent.
					for (int i = 0; i < receitaBean.getListaPrescricao().size()
							&& isOK; i++) {
						try {
							ImageSendBean bean = new ImageSendBean();
							bean.setNome(receitaBean.getNome());
							bean.setToken(_getStringText("config.token"));
							bean.setTelefone(receitaBean.getTelefone());
							bean.setObservacao(receitaBean.getInfoAdicional());
							bean.setImageAtual(i + 1);
							bean.setImageTotal(receitaBean.getListaPrescricao()
									.size());
							bean.setImage(receitaBean.getListaPrescricao().get(
									i));
							bean.setEmail(receitaBean.getEmail());

							// For home delivery the localized home label is sent; otherwise the
							// spinner text at the saved unit position, which is the formatted
							// pickup label.
							if (receitaBean.getTipoEntrega() == TP_ENTREGA_DOMICILIO) {
								bean.setTipoEntrega(getString(R.string.receita_label_domicilio));
							} else {
								bean.setTipoEntrega((String) spnEntUnidade
										.getAdapter().getItem(
												receitaBean
														.getUnidadeRetirada()));
							}

							// doInBackground is called directly, so the upload runs in this worker
							// thread and any exception it throws reaches the catch below.
							ImageProcessNoTask send = new ImageProcessNoTask();
							send.doInBackground(bean);

							updateBarHandler.post(new Runnable() {
								public void run() {
									progress.incrementProgressBy(1);
								}
							});

						} catch (Exception e) {
							// A failure, including running out of memory, ends the loop through
							// isOK and shows the error dialog on the UI thread.
							isOK = false;
							progress.dismiss();
							updateBarHandler.post(new Runnable() {
								public void run() {
									showDialogErrorSend();
								}
							});
						} catch (OutOfMemoryError e) {
							isOK = false;
							progress.dismiss();
							updateBarHandler.post(new Runnable() {
								public void run() {
									showDialogErrorSend();
								}
							});
						}
					}
					// The success dialog appears only when every image in the list went through.
					if (isOK) {
						progress.dismiss();
						updateBarHandler.post(new Runnable() {
							public void run() {
								showDialogOkSend();
							}
						});
					}
				}
			}).start();
		}
	}

	/**
	 * Shows the delivery help in an untitled dialog with a transparent window; its call button
	 * places a call with ACTION_CALL to the configured phone number.
	 */
	private void showDialogEntrega() {
		final Dialog dialog = new Dialog(this, R.style.Theme_Dialog);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.getWindow().setBackgroundDrawable(
				new ColorDrawable(android.graphics.Color.TRANSPARENT));
		dialog.setContentView(R.layout.dialog_entrega);

		Button btFechar = (Button) dialog.findViewById(R.id.dlgEntBtFechar);
		Button btLigar = (Button) dialog.findViewById(R.id.dlgEntBtLigar);
		ImageView imgBackground = (ImageView)dialog.findViewById(R.id.dlgEntImgBg);
		imgBackground.setBackgroundDrawable(_getDrawable("dlg_entrega"));

		btFechar.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dialog.dismiss();
			}
		});

		btLigar.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {

				Intent callIntent = new Intent(Intent.ACTION_CALL);
				callIntent.setData(Uri.parse("tel:" + _getStringText("home.telefone.ligar")));
				startActivity(callIntent);

			}
		});

		dialog.show();
	}

	/**
	 * Same borderless dialog style as the delivery help, but with only a close button.
	 */
	private void showDialogInformacao() {
		final Dialog dialog = new Dialog(this, R.style.Theme_Dialog);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.getWindow().setBackgroundDrawable(
				new ColorDrawable(android.graphics.Color.TRANSPARENT));
		dialog.setContentView(R.layout.dialog_informacao);

		Button btFechar = (Button) dialog.findViewById(R.id.dlgInfoBtFechar);
		ImageView imgBackground = (ImageView)dialog.findViewById(R.id.dlgInfoImgBg);
		imgBackground.setBackgroundDrawable(_getDrawable("dlg_informacao"));

		btFechar.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dialog.dismiss();
			}
		});

		dialog.show();
	}

	@SuppressWarnings("deprecation")
	private void selecionarTipoEntrega(boolean isRetirada) {

		if (isRetirada) {
			imgDomicilioCheck.setVisibility(View.GONE);
			imgDomicilioSelecionada.setVisibility(View.GONE);
			
			imgDomicilioIcon.setVisibility(View.VISIBLE);
			imgUnidadeCheck.setVisibility(View.VISIBLE);
			imgUnidadeIcon.setVisibility(View.GONE);
			imgUnidadeSelecionada.setVisibility(View.VISIBLE);
			txtDomicilio.setTextColor(_getColors("receita.entrega.naoSelecionado"));
			receitaBean.setTipoEntrega(TP_ENTREGA_RETIRADA);
			receitaBean.setUnidadeRetirada(spnEntUnidade
					.getSelectedItemPosition());
		} else {
			imgDomicilioCheck.setVisibility(View.VISIBLE);
			imgDomicilioSelecionada.setVisibility(View.VISIBLE);
			
			imgDomicilioIcon.setVisibility(View.GONE);
			imgUnidadeCheck.setVisibility(View.GONE);
			imgUnidadeIcon.setVisibility(View.VISIBLE);
			imgUnidadeSelecionada.setVisibility(View.GONE);
			receitaBean.setTipoEntrega(TP_ENTREGA_DOMICILIO);

			txtDomicilio.setTextColor(getResources().getColor(
					android.R.color.white));
			TextView txt = (TextView) spnEntUnidade.getChildAt(0);
			if (txt != null) {
				txt.setTextColor(_getColors("receita.entrega.naoSelecionado"));
			}
			txt = (TextView) spnEntUnidade.getChildAt(1);
			if (txt != null) {
				txt.setTextColor(_getColors("receita.entrega.naoSelecionado"));
			}
		}
	}

	/**
	 * Checks the fields in a fixed order and shows only the first problem found: name is required,
	 * email is optional but must match the email pattern when filled, and phone is required and at
	 * least 8 characters long. That length counts every character, including separators the
	 * formatting watcher inserts, so "1234-567" passes.
	 */
	private boolean validarCamposIdentificacao() {
		boolean isOk = false;

		if (TextUtils.isEmpty(edtNome.getText())) {
			showDialog(getString(R.string.receita_message_campoNome));
		} else if (!TextUtils.isEmpty(edtEmail.getText())
				&& !Patterns.EMAIL_ADDRESS.matcher(edtEmail.getText())
						.matches()) {
			showDialog(getString(R.string.receita_message_emailValido));
		} else if (TextUtils.isEmpty(edtTelefone.getText())) {
			showDialog(getString(R.string.receita_message_campoTelefone));
		} else if (edtTelefone.getText().length() < 8) {
			showDialog(getString(R.string.receita_message_campoTelefoneValido));
		} else {
			isOk = true;
		}

		return isOk;
	}

	/**
	 * Returns false and shows a message when no image has been added yet.
	 */
	private boolean validarImagens() {
		boolean isOk = true;

		if (receitaBean.getListaPrescricao().isEmpty()) {
			showDialog(getString(R.string.receita_message_minimoUmaImagem));
			isOk = false;
		}

		return isOk;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		if (requestCode == TIRAR_FOTO) {
			if (resultCode == RESULT_OK) {
				// pega o caminho da foto salvo na foto
				if (data != null && data.getExtras() != null) {
					// The camera result may omit extras or the path among them. In that case the
					// path chosen when the camera was launched is used.
					fileReceita = data.getExtras().getString("caminho", fileReceita);
				}

				// A file that cannot be decoded yields null, and then nothing is added.
				Bitmap bitmap = BitmapFactory.decodeFile(fileReceita);

				if (bitmap != null) {
					// Only the width is checked: a 1600x1200 photo becomes 800x600, while a
					// 600x2000 one is kept as it is.
					if (bitmap.getWidth() > MAX_WIDTH_IMAGE) {
						bitmap = scaleDown(bitmap, MAX_WIDTH_IMAGE,
								true);
					}

					if (receitaBean.getListaPrescricao() == null) {
						receitaBean.setListaPrescricao(new ArrayList<Bitmap>());
					}

					// Adiciona no grid e recarrega o grid
					receitaBean.getListaPrescricao().add(bitmap);

					// A new adapter is built over the same list and set on the grid so it
					// redisplays, and the field is replaced so that later removals refresh this
					// adapter.
					customGridAdapter = new AdapterGridReceita(Receita.this,
							R.layout.item_grid_receita,
							receitaBean.getListaPrescricao());
					gridImagens.setAdapter(customGridAdapter);

					showToastPrimeiraImagem();
				}
			}
		} else if (requestCode == PICK_IMAGE) {
			if (resultCode == RESULT_OK) {
				if (null != data) {

					Uri selectedImage = data.getData();

					// try-with-resources closes the stream whether decoding succeeds or fails.
					try (InputStream imageStream = getContentResolver()
								.openInputStream(selectedImage)) {
						Bitmap bitmap = BitmapFactory.decodeStream(imageStream);
						// Content that cannot be decoded is skipped, as a camera file is.
						if (bitmap == null) {
							return;
						}
						if (bitmap.getWidth() > MAX_WIDTH_IMAGE) {
							bitmap = scaleDown(bitmap,
									MAX_WIDTH_IMAGE, true);
						}

						if (receitaBean.getListaPrescricao() == null) {
							receitaBean
									.setListaPrescricao(new ArrayList<Bitmap>());
						}

						// Adiciona no grid e recarrega o grid
						receitaBean.getListaPrescricao().add(bitmap);
						// Gallery picks also record their content URI string in the path list,
						// while camera captures add only the Bitmap.
						receitaBean.getListaPath().add(data.getDataString());

						customGridAdapter = new AdapterGridReceita(
								Receita.this, R.layout.item_grid_receita,
								receitaBean.getListaPrescricao());
						gridImagens.setAdapter(customGridAdapter);

						showToastPrimeiraImagem();

					} catch (IOException e) {
						e.printStackTrace();
					} catch (OutOfMemoryError e) {
						// An image too large to decode in memory is reported in a dialog, and
						// nothing is added to the list.
						AlertDialog.Builder imageDialog = new AlertDialog.Builder(
								this);
						imageDialog.setTitle(getString(R.string.app_name));
						imageDialog.setMessage(getString(R.string.receita_message_imagemTamanhoSuperior));
						imageDialog.setPositiveButton(
								R.string.geral_button_ok, null);
						imageDialog.show();
					}
				}
			}
		}

	}

	/**
	 * Posted to the UI thread after a failed send; closing it leaves the activity and its form
	 * data in place.
	 */
	private void showDialogErrorSend() {
		AlertDialog.Builder alert = new AlertDialog.Builder(Receita.this);
		alert.setTitle(R.string.app_name);
		alert.setMessage(getString(R.string.receita_message_erroEnviarReceita));
		alert.setPositiveButton(R.string.geral_button_ok,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		alert.setIcon(getResources().getDrawable(
				android.R.drawable.ic_dialog_alert));
		alert.show();
	}

	/**
	 * Closing the success dialog drops the bean and finishes the activity.
	 */
	private void showDialogOkSend() {
		AlertDialog.Builder alert = new AlertDialog.Builder(Receita.this);
		alert.setTitle(R.string.app_name);
		alert.setMessage(getString(R.string.receita_message_enviadaSucesso));
		alert.setPositiveButton(R.string.geral_button_ok,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						receitaBean = null;
						finish();
					}
				});
		alert.show();
	}

	/**
	 * Scales by the smaller of the two ratios, so neither side exceeds maxImageSize and the aspect
	 * ratio is kept. For 1000x3000 and a limit of 800 the ratios are 0.8 and about 0.267, giving
	 * 267x800. Nothing caps the ratio at 1, so smaller images would be enlarged; the callers here
	 * only pass images wider than the limit.
	 */
	public static Bitmap scaleDown(Bitmap realImage, float maxImageSize,
			boolean filter) {
		float ratio = Math.min(maxImageSize / realImage.getWidth(),
				maxImageSize / realImage.getHeight());
		int width = Math.round(ratio * realImage.getWidth());
		int height = Math.round(ratio * realImage.getHeight());

		return Bitmap.createScaledBitmap(realImage, width, height, filter);
	}

	/**
	 * The remove hint appears only when the list has just reached exactly one image, not on later
	 * additions.
	 */
	private void showToastPrimeiraImagem() {
		if (receitaBean.getListaPrescricao().size() == 1) {
			Toast.makeText(this,
					getString(R.string.receita_message_cliqueRemover),
					Toast.LENGTH_SHORT).show();
		}
	}

	public View makeView() {
		return null;
	}

	@Override
	public void onBackPressed() {
		// On any later page the back key returns to the previous page with the reverse slide; only
		// the first page lets the activity close.
		if (flipper.getCurrentView() == flipper.getChildAt(0)) {
			super.onBackPressed();
		} else {
			flipper.setInAnimation(inFromLeftAnimation());
			flipper.setOutAnimation(outToRightAnimation());
			flipper.showPrevious();
		}

	}

	private Animation inFromRightAnimation() {

		// Slides the incoming page from one parent width to the right into place over 500 ms,
		// speeding up as it goes; the three methods below use the same pattern for the other
		// directions.
		Animation inFromRight = new TranslateAnimation(
				Animation.RELATIVE_TO_PARENT, +1.0f,
				Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT,
				0.0f, Animation.RELATIVE_TO_PARENT, 0.0f);
		inFromRight.setDuration(500);
		inFromRight.setInterpolator(new AccelerateInterpolator());
		return inFromRight;
	}

	private Animation outToLeftAnimation() {
		Animation outtoLeft = new TranslateAnimation(
				Animation.RELATIVE_TO_PARENT, 0.0f,
				Animation.RELATIVE_TO_PARENT, -1.0f, Animation.RELATIVE_TO_PARENT,
				0.0f, Animation.RELATIVE_TO_PARENT, 0.0f);
		outtoLeft.setDuration(500);
		outtoLeft.setInterpolator(new AccelerateInterpolator());
		return outtoLeft;
	}

	private Animation inFromLeftAnimation() {

		Animation inFromLeft = new TranslateAnimation(
				Animation.RELATIVE_TO_PARENT, -1.0f,
				Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT,
				0.0f, Animation.RELATIVE_TO_PARENT, 0.0f);
		inFromLeft.setDuration(500);
		inFromLeft.setInterpolator(new AccelerateInterpolator());
		return inFromLeft;
	}

	private Animation outToRightAnimation() {
		Animation outtoRight = new TranslateAnimation(
				Animation.RELATIVE_TO_PARENT, 0.0f,
				Animation.RELATIVE_TO_PARENT, 1.0f, Animation.RELATIVE_TO_PARENT,
				0.0f, Animation.RELATIVE_TO_PARENT, 0.0f);
		outtoRight.setDuration(500);
		outtoRight.setInterpolator(new AccelerateInterpolator());
		return outtoRight;
	}

	/**
	 * Plain message dialog used by the validations, with the app name as its title and a single OK
	 * button.
	 */
	private void showDialog(String mensagem) {
		AlertDialog.Builder dialog = new AlertDialog.Builder(this);
		dialog.setTitle(getResources().getText(R.string.app_name));
		dialog.setMessage(mensagem);
		dialog.setPositiveButton(R.string.geral_button_ok, null);
		dialog.show();
	}

	/**
	 * Supplies the units shown in the pickup spinner. It is called once while the views are set
	 * up, and its order fixes the spinner positions that are stored as the chosen unit.
	 */
	public abstract List<UnidadeVO> getListaUnidades();
}
