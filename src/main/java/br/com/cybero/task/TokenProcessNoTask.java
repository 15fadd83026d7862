/*
 * Checks a token with a blocking SOAP ValidaToken call. It returns true only when the response
 * text is exactly "1", and prints and rethrows any transport or parsing failure.
 */
package br.com.cybero.task;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

public class TokenProcessNoTask {

	String SOAP_ACTION = "http://tempuri.org/IMegaLabor/ValidaToken";
	String METHOD_NAME = "ValidaToken";
	String NAMESPACE = "http://tempuri.org/";
	String URL = "http://webservice.example/Service.svc";

	public boolean execute(String token) throws Exception {
		try
		{
			SoapObject request = new SoapObject(NAMESPACE, METHOD_NAME);   
			request.addProperty("sToken",token); 

			SoapSerializationEnvelope soapEnvelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
			soapEnvelope.dotNet = true;
			soapEnvelope.setOutputSoapObject(request);

			// Timeout of 20,000 ms, that is, 20 seconds.
			HttpTransportSE transport = new HttpTransportSE(URL, 20000);

			try  
			{    
				transport.call(SOAP_ACTION, soapEnvelope);
		
				SoapPrimitive soap=(SoapPrimitive)soapEnvelope.getResponse();
				
				// A null response or any other text, such as "0", gives false.
				return soap != null && soap.toString().equals("1");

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
			throw e;
		}
    }
}
