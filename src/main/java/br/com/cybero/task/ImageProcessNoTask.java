/*
 * Sends one image of a batch over SOAP and blocks until the call returns. The Bitmap becomes PNG
 * bytes, and the request carries those bytes with the token, contact data, delivery type, note and
 * the image's index and total. MarshalBase64 lets the byte array be sent as base64. The method
 * returns null on success; any failure is printed and rethrown.
 */
package br.com.cybero.task;

import android.graphics.Bitmap;
import android.util.Log;

import br.com.cybero.Constants;
import br.com.cybero.vo.ImageSendBean;

import java.io.ByteArrayOutputStream;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.MarshalBase64;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

public class ImageProcessNoTask {
	String text;
	String base64String ;
	int noOfChunks;

	public String doInBackground(ImageSendBean imageSendBean) throws Exception {
		try
		{
			// The image, getImageAtual() and getImageTotal() must be non-null, since each is used
			// directly.
			Bitmap bmp = imageSendBean.getImage();

			MarshalBase64 marshal = new MarshalBase64();

			ByteArrayOutputStream out = new ByteArrayOutputStream();
			// PNG is lossless, so the quality argument of 100 has no effect.
			bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
			
			byte[] imagebyte = out.toByteArray();

			SoapObject request = new SoapObject(Constants.NAMESPACE, Constants.METHOD_NAME_ENVIA_RECEITA);   
			request.addProperty("sToken",imageSendBean.getToken()); 
			request.addProperty("Nome",imageSendBean.getNome()); 
			request.addProperty("Telefone",imageSendBean.getTelefone()); 
			// Email, delivery type and note are joined with "<br>" into one field, and the Email
			// property itself is sent empty.
			request.addProperty("Observacao",imageSendBean.getEmail() + "<br>" + imageSendBean.getTipoEntrega() + "<br>" + imageSendBean.getObservacao()); 
			request.addProperty("Email",""); 
	 		request.addProperty("NroImagemAtual",imageSendBean.getImageAtual().toString()); 
			request.addProperty("NroImagemTotal",imageSendBean.getImageTotal().toString()); 
			request.addProperty("Imagem",imagebyte); 
			
			
			System.out.println("Enviando imagem "+imageSendBean.getImageAtual() + " de " + imageSendBean.getImageTotal() );
			
			SoapSerializationEnvelope soapEnvelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
			soapEnvelope.dotNet = true;
			soapEnvelope.setOutputSoapObject(request);

			// Without this registration the envelope has no way to encode the byte[] Imagem
			// property.
			marshal.register(soapEnvelope); // serialization

			// The timeout is in milliseconds: 10,000,000 ms is about 2.8 hours.
			HttpTransportSE transport = new HttpTransportSE("https://webservice.example/Service.svc",10000000);

			try  
			{    
				transport.call(Constants.SOAP_ACTION_ENVIA_RECEITA, soapEnvelope);
				// A response that is null or not a SoapPrimitive throws here and is rethrown.
				Log.i("Resposta", ((SoapPrimitive) soapEnvelope.getResponse()).toString());
	        } 
	        catch (Exception e)  
	        {
	        	e.printStackTrace();
	        	throw e;
	        }  
		}
		catch (Exception e)
		{
			e.printStackTrace();
			System.out.println("Erro na imagem: " + imageSendBean.getImageAtual().toString());
			throw e;
		}
		catch (OutOfMemoryError e) 
		{
			e.printStackTrace();
			throw e;
		}
		
		return null;
    }
}
