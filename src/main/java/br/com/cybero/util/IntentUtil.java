/*
 * Static helpers that turn a Context into Android actions: phone calls, map searches and routes,
 * email, web pages and social-network apps, plus modal alert dialogs and a connectivity check.
 * Most methods build an Intent and start it at once through the given Context. getIntentRedeSocial
 * instead returns its Intent for the caller to start. Saving a contact runs
 * validarAdicionarContato, then contactExists, then addContact: it queries the contacts provider
 * by phone number and inserts a batch only when nothing matches. The class keeps no state, so its
 * methods can be called in any order.
 */
package br.com.cybero.util;

import android.app.AlertDialog;
import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Email;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.provider.ContactsContract.Data;
import android.provider.ContactsContract.PhoneLookup;
import android.provider.ContactsContract.RawContacts;
import android.text.TextUtils;
import android.util.Log;

import br.com.cybero.R;
import br.com.cybero.vo.ContatoVO;
import br.com.cybero.vo.RedeSocialVO;

import java.util.ArrayList;
import java.util.Locale;

/**
 * Utilidades para transição de telas
 *
 */
public class IntentUtil {

	/**
	 * Ligar para o numero
	 *
	 * @param context
	 * @param numero
	 */
	public static void ligarParaNumero(Context context, String numero) {
		// ACTION_CALL places the call directly without a dialer step, so the app needs the
		// CALL_PHONE permission; numero is appended after "tel:" exactly as given.
		Intent callIntent = new Intent(Intent.ACTION_CALL);
		callIntent.setData(Uri.parse("tel:" + numero));
		context.startActivity(callIntent);
	}

	/**
	 * Verifica se o dispositivo esta Online(Com conectividadde)
	 * 
	 * @param context
	 * @return
	 */
	public static boolean isOnline(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// getActiveNetworkInfo returns null when there is no default network, and the null check
		// turns that into false; a network that exists but is not yet connected also gives false.
		NetworkInfo netInfo = cm.getActiveNetworkInfo();
		if (netInfo != null && netInfo.isConnected()) {
			return true;
		}
		return false;
	}

