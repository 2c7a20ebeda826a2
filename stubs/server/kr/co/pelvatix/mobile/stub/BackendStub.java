/*
 * Stand-in for the app's backend web server, which can't be had: the *.jsp pages and REST paths under
 * HttpManager.mLiveDomain and its member/api SMS / mail verification service. Members, rooms, progress, alarms,
 * boards, coupons and push items live in memory, loaded fresh from stubs/server/data.json on each start (paths there
 * starting with "/" become addresses of this server; an enrollment's "start" is a day offset from today, null = start
 * date not chosen yet). It speaks the app's protocol, AES fields through the app's own AesCipher, and listens on
 * 127.0.0.1 on a port the system picks. Codes it would send by SMS or mail go to an outbox (lastCode(), outbox()).
 * -Dpelvatix.stub.log prints each request line.
 */
package kr.co.pelvatix.mobile.stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.*;
import java.util.regex.Pattern;

import kr.co.pelvatix.mobile.crypto.AesCipher;

import static java.nio.charset.StandardCharsets.ISO_8859_1;
import static java.nio.charset.StandardCharsets.UTF_8;

public class BackendStub {
	private static final byte[] PNG = Base64.getDecoder().decode("iVBORw0KGgoAAAANSUhEUgAAAAgAAAAICAIAAABLbSncAAAAEUlEQVR4nGPYsOMAVsQwtCQA5+OKAXge3+UAAAAASUVORK5CYII=");
	private static final String[] KEYS = {"key1", "key2", "key3"};
	private static final String[] MEDIA = {"origin_url", "explain_url", "repeat_url", "repeat_url2", "repeat_url3"};
	private static final String[] REAL = ("origin_url origin_thumb_url explain_title explain_url explain_thum_url explain_pdf_url "
			+ "explain_full_pdf_url lecture_title_img lecture_title_imgalt lecture_intro_img lecture_intro_imgalt lecture_banner_img "
			+ "lecture_banner_imgalt source_url origin_module_min origin_module_sec origin_player_type explain_module_min "
			+ "explain_module_sec explain_player_type").split(" ");
	private static final String[] REPEAT = ("repeat_url repeat_title repeat_korean_text repeat_english_problem repeat_english_answer "
			+ "explain_mp3_url explain_english_text explain_korean_text repeat_module_min repeat_module_sec repeat_player_type").split(" ");

	private final HttpServer server;
	private final String base;
	private final boolean log = System.getProperty("pelvatix.stub.log") != null;
	private final SecureRandom random = new SecureRandom();
	private final LocalDate today = LocalDate.now();
	private final JSONObject d;
	private final Map<String, Handler> routes = new LinkedHashMap<>();
	private final Map<String, JSONObject> auths = new HashMap<>();
	private final Set<String> verified = new HashSet<>();                   // "P:01012345678" / "E:mail" proven by a code
	private final Set<Integer> resettable = new HashSet<>();
	private final Set<Integer> rechecked = new HashSet<>();
	private final Map<String, JSONObject> devices = new HashMap<>();
	private final Map<String, byte[]> files = new HashMap<>();
	private final List<String> outbox = new ArrayList<>();
	private final Map<String, Integer> keyOwner = new HashMap<>();
	private final Map<Integer, JSONObject> packs = new HashMap<>();
	private final Map<Integer, JSONObject> modules = new HashMap<>();
	private final Map<JSONObject, JSONObject> parents = new HashMap<>();
	private String lastCode;

	private interface Handler { Object on(Req r) throws Exception; }

	private interface Test { boolean test(JSONObject j) throws Exception; }

	private static class Fail extends Exception {
		Fail(String result) { super(result, null, false, false); }
	}

	private record Raw(int status, String type, byte[] body) {}

	private class Req {
		final String path; final Map<String, String> p = new LinkedHashMap<>(); byte[] file;
		Req(String path) { this.path = path; }
		String get(String k) { return p.get(k); }
		String get(String k, String def) { return p.getOrDefault(k, def); }
		int num(String k, int def) { return toInt(p.get(k), def); }
		/** The logged-in member the idnum parameter names, or NO_IDNUM. */
		JSONObject m() throws Exception {
			JSONObject m = member(p.get("idnum"));
			if (m == null) throw new Fail("NO_IDNUM");
			return m;
		}
	}

