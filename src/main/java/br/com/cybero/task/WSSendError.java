/*
 * Sends an error-report mail in the background as a form-encoded HTTP POST. The constructor seeds
 * fixed sender and recipient fields, and callers add the rest through addParametro. doInBackground
 * turns the map into form pairs, posts them with 20-second timeouts and reads the reply without
 * using it. Network failures are only printed, and onPostExecute does nothing, so the caller never
 * learns the outcome.
 */
package br.com.cybero.task;

import android.os.AsyncTask;
import android.util.Log;

import java.io.IOException;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.conn.HttpHostConnectException;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;

public class WSSendError extends AsyncTask<Void, Integer, Void> {

	/**
	 * Being a HashMap, it sends fields in no fixed order, and a repeated key, including a default
	 * from the constructor, keeps only its last value.
	 */
	Map<String, String> mapParametros = new HashMap<String, String>();
	
	public WSSendError() {
		this.mapParametros.put("NomeEnvio", "AppFarma");
		this.mapParametros.put("Para", "suporte@mail.example");
		this.mapParametros.put("Copia", "");
		this.mapParametros.put("ResponderPara", "suporte@mail.example");
	}
	
	@Override
	protected Void doInBackground(Void... params) {
		Log.d(getClass().getName(), "Inicio doInBackground");
		HttpClient httpClient = null;
	    try{
      
	    	HttpParams httpParameters = new BasicHttpParams();
	    	
	    	// Set the timeout in milliseconds until a connection is established.
	    	int timeoutConnection = 20000;
	    	HttpConnectionParams.setConnectionTimeout(httpParameters, timeoutConnection);
	    	// Set the default socket timeout (SO_TIMEOUT) 
	    	// in milliseconds which is the timeout for waiting for data.
	    	int timeoutSocket = 20000;
	    	HttpConnectionParams.setSoTimeout(httpParameters, timeoutSocket);
	    	
	    	httpClient = new DefaultHttpClient(httpParameters);
    
	    	HttpPost httpPost = new HttpPost("http://mailer.example/mailservice.asmx/SendMail");      
	    	List<NameValuePair> nameValuePairs = getParametros();
			// The form body is percent-encoded as ISO-8859-1, while the reply is read as UTF-8.
			httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs, "ISO-8859-1"));
			
			HttpResponse response = httpClient.execute(httpPost);
	    
			HttpEntity entity = response.getEntity();
			// The body is read fully only to consume the entity; the string is dropped.
			EntityUtils.toString(entity, HTTP.UTF_8);
	
	    }catch(ConnectTimeoutException cte){
	       cte.printStackTrace();
	    }catch(SocketTimeoutException ste){
	        ste.printStackTrace();      
	    }catch(HttpHostConnectException hhce){
	    	hhce.printStackTrace();   
	    }catch (IOException e) {
	        // The catches above are narrower IOException types; every I/O failure is printed and
	        // swallowed, so the task still ends normally.
	        e.printStackTrace();      
	    }finally{
	        if(httpClient!=null){
	        	// Runs on every path once the client exists, releasing its connections.
	        	httpClient.getConnectionManager().shutdown();
	        }    
	    }    
	 
		Log.d(getClass().getName(), "Término doInBackground");
		
	    return null;
	}

	@Override
	protected void onPostExecute(Void result) {
    	
	}    
	
    /**
     * Pair order follows the HashMap's iteration order.
     */
    private List<NameValuePair> getParametros() {   
        List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(mapParametros.size());         
         
        for (Entry<String, String> p : mapParametros.entrySet()) {
        	nameValuePairs.add(new BasicNameValuePair(p.getKey(), p.getValue()));
		}
        
        return nameValuePairs;
	}
    
    /**
     * Takes effect only when called before execute(), since the background work reads the map.
     */
    public void addParametro(String key, String value) {
		this.mapParametros.put(key, value);
	}
}
