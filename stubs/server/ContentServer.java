/*
 * Stand-in for the content server: serves the files of a folder on 127.0.0.1 for GET and POST
 * (the URL path is the file's path in the folder), gzip-compressed when the request accepts gzip.
 * In .xml files the token @SERVER@ is replaced by this server's address, so the media URLs of the
 * exercise list point back at it. Run: java stubs/server/ContentServer.java stubs/content 8080
 */
package befit.content;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.zip.GZIPOutputStream;

public class ContentServer {

	private final File folder;
	private final HttpServer server;

	private ContentServer(File folder, int port) throws IOException {
		this.folder = folder;
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/", this::handle);
		server.start();
	}

	public static ContentServer start(File folder, int port) throws IOException {
		return new ContentServer(folder, port);
	}

	public String url() {
		return "http://127.0.0.1:" + server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
	}

	private void handle(HttpExchange exchange) throws IOException {
		File file = new File(folder, exchange.getRequestURI().getPath());
		String method = exchange.getRequestMethod();
		if (!file.isFile() || !(method.equals("GET") || method.equals("POST"))) {
			exchange.sendResponseHeaders(404, -1);
			exchange.close();
			return;
		}
		byte[] body = Files.readAllBytes(file.toPath());
		if (file.getName().endsWith(".xml")) {
			body = new String(body, StandardCharsets.UTF_8).replace("@SERVER@", url()).getBytes(StandardCharsets.UTF_8);
		}
		String encoding = exchange.getRequestHeaders().getFirst("Accept-Encoding");
		if (encoding != null && encoding.contains("gzip")) {
			ByteArrayOutputStream packed = new ByteArrayOutputStream();
			try (GZIPOutputStream gzip = new GZIPOutputStream(packed)) {
				gzip.write(body);
			}
			body = packed.toByteArray();
			exchange.getResponseHeaders().set("Content-Encoding", "gzip");
		}
		exchange.sendResponseHeaders(200, body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}

	public static void main(String[] args) throws IOException {
		ContentServer server = start(new File(args[0]), Integer.parseInt(args[1]));
		System.out.println("Serving " + args[0] + " at " + server.url());
	}
}
