/*
 * Stand-in for the app's backend, which can't be had: a small HTTP server (JDK only, state in
 * memory) that answers the form POSTs the app sends, each naming its command in the field "cmd",
 * with {"code":"200","data":...}, or "403" where it refuses. It also serves the uploaded avatars.
 * Run it alone with: java -cp target/classes com.zenvaro.server.StandInServer [port]
 */
package com.zenvaro.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.Clock;
import java.time.LocalDate;
import java.time.Period;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Predicate;

/**
 * An HTTP server on loopback whose single handler either returns a stored avatar image for paths
 * under /avatar/, taking the user id before the first underscore, or parses a url-encoded or
 * multipart form body, runs the command named by its "cmd" field and wraps the result as JSON with
 * code "200", or "403" when the command gives null. Commands run while holding the server's lock,
 * so the user maps, the event list and the post counter are changed by only one request at a time.
 * Users are keyed both by the "fid" sent in the form and by an id numbered from 1, while kisses,
 * reports and other actions are appended as timestamped events. Counts, rankings and visitor lists
 * are worked out by scanning those events on each request, and every listing is built from the
 * same per-user entry map, paged 20 at a time. Times are epoch seconds taken from the replaceable
 * clock.
 */
public class StandInServer {
	private static final int PAGE = 20;
	private static final String[] ZODIACS = { "摩羯座", "水瓶座", "双鱼座", "白羊座", "金牛座", "双子座",
			"巨蟹座", "狮子座", "处女座", "天秤座", "天蝎座", "射手座", "摩羯座" };
	/** The day of each month on which the next sign starts. */
	private static final int[] ZODIAC_CUTS = { 20, 19, 21, 20, 21, 22, 23, 23, 23, 24, 23, 22 };

	/** The time source of every stamp and of "today"; tests may move it. */
	public volatile Clock clock = Clock.systemDefaultZone();
	private final HttpServer http;
	private final Map<String, User> usersByFid = new LinkedHashMap<String, User>();
	private final Map<String, User> usersById = new HashMap<String, User>();
	/** Likes, copies of an id and reports, in the order they came. */
	private final List<Event> events = new ArrayList<Event>();
	private long postSeq;

	static class User {
		String id, fid, nick, sex, birthday, location, weixin, momo, line, message = "";
		byte[] avatar;
		int avatarVersion;
		long messageTime, messageSeq;
	}

	static class Event {
		String fid, userId, type, detail;
		long time;
	}

	private StandInServer(int port) throws IOException {
		http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		http.createContext("/", this::handle);
		http.start();
	}

	/** Starts a server on loopback; port 0 takes a free one. */
	public static StandInServer start(int port) throws IOException {
		return new StandInServer(port);
	}

	public String url() {
		return "http://127.0.0.1:" + http.getAddress().getPort() + "/";
	}

	public void stop() {
		http.stop(0);
	}

	public static void main(String[] args) throws IOException {
		StandInServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
		System.out.println("stand-in server at " + server.url());
	}

	private void handle(HttpExchange exchange) throws IOException {
		try {
			String path = exchange.getRequestURI().getPath();
			if (path.startsWith("/avatar/")) {
				User user;
				synchronized (this) {
					user = usersById.get(path.substring("/avatar/".length()).split("_")[0]);
				}
				byte[] image = user == null ? null : user.avatar;
				if (image == null) {
					exchange.sendResponseHeaders(404, -1);
				} else {
					exchange.sendResponseHeaders(200, image.length);
					exchange.getResponseBody().write(image);
				}
				return;
			}
			Map<String, String> form = new HashMap<String, String>();
			Map<String, byte[]> files = new HashMap<String, byte[]>();
			parseForm(exchange, form, files);
			String base = "http://" + exchange.getRequestHeaders().getFirst("Host") + "/avatar/";
			Object data;
			synchronized (this) {
				data = command(form, files, base);
			}
			Map<String, Object> reply = new LinkedHashMap<String, Object>();
			reply.put("code", data == null ? "403" : "200");
			reply.put("data", data == null ? new LinkedHashMap<String, Object>() : data);
			byte[] body = toJson(reply).getBytes(StandardCharsets.UTF_8);
			exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
			exchange.sendResponseHeaders(200, body.length);
			exchange.getResponseBody().write(body);
		} finally {
			exchange.close();
		}
	}

