/*
 * STAND-IN: a small local replacement of the book search Open API server, which cannot be
 * reached from this machine. It searches the catalog file stubs/stub/openapi/book-catalog.json
 * and answers GET <path>/book.json (basic search: query) and <path>/book_adv.json (detailed
 * search: query and the d_* filters) with display/start paging, in the server's JSON shape. A bad
 * display or start value is answered 400 with an error body, as a missing query is.
 * It listens on the port of the common.openapi.naver.url setting; as a ServletContextListener
 * (registered by the Jetty start in stubs/jetty-web.xml) it starts and stops with the application.
 */
package stub.openapi;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.servlet.ServletContextEvent;
import javax.servlet.ServletContextListener;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import foren.framework.utils.ConfigUtil;

public class BookSearchServer implements HttpHandler, ServletContextListener {

	public static final String CATALOG = "stubs/stub/openapi/book-catalog.json";

	/** detailed search filter parameter -> catalog field */
	private static final String[][] FILTERS = { { "d_titl", "title" }, { "d_auth", "author" },
			{ "d_cont", "description" }, { "d_isbn", "isbn" }, { "d_publ", "publisher" }, { "d_catg", "category" } };

	private final ObjectMapper mapper = new ObjectMapper();
	private List<Map<String, Object>> catalog;
	private HttpServer server;

	/** Starts the server on the port of the given base URL; its path is where book(_adv).json live. */
	@SuppressWarnings("unchecked")
	public void start(String baseUrl, File catalogFile) throws IOException {
		catalog = mapper.readValue(catalogFile, List.class);
		URI base = URI.create(baseUrl);
		server = HttpServer.create(new InetSocketAddress("localhost", base.getPort()), 0);
		server.createContext(base.getPath() + "/", this);
		server.start();
	}

	public void stop() {
		if (server != null) server.stop(0);
	}

	public void contextInitialized(ServletContextEvent event) {
		try {
			start(ConfigUtil.getString("common.openapi.naver.url"), new File(CATALOG));
		} catch (IOException e) {
			throw new IllegalStateException("book search stand-in did not start", e);
		}
	}

	public void contextDestroyed(ServletContextEvent event) {
		stop();
	}

	public void handle(HttpExchange exchange) throws IOException {
		Map<String, String> params = parseQuery(exchange.getRequestURI().getRawQuery());
		String path = exchange.getRequestURI().getPath();
		int status = 200;
		Object body;
		try {
			if (exchange.getRequestHeaders().getFirst("X-Naver-Client-Id") == null) {
				status = 401;
				body = error("024", "Authentication failed (no client id)");
			} else if (path.endsWith("/book.json")) {
				body = search(params, false);
			} else if (path.endsWith("/book_adv.json")) {
				body = search(params, true);
			} else {
				status = 404;
				body = error("404", "Not found: " + path);
			}
		} catch (IllegalArgumentException e) {
			status = 400;
			body = error("SE02", e.getMessage());
		}
		if (body == null) {
			status = 400;
			body = error("SE01", "Incorrect query request (query)");
		}
		byte[] data = mapper.writeValueAsBytes(body);
		exchange.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
		exchange.sendResponseHeaders(status, data.length);
		OutputStream out = exchange.getResponseBody();
		out.write(data);
		out.close();
	}

	/** Returns null when the request names nothing to search for. */
	private Map<String, Object> search(Map<String, String> params, boolean detailed) {
		String query = params.get("query");
		boolean hasFilter = false;
		List<Map<String, Object>> found = new ArrayList<Map<String, Object>>();
		for (String[] filter : FILTERS) {
			hasFilter |= detailed && notEmpty(params.get(filter[0]));
		}
		hasFilter |= detailed && (notEmpty(params.get("d_dafr")) || notEmpty(params.get("d_dato")));
		if (!notEmpty(query) && !hasFilter) return null;

		for (Map<String, Object> book : catalog) {
			boolean match = !notEmpty(query) || contains(book, "title", query) || contains(book, "author", query)
					|| contains(book, "description", query);
			for (int i = 0; detailed && i < FILTERS.length; i++) {
				String value = params.get(FILTERS[i][0]);
				if (notEmpty(value)) match &= contains(book, FILTERS[i][1], value);
			}
			if (detailed && notEmpty(params.get("d_dafr"))) match &= String.valueOf(book.get("pubdate")).compareTo(params.get("d_dafr")) >= 0;
			if (detailed && notEmpty(params.get("d_dato"))) match &= String.valueOf(book.get("pubdate")).compareTo(params.get("d_dato")) <= 0;
			if (match) found.add(book);
		}

		int display = toInt("display", params.get("display"), 10);
		int start = toInt("start", params.get("start"), 1);
		List<Map<String, Object>> page = found.subList(Math.min(start - 1, found.size()),
				Math.min(start - 1 + display, found.size()));

		Map<String, Object> result = new LinkedHashMap<String, Object>();
		result.put("lastBuildDate", new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss Z", Locale.ENGLISH).format(new Date()));
		result.put("total", found.size());
		result.put("start", start);
		result.put("display", page.size());
		result.put("items", page);
		return result;
	}

	private static boolean contains(Map<String, Object> book, String field, String value) {
		Object text = book.get(field);
		return text != null && text.toString().toLowerCase().contains(value.toLowerCase());
	}

	private static boolean notEmpty(String value) {
		return value != null && value.trim().length() > 0;
	}

	/** A given value must be a whole number from 1 up. */
	private static int toInt(String name, String value, int defaultValue) {
		if (!notEmpty(value)) return defaultValue;
		if (!value.trim().matches("[1-9][0-9]{0,8}")) throw new IllegalArgumentException("Invalid " + name + " value");
		return Integer.parseInt(value.trim());
	}

	private static Map<String, Object> error(String code, String message) {
		Map<String, Object> error = new LinkedHashMap<String, Object>();
		error.put("errorMessage", message);
		error.put("errorCode", code);
		return error;
	}

	private static Map<String, String> parseQuery(String rawQuery) throws IOException {
		Map<String, String> params = new LinkedHashMap<String, String>();
		if (rawQuery == null) return params;
		for (String pair : rawQuery.split("&")) {
			int eq = pair.indexOf('=');
			String name = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
			params.put(name, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
		}
		return params;
	}
}
