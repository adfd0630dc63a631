/*
 * Stand-in for the servers the app talks to and that can't be had here: the rail API
 * (rail-api.example), the transit API (transit-api.example), the train tracking log
 * (projects.railapp.example) and MongoLab's track_data collection (api.mongolab.com, HTTPS).
 * stubs/hosts maps those names to 127.0.0.1, where this answers on port 80 and, for MongoLab, 443
 * with the certificate in mongolab.p12 that the app's res/raw keystores trust. The answers are
 * computed from the data files in stubs/server/data and from what the app sent before.
 */
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import javax.imageio.ImageIO;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public final class RailServers {
	private static final String DATA = "stubs/server/data/";
	private static final char[] PASSWORD = "passpass".toCharArray();
	private static final SecureRandom RANDOM = new SecureRandom();

	private static HttpServer http;
	private static final Map<String, String> settings = new LinkedHashMap<>();
	private static final Map<String, String> stations = new LinkedHashMap<>();
	private static final Map<String, String[]> classes = new LinkedHashMap<>();
	private static final Map<String, String[]> trains = new LinkedHashMap<>();
	private static final List<String[]> news = new ArrayList<>();
	private static final Map<String, List<Object>> trackLog = new ConcurrentHashMap<>();
	private static final Map<String, String> loginCodes = new ConcurrentHashMap<>();
	private static final Set<String> loggedInSessions = ConcurrentHashMap.newKeySet();
	private static final List<String> trackData = Collections.synchronizedList(new ArrayList<>());
	private static volatile String shownLoginCodeText;

	private RailServers() {
	}

	/** Starts the servers once in this class loader; later calls do nothing. */
	public static synchronized void start() throws Exception {
		if (http != null) return;
		load();
		http = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
		http.createContext("/", RailServers::handle);
		http.start();

		KeyStore keyStore = KeyStore.getInstance("PKCS12");
		try (FileInputStream in = new FileInputStream("stubs/server/mongolab.p12")) {
			keyStore.load(in, PASSWORD);
		}
		KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		keys.init(keyStore, PASSWORD);
		SSLContext ssl = SSLContext.getInstance("TLS");
		ssl.init(keys.getKeyManagers(), null, null);
		HttpsServer https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
		https.setHttpsConfigurator(new HttpsConfigurator(ssl));
		https.createContext("/", RailServers::handle);
		https.start();
	}

	/** The text of the login-code image served last, as a person reads it off the image. */
	public static String shownLoginCodeText() {
		return shownLoginCodeText;
	}

	/** The documents posted to MongoLab's track_data collection, oldest first. */
	public static List<String> trackData() {
		return new ArrayList<>(trackData);
	}

	private static void load() throws IOException {
		for (String[] f : records("network.txt")) {
			switch (f[0]) {
				case "station": stations.put(f[1], f[2]); break;
				case "class": classes.put(f[1], f); break;
				case "train": trains.put(f[1], f); break;
				default: settings.put(f[0], f[1]);
			}
		}
		news.addAll(records("news.txt"));
		LocalDate today = LocalDate.now();
		for (String[] f : records("track.txt")) {
			String date = today.plusDays(Integer.parseInt(f[0])).toString();
			trackLog.computeIfAbsent(date, d -> new ArrayList<>()).add(trackRecord(date, f));
		}
	}

	private static List<String[]> records(String file) throws IOException {
		List<String[]> result = new ArrayList<>();
		for (String line : Files.readAllLines(Paths.get(DATA + file), StandardCharsets.UTF_8)) {
			if (!line.isEmpty() && !line.startsWith("#")) result.add(line.split("\\|"));
		}
		return result;
	}

	private static void handle(HttpExchange exchange) throws IOException {
		try {
			String session = session(exchange);
			String path = exchange.getRequestURI().getPath();
			String[] p = path.substring(1).split("/");
			if ("POST".equals(exchange.getRequestMethod()) && path.endsWith("/collections/track_data")) {
				String document = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
				trackData.add(document);
				send(exchange, 200, "application/json", document.getBytes(StandardCharsets.UTF_8));
			} else if (path.equals("/api/login/check")) {
				json(exchange, map("status", loggedInSessions.contains(session) ? "Logged In" : "Not Logged In",
						"day_count", Integer.parseInt(settings.get("day_count")), "version", settings.get("version")));
			} else if (path.equals("/api/login/captcha")) {
				String code = UUID.randomUUID().toString().replace("-", "");
				loginCodes.put(code, String.valueOf(10000 + RANDOM.nextInt(90000)));
				json(exchange, map("code", code, "image", "http://rail-api.example/api/login/captcha/" + code + ".png"));
			} else if (p.length == 4 && path.startsWith("/api/login/captcha/") && loginCodes.containsKey(p[3].replace(".png", ""))) {
				shownLoginCodeText = loginCodes.get(p[3].replace(".png", ""));
				send(exchange, 200, "image/png", image(shownLoginCodeText, Color.WHITE));
			} else if (p.length == 4 && p[1].equals("login")) {
				boolean matches = p[3].equals(loginCodes.remove(p[2]));
				if (matches) loggedInSessions.add(session);
				json(exchange, map("status", matches));
			} else if (p.length == 11 && path.startsWith("/api/ticket/search/")) {
				json(exchange, ticketSearch(session, p));
			} else if (path.equals("/api/route/info/all")) {
				Map<String, Object> routes = new LinkedHashMap<>();
				for (String train : trains.keySet()) routes.put(train, route(train));
				json(exchange, routes);
			} else if (path.equals("/api/data/all")) {
				json(exchange, map("version", settings.get("version"), "data", database()));
			} else if (p.length == 6 && path.startsWith("/api/news/0/0/")) {
				int offset = Integer.parseInt(p[4]), limit = Integer.parseInt(p[5]);
				List<Object> page = new ArrayList<>();
				for (int i = offset; i < Math.min(news.size(), offset + limit); i++) page.add(newsItem(news.get(i)));
				json(exchange, map("data", page));
			} else if (p.length == 4 && path.startsWith("/api/news/image/")) {
				send(exchange, 200, "image/png", image(null, Color.getHSBColor(p[3].hashCode() / 7f, 0.5f, 0.9f)));
			} else if (p.length == 7 && path.startsWith("/train/tickets/api/log/track/")) {
				json(exchange, map("data", trackLog.getOrDefault(p[5], new ArrayList<>())));
			} else {
				send(exchange, 404, "text/plain", "Not found".getBytes(StandardCharsets.UTF_8));
			}
		} catch (RuntimeException e) {
			send(exchange, 400, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
		}
	}

	/** The session of the client's cookie; a client without one gets a new session. */
	private static String session(HttpExchange exchange) {
		String cookie = exchange.getRequestHeaders().getFirst("Cookie");
		if (cookie != null) {
			for (String part : cookie.split(";")) {
				if (part.trim().startsWith("sid=")) return part.trim().substring(4);
			}
		}
		String session = UUID.randomUUID().toString();
		exchange.getResponseHeaders().add("Set-Cookie", "sid=" + session + "; Path=/");
		return session;
	}

	/** ticket/search/date/from/to/train/class/adults/children/all */
	private static Object ticketSearch(String session, String[] p) {
		if (!loggedInSessions.contains(session)) return map("er_msg", "Please login to search tickets");
		String date = p[3], from = p[4], to = p[5], train = p[6], seatClass = p[7];
		int adults = Integer.parseInt(p[8]), children = Integer.parseInt(p[9]);
		String[] t = trains.get(train);
		List<String> stops = t == null ? List.of() : stopKeys(t);
		int hops = stops.indexOf(to) - stops.indexOf(from);
		if (t == null || !stops.contains(from) || hops <= 0 || !List.of(t[4].split(" ")).contains(seatClass)) {
			return map("er_msg", "Train " + train + " does not run from " + from + " to " + to + " in class " + seatClass);
		}
		String[] c = classes.get(seatClass);
		int farePerStop = Integer.parseInt(c[2]);
		double fare = farePerStop * hops * (adults + children / 2.0);
		return List.of(map("su_msg", c[3] + " seats available"),
				map("Class", List.of(map("class", c[4])), "Journey Date", List.of(map("ojrny_date", date))),
				map("From Station", List.of(map("stn_frm", stations.get(from)))),
				map("To Station", List.of(map("stn_to", stations.get(to))),
						"No Adult", List.of(map("adult", adults)), "No Child", List.of(map("child", children))),
				map("Total Amount", List.of(map("otot_amt", String.format("%.2f", fare))),
						"Train", List.of(map("trn_no", t[2] + " (" + train + ")"))));
	}

	private static List<String> stopKeys(String[] train) {
		List<String> keys = new ArrayList<>();
		for (int i = 5; i < train.length; i++) keys.add(train[i].split(" ")[0]);
		return keys;
	}

	private static List<Object> route(String train) {
		List<Object> route = new ArrayList<>();
		String[] t = trains.get(train);
		for (int i = 5; i < t.length; i++) {
			String[] stop = t[i].split(" ");
			route.add(map("Arrival Time", stop[1].equals("-") ? "" : stop[1],
					"Departure Time", stop[2].equals("-") ? "" : stop[2], "Station Name", stations.get(stop[0])));
		}
		return route;
	}

	/** The seven maps of data/all, in the shapes of the app's bundled plists. */
	private static Map<String, Object> database() {
		Map<String, Object> association = new LinkedHashMap<>();
		Map<String, Object> fromStations = new LinkedHashMap<>();
		Map<String, Object> routes = new LinkedHashMap<>();
		Map<String, Object> trainNames = new LinkedHashMap<>();
		Map<String, Object> trainInfo = new LinkedHashMap<>();
		Map<String, Object> classNames = new LinkedHashMap<>();
		for (String[] c : classes.values()) classNames.put(c[1], c[4]);
		for (String[] t : trains.values()) {
			List<String> stops = stopKeys(t);
			Map<String, Object> trainClasses = new LinkedHashMap<>();
			for (String c : t[4].split(" ")) trainClasses.put(c, classNames.get(c));
			for (int i = 0; i < stops.size(); i++) {
				fromStations.put(stops.get(i), stations.get(stops.get(i)));
				for (int j = i + 1; j < stops.size(); j++) {
					@SuppressWarnings("unchecked")
					Map<String, Object> to = (Map<String, Object>) association.computeIfAbsent(stops.get(i), k -> new LinkedHashMap<>());
					@SuppressWarnings("unchecked")
					Map<String, Object> byTrain = (Map<String, Object>) to.computeIfAbsent(stops.get(j), k -> new LinkedHashMap<>());
					byTrain.put(t[1], trainClasses);
				}
			}
			routes.put(t[1], stops);
			trainNames.put(t[1], t[2]);
			trainInfo.put(t[1], map("off_day", t[3]));
		}
		return map("all_association_map", association, "all_from_stations", fromStations, "all_routes", routes,
				"all_stations", stations, "all_train_classes", classNames, "all_trains", trainNames, "train_info", trainInfo);
	}

	private static Object newsItem(String[] n) {
		return map("id", Integer.parseInt(n[0]), "title", n[4], "description", n[5],
				"url", "http://transit-api.example/news/" + n[0], "created_at", n[1] + " 10:00:00", "news_date", n[1],
				"source", n[2], "image_url", n[3].equals("y") ? "http://transit-api.example/api/news/image/" + n[0] + ".png" : "");
	}

	/** day|time|type|train|departed|delay|direction|now at|next stop|next station */
	private static Object trackRecord(String date, String[] f) {
		String[] t = trains.get(f[3]);
		List<String> stops = stopKeys(t);
		Map<String, Object> parsed = map("train_key", t[1], "train_name", t[2],
				"src_stn_name", stations.get(stops.get(0)), "dest_stn_name", stations.get(stops.get(stops.size() - 1)),
				"departure_stn", stations.get(stops.get(0)), "departure_time", t[5].split(" ")[2],
				"departed", Boolean.parseBoolean(f[4]), "delay", f[5], "type", Integer.parseInt(f[2]),
				"tracked_at", f[1] + "/" + date, "train_direction", f[6]);
		if (!f[7].equals("-")) parsed.put("now_at_stn", stations.get(f[7]));
		if (!f[8].equals("-")) parsed.put("next_stop", map("name", stations.get(f[8])));
		if (!f[9].equals("-")) parsed.put("next_stn", map("name", stations.get(f[9])));
		return map("created_at", date + " " + f[1] + ":00", "parsed", parsed);
	}

	/** A PNG of the given colour, showing the text in black when there is one. */
	private static byte[] image(String text, Color background) throws IOException {
		BufferedImage image = new BufferedImage(160, 60, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = image.createGraphics();
		g.setColor(background);
		g.fillRect(0, 0, 160, 60);
		if (text != null) {
			g.setColor(Color.BLACK);
			g.setFont(new Font(Font.SANS_SERIF, Font.BOLD, 32));
			g.drawString(text, 20, 42);
		}
		g.dispose();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(image, "png", out);
		return out.toByteArray();
	}

	private static Map<String, Object> map(Object... keysAndValues) {
		Map<String, Object> map = new LinkedHashMap<>();
		for (int i = 0; i < keysAndValues.length; i += 2) map.put((String) keysAndValues[i], keysAndValues[i + 1]);
		return map;
	}

	private static void json(HttpExchange exchange, Object value) throws IOException {
		StringBuilder out = new StringBuilder();
		write(out, value);
		send(exchange, 200, "application/json", out.toString().getBytes(StandardCharsets.UTF_8));
	}

	private static void write(StringBuilder out, Object value) {
		if (value instanceof Map) {
			out.append('{');
			String separator = "";
			for (Map.Entry<?, ?> e : ((Map<?, ?>) value).entrySet()) {
				out.append(separator);
				write(out, e.getKey());
				out.append(':');
				write(out, e.getValue());
				separator = ",";
			}
			out.append('}');
		} else if (value instanceof List) {
			out.append('[');
			String separator = "";
			for (Object item : (List<?>) value) {
				out.append(separator);
				write(out, item);
				separator = ",";
			}
			out.append(']');
		} else if (value instanceof String) {
			out.append('"');
			for (char ch : ((String) value).toCharArray()) {
				if (ch == '"' || ch == '\\') out.append('\\').append(ch);
				else if (ch < 0x20) out.append(String.format("\\u%04x", (int) ch));
				else out.append(ch);
			}
			out.append('"');
		} else {
			out.append(value);
		}
	}

	private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(status, body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}
}