	public static BackendStub start() {
		String path = System.getProperty("pelvatix.stub.data", "stubs/server/data.json");
		try {
			return new BackendStub(new String(Files.readAllBytes(new File(path).toPath()), UTF_8));
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	public BackendStub(String json) throws Exception {
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		base = "http://127.0.0.1:" + server.getAddress().getPort();
		d = new JSONObject(json);
		absolute(d);
		index();
		routes();
		server.createContext("/", this::handle);
		server.start();
	}

	/** "http://127.0.0.1:PORT", no trailing slash: the value for the system property pelvatix.live.domain. */
	public String baseUrl() { return base; }

	public void stop() { server.stop(0); }

	/** The last verification code "sent" by SMS or mail, or null; outbox() holds all that was "sent". */
	public synchronized String lastCode() { return lastCode; }

	public synchronized List<String> outbox() { return new ArrayList<>(outbox); }

	private void absolute(Object v) throws Exception {
		if (v instanceof JSONArray) for (int i = 0; i < ((JSONArray) v).length(); i++) absolute(((JSONArray) v).get(i));
		if (!(v instanceof JSONObject)) return;
		JSONObject j = (JSONObject) v;
		for (Iterator<String> i = j.keys(); i.hasNext(); ) {
			String k = i.next();
			Object x = j.get(k);
			if (x instanceof String && ((String) x).startsWith("/")) j.put(k, base + x);
			else absolute(x);
		}
	}

	private void index() throws Exception {
		for (JSONObject p : rows(d, "products")) {
			int prd = p.getInt("prd_seq");
			for (JSONObject l : rows(p, "lectures")) for (String k : KEYS) own(l.optString(k), prd);
			for (JSONObject pk : rows(p, "packages")) {
				packs.put(pk.getInt("seq"), pk);
				packs.put(pk.getInt("prd_seq"), pk);
				parents.put(pk, p);
				for (JSONObject m : rows(pk, "modules")) {
					modules.put(m.getInt("mseq"), m);
					for (String k : MEDIA) own(m.optString(k), prd);
					for (JSONObject a : rows(m, "audio")) own(a.optString("media_key"), prd);
				}
			}
		}
		for (JSONObject e : rows(d, "enrollments")) {
			if (e.isNull("start")) {
				e.put("enable_start", today.toString()).put("enable_end", today.plusDays(e.optInt("enable_days", 30) - 1).toString());
			} else {
				LocalDate s = today.plusDays(e.getInt("start"));
				e.put("start_date", s.toString()).put("end_date", s.plusDays(e.getInt("days") - 1).toString());
			}
		}
		for (JSONObject f : rows(d, "faqs")) f.put("group_name", groupName(f.optInt("group_seq")));
		for (JSONObject q : rows(d, "questions")) post(q);
		for (JSONObject q : rows(d, "epilogues")) post(q);
	}

	private void own(String key, int prd) { if (!key.isEmpty()) keyOwner.put(key, prd); }

	private void handle(HttpExchange x) {
		try {
			if (log) System.out.println("[stub] " + x.getRequestMethod() + " " + x.getRequestURI());
			Req r = new Req(x.getRequestURI().getPath().replaceFirst("^/+", ""));
			query(x.getRequestURI().getRawQuery(), r.p);
			byte[] body = x.getRequestBody().readAllBytes();
			String ct = String.valueOf(x.getRequestHeaders().getFirst("Content-Type"));
			if (ct.startsWith("application/x-www-form-urlencoded")) query(new String(body, UTF_8), r.p);
			else if (ct.startsWith("multipart/")) multipart(r, body, ct.replaceAll(".*boundary=\"?([^\";]+).*", "$1"));
			Object out;
			synchronized (this) {
				try {
					out = route(r);
				} catch (Fail f) {
					out = o("result", f.getMessage());
				}
			}
			Raw res = out instanceof Raw ? (Raw) out : new Raw(out == null ? 404 : 200, null, (out == null ? "{}" : out.toString()).getBytes(UTF_8));
			x.getResponseHeaders().set("Content-Type", res.type() == null ? "application/json; charset=utf-8" : res.type());
			x.sendResponseHeaders(res.status(), res.body().length);
			x.getResponseBody().write(res.body());
		} catch (Exception e) {
			e.printStackTrace();
			try {
				x.sendResponseHeaders(500, -1);
			} catch (Exception ignored) {
			}
		} finally {
			x.close();
		}
	}

	private Object route(Req r) throws Exception {
		Handler h = routes.get(r.path);
		for (Map.Entry<String, Handler> e : routes.entrySet())
			if (h == null && e.getKey().endsWith("/") && r.path.startsWith(e.getKey())) h = e.getValue();
		return h == null ? null : h.on(r);
	}

	private static void query(String raw, Map<String, String> m) {
		for (String kv : raw == null ? new String[0] : raw.split("&")) {
			int i = kv.indexOf('=');
			if (!kv.isEmpty()) m.putIfAbsent(decode(i < 0 ? kv : kv.substring(0, i)), i < 0 ? "" : decode(kv.substring(i + 1)));
		}
	}

	private static String decode(String s) {
		try {
			return URLDecoder.decode(s, "UTF-8");
		} catch (Exception e) {
			return s;
		}
	}

	private static void multipart(Req r, byte[] body, String boundary) {
		for (String part : new String(body, ISO_8859_1).split("--" + Pattern.quote(boundary))) {
			int h = part.indexOf("\r\n\r\n");
			if (h < 0) continue;
			String head = part.substring(0, h), value = part.substring(h + 4).replaceFirst("\r\n$", "");
			if (head.contains("filename=")) {
				if (r.file == null) r.file = value.getBytes(ISO_8859_1);
			} else if (head.contains("name=")) {
				r.p.putIfAbsent(head.replaceAll("(?s).*name=\"([^\"]*)\".*", "$1"), new String(value.getBytes(ISO_8859_1), UTF_8));
			}
		}
	}

	private static JSONObject o(Object... kv) {
		try {
			JSONObject j = new JSONObject();
			for (int i = 0; i < kv.length; i += 2) if (kv[i + 1] != null) j.put((String) kv[i], kv[i + 1]);
			return j;
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	private static JSONObject res(String result) { return o("result", result); }

	private static JSONObject copy(JSONObject j) throws Exception { return new JSONObject(j.toString()); }

	private static JSONObject ok(String k, Object list) { return o("result", "SUC", k, list); }

	private static String enc(String s) throws Exception { return AesCipher.encrypt(s); }

	private static String dec(String s) {
		try {
			return s == null || s.isEmpty() ? null : AesCipher.decrypt(s);
		} catch (Exception e) {
			return null;
		}
	}

	private static String pass(String s) {
		String p = dec(s);
		return p == null ? null : p.replace("&amp;", "&");
	}

	private static int toInt(String s, int def) {
		try {
			return Integer.parseInt(s.trim());
		} catch (Exception e) {
			return def;
		}
	}

	private static String digits(String s) { return s == null ? "" : s.replaceAll("\\D", ""); }

	private static boolean same(Object a, Object b) { return a != null && b != null && String.valueOf(a).equals(String.valueOf(b)); }

	private static LocalDate date(String s) {
		try {
			String[] p = s.trim().split("\\D+");
			if (p.length == 1) p = new String[]{p[0].substring(0, 4), p[0].substring(4, 6), p[0].substring(6, 8)};
			return LocalDate.of(Integer.parseInt(p[0]), Integer.parseInt(p[1]), Integer.parseInt(p[2]));
		} catch (Exception e) {
			return null;
		}
	}

	private static List<JSONObject> rows(JSONObject from, String key) throws Exception {
		List<JSONObject> l = new ArrayList<>();
		JSONArray a = from == null ? null : from.optJSONArray(key);
		for (int i = 0; a != null && i < a.length(); i++) l.add(a.getJSONObject(i));
		return l;
	}

	private List<JSONObject> all(String key, Test f) throws Exception {
		List<JSONObject> l = new ArrayList<>();
		for (JSONObject j : rows(d, key)) if (f.test(j)) l.add(j);
		return l;
	}

	private JSONObject first(String key, Test f) throws Exception {
		List<JSONObject> l = all(key, f);
		return l.isEmpty() ? null : l.get(0);
	}

	private List<JSONObject> mine(String key, JSONObject m) throws Exception { return all(key, x -> x.optInt("idnum") == m.getInt("idnum")); }

	private void add(String key, JSONObject row) throws Exception {
		if (!d.has(key)) d.put(key, new JSONArray());
		d.getJSONArray(key).put(row);
	}

	private int next(String key, String field, int floor) throws Exception {
		for (JSONObject j : rows(d, key)) floor = Math.max(floor, j.optInt(field));
		return floor + 1;
	}

	private static List<JSONObject> newest(List<JSONObject> l) {
		l.sort((a, b) -> Integer.compare(b.optInt("seq"), a.optInt("seq")));
		return l;
	}

	private static JSONObject page(List<JSONObject> l, Req r) {
		int from = Math.min(l.size(), (Math.max(1, r.num("page", 1)) - 1) * 10);
		return ok("list", new JSONArray(l.subList(from, Math.min(from + 10, l.size()))));
	}

	private static double round1(double v) { return Math.round(v * 10) / 10.0; }

	private JSONObject member(String v) throws Exception {
		if (v == null || v.isEmpty()) return null;
		String s = v.matches("\\d+") ? v : dec(v), id = s == null ? v : s;
		return first("members", m -> "ACTIVE".equals(m.optString("status", "ACTIVE")) && (same(m.opt("idnum"), id) || same(m.opt("idstr"), id)));
	}

	private JSONObject byId(String idstr) throws Exception { return idstr == null ? null : first("members", m -> m.optString("idstr").equalsIgnoreCase(idstr)); }

	private JSONObject product(int prd) throws Exception { return first("products", p -> p.optInt("prd_seq") == prd); }

	private JSONObject top(int prd) throws Exception {
		JSONObject pk = packs.get(prd);
		return pk != null ? parents.get(pk) : product(prd);
	}

	private String groupName(int seq) throws Exception {
		JSONObject g = first("groups", x -> x.optInt("group_seq") == seq);
		return g == null ? "" : g.getString("group_name");
	}

	private JSONObject post(JSONObject q) throws Exception {
		JSONObject m = first("members", x -> x.optInt("idnum") == q.optInt("idnum")), p = top(q.optInt("prd_seq"));
		for (String k : new String[]{"answer", "answer_date", "file_url", "date", "cts"}) if (!q.has(k)) q.put(k, "");
		return q.put("user_id", m == null ? "" : m.getString("idstr")).put("has_answer", q.getString("answer").isEmpty() ? "N" : "Y")
				.put("prd_name", q.optInt("qtype") == 1 ? groupName(q.optInt("group_seq")) : p == null ? "" : p.getString("title"))
				.put("grade", q.optInt("grade", 5));
	}

	/** A product's or package entry's picture: its own, or the placeholder under /img/. */
	private String img(JSONObject j, String key) { return j.optString(key, base + "/img/" + key + j.optInt("prd_seq") + ".png"); }

	private double progress(JSONObject m, Object key) {
		JSONObject g = m.optJSONObject("progress");
		return g == null ? 0 : g.optDouble(String.valueOf(key), 0);
	}

	private void setProgress(JSONObject m, Object key, double v) throws Exception {
		if (!m.has("progress")) m.put("progress", new JSONObject());
		m.getJSONObject("progress").put(String.valueOf(key), v);
	}

	private JSONObject enrollment(JSONObject m, Test f) throws Exception {
		JSONObject found = null;
		for (JSONObject e : mine("enrollments", m)) if (f.test(e) && (found == null || usable(e))) found = e;
		return found;
	}

	private JSONObject enrolled(JSONObject m, int prd) throws Exception {
		JSONObject p = top(prd);
		return p == null ? null : enrollment(m, e -> e.optInt("prd_seq") == p.getInt("prd_seq"));
	}

	private JSONObject enrolledBySeq(JSONObject m, int seq) throws Exception {
		JSONObject pk = packs.get(seq);
		return pk != null && pk.getInt("seq") == seq ? enrolled(m, pk.getInt("prd_seq")) : enrollment(m, e -> e.optInt("seq") == seq);
	}

	private JSONObject byPurCode(JSONObject m, String code) throws Exception {
		JSONObject e = enrollment(m, x -> x.optString("pur_code", "P" + x.getInt("seq")).equals(code));
		if (e == null || !e.has("start_date")) throw new Fail("FAIL");
		return e;
	}

	private LocalDate stopFrom(JSONObject e) throws Exception { return date(e.getJSONObject("stop").getString("from")); }

	private boolean stopped(JSONObject e) throws Exception {
		return e.has("stop") && !today.isAfter(stopFrom(e).plusDays(e.getJSONObject("stop").getInt("days") - 1));
	}

	private boolean usable(JSONObject e) throws Exception {
		LocalDate s = date(e.optString("start_date", null));
		return s != null && !today.isBefore(s) && !over(e) && !(stopped(e) && !today.isBefore(stopFrom(e)));
	}

	private boolean over(JSONObject e) {
		LocalDate end = date(e.optString("end_date", null));
		return end != null && today.isAfter(end);
	}

	private JSONObject entry(JSONObject pk, JSONObject m) throws Exception {
		JSONObject p = parents.get(pk);
		List<JSONObject> mods = rows(pk, "modules");
		int done = 0;
		for (JSONObject x : mods) if (progress(m, x.get("mseq")) >= 100) done++;
		String name = pk.getString("name");
		JSONObject x = o("seq", pk.getInt("seq"), "prd_seq", pk.getInt("prd_seq"), "prd_grp_seq", pk.optString("prd_grp_seq", "1"), "name", name,
				"image", img(pk, "image"), "total", mods.size(), "done", done, "ratio", mods.isEmpty() ? 0.0 : round1(done * 100.0 / mods.size()),
				"mp3_download_yn", p.opt("mp3_download_yn"), "cate_a_seq", p.getString("catea_seq"),
				"announce_text", pk.optString("announce_text"), "module_category", pk.optInt("module_category", 3), "module_name", name,
				"category_name", name, "coming_soon_chk", pk.optString("coming_soon_chk", "N"), "is_listening", p.optInt("contentType"), "term_date", 0);
		for (String k : "module_sub_name module_special module_info module_perfect module_took coming_soon_name term_text".split(" ")) x.put(k, "");
		return x;
	}

	private JSONObject room(JSONObject e, JSONObject m) throws Exception {
		JSONObject p = product(e.getInt("prd_seq"));
		int seq = e.getInt("seq"), total = 0, done = 0, remaining;
		JSONObject r = o("seq", seq, "contentType", p.optInt("contentType"), "tf_seq", e.optString("tf_seq", "" + seq), "pur_code",
				e.optString("pur_code", "P" + seq), "hold_cnt", e.optInt("hold_cnt"), "study_days", e.getInt("days"), "isPeriodAddPdt_day", e.optInt("isPeriodAddPdt_day"));
		for (String k : "prd_seq prd_type title catea_seq mp3_download_yn stop_able_yn qna_able_yn".split(" ")) r.put(k, p.opt(k));
		r.put("image", img(p, "image"));
		LocalDate s = date(e.optString("start_date", null));
		String from = s == null ? e.getString("enable_start") : s.toString(), to = s == null ? e.getString("enable_end") : e.getString("end_date");
		r.put("start_date", from).put("end_date", to).put("study_enable_start_date", from).put("study_enable_end_date", to);
		if (s == null) {
			r.put("start_flag", "-1").put("remain_start_day", -1).put("attend_days", 0);
			remaining = e.getInt("days");
		} else {
			r.put("start_flag", "1").put("remain_start_day", Math.max(0, ChronoUnit.DAYS.between(today, s)))
					.put("attend_days", today.isBefore(s) ? 0 : ChronoUnit.DAYS.between(s, today) + 1);
			remaining = (int) Math.max(0, ChronoUnit.DAYS.between(today, date(to)));
		}
		boolean stop = stopped(e);
		r.put("stop_flag", stop ? "1" : "0").put("stop_start_day", stop ? Math.max(0, ChronoUnit.DAYS.between(today, stopFrom(e))) : 0)
				.put("remainingDays", remaining).put("isDaysView", remaining <= 30 ? 1 : 0)
				.put("isUpdatePeriod", p.optInt("ext_days") > 0 && !e.optBoolean("extended") ? 1 : 0);
		double sum = 0;
		// every row carries packages, empty where the product has none
		JSONArray a = new JSONArray();
		r.put("packages", a);
		if (p.has("packages")) {
			for (JSONObject pk : rows(p, "packages")) {
				JSONObject x = entry(pk, m);
				a.put(x);
				total += x.getInt("total");
				done += x.getInt("done");
			}
			sum = done * 100.0;
		} else {
			for (JSONObject l : rows(p, "lectures")) {
				double v = progress(m, l.get("mseq"));
				total++;
				sum += v;
				if (v >= 100) done++;
			}
		}
		return r.put("total", total).put("done", done).put("ratio", total == 0 ? 0.0 : round1(sum / total));
	}

	private void on(String path, Handler h) { routes.put(path, h); }

	private void routes() {
		on("sysinfo.jsp", r -> copy(d.getJSONObject("sysinfo")).put("result", "SUC"));
		// 200 only during maintenance: SplashActivity then opens ServerCheckActivity
		on("server_check.jsp", r -> d.getJSONObject("maintenance").optBoolean("on") ? copy(d.getJSONObject("maintenance")).put("result", "CHECK") : null);
		accountRoutes();
		codeRoutes();
		profileRoutes();
		boardRoutes();
		roomRoutes();
		realRoutes();
		audioRoutes();
		alarmRoutes();
		pushRoutes();
		couponRoutes();
		on("img/", r -> new Raw(200, "image/png", PNG));
		on("files/", r -> files.containsKey(r.path) ? new Raw(200, "image/jpeg", files.get(r.path)) : null);
		on("page/", r -> new Raw(200, "text/html; charset=utf-8", ("<html><body><h3>" + r.path + "</h3></body></html>").getBytes(UTF_8)));
	}

	private static String status(JSONObject m) {
		String s = m.optString("status", "ACTIVE");
		return s.equals("ACTIVE") ? "SUC" : s;
	}

	private static JSONObject loginInfo(JSONObject m, Object idnum, String result) throws Exception {
		JSONObject r = o("result", result, "idnum", idnum, "idstr", m.getString("idstr"), "name", m.optString("name"), "point", m.optInt("point"),
				"level", m.optInt("level", 1), "is_old", false, "nickname", m.optString("nickname"), "login_token", UUID.randomUUID().toString());
		return m.has("profile_url") ? r.put("profile_url", m.getString("profile_url")) : r;
	}

	private static JSONObject fail(String result, String message) { return o("result", result, "message", message); }

	private void accountRoutes() {
		on("login.jsp", r -> {
			String rnd = r.get("rnd", ""), id = dec(r.get("email")), sns = r.get("sns_type", "0"), code;
			JSONObject m;
			if (sns.equals("0") || sns.isEmpty()) {
				m = byId(id);
				code = m == null || !m.optString("pass").equals(pass(r.get("pass"))) ? "NOT" : status(m);
			} else {
				String token = pass(r.get("sns_token"));
				m = first("members", x -> x.has("sns") && same(x.getJSONObject("sns").opt("type"), sns) && same(x.getJSONObject("sns").opt("token"), token));
				code = m != null ? status(m) : first("members", x -> x.has("sns") && same(x.getJSONObject("sns").opt("email"), id)) != null
						? "SNS_MISMATCH" : "NEEDS_JOIN";
			}
			if (code.equals("SUC")) return loginInfo(m, enc(String.valueOf(m.getInt("idnum"))), enc(rnd + code));
			return code.equals("INACTIVE") ? o("result", enc(rnd + code), "msg", m.optString("msg", "휴면 계정입니다.")) : res(enc(rnd + code));
		});
		on("is_dup.jsp", r -> res(byId(r.get("email")) != null ? "DUP" : "SUC"));
		on("join_reason2.jsp", r -> copy(d.getJSONObject("join_reasons")));
		on("user_info.jsp", r -> {
			JSONObject m = byId(dec(r.get("email")));
			if (m == null || !m.optString("pass").equals(pass(r.get("pass")))) return res("NOT");
			if (!m.optString("status", "ACTIVE").equals("ACTIVE")) return res("EXIT");
			return o("result", "SUC", "name", m.optString("name"), "birth", m.optString("birth"), "gender", m.optString("gender"),
					"min", m.optString("min"), "email", m.optString("email"));
		});
		on("join.jsp", r -> {
			String id = dec(r.get("email")), sns = r.get("sns_type", "0"), email = dec(r.get("real_email"));
			JSONObject link = sns.equals("0") ? null : o("type", sns, "token", pass(r.get("sns_token")), "email", email), m = byId(id);
			if (id == null) return fail("FAIL", "잘못된 요청입니다.");
			if (link != null && !"Y".equals(r.get("is_new"))) {
				if (m == null || !m.optString("pass").equals(pass(r.get("pass")))) return fail("FAIL", "아이디가 없거나 비밀번호가 일치하지 않습니다.");
				if (!m.optString("status", "ACTIVE").equals("ACTIVE")) return fail("FAIL", "탈퇴한 회원입니다.");
				m.put("sns", link);
				return loginInfo(m, m.getInt("idnum"), "SUC");
			}
			if (m != null) return fail("DUP", "이미 가입된 아이디입니다.");
			if (link == null && !id.matches("[A-Za-z0-9]{6,12}")) return fail("FAIL", "아이디는 6~12자의 숫자, 영문만 사용가능합니다.");
			if (!verified.remove(phoneTarget(r.get("min")))) return fail("FAIL", "전화번호 인증이 필요합니다.");
			String pw = link == null ? pass(r.get("pass")) : "sns" + Long.toHexString(random.nextLong()) + "!";
			if (pw == null || pw.isEmpty()) return fail("FAIL", "비밀번호를 확인해 주세요.");
			m = o("idnum", next("members", "idnum", 1000), "idstr", id, "pass", pw, "email", email, "point", 0, "level", 1, "status", "ACTIVE",
					"country", r.get("countryCode", ""), "sns", link, "sns_join", link != null);
			for (String k : "name nickname min birth gender join_reason reco_id chk_sms chk_infomail".split(" ")) m.put(k, r.get(k, ""));
			add("members", m);
			return loginInfo(m, m.getInt("idnum"), "SUC");
		});
		on("find_id.jsp", r -> {
			String target = r.get("min") != null ? phoneTarget(dec(r.get("min"))) : "E:" + String.valueOf(dec(r.get("email"))).toLowerCase();
			String idq = dec(r.get("idstr")), name = r.get("name");
			LocalDate birth = date(r.get("birth"));
			List<JSONObject> ms = all("members", m -> !m.optString("status").equals("EXIT") && matches(m, target) && birth != null
					&& birth.equals(date(m.optString("birth"))) && (idq != null ? m.optString("idstr").equals(idq) : m.optString("name").equals(name)));
			if (!verified.remove(target) || ms.isEmpty()) return res("NOT");
			JSONObject f = ms.get(0);
			List<String> ids = new ArrayList<>();
			for (JSONObject m : ms) ids.add(m.getString("idstr"));
			if (idq != null) resettable.add(f.getInt("idnum"));
			return o("result", "SUC", "sns_type", f.has("sns") ? toInt(f.getJSONObject("sns").optString("type"), 0) : 0, "idnum", f.getInt("idnum"),
					"idstr", String.join(",", ids), "id_type", f.getString("idstr").contains("@") ? "NEW" : "OLD");
		});
		// after a verified password search (FindIdActivity) or a password re-check (ProfileActivity)
		on("set_pass.jsp", r -> {
			JSONObject m = r.m();
			String pw = pass(r.get("pass"));
			if (pw == null || pw.isEmpty() || !resettable.remove(m.getInt("idnum")) && !rechecked.contains(m.getInt("idnum"))) return res("FAIL");
			m.put("pass", pw);
			return res("SUC");
		});
		on("find_pass.jsp", r -> {
			String email = String.valueOf(dec(r.get("email")));
			JSONObject m = byId(email);
			if (m == null || m.optString("status").equals("EXIT"))
				return res(first("members", x -> x.optString("email").equalsIgnoreCase(email)) != null ? "OLD" : "NOT");
			if (m.optBoolean("sns_join")) return res("SNS");
			m.put("pass", "pv" + String.format("%06d", random.nextInt(1000000)) + "!");
			return o("result", "SUC", "idnum", m.getInt("idnum"), "new_pass", m.getString("pass"));
		});
		on("send_mail.jsp", r -> {
			String email = dec(r.get("email")), np = pass(r.get("new_pass"));
			JSONObject m = member(dec(r.get("idnum")));
			if (m == null || !m.getString("idstr").equalsIgnoreCase(String.valueOf(email)) || !m.optString("pass").equals(np)) return res("FAIL");
			outbox.add("E:" + email + " [임시 비밀번호] " + np);
			return res("SUC");
		});
		on("member/collectDeviceInfo.jsp", r -> {
			JSONObject m = member(r.get("idnum"));
			devices.computeIfAbsent(r.get("token", ""), t -> o("on_off", "ON")).put("idnum", m == null ? JSONObject.NULL : m.get("idnum"));
			return res("SUC");
		});
	}

	private JSONObject sendCode(String target) throws Exception {
		String code = String.format("%06d", random.nextInt(1000000)), key = UUID.randomUUID().toString().replace("-", "");
		long exp = System.currentTimeMillis() + 180_000;
		auths.put(key, o("code", code, "target", target, "exp", exp));
		lastCode = code;
		outbox.add(target + " [인증번호] " + code);
		if (log) System.out.println("[stub] code to " + target + ": " + code);
		return o("code", "ok", "authKey", key, "expiredTime", new SimpleDateFormat("yyyyMMddHHmmss").format(new Date(exp)));
	}

	private static String phoneTarget(String phone) { return "P:" + digits(phone).replaceFirst("^82", "0"); }

	private static boolean matches(JSONObject m, String target) {
		return target.equals(phoneTarget(m.optString("min"))) || target.equalsIgnoreCase("E:" + m.optString("email"));
	}

	private void codeRoutes() {
		on("member/api/getPhoneAuthKey", r -> {
			String target = phoneTarget(r.get("cellPhone"));
			if (target.length() < 10) return o("code", "send_fail");
			if ("CHK".equals(r.get("findType")) && first("members", m -> !m.optString("status").equals("EXIT") && matches(m, target)) != null)
				return o("code", "already_phone");
			return sendCode(target);
		});
		on("member/api/getAuthKey", r -> {
			boolean pwd = "PWD".equals(r.get("findType"));
			String target = "SMS".equals(r.get("authType")) ? phoneTarget(r.get("cellPhone")) : "E:" + r.get("email", "").toLowerCase();
			LocalDate birth = date(r.get("birthDate"));
			List<JSONObject> ms = all("members", m -> !m.optString("status").equals("EXIT") && matches(m, target) && birth != null
					&& m.optString("name").equals(r.get("userName")) && birth.equals(date(m.optString("birth")))
					&& (!pwd || m.optString("idstr").equals(r.get("userId"))));
			return ms.isEmpty() ? o("code", "no_member") : pwd && ms.size() > 1 ? o("code", "duplicate_member") : sendCode(target);
		});
		// "code" is AES of rnd + "1" (right code) or rnd + "0"
		on("member/api/getAuthResult", r -> {
			JSONObject a = auths.get(r.get("certiKey", ""));
			String msg = a == null ? "인증 요청 정보가 없습니다." : System.currentTimeMillis() > a.getLong("exp") ? "인증시간이 만료되었습니다."
					: !a.getString("code").equals(r.get("certiNumber")) ? "인증번호가 일치하지 않습니다." : null;
			if (msg == null) {
				verified.add(a.getString("target"));
				auths.remove(r.get("certiKey"));
			}
			return o("code", enc(r.get("rnd", "") + (msg == null ? "1" : "0")), "message", msg == null ? "인증되었습니다." : msg);
		});
	}

	private void profileRoutes() {
		on("check_pass.jsp", r -> {
			JSONObject m = r.m();
			boolean ok = m.optString("pass").equals(pass(r.get("pass")));
			if (ok) rechecked.add(m.getInt("idnum"));
			return res(enc(r.get("rnd", "") + (ok ? "SUC" : "NOT")));
		});
		on("profile.jsp", r -> {
			JSONObject m = r.m();
			return o("result", "SUC", "idstr", m.getString("idstr"), "name", m.optString("name"), "nickname", m.optString("nickname"),
					"min", m.optString("min"), "country_code", "+" + m.optString("country", "82"), "zip", m.optString("zip"),
					"addr1", m.optString("addr1"), "addr2", m.optString("addr2"), "profile_url", m.optString("profile_url"));
		});
		on("set_profile.jsp", r -> {
			JSONObject m = r.m();
			String min = r.get("min", m.optString("min"));
			if (!rechecked.contains(m.getInt("idnum"))) return res("FAIL");
			if (!digits(min).equals(digits(m.optString("min"))) && !verified.remove(phoneTarget(min))) return res("NEED_AUTH");
			for (String k : "nickname min zip addr1 addr2 profile_url".split(" ")) m.put(k, r.get(k, m.optString(k)));
			m.put("country", r.get("countryCode", m.optString("country")));
			return res("SUC");
		});
		on("upload_image.jsp", r -> {
			r.m();
			if (r.file == null || r.file.length == 0) return o("result", "FAIL", "file_url", "");
			String name = "files/" + UUID.randomUUID().toString().replace("-", "") + ".jpg";
			files.put(name, r.file);
			return o("result", "SUC", "file_url", base + "/" + name);
		});
		on("zipcode.jsp", r -> {
			String kw = r.get("keyword", "").trim();
			return ok("list", new JSONArray(all("addresses", z -> !kw.isEmpty() && (z.getString("jibun").contains(kw) || z.getString("doro").contains(kw)))));
		});
	}

	private JSONObject notice(String seq) throws Exception {
		JSONObject n = first("notices", x -> same(x.opt("seq"), seq));
		if (n == null) throw new Fail("NOT");
		return n;
	}

	private void boardRoutes() {
		on("main.jsp", r -> {
			List<JSONObject> ns = newest(all("notices", n -> true));
			ns.sort((a, b) -> Boolean.compare(b.optBoolean("is_top"), a.optBoolean("is_top")));
			JSONObject main = d.getJSONObject("main");
			return o("result", "SUC", "banner_url", main.getString("banner_url"), "list", new JSONArray(ns.subList(0, Math.min(5, ns.size()))),
					"sample_list", main.getJSONArray("sample_list"));
		});
		on("notices.jsp", r -> page(newest(all("notices", n -> true)), r));
		on("notice.jsp", r -> copy(notice(r.get("seq"))).put("result", "SUC"));
		on("events.jsp", r -> ok("list", new JSONArray(newest(all("events", n -> true)))));
		on("notice/getAppNotice2.jsp", r -> ok("list", new JSONArray(all("app_notices", n -> r.num("appVersion", 0) <= n.optInt("max_version", 1 << 30)))));
		on("notice/getAppLectureNotice.jsp", r -> {
			JSONObject m = member(r.get("idnum"));
			return ok("list", new JSONArray(all("lecture_notices", n -> !n.has("prd_seq") || m != null && enrolled(m, n.getInt("prd_seq")) != null)));
		});
		on("qgroups.jsp", r -> ok("list", d.getJSONArray("groups")));
		on("faqs.jsp", r -> page(all("faqs", f -> r.get("group_seq", "").isEmpty() || same(f.opt("group_seq"), r.get("group_seq"))), r));
		on("orders.jsp", r -> page(newest(mine("orders", r.m())), r));
		// with prd_seq a lecture's Q&A, searched in title (stype 2), content (3) or writer (4); without, the member's own
		on("questions.jsp", r -> {
			int qtype = r.num("qtype", 2), prd = r.num("prd_seq", -1);
			JSONObject m = prd < 0 ? r.m() : null, p = top(prd);
			String kw = r.get("keyword", "").trim(), field = "3".equals(r.get("stype")) ? "cts" : "4".equals(r.get("stype")) ? "user_id" : "title";
			return page(newest(all("questions", q -> q.optInt("qtype") == qtype && q.optString(field).contains(kw)
					&& (m != null ? q.optInt("idnum") == m.getInt("idnum") : p != null && top(q.optInt("prd_seq")) == p))), r);
		});
		on("question.jsp", r -> {
			JSONObject q = first("questions", x -> same(x.opt("seq"), r.get("seq")) && same(x.opt("qtype"), r.get("qtype", "2")));
			if (q == null || q.optInt("qtype") == 1 && r.m().getInt("idnum") != q.optInt("idnum")) return res("NOT");
			return copy(q).put("result", "SUC");
		});
		on("epilogues.jsp", r -> {
			JSONObject p = top(r.num("prd_seq", -1));
			return page(newest(all("epilogues", q -> p != null && top(q.optInt("prd_seq")) == p)), r);
		});
		// a 1:1 inquiry, or a lecture question or review by a member of that lecture
		on("ask.jsp", r -> {
			JSONObject m = r.m();
			String mode = r.get("mode", ""), title = r.get("title", "").trim(), cts = r.get("cts", "").trim();
			int prd = r.num("prd_seq", -1);
			if (title.isEmpty() || cts.isEmpty()) return res("FAIL");
			if (!mode.equals("1:1") && enrolled(m, prd) == null) return res("NO_AUTH");
			JSONObject q = o("seq", Math.max(next("questions", "seq", 900), next("epilogues", "seq", 900)), "idnum", m.getInt("idnum"), "title", title,
					"cts", cts, "date", today.format(DateTimeFormatter.ofPattern("yyyy.MM.dd")), "file_url", r.get("file_url", ""),
					"qtype", mode.equals("1:1") ? 1 : 2, "group_seq", r.num("group_seq", 0), "prd_seq", prd);
			add(mode.equals("EPILOGUE") ? "epilogues" : "questions", post(q));
			return res("SUC");
		});
	}

	private void roomRoutes() {
		on("classroom/my_rooms_v2", r -> {
			JSONObject m = r.m();
			JSONArray list = new JSONArray(), done = new JSONArray();
			for (JSONObject e : mine("enrollments", m)) {
				JSONObject x = room(e, m);
				if (over(e)) x.remove("stop_flag");	// a finished room has no stop_flag: the app tells finished rooms by it
				(over(e) ? done : list).put(x);
			}
			return o("result", "SUC", "list", list, "done_list", done);
		});
		on("classroom/my_room.jsp", r -> {
			JSONObject m = r.m(), e = enrolledBySeq(m, r.num("seq", -1));
			if (e == null) return res("NO_AUTH");
			JSONArray list = new JSONArray(), cats = new JSONArray();
			Set<String> seen = new HashSet<>();
			int order = 0, done = 0;
			double sum = 0;
			List<JSONObject> ls = rows(product(e.getInt("prd_seq")), "lectures");
			for (JSONObject l : ls) {
				double v = progress(m, l.get("mseq"));
				String c = l.optString("category");
				sum += v;
				done += v >= 100 ? 1 : 0;
				order++;
				if (!c.isEmpty() && seen.add(c)) cats.put(o("name", c));
				if (r.get("category") != null && !r.get("category").equals(c)) continue;
				JSONObject it = o("mseq", l.getString("mseq"), "name", l.getString("name"), "order", "" + order, "ratio", v,
						"mp3_url", l.optString("mp3_url"), "pdf_url", l.optString("pdf_url"));
				for (String k : KEYS) it.put(k, l.optString(k)).put(k + "_name", l.optString(k + "_name"));
				list.put(it);
			}
			return o("result", "SUC", "list", list, "categories", cats, "total", ls.size(), "done", done, "ratio", ls.isEmpty() ? 0.0 : round1(sum / ls.size()));
		});
		on("classroom/progressbar.jsp", r -> o("result", "SUC", "ratio", progress(r.m(), r.get("lecture_seq"))));
		on("classroom/updatePeriod.jsp", r -> {
			JSONObject e = byPurCode(r.m(), r.get("purCode")), p = product(e.getInt("prd_seq"));
			if (p.optInt("ext_days") <= 0 || e.optBoolean("extended")) return res("FAIL");
			e.put("end_date", date(e.getString("end_date")).plusDays(p.getInt("ext_days")).toString()).put("extended", true);
			return res("SUC");
		});
		// the study start date, chosen within the enrollment's window
		on("first_start.jsp", r -> {
			JSONObject e = enrolledBySeq(r.m(), r.num("seq", -1));
			LocalDate s = date(r.get("start_date"));
			if (e == null || e.has("start_date")) return res("FAIL");
			if (s == null || s.isBefore(today) || s.isAfter(date(e.getString("enable_end")))) return res("INVALID_DATE");
			e.put("start_date", s.toString()).put("end_date", s.plusDays(e.getInt("days") - 1).toString());
			return res("SUC");
		});
		// a pause of 1-20 days, at most 3 per enrollment; the end date moves with it, start.jsp gives unused days back
		on("stop.jsp", r -> {
			JSONObject e = byPurCode(r.m(), r.get("pur_code"));
			LocalDate s = date(r.get("start_date"));
			int days = r.num("days", 0);
			if (over(e)) return res("FAIL");
			if (!"Y".equals(product(e.getInt("prd_seq")).optString("stop_able_yn"))) return res("NOT_ABLE");
			if (e.optInt("hold_cnt") >= 3) return res("OVER");
			if (stopped(e)) return res("ALREADY");
			if (s == null || s.isBefore(today) || days < 1 || days > 20) return res("INVALID_DATE");
			e.put("stop", o("from", s.toString(), "days", days, "reason", r.get("reason", ""))).put("hold_cnt", e.optInt("hold_cnt") + 1)
					.put("end_date", date(e.getString("end_date")).plusDays(days).toString());
			return res("SUC");
		});
		on("start.jsp", r -> {
			JSONObject e = byPurCode(r.m(), r.get("pur_code"));
			if (!stopped(e)) return res("FAIL");
			long used = today.isAfter(stopFrom(e)) ? ChronoUnit.DAYS.between(stopFrom(e), today) : 0;
			JSONObject st = (JSONObject) e.remove("stop");
			e.put("end_date", date(e.getString("end_date")).minusDays(st.getInt("days") - used).toString());
			return res("SUC");
		});
		// the player key for a media key, only while the member's enrollment in its product is open today
		on("get_key.jsp", r -> {
			JSONObject m = r.m();
			String key = r.get("key", "");
			Integer prd = keyOwner.get(key);
			JSONObject e = prd == null ? null : enrolled(m, prd);
			if (e == null || !usable(e) || r.get("userid") != null && !r.get("userid").equals(m.getString("idstr")))
				return fail("NO_AUTH", "수강 권한이 없는 강의입니다.");
			return o("result", "SUC", "key", key, "jwt", "");
		});
		on("jindoCheckLog.jsp", r -> res("SUC"));
		on("banner/collectBannerData.jsp", r -> res("SUC"));
	}

	private void realRoutes() {
		on("classroom/my_room_real", r -> {
			JSONObject m = r.m(), pk = packs.containsKey(r.num("seq", -1)) ? packs.get(r.num("seq", -1)) : packs.get(r.num("prd_seq", -1));
			if (pk == null || enrolled(m, pk.getInt("prd_seq")) == null) return res("NO_AUTH");
			JSONObject p = parents.get(pk), ent = entry(pk, m);
			List<JSONObject> mods = rows(pk, "modules");
			int at = 0;
			for (int i = 0; i < mods.size(); i++) if (mods.get(i).getInt("mseq") == r.num("prd_mseq", -1)) at = i;
			JSONObject md = mods.get(at);
			JSONArray days = new JSONArray(), teachers = new JSONArray(), voices = m.has("voices") ? m.getJSONObject("voices").optJSONArray("" + md.get("mseq")) : null;
			for (int i = 0; i < mods.size(); i++)
				days.put(o("pdtinfo_seq", pk.getInt("prd_seq"), "mseq", mods.get(i).getInt("mseq"), "oseq", pk.getInt("seq"), "orders", "Day " + (i + 1),
						"module_name", mods.get(i).getString("title"), "jindo_chk", progress(m, mods.get(i).get("mseq")) >= 100 ? "Y" : "N"));
			for (JSONObject t : rows(p, "packages"))
				teachers.put(o("teacher_oseq", t.getInt("seq"), "teacher_img", img(t, "teacher_img"), "teacher_pdt_seq", t.getInt("prd_seq"),
						"course_num", "" + t.optInt("course_num", 1), "module_category", "" + t.optInt("module_category", 3),
						"coming_soon_chk", t.optString("coming_soon_chk", "N")));
			String name = pk.getString("name"), now = today.toString();
			JSONObject out = o("result", "SUC", "day_list", days, "teacher_list", teachers, "voice_list", voices == null ? new JSONArray() : voices,
					"contentType", p.optInt("contentType"), "category_title", name, "mseq", md.getInt("mseq"), "orders", at + 1, "reg_date", now,
					"updated_date", now, "module_category", pk.optInt("module_category", 3), "category_name", name, "module_order", at + 1,
					"module_name", md.getString("title"), "title", md.getString("title"), "ratio", ent.get("ratio"), "total", ent.get("total"),
					"done", ent.get("done"), "pdtinfo_name", name, "is_listening", "" + ent.get("is_listening"),
					"explain_chk", md.optString("explain_url").isEmpty() ? "N" : "Y", "prd_mseq", md.getInt("mseq"),
					"origin_title", md.getString("title"), "view_count", md.optInt("view_count"), "ot_module", "0");
			for (String n : new String[]{"", "2", "3", "-"})
				for (String k : n.equals("-") ? REAL : REPEAT) {
					String key = n.equals("-") ? k : k + n;
					out.put(key, md.has(key) ? md.get(key) : k.matches(".*_(min|sec|player_type)") ? "0" : k.endsWith("_img") ? img(pk, key) : "");
				}
			return out;
		});
		on("classroom/view_cnt.jsp", r -> {
			JSONObject md = modules.get(r.num("mseq", -1));
			if (md == null) return res("NOT");
			md.put("view_count", md.optInt("view_count") + 1);
			return o("result", md.getInt("view_count"));
		});
		// a speaking result per module and position; my_room_real sends them back as voice_list
		on("voiceRecord.jsp", r -> {
			JSONObject m = r.m();
			if (!m.has("voices")) m.put("voices", new JSONObject());
			JSONArray old = m.getJSONObject("voices").optJSONArray("" + r.num("mSeq", 0)), a = new JSONArray();
			for (int i = 0; old != null && i < old.length(); i++) if (!same(old.getJSONObject(i).opt("position"), r.get("position"))) a.put(old.get(i));
			a.put(o("position", r.get("position", "0"), "recordStatus", r.get("recordStatus", "0"), "speechText", r.get("speechText", ""),
					"recordUrl", r.get("recordUrl", "")));
			m.getJSONObject("voices").put("" + r.num("mSeq", 0), a);
			return res("SUC");
		});
	}

	private static Map<String, String> segments(String path) {
		Map<String, String> m = new HashMap<>();
		String[] s = path.split("/");
		for (int i = 0; i + 1 < s.length; i++) m.put(s[i], s[i + 1]);
		return m;
	}

	private JSONObject subject(JSONObject pk, int index, JSONObject m, boolean lectures, int mseq, int pos) throws Exception {
		List<JSONObject> mods = rows(pk, "modules");
		int voices = 0;
		for (JSONObject md : mods) voices += m.has("voices") && m.getJSONObject("voices").has("" + md.get("mseq")) ? 1 : 0;
		JSONObject s = o("index", index, "level", pk.optString("level", "" + (index + 1)), "title", pk.getString("name"), "prd_seq", pk.getInt("prd_seq"),
				"oseq", pk.getInt("seq"), "voice_list_size", voices, "rectangle_teacher_image_url", img(pk, "teacher_img"), "lecture_size", mods.size());
		JSONArray list = new JSONArray();
		for (JSONObject md : lectures ? mods : new ArrayList<JSONObject>()) {
			if (mseq > 0 && md.getInt("mseq") != mseq) continue;
			List<JSONObject> parts = rows(md, "audio");
			JSONArray subs = new JSONArray();
			for (int i = 0; i < parts.size(); i++) {
				JSONObject a = parts.get(i);
				if (mseq <= 0 || pos <= 0 || pos > parts.size() || pos == i + 1)
					subs.put(o("title", a.optString("title"), "sub_title", a.optString("sub_title"), "media_key", a.optString("media_key"),
							"position", i + 1, "duration", a.optInt("duration"), "thumbnail_url", img(pk, "image"),
							"satisfied_learn_condition", progress(m, md.get("mseq") + ":" + (i + 1)) >= 100 ? 1 : 0));
			}
			list.put(o("mseq", md.getInt("mseq"), "sub_lecture_list", subs));
		}
		return lectures ? s.put("lecture_list", list) : s;
	}

	private void audioRoutes() {
		on("class/lectures/", r -> {
			JSONObject m = r.m();
			int prd = toInt(segments(r.path).get("pdt-seq"), -1);
			JSONObject p = top(prd);
			if (p == null || enrolled(m, prd) == null) return res("NO_AUTH");
			JSONArray a = new JSONArray();
			for (JSONObject pk : rows(p, "packages"))
				if (p.getInt("prd_seq") == prd || pk.getInt("prd_seq") == prd) a.put(subject(pk, a.length(), m, false, 0, 0));
			return ok("subject_list", a);
		});
		Handler group = r -> {
			JSONObject m = r.m();
			Map<String, String> s = segments(r.path);
			JSONObject pk = packs.containsKey(toInt(s.get("o-seq"), -1)) ? packs.get(toInt(s.get("o-seq"), -1)) : packs.get(toInt(s.get("pdt-seq"), -1));
			if (pk == null || enrolled(m, pk.getInt("prd_seq")) == null) return res("NO_AUTH");
			return subject(pk, rows(parents.get(pk), "packages").indexOf(pk), m, true, toInt(s.get("m-seq"), 0), toInt(s.get("position"), 0))
					.put("result", "SUC");
		};
		on("class/lecture/modules/", group);
		on("class/lecture/module/", group);
		// a played part counts as learnt; the module's progress is the share of its parts learnt
		on("process/progress-rate/", r -> {
			JSONObject m = r.m();
			Map<String, String> s = segments(r.path);
			int prd = toInt(s.get("pdt-seq"), -1), mseq = toInt(s.get("m-seq"), -1), pos = toInt(s.get("position"), 1);
			JSONObject md = modules.get(mseq), e = enrolled(m, prd);
			if (md == null || e == null || !usable(e)) return res("NO_AUTH");
			setProgress(m, mseq + ":" + pos, 100);
			int parts = Math.max(1, rows(md, "audio").size()), done = 0;
			for (int i = 1; i <= parts; i++) done += progress(m, mseq + ":" + i) >= 100 ? 1 : 0;
			setProgress(m, mseq, Math.max(progress(m, mseq), round1(done * 100.0 / parts)));
			return o("result", "SUC", "prd_seq", prd, "oseq", toInt(s.get("o-seq"), 0), "mseq", mseq, "position", pos, "satisfied_learn_condition", 1);
		});
	}

	private JSONObject alarm(JSONObject m, Req r) throws Exception {
		return first("alarms", x -> x.optInt("idnum") == m.getInt("idnum") && same(x.opt("seq"), r.get("seq")) && same(x.opt("prd_seq"), r.get("prd_seq")));
	}

	private void alarmRoutes() {
		on("get_alarms_v2.jsp", r -> {
			JSONObject m = r.m();
			JSONArray a = new JSONArray();
			for (JSONObject al : mine("alarms", m)) {
				JSONObject row = copy(al), e = enrolledBySeq(m, al.getInt("seq"));
				if (!row.has("start_date")) row.put("start_date", e == null ? "null" : e.optString("start_date", "null"));
				if (!row.has("end_date")) row.put("end_date", e == null ? today.toString() : e.optString("end_date", e.optString("enable_end")));
				a.put(row);
			}
			return ok("list", a);
		});
		// a new alarm (at most 3, for the member's own lectures) starts with no time and switched off
		on("set_alarm_v2.jsp", r -> {
			JSONObject m = r.m(), al = alarm(m, r);
			if (al == null) {
				if (enrolledBySeq(m, r.num("seq", -1)) == null) return res("NOT");
				if (mine("alarms", m).size() >= 3) return res("FULL");
				al = o("idnum", m.getInt("idnum"), "seq", r.num("seq", 0), "prd_seq", r.num("prd_seq", 0), "prd_name", r.get("prd_name", ""),
						"wdays", "", "ampm", "AM", "hour", -1, "minute", 0, "color", "ed5959", "activated", "N");
				add("alarms", al);
			}
			for (String k : "wdays ampm color activated start_date end_date".split(" ")) if (r.get(k) != null) al.put(k, r.get(k));
			for (String k : "hour minute".split(" ")) if (r.get(k) != null) al.put(k, r.num(k, 0));
			return res("SUC");
		});
		on("remove_alarm.jsp", r -> {
			JSONObject al = alarm(r.m(), r);
			JSONArray a = d.getJSONArray("alarms");
			for (int i = 0; i < a.length(); i++) if (a.get(i) == al) a.remove(i);
			return res(al == null ? "NOT" : "SUC");
		});
	}

	private void pushRoutes() {
		on("push/getPushList2.jsp", r -> {
			List<JSONObject> l = all("push", p -> !r.get("userid", "").isEmpty() && p.optString("userid").equals(r.get("userid")));
			l.sort((x, y) -> Integer.compare(y.optInt("log_seq"), x.optInt("log_seq")));
			int unread = 0;
			for (JSONObject p : l) unread += p.optString("read_yn").equals("N") ? 1 : 0;
			return o("result", "SUC", "new_count", unread, "list", new JSONArray(l));
		});
		on("push/updatePushReadYN.jsp", r -> {
			JSONObject p = first("push", x -> same(x.opt("log_seq"), r.get("log_seq")));
			if (p == null) return res("NOT");
			p.put("read_yn", "Y");
			return res("SUC");
		});
		on("push/updatePushOnOff.jsp", r -> {
			if (!r.get("on_off", "").matches("ON|OFF")) return res("FAIL");
			devices.computeIfAbsent(r.get("token", ""), t -> o()).put("on_off", r.get("on_off"));
			return res("SUC");
		});
		on("push/getPushOnOff.jsp", r -> o("result", "SUC", "on_off", devices.containsKey(r.get("token", ""))
				? devices.get(r.get("token", "")).optString("on_off", "ON") : "ON"));
	}

	private void couponRoutes() {
		on("coupons.jsp", r -> {
			JSONObject m = r.m();
			boolean used = "1".equals(r.get("isuse"));
			JSONArray a = new JSONArray();
			for (JSONObject c : all("coupons", c -> same(c.opt("cstype"), r.get("cstype", "2")) && c.optInt(used ? "used_by" : "owner") == m.getInt("idnum")
					&& used == c.has("used_by")))
				a.put(copy(c).put("title1", c.getString("title")).put("date", c.optString("date")));
			return ok("list", a);
		});
		// a ticket opens its product for its days from today; a code registers once
		on("register_coupon.jsp", r -> {
			JSONObject m = r.m();
			JSONObject c = first("coupons", x -> x.getString("code").equalsIgnoreCase(r.get("code", "").trim()) && same(x.opt("cstype"), r.get("cstype", "2")));
			LocalDate end = c == null ? null : date(c.optString("end_date"));
			if (c == null) return res("유효하지 않은 __COUPONNAME__ 번호입니다.");
			if (c.has("used_by")) return res("이미 등록된 __COUPONNAME__입니다.");
			if (c.has("owner") && c.getInt("owner") != m.getInt("idnum")) return res("다른 회원에게 발급된 __COUPONNAME__입니다.");
			if (end != null && today.isAfter(end)) return res("사용 기간이 지난 __COUPONNAME__입니다.");
			JSONObject e = enrolled(m, c.getInt("prd_seq"));
			if (e != null && !over(e)) return res("이미 수강 중인 강좌의 __COUPONNAME__입니다.");
			int days = c.optInt("days", 30);
			add("enrollments", o("seq", next("enrollments", "seq", 70000), "idnum", m.getInt("idnum"), "prd_seq", c.getInt("prd_seq"), "days", days,
					"start_date", today.toString(), "end_date", today.plusDays(days - 1).toString(), "coupon", c.getString("code")));
			c.put("used_by", m.getInt("idnum")).put("date", today.format(DateTimeFormatter.ofPattern("yyyy.MM.dd")));
			return res("__COUPONNAME__이 정상 등록되었습니다.");
		});
	}
}
