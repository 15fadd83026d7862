// Stand-in for ksoap2's SoapSerializationEnvelope (no registry serves ksoap2): writes the request
// object's properties as elements and reads the result element of the answer.
package org.ksoap2.serialization;

import android.util.Base64;

import org.ksoap2.SoapEnvelope;
import org.w3c.dom.Element;

public class SoapSerializationEnvelope extends SoapEnvelope {

	/**
	 * With dotNet the properties share the method's namespace, as .NET services expect.
	 */
	public boolean dotNet;
	boolean base64;
	private SoapObject request;

	public SoapSerializationEnvelope(int version) {
		super(version);
	}

	public void setOutputSoapObject(SoapObject request) {
		this.request = request;
	}

	@Override
	protected String writeBody() {
		StringBuilder xml = new StringBuilder();
		String tag = dotNet ? request.name : "n0:" + request.name;
		xml.append('<').append(tag).append(dotNet ? " xmlns=\"" : " xmlns:n0=\"").append(escape(request.namespace)).append("\">");
		for (int i = 0; i < request.propertyNames.size(); i++) {
			Object value = request.propertyValues.get(i);
			String text;
			if (value instanceof byte[]) {
				if (!base64) {
					throw new RuntimeException("Cannot serialize: " + value);
				}
				text = Base64.encodeToString((byte[]) value, Base64.NO_WRAP);
			} else {
				text = value == null ? "" : escape(value.toString());
			}
			String name = request.propertyNames.get(i);
			xml.append('<').append(name).append('>').append(text).append("</").append(name).append('>');
		}
		return xml.append("</").append(tag).append('>').toString();
	}

	/**
	 * The first element inside the method's answer, e.g. ValidaTokenResult; null when there is none.
	 */
	public Object getResponse() {
		// This stub always gives a SoapPrimitive of the element's text, while ksoap2 gives a
		// SoapObject when the result holds child elements.
		Element result = bodyIn == null ? null : firstElement(bodyIn);
		return result == null ? null : new SoapPrimitive(result.getTextContent());
	}

	private static String escape(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}
}
