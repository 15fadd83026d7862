// Stand-in for the ksoap2 SOAP client (no registry serves it): only the members the app's tasks
// call. The envelope writes a SOAP 1.1 request and reads the body of the answer.
package org.ksoap2;

import java.io.IOException;
import java.io.InputStream;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class SoapEnvelope {

	public static final int VER11 = 110;
	public static final String ENV = "http://schemas.xmlsoap.org/soap/envelope/";

	/**
	 * The first element inside the answer's Body, after parse.
	 */
	public Element bodyIn;

	/**
	 * The version is ignored in this stub, so it always writes SOAP 1.1; ksoap2 keeps the version
	 * and picks the envelope namespaces from it.
	 */
	public SoapEnvelope(int version) {
	}

	public String write() {
		return "<?xml version=\"1.0\" encoding=\"utf-8\"?><soap:Envelope xmlns:soap=\"" + ENV + "\"><soap:Body>"
				+ writeBody() + "</soap:Body></soap:Envelope>";
	}

	protected String writeBody() {
		return "";
	}

	/**
	 * Keeps the answer's body element; a SOAP fault throws with its faultstring.
	 */
	public void parse(InputStream in) throws IOException {
		Element envelope;
		try {
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			factory.setNamespaceAware(true);
			envelope = factory.newDocumentBuilder().parse(in).getDocumentElement();
		} catch (Exception e) {
			throw new IOException("Invalid SOAP answer", e);
		}
		Element body = firstElement(envelope);
		while (body != null && !"Body".equals(body.getLocalName())) {
			body = nextElement(body);
		}
		bodyIn = body == null ? null : firstElement(body);
		if (bodyIn != null && "Fault".equals(bodyIn.getLocalName())) {
			Node fault = bodyIn.getElementsByTagName("faultstring").item(0);
			throw new IOException("SOAP fault: " + (fault == null ? bodyIn.getTextContent() : fault.getTextContent()));
		}
	}

	public static Element firstElement(Node parent) {
		Node n = parent.getFirstChild();
		while (n != null && n.getNodeType() != Node.ELEMENT_NODE) {
			n = n.getNextSibling();
		}
		return (Element) n;
	}

	private static Element nextElement(Node node) {
		Node n = node.getNextSibling();
		while (n != null && n.getNodeType() != Node.ELEMENT_NODE) {
			n = n.getNextSibling();
		}
		return (Element) n;
	}
}
