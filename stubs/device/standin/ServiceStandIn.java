// Stand-in for the pharmacy web service (SOAP, http://webservice.example/Service.svc) and the mail
// service (http://mailer.example/mailservice.asmx/SendMail), which can't be had here. stubs/hosts
// points both names at this machine, where this listens on port 80 and, over TLS with the
// self-signed key that the build writes (the JVM's trust store, see pom.xml), on port 443.
// ValidaToken is the licence check: it always answers "0". EnviaEmailReceita keeps each image with
// its fields in the outbox; SendMail keeps the posted fields there as a message.
// requests.log there lists each SOAP call with its scheme and token.
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsExchange;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardOpenOption;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class ServiceStandIn {

	public static final File OUTBOX = new File("target/outbox");
	private static final String SOAP_ENV = "http://schemas.xmlsoap.org/soap/envelope/";
	private static final String TEMPURI = "http://tempuri.org/";
	private static HttpServer server;
	private static HttpsServer tlsServer;

	/**
	 * Starts listening on 127.0.0.1:80 and 443 unless this or an earlier start already does.
	 */
	public static synchronized void start() throws IOException {
		OUTBOX.mkdirs();
		if (server != null) {
			return;
		}
		try {
			server = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
			tlsServer = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
			tlsServer.setHttpsConfigurator(new HttpsConfigurator(tls()));
		} catch (BindException alreadyListening) {
			return;
		}
		for (HttpServer listening : new HttpServer[] { server, tlsServer }) {
			listening.createContext("/Service.svc", ServiceStandIn::soap);
			listening.createContext("/mailservice.asmx/SendMail", ServiceStandIn::sendMail);
			listening.start();
		}
	}

	/**
	 * The TLS context for port 443, from the key that the JVM also trusts.
	 */
	private static SSLContext tls() throws IOException {
		char[] password = System.getProperty("javax.net.ssl.trustStorePassword").toCharArray();
		try (InputStream in = new FileInputStream(System.getProperty("javax.net.ssl.trustStore"))) {
			KeyStore keys = KeyStore.getInstance("PKCS12");
			keys.load(in, password);
			KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
			keyManagers.init(keys, password);
			SSLContext context = SSLContext.getInstance("TLS");
			context.init(keyManagers.getKeyManagers(), null, null);
			return context;
		} catch (GeneralSecurityException e) {
			throw new IOException(e);
		}
	}

	/**
	 * Stops listening, so that calls find the service unreachable.
	 */
	public static synchronized void stop() {
		if (server != null) {
			server.stop(0);
			tlsServer.stop(0);
			server = null;
		}
	}

	public static void clearOutbox() {
		for (File kept : OUTBOX.listFiles()) {
			kept.delete();
		}
	}

	private static void soap(HttpExchange exchange) throws IOException {
		try {
			Element envelope;
			try (InputStream in = exchange.getRequestBody()) {
				DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
				factory.setNamespaceAware(true);
				envelope = factory.newDocumentBuilder().parse(in).getDocumentElement();
			}
			Element method = child(child(envelope, SOAP_ENV, "Body"), TEMPURI, null);
			String action = exchange.getRequestHeaders().getFirst("SOAPAction");
			if (method == null || action == null || !action.replace("\"", "").endsWith("/" + method.getLocalName())) {
				throw new IllegalArgumentException("SOAPAction does not match the request");
			}
			Element token = child(method, TEMPURI, "sToken");
			log((exchange instanceof HttpsExchange ? "https " : "http ") + method.getLocalName() + " sToken="
					+ (token == null ? "" : token.getTextContent()));
			String result;
			if ("ValidaToken".equals(method.getLocalName())) {
				result = "0";
			} else if ("EnviaEmailReceita".equals(method.getLocalName())) {
				result = keepReceita(method);
			} else {
				throw new IllegalArgumentException("Unknown operation " + method.getLocalName());
			}
			String name = method.getLocalName();
			answer(exchange, 200, "<" + name + "Response xmlns=\"" + TEMPURI + "\"><" + name + "Result>" + result
					+ "</" + name + "Result></" + name + "Response>");
		} catch (Exception e) {
			answer(exchange, 500, "<soap:Fault><faultcode>soap:Client</faultcode><faultstring>"
					+ String.valueOf(e.getMessage()).replace("&", "&amp;").replace("<", "&lt;") + "</faultstring></soap:Fault>");
		}
	}

	/**
	 * Writes the image as receita-N.png and its fields as receita-N.txt, then answers how many
	 * images the outbox holds.
	 */
	private static String keepReceita(Element method) throws IOException {
		Map<String, String> fields = new LinkedHashMap<String, String>();
		for (String name : new String[] { "sToken", "Nome", "Telefone", "Observacao", "Email", "NroImagemAtual", "NroImagemTotal", "Imagem" }) {
			Element field = child(method, TEMPURI, name);
			if (field == null) {
				throw new IllegalArgumentException("Missing " + name);
			}
			fields.put(name, field.getTextContent());
		}
		for (String required : new String[] { "Nome", "Telefone", "NroImagemAtual", "NroImagemTotal", "Imagem" }) {
			if (fields.get(required).isEmpty()) {
				throw new IllegalArgumentException("Empty " + required);
			}
		}
		byte[] image = Base64.getDecoder().decode(fields.remove("Imagem"));
		synchronized (ServiceStandIn.class) {
			int n = OUTBOX.list((dir, file) -> file.startsWith("receita-") && file.endsWith(".png")).length + 1;
			Files.write(new File(OUTBOX, "receita-" + n + ".png").toPath(), image);
			Files.write(new File(OUTBOX, "receita-" + n + ".txt").toPath(), lines(fields));
			return String.valueOf(n);
		}
	}

	private static void sendMail(HttpExchange exchange) throws IOException {
		String body;
		try (InputStream in = exchange.getRequestBody()) {
			body = new String(in.readAllBytes(), StandardCharsets.ISO_8859_1);
		}
		Map<String, String> fields = new LinkedHashMap<String, String>();
		for (String pair : body.split("&")) {
			String[] kv = pair.split("=", 2);
			if (kv[0].length() > 0) {
				fields.put(URLDecoder.decode(kv[0], "ISO-8859-1"), kv.length > 1 ? URLDecoder.decode(kv[1], "ISO-8859-1") : "");
			}
		}
		synchronized (ServiceStandIn.class) {
			int n = OUTBOX.list((dir, file) -> file.startsWith("mail-")).length + 1;
			Files.write(new File(OUTBOX, "mail-" + n + ".txt").toPath(), lines(fields));
		}
		byte[] answer = "<?xml version=\"1.0\" encoding=\"utf-8\"?><boolean xmlns=\"http://tempuri.org/\">true</boolean>"
				.getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "text/xml; charset=utf-8");
		exchange.sendResponseHeaders(200, answer.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(answer);
		}
	}

	/**
	 * Appends one line per SOAP call to requests.log in the outbox.
	 */
	private static synchronized void log(String line) throws IOException {
		Files.write(new File(OUTBOX, "requests.log").toPath(), (line + "\n").getBytes(StandardCharsets.UTF_8),
				StandardOpenOption.CREATE, StandardOpenOption.APPEND);
	}

	private static byte[] lines(Map<String, String> fields) {
		StringBuilder text = new StringBuilder();
		for (Map.Entry<String, String> field : fields.entrySet()) {
			text.append(field.getKey()).append('=').append(field.getValue()).append('\n');
		}
		return text.toString().getBytes(StandardCharsets.UTF_8);
	}

	private static Element child(Node parent, String namespace, String localName) {
		for (Node n = parent == null ? null : parent.getFirstChild(); n != null; n = n.getNextSibling()) {
			if (n instanceof Element && namespace.equals(n.getNamespaceURI())
					&& (localName == null || localName.equals(n.getLocalName()))) {
				return (Element) n;
			}
		}
		return null;
	}

	private static void answer(HttpExchange exchange, int status, String body) throws IOException {
		byte[] xml = ("<?xml version=\"1.0\" encoding=\"utf-8\"?><soap:Envelope xmlns:soap=\"" + SOAP_ENV
				+ "\"><soap:Body>" + body + "</soap:Body></soap:Envelope>").getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "text/xml; charset=utf-8");
		exchange.sendResponseHeaders(status, xml.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(xml);
		}
	}
}