	/** The reply's data for one command, or null where it is refused. */
	private Object command(Map<String, String> form, Map<String, byte[]> files, String base) {
		String cmd = value(form, "cmd");
		String fid = value(form, "fid");
		User me = usersByFid.get(fid);
		long now = clock.millis() / 1000;
		switch (cmd) {
		case "register":
			return register(fid, form, files.get("avatar"), now);
		case "publish":
			if (me == null || value(form, "message").isEmpty()) {
				return null;
			}
			me.message = value(form, "message");
			me.messageTime = now;
			me.messageSeq = ++postSeq;
			return new LinkedHashMap<String, Object>();
		case "list": {
			long pos = Long.parseLong(value(form, "pos").isEmpty() ? "0" : value(form, "pos"));
			List<User> posts = select(u -> u.messageSeq > 0 && (pos == 0 || u.messageSeq < pos),
					Comparator.comparingLong((User u) -> -u.messageSeq));
			return list(posts.subList(0, Math.min(PAGE, posts.size())), fid, base, true);
		}
		case "top": {
			String type = value(form, "type");
			long since = type.equals("day") ? startOfToday()
					: type.equals("recommend") ? now - 7 * 86400 : 0;
			List<User> ranked = select(u -> u.sex.equals(value(form, "sex")),
					Comparator.comparingLong((User u) -> -kisses(u, since)));
			return list(ranked, fid, base, true);
		}
		case "search":
			return page(select(u -> matches(u, form), Comparator.comparingLong(
					(User u) -> -Long.parseLong(u.id))), form, fid, base);
		case "kiss": {
			User target = usersById.get(value(form, "user_id"));
			if (target == null || liked(fid, target)) {
				return null;
			}
			addEvent(fid, target, "kiss", "", now);
			return new LinkedHashMap<String, Object>();
		}
		case "report":
		case "action": {
			User target = usersById.get(value(form, "user_id"));
			if (target == null) {
				return null;
			}
			addEvent(fid, target, cmd.equals("report") ? "report" : value(form, "type"),
					value(form, "reason"), now);
			return new LinkedHashMap<String, Object>();
		}
		case "fans_list":
			return me == null ? null : page(visitors(me, "kiss", 0), form, fid, base);
		case "today_guest_list":
			return me == null ? null
					: page(visitors(me, value(form, "type"), startOfToday()), form, fid, base);
		case "today_guest_stat": {
			if (me == null) {
				return null;
			}
			Map<String, Object> stat = entry(me, fid, base);
			stat.put("zan", String.valueOf(kisses(me, 0)));
			for (String app : new String[] { "weixin", "momo", "line" }) {
				stat.put("today_copy_" + app,
						String.valueOf(visitors(me, "copy_" + app, startOfToday()).size()));
			}
			return stat;
		}
		default:
			return null;
		}
	}

	private Object register(String fid, Map<String, String> form, byte[] avatar, long now) {
		LocalDate birthday;
		try {
			birthday = LocalDate.parse(value(form, "birthday"));
		} catch (Exception e) {
			return null;
		}
		String sex = value(form, "sex");
		if (fid.isEmpty() || value(form, "nick").isEmpty() || !(sex.equals("1") || sex.equals("2"))
				|| birthday.isAfter(LocalDate.now(clock))) {
			return null;
		}
		User user = usersByFid.get(fid);
		if (user == null) {
			user = new User();
			user.id = String.valueOf(usersById.size() + 1);
			user.fid = fid;
			usersByFid.put(fid, user);
			usersById.put(user.id, user);
		}
		user.nick = value(form, "nick");
		user.sex = sex;
		user.birthday = birthday.toString();
		user.location = value(form, "location");
		user.weixin = value(form, "weixin");
		user.momo = value(form, "momo");
		user.line = value(form, "line");
		if (avatar != null && avatar.length > 0) {
			user.avatar = avatar;
			user.avatarVersion++;
		}
		Map<String, Object> data = new LinkedHashMap<String, Object>();
		data.put("user_id", user.id);
		return data;
	}

