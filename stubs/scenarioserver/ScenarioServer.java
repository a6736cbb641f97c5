/*
 * Stand-in for the simulation's scenario server, which is not rebuilt here. It answers only what
 * this library asks of it: the files of a folder of scenarios under /jtls/<scenario>/, and the
 * message lists of /jtls/<scenario>/xms, made from the scenario's message files. It prints each
 * request line it gets.
 *
 * Start: java -cp target/classes scenarioserver.ScenarioServer [port [folder]]
 * (port 61510 and folder stubs/scenarios by default).
 */
package scenarioserver;

import static java.nio.charset.StandardCharsets.UTF_8;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.TreeMap;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

public class ScenarioServer {

	public static void main(String[] args) throws IOException {
		int port = (args.length > 0) ? Integer.parseInt(args[0]) : 61510;
		File folder = new File((args.length > 1) ? args[1] : "stubs/scenarios");
		start(port, folder);
		System.out.println("Scenario server on port " + port + ", serving " + folder);
	}

	/**
	 * Starts the server on the loopback address; port 0 takes a free port.
	 */
	public static HttpServer start(int port, File folder) throws IOException {
		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/jtls/", exchange -> answer(exchange, folder));
		server.start();
		return server;
	}

	private static void answer(HttpExchange exchange, File folder) throws IOException {
		System.out.println(exchange.getRequestMethod() + " " + exchange.getRequestURI());
		// <scenario>/<path>
		String[] parts = exchange.getRequestURI().getPath().substring("/jtls/".length()).split("/", 2);
		File scenario = new File(folder, parts[0]);
		String path = (parts.length > 1) ? parts[1] : "";
		File file = new File(scenario, path);
		int code = 200;
		byte[] body;
		try {
			if (path.equals("xms")) {
				body = messageList(scenario, exchange.getRequestURI().getRawQuery()).getBytes(UTF_8);
			} else if (file.isFile()) {
				body = Files.readAllBytes(file.toPath());
			} else {
				code = 404;
				body = ("No file " + path + "\n").getBytes(UTF_8);
			}
		} catch (Exception e) {
			code = 500;
			body = (e + "\n").getBytes(UTF_8);
		}
		exchange.sendResponseHeaders(code, body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}

	/**
	 * One msg element for each message file messages/<dir>/<id>.xml whose id is at least _lastid
	 * and, where _broadcast is given, whose function is one of those; in id order.
	 */
	private static String messageList(File scenario, String query) throws Exception {
		HashMap<String,String> parameters = new HashMap<String,String>();
		for (String pair : (query == null) ? new String[0] : query.split("&")) {
			String[] nameValue = pair.split("=", 2);
			parameters.put(URLDecoder.decode(nameValue[0], UTF_8), (nameValue.length > 1) ? URLDecoder.decode(nameValue[1], UTF_8) : "");
		}
		int lastid = Integer.parseInt(parameters.getOrDefault("_lastid", "0"));
		List<String> functions = parameters.containsKey("_broadcast") ? Arrays.asList(parameters.get("_broadcast").split(",")) : null;

		DocumentBuilder builder = DocumentBuilderFactory.newInstance().newDocumentBuilder();
		TreeMap<Integer,String> entries = new TreeMap<Integer,String>();
		for (File dir : new File(scenario, "messages").listFiles(File::isDirectory)) {
			for (File file : dir.listFiles((d, name) -> name.endsWith(".xml"))) {
				Element message = builder.parse(file).getDocumentElement();
				int id = Integer.parseInt(message.getAttribute("id"));
				if (id >= lastid && (functions == null || functions.contains(message.getAttribute("function")))) {
					StringBuilder entry = new StringBuilder("<msg");
					for (String name : new String[] { "id", "n", "dir", "time", "player" }) {
						entry.append(" " + name + "=\"" + escape(message.getAttribute(name)) + "\"");
					}
					entry.append(">" + escape(message.getAttribute("subject")) + "</msg>\n");
					entries.put(id, entry.toString());
				}
			}
		}
		return "<msglist>\n" + String.join("", entries.values()) + "</msglist>\n";
	}

	private static String escape(String text) {
		return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}
}
