/*
 * Stand-in for the theme catalogue server, for runs and tests. Set the preference
 * custom_themes_catalog_url to getUrl() and the catalogue screen lists the themes of a folder.
 *
 * It listens on 127.0.0.1 and serves from one folder: every <name>.acn.theme.zip is a theme, with
 * the thumbnails <name>.1.png, <name>.2.png, <name>.3.png and an optional <name>.properties
 * (title, series, author, version; the title defaults to <name>). Names go into addresses as they
 * are, so keep them free of spaces. Themes are numbered 1, 2, ... in file-name order.
 *   /?json=agcontactsthemes.get_themes (also under /en_EN/)  the list, as the app reads it:
 *     {"status":"ok","themes":[{"id","title","excerpt","thumb1","thumb2","thumb3"}]},
 *     excerpt = series \n author \n version \n address of the zip
 *   /<file>  a file of the folder
 * Run alone: java stubs.catalog.CatalogServer <folder> [port]
 */
package stubs.catalog;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Properties;

public class CatalogServer {

	private static final String THEME_SUFFIX = ".acn.theme.zip";

	private final File folder;
	private final HttpServer server;

	/** Starts serving folder on 127.0.0.1:port; port 0 takes a free one. */
	public CatalogServer(File folder, int port) throws IOException {
		this.folder = folder;
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/", new HttpHandler() {
			@Override
			public void handle(HttpExchange exchange) throws IOException {
				answer(exchange);
			}
		});
		server.start();
	}

	public String getUrl() {
		return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
	}

	public void stop() {
		server.stop(0);
	}

	public static void main(String[] args) throws IOException {
		System.out.println(new CatalogServer(new File(args[0]), args.length > 1 ? Integer.parseInt(args[1]) : 0).getUrl());
	}

	private void answer(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		String name = path.substring(path.lastIndexOf('/') + 1);
		File file = new File(folder, name);
		int status = 200;
		byte[] body;
		String type;
		if ("json=agcontactsthemes.get_themes".equals(exchange.getRequestURI().getQuery()) && (path.equals("/") || path.equals("/en_EN/"))) {
			body = themes().getBytes(StandardCharsets.UTF_8);
			type = "application/json; charset=utf-8";
		} else if (name.length() > 0 && file.isFile()) {
			body = Files.readAllBytes(file.toPath());
			type = name.endsWith(".png") ? "image/png" : "application/zip";
		} else {
			status = 404;
			body = new byte[0];
			type = "text/plain";
		}
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(status, body.length > 0 ? body.length : -1);
		OutputStream os = exchange.getResponseBody();
		os.write(body);
		os.close();
	}

	private String themes() throws IOException {
		String[] files = folder.list();
		Arrays.sort(files);
		StringBuilder sb = new StringBuilder("{\"status\":\"ok\",\"themes\":[");
		int id = 0;
		for (String file : files) {
			if (!file.endsWith(THEME_SUFFIX)) continue;
			String name = file.substring(0, file.length() - THEME_SUFFIX.length());
			Properties p = new Properties();
			File descriptor = new File(folder, name + ".properties");
			if (descriptor.isFile()) {
				Reader reader = new InputStreamReader(new FileInputStream(descriptor), StandardCharsets.UTF_8);
				p.load(reader);
				reader.close();
			}
			if (id > 0) sb.append(',');
			sb.append("{\"id\":").append(++id)
					.append(",\"title\":").append(quote(p.getProperty("title", name)))
					.append(",\"excerpt\":").append(quote(p.getProperty("series", "") + "\n" + p.getProperty("author", "") + "\n" + p.getProperty("version", "") + "\n" + getUrl() + file))
					.append(",\"thumb1\":").append(quote(getUrl() + name + ".1.png"))
					.append(",\"thumb2\":").append(quote(getUrl() + name + ".2.png"))
					.append(",\"thumb3\":").append(quote(getUrl() + name + ".3.png"))
					.append('}');
		}
		return sb.append("]}").toString();
	}

	private static String quote(String s) {
		return "\"" + s.replace("\\", "\\\\").replace("\"", "\\\"").replace("\n", "\\n") + "\"";
	}
}