	private boolean matches(User u, Map<String, String> form) {
		String sex = value(form, "sex");
		int age = age(u);
		return (sex.isEmpty() || sex.equals("0") || sex.equals(u.sex))
				&& (value(form, "min_age").isEmpty() || age >= Integer.parseInt(value(form, "min_age")))
				&& (value(form, "max_age").isEmpty() || age <= Integer.parseInt(value(form, "max_age")))
				&& (value(form, "zodiac").isEmpty() || value(form, "zodiac").equals(zodiac(u)))
				&& (value(form, "location").isEmpty() || value(form, "location").equals(u.location));
	}

	private List<User> select(Predicate<User> filter, Comparator<User> order) {
		List<User> found = new ArrayList<User>();
		for (User u : usersByFid.values()) {
			if (filter.test(u)) {
				found.add(u);
			}
		}
		found.sort(order);
		return found;
	}

	/** Registered users who did type to me since the given time, the latest first. */
	private List<User> visitors(User me, String type, long since) {
		Set<User> found = new LinkedHashSet<User>();
		for (int i = events.size() - 1; i >= 0; i--) {
			Event e = events.get(i);
			if (e.userId.equals(me.id) && e.type.equals(type) && e.time >= since
					&& usersByFid.containsKey(e.fid)) {
				found.add(usersByFid.get(e.fid));
			}
		}
		return new ArrayList<User>(found);
	}

	private void addEvent(String fid, User target, String type, String detail, long now) {
		Event e = new Event();
		e.fid = fid;
		e.userId = target.id;
		e.type = type;
		e.detail = detail;
		e.time = now;
		events.add(e);
	}

	private long kisses(User u, long since) {
		return events.stream().filter(e -> e.userId.equals(u.id) && e.type.equals("kiss")
				&& e.time >= since).count();
	}

	private boolean liked(String fid, User u) {
		return events.stream().anyMatch(e -> e.userId.equals(u.id) && e.type.equals("kiss")
				&& e.fid.equals(fid));
	}

	private long startOfToday() {
		return LocalDate.now(clock).atStartOfDay(clock.getZone()).toEpochSecond();
	}

	private int age(User u) {
		return Period.between(LocalDate.parse(u.birthday), LocalDate.now(clock)).getYears();
	}

	private static String zodiac(User u) {
		LocalDate birthday = LocalDate.parse(u.birthday);
		int month = birthday.getMonthValue() - 1;
		return ZODIACS[birthday.getDayOfMonth() < ZODIAC_CUTS[month] ? month : month + 1];
	}

	/** One page ("page", from 1) of 20; no "list" when the page is empty. */
	private Map<String, Object> page(List<User> users, Map<String, String> form, String fid,
			String base) {
		int page = value(form, "page").isEmpty() ? 1 : Integer.parseInt(value(form, "page"));
		int from = Math.min(users.size(), (page - 1) * PAGE);
		return list(users.subList(from, Math.min(users.size(), from + PAGE)), fid, base, false);
	}

	private Map<String, Object> list(List<User> users, String fid, String base, boolean always) {
		Map<String, Object> data = new LinkedHashMap<String, Object>();
		if (always || !users.isEmpty()) {
			List<Object> entries = new ArrayList<Object>();
			for (User u : users) {
				entries.add(entry(u, fid, base));
			}
			data.put("list", entries);
		}
		return data;
	}