	/**
	 * Método com um Alerta
	 * 
	 * @param context
	 * @param title
	 * @param menssage
	 * @param listener
	 * @param params
	 */
	public static void showAlertOK(Context context, int title, int menssage,
			DialogInterface.OnClickListener listener, Object... params) {
		// The message is first set from the resource id, so with no params the resource text is
		// shown as it is.
		AlertDialog.Builder alertBuilder = new AlertDialog.Builder(context)
				.setTitle(context.getString(title)).setMessage(menssage);
		// Caso tenha parametros.
		if (params != null && params.length > 0) {
			// With params, the same resource is used as a format string and its result replaces
			// the message; e.g. a resource "%d itens" with params {3} shows "3 itens".
			alertBuilder.setMessage(String.format(context.getString(menssage),
					params));
		}
		// Caso tenho listener.
		if (listener != null) {
			alertBuilder.setPositiveButton(R.string.geral_button_ok, listener);
		} else {
			// Without a listener, OK only dismisses the dialog.
			alertBuilder.setPositiveButton(R.string.geral_button_ok,
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});
		}
		// A non-cancelable dialog ignores the back key and taps outside it, so it closes only
		// through its button.
		alertBuilder.setCancelable(false);
		alertBuilder.show();
	}

	/**
	 * Alerta com botões Sim e Não
	 * 
	 * @param context
	 * @param title
	 * @param menssage
	 * @param listenerSim
	 * @param listenerNao
	 * @param params
	 */
	public static void showAlertSimNao(Context context, int title, int menssage, DialogInterface.OnClickListener listenerSim,
			DialogInterface.OnClickListener listenerNao, Object... params) {
		// The message is handled as in showAlertOK: the resource text, replaced by the formatted
		// text when params are given.
		AlertDialog.Builder alertBuilder = new AlertDialog.Builder(context)
				.setTitle(context.getString(title)).setMessage(menssage);
		// Caso tenha parametros.
		if (params != null && params.length > 0) {
			alertBuilder.setMessage(String.format(context.getString(menssage),
					params));
		}
		// Caso tenho listener.
		if (listenerSim != null) {
			alertBuilder.setPositiveButton(R.string.geral_button_sim,
					listenerSim);
		} else {
			alertBuilder.setPositiveButton(R.string.geral_button_sim,
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});
		}
		// Caso tenho listener.
		if (listenerNao != null) {
			alertBuilder.setNegativeButton(R.string.geral_button_nao,
					listenerNao);
		} else {
			alertBuilder.setNegativeButton(R.string.geral_button_nao,
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});
		}
		// Each button falls back to a dismiss-only handler when its listener is null, and because
		// the dialog cannot be cancelled the user must pick one of the two buttons.
		alertBuilder.setCancelable(false);
		alertBuilder.show();
	}

	public static void abrirMaps(Context context, String endereco, String nome) {
		// The geo:0,0 query asks the maps app to search for the address, with the name in
		// parentheses as the label; the address is encoded, so a '#' or '&' in it stays part of it.
		String uri = String.format(Locale.getDefault(), "geo:0,0?q=%s (%s)", Uri.encode(endereco), nome);
		Intent intent = new Intent(android.content.Intent.ACTION_VIEW, Uri.parse(uri));
		context.startActivity(intent);
	}

	public static void tracarRota(Context context,String latitude, String longitude, String nome) {
		// Fills daddr with "latitude,longitude (nome)" and inserts the values unencoded; e.g.
		// "-23.5", "-46.6" and "Loja" give daddr=-23.5,-46.6 (Loja).
		String uri = String.format(Locale.ENGLISH, "http://maps.google.com/maps?daddr=%s,%s (%s)", latitude, longitude, nome);
		Intent intent = new Intent(android.content.Intent.ACTION_VIEW,Uri.parse(uri));
		// setClassName pins the intent to a single maps activity, so startActivity throws
		// ActivityNotFoundException when that app is not installed; no chooser or other handler is
		// tried.
		intent.setClassName("com.google.android.apps.maps", "com.google.android.maps.MapsActivity");
		context.startActivity(intent);
	}
	
	public static void tracarRota(Context context, String endereco) {
		// Here the address passes through Uri.encode, so spaces become %20 and commas become %2C,
		// and it stays inside the daddr value; the same explicit activity is targeted below.
		String uri = String.format(Locale.getDefault(), "http://maps.google.com/maps?f=d&daddr=%s", Uri.encode(endereco));
		Intent intent = new Intent(android.content.Intent.ACTION_VIEW, Uri.parse(uri));
		intent.setClassName("com.google.android.apps.maps", "com.google.android.maps.MapsActivity");
		context.startActivity(intent);
	}

	/**
	 * Enviar email para instituição.
	 * 
	 * @param context
	 * @param email
	 */
	public static void enviarEmailPara(Context context, String email, String assunto) {

		// SENDTO with a mailto URI limits the handlers to apps that take mail addresses;
		// Uri.fromParts encodes the address part.
		Intent mail = new Intent(Intent.ACTION_SENDTO, Uri.fromParts("mailto", email,	null));
		mail.putExtra(Intent.EXTRA_SUBJECT, assunto);
		// The subject travels in EXTRA_SUBJECT, and the chooser, titled by
		// geral_message_enviarEmail, lets the user pick the mail app.
		context.startActivity(Intent.createChooser(mail, context.getString(R.string.geral_message_enviarEmail)));
	}
	
	
    /**
     * Abertura da URL
     * 
     * @param url
     */
    public static void openURL(Context context,String url) {
    	// Uri.parse does not validate the string; if no activity accepts the resulting URI,
    	// startActivity throws ActivityNotFoundException.
    	Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
    	context.startActivity(intent);
    }

    public static boolean isNotEmpty(CharSequence s) {
		// Treats null, "", "null" in any letter case and whitespace-only text as empty; e.g.
		// "NULL" and "   " give false, while "abc" gives true.
		return !(TextUtils.isEmpty(s) || s.toString().equalsIgnoreCase("null") || s.toString().trim().length() == 0);
	}
	
    
    public static void validarAdicionarContato(Context context, ContatoVO contatoVO){
    	// Contacts are matched only by phone number, so any existing entry with that number
    	// prevents the insert, whatever its name.
    	if(!contactExists(context, contatoVO.getNumber())){
    		addContact(context, contatoVO);
    	}
    }

	private static boolean contactExists(Context context, String number) {
		
	    // The number is encoded so it stays a single path segment of the PhoneLookup filter URI.
	    Uri lookupUri = Uri.withAppendedPath(PhoneLookup.CONTENT_FILTER_URI,
	                Uri.encode(number));

	    String[] mPhoneNumberProjection = { PhoneLookup._ID, PhoneLookup.NUMBER, PhoneLookup.DISPLAY_NAME };

	    Cursor cur = context.getContentResolver().query(lookupUri, mPhoneNumberProjection, null, null, null);

	    boolean existe;
		try {
	        // moveToFirst returns true when at least one row matched; the finally block closes the
	        // cursor even if that call throws.
	        existe = cur.moveToFirst();
	    } finally {
	        if (cur != null) {
	            cur.close();
	        }
	    }
	    return existe;
	}

	private static boolean addContact(Context context, ContatoVO contatoVO) {

		boolean contatoAdicionado = false;

		ArrayList<ContentProviderOperation> op_list = new ArrayList<ContentProviderOperation>();

		// Operation 0 creates the raw contact; a null account type and name make it a local
		// contact not tied to any sync account.
		op_list.add(ContentProviderOperation.newInsert(RawContacts.CONTENT_URI)
				.withValue(RawContacts.ACCOUNT_TYPE, null)
				.withValue(RawContacts.ACCOUNT_NAME, null).build());

		// The back-reference to index 0 fills in the raw contact id from the result of operation
		// 0, so the raw contact insert must stay first in the list.
		op_list.add(ContentProviderOperation
				.newInsert(Data.CONTENT_URI)
				.withValueBackReference(StructuredName.RAW_CONTACT_ID, 0)
				.withValue(Data.MIMETYPE, StructuredName.CONTENT_ITEM_TYPE)
				.withValue(StructuredName.GIVEN_NAME, contatoVO.getName())
				.build());

		// The phone row is stored with type TYPE_WORK_MOBILE and is linked to the same raw contact
		// through back-reference 0.
		op_list.add(ContentProviderOperation
				.newInsert(Data.CONTENT_URI)
				.withValueBackReference(Phone.RAW_CONTACT_ID, 0)
				.withValue(Data.MIMETYPE, Phone.CONTENT_ITEM_TYPE)
				.withValue(Phone.NUMBER, contatoVO.getNumber())
				.withValue(Phone.TYPE, Phone.TYPE_WORK_MOBILE).build());

		// The email row is stored with type TYPE_WORK and uses the same back-reference 0 to the
		// new raw contact.
		op_list.add(ContentProviderOperation
				.newInsert(Data.CONTENT_URI)
				.withValueBackReference(Phone.RAW_CONTACT_ID, 0)
				.withValue(Data.MIMETYPE, Email.CONTENT_ITEM_TYPE)
				.withValue(Email.DATA, contatoVO.getEmail())
				.withValue(Email.TYPE, Email.TYPE_WORK).build());

		try {
			// applyBatch runs the operations in list order; if it throws, the catch logs the error
			// and the method returns false.
			ContentProviderResult[] results = context.getContentResolver()
					.applyBatch(ContactsContract.AUTHORITY, op_list);
			// A non-empty result array counts as success; a completed batch of these four
			// operations returns four results.
			if (results != null && results.length > 0) {
				contatoAdicionado = true;
			}
		} catch (Exception e) {
			Log.e(IntentUtil.class.getName(), "Erro ao adicionar contato", e);
		}
		return contatoAdicionado;
	}
	
	public static Intent getIntentRedeSocial(Context context, RedeSocialVO rede) {
		Intent intent = new Intent();
		try {
			// The icon drawable id doubles as the key that picks the app package; an unknown id
			// gives null, which leads to the web URL branch.
			String packageName = getPackageRedeSocial(rede.getIcon());
			if (!TextUtils.isEmpty(packageName)) {
				// getPackageInfo throws NameNotFoundException when the app is not installed, and
				// the catch then builds the web URL intent instead.
				context.getPackageManager().getPackageInfo(packageName, 0);
				intent.setPackage(packageName);
				if (rede.getIcon() == R.drawable.bt_whatsapp) {
					intent.setAction(Intent.ACTION_SENDTO);
					// The messaging branch sends to an smsto: URI with a fixed prefix before
					// numeroWhatsApp; e.g. "11999990000" becomes "smsto:+5511999990000".
					intent.setData(Uri.parse("smsto:" + "+55"	+ rede.getNumeroWhatsApp()));
				} else if (rede.getIcon() == R.drawable.bt_google) {
					// Replaces the intent with a new view intent for a web address built around
					// customAppUri.
					intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://plus.google.com/" + rede.getCustomAppUri() + "/posts"));
				} else {
					intent.setAction(Intent.ACTION_VIEW);
					// Every other known app opens urlApp inside the package chosen above.
					intent.setData(Uri.parse(rede.getUrlApp()));
				}
			} else {
				intent.setAction(Intent.ACTION_VIEW);
				intent.setData(Uri.parse(rede.getUrl()));
			}
		} catch (Exception e) {
			// Any exception, such as a missing app or a bad urlApp, falls back to viewing
			// rede.getUrl().
			intent.setAction(Intent.ACTION_VIEW);
			intent.setData(Uri.parse(rede.getUrl()));
		}
		return intent;
	}
	
	private static String getPackageRedeSocial(int iconRedID) {
		// Maps each of the seven known icon ids to an app package name; any other id returns null.
		String pack = null;
		if (iconRedID == R.drawable.bt_facebook) {
			pack = "com.facebook.katana";
		} else if (iconRedID == R.drawable.bt_instagram) {
			pack = "com.instagram.android";
		} else if (iconRedID == R.drawable.bt_twitter) {
			pack = "com.twitter.android";
		} else if (iconRedID == R.drawable.bt_whatsapp) {
			pack = "com.whatsapp";
		} else if (iconRedID == R.drawable.bt_google) {
			pack = "com.google.android.apps.plus";
		} else if (iconRedID == R.drawable.bt_skype) {
			pack = "com.skype.raider";
		}else if (iconRedID == R.drawable.bt_youtube) {
            pack = "com.google.android.youtube";
        }
		return pack;
	}
}
