// Stand-in for ksoap2's MarshalBase64 (no registry serves ksoap2): once registered, the envelope
// writes byte[] properties as base64 text.
package org.ksoap2.serialization;

public class MarshalBase64 {

	public void register(SoapSerializationEnvelope envelope) {
		envelope.base64 = true;
	}
}