	private Map<String, Object> entry(User u, String fid, String base) {
		String avatar = u.avatar == null ? "" : base + u.id + "_" + u.avatarVersion;
		Map<String, Object> e = new LinkedHashMap<String, Object>();
		e.put("user_id", u.id);
		e.put("user_nick", u.nick);
		e.put("user_sex", u.sex);
		e.put("user_age", String.valueOf(age(u)));
		e.put("user_zodiac", zodiac(u));
		e.put("user_location", u.location);
		e.put("user_message", u.message);
		e.put("user_message_time", String.valueOf(u.messageTime));
		e.put("user_message_time2", String.valueOf(u.messageSeq));
		e.put("user_avatar_s", avatar.isEmpty() ? "" : avatar + "_s");
		e.put("user_avatar_l", avatar.isEmpty() ? "" : avatar + "_l");
		e.put("user_kiss_count", String.valueOf(kisses(u, 0)));
		e.put("user_kiss_count_today", String.valueOf(kisses(u, startOfToday())));
		e.put("user_weixin", u.weixin);
		e.put("user_momo", u.momo);
		e.put("user_qq", u.line);
		e.put("zan", String.valueOf(liked(fid, u)));
		return e;
	}

	private static String value(Map<String, String> form, String key) {
		String v = form.get(key);
		return v == null ? "" : v.trim();
	}

	/** Reads a url-encoded or multipart form body. */
	private static void parseForm(HttpExchange exchange, Map<String, String> form,
			Map<String, byte[]> files) throws IOException {
		byte[] body = readAll(exchange.getRequestBody());
		String type = exchange.getRequestHeaders().getFirst("Content-Type");
		if (type != null && type.startsWith("multipart/form-data")) {
			byte[] boundary = ("--" + type.substring(type.indexOf("boundary=") + 9).replace("\"", ""))
					.getBytes(StandardCharsets.ISO_8859_1);
			int at = indexOf(body, boundary, 0);
			while (at >= 0) {
				int start = at + boundary.length + 2;
				int next = indexOf(body, boundary, start);
				if (next < 0) {
					break;
				}
				int headersEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
				String headers = new String(body, start, headersEnd - start, StandardCharsets.UTF_8);
				byte[] content = java.util.Arrays.copyOfRange(body, headersEnd + 4, next - 2);
				String name = headers.replaceAll("(?s).*; name=\"([^\"]*)\".*", "$1");
				if (headers.contains("filename=")) {
					files.put(name, content);
				} else {
					form.put(name, new String(content, StandardCharsets.UTF_8));
				}
				at = next;
			}
		} else {
			for (String pair : new String(body, StandardCharsets.ISO_8859_1).split("&")) {
				int eq = pair.indexOf('=');
				if (eq > 0) {
					form.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"),
							URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
				}
			}
		}
	}

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[8192];
		for (int n; (n = in.read(buffer)) > 0;) {
			out.write(buffer, 0, n);
		}
		return out.toByteArray();
	}

	private static int indexOf(byte[] data, byte[] part, int from) {
		outer: for (int i = from; i <= data.length - part.length; i++) {
			for (int j = 0; j < part.length; j++) {
				if (data[i + j] != part[j]) {
					continue outer;
				}
			}
			return i;
		}
		return -1;
	}

	@SuppressWarnings("unchecked")
	private static String toJson(Object value) {
		StringBuilder out = new StringBuilder();
		if (value instanceof Map) {
			out.append('{');
			for (Map.Entry<String, Object> e : ((Map<String, Object>) value).entrySet()) {
				out.append(out.length() > 1 ? "," : "").append(toJson(e.getKey())).append(':')
						.append(toJson(e.getValue()));
			}
			out.append('}');
		} else if (value instanceof List) {
			out.append('[');
			for (Object item : (List<Object>) value) {
				out.append(out.length() > 1 ? "," : "").append(toJson(item));
			}
			out.append(']');
		} else {
			out.append('"');
			for (char c : String.valueOf(value).toCharArray()) {
				if (c == '"' || c == '\\') {
					out.append('\\').append(c);
				} else if (c < 0x20) {
					out.append(String.format("\\u%04x", (int) c));
				} else {
					out.append(c);
				}
			}
			out.append('"');
		}
		return out.toString();
	}
}
