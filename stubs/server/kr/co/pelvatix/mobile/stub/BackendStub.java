/*
 * Stand-in for the app's backend web server, which can't be had: the *.jsp pages and REST paths under
 * HttpManager.mLiveDomain, and its member/api SMS / mail verification service. It keeps members, rooms, progress,
 * alarms, boards, coupons and push items in memory, loaded fresh from stubs/server/data.json on each start, and
 * speaks the app's protocol (AES fields through the app's own AesCipher). It listens on 127.0.0.1 on a port the
 * system picks. Codes it would send by SMS or mail go to an outbox instead (lastCode(), outbox()).
 * Set -Dpelvatix.stub.log to print each request line.
 */
package kr.co.pelvatix.mobile.stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import kr.co.pelvatix.mobile.crypto.AesCipher;

import static java.nio.charset.StandardCharsets.ISO_8859_1;
import static java.nio.charset.StandardCharsets.UTF_8;

public class BackendStub {
	private static final byte[] PNG = Base64.getDecoder().decode("iVBORw0KGgoAAAANSUhEUgAAAAgAAAAICAIAAABLbSncAAAAEUlEQVR4nGPYsOMAVsQwtCQA5+OKAXge3+UAAAAASUVORK5CYII=");
	private static final DateTimeFormatter DOT = DateTimeFormatter.ofPattern("yyyy.MM.dd");
	private static final int PAGE = 10;

	private final HttpServer server;
	private final boolean log = System.getProperty("pelvatix.stub.log") != null;
	private final SecureRandom random = new SecureRandom();
	private final LocalDate today = LocalDate.now();
	private final JSONObject d;
	private final Map<String, Handler> routes = new HashMap<>();
	private final Map<String, JSONObject> auths = new HashMap<>();      // authKey -> code, target, expiry
	private final Set<String> verified = new HashSet<>();               // "P:01012345678" / "E:mail" proven by a code
	private final Set<Integer> resettable = new HashSet<>();            // idnums found by a verified password search
	private final Set<Integer> rechecked = new HashSet<>();             // idnums whose password was re-entered (profile)
	private final Map<String, JSONObject> devices = new HashMap<>();    // push token -> idnum, on_off
	private final Map<String, byte[]> files = new HashMap<>();
	private final List<String> outbox = new ArrayList<>();
	private final List<String> logs = new ArrayList<>();
	private final Map<String, Integer> keyOwner = new HashMap<>();      // media key -> product prd_seq
	private final Map<Integer, JSONObject> packs = new HashMap<>();     // package entry seq and prd_seq -> entry
	private final Map<JSONObject, JSONObject> parents = new HashMap<>(); // package entry -> product
	private final Map<Integer, JSONObject> modules = new HashMap<>();   // mseq -> module
	private String base, lastCode;

	private interface Handler { Object on(Req r) throws Exception; }

	private interface Test { boolean test(JSONObject j) throws Exception; }

	private static class Raw {
		final int status; final String type; final byte[] body;
		Raw(int status, String type, byte[] body) { this.status = status; this.type = type; this.body = body; }
	}

	private class Req {
		final String path; final Map<String, String> p; byte[] file;
		Req(String path, Map<String, String> p) { this.path = path; this.p = p; }
		String get(String k) { return p.get(k); }
		String get(String k, String def) { String v = p.get(k); return v == null ? def : v; }
		int num(String k, int def) { return toInt(p.get(k), def); }
		JSONObject m() throws Exception { return member(p.get("idnum")); }
	}

	// ------------------------------------------------------------------ lifecycle

	public static BackendStub start() {
		String path = System.getProperty("pelvatix.stub.data", "stubs/server/data.json");
		try {
			File f = new File(path);
			if (f.isFile()) return new BackendStub(new String(Files.readAllBytes(f.toPath()), UTF_8));
			try (InputStream in = BackendStub.class.getClassLoader().getResourceAsStream(path)) {
				if (in == null) throw new IllegalStateException("data file not found: " + f.getAbsolutePath());
				return new BackendStub(new String(in.readAllBytes(), UTF_8));
			}
		} catch (RuntimeException e) {
			throw e;
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	public BackendStub(String json) throws Exception {
		d = new JSONObject(json);
		index();
		routes();
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext("/", this::handle);
		server.start();
		base = "http://127.0.0.1:" + server.getAddress().getPort();
	}

	/** "http://127.0.0.1:PORT", no trailing slash: the value for the system property pelvatix.live.domain. */
	public String baseUrl() { return base; }

	public void stop() { server.stop(0); }

	/** The last verification code "sent" by SMS or mail, or null. */
	public synchronized String lastCode() { return lastCode; }

	/** Everything "sent" by SMS or mail, oldest first, as "target text". */
	public synchronized List<String> outbox() { return new ArrayList<>(outbox); }

	private void index() throws Exception {
		for (JSONObject p : rows("products")) {
			int prd = p.getInt("prd_seq");
			for (JSONObject l : rows(p, "lectures"))
				for (String k : new String[]{"key1", "key2", "key3"}) own(l.optString(k), prd);
			for (JSONObject pk : rows(p, "packages")) {
				packs.put(pk.getInt("seq"), pk);
				packs.put(pk.getInt("prd_seq"), pk);
				parents.put(pk, p);
				for (JSONObject m : rows(pk, "modules")) {
					modules.put(m.getInt("mseq"), m);
					for (String k : new String[]{"origin_url", "explain_url", "repeat_url", "repeat_url2", "repeat_url3"}) own(m.optString(k), prd);
					for (JSONObject a : rows(m, "audio")) own(a.optString("media_key"), prd);
				}
			}
		}
		for (JSONObject e : rows("enrollments")) {
			if (e.isNull("start")) {
				e.put("enable_start", today.toString());
				e.put("enable_end", today.plusDays(e.optInt("enable_days", 30) - 1).toString());
			} else {
				LocalDate s = today.plusDays(e.getInt("start"));
				e.put("start_date", s.toString());
				e.put("end_date", s.plusDays(e.getInt("days") - 1).toString());
			}
		}
	}

	private void own(String key, int prd) { if (!key.isEmpty()) keyOwner.put(key, prd); }

	// ------------------------------------------------------------------ HTTP

	private void handle(HttpExchange x) {
		try {
			String raw = x.getRequestURI().getRawQuery();
			if (log) System.out.println("[stub] " + x.getRequestMethod() + " " + x.getRequestURI());
			Req r = new Req(x.getRequestURI().getPath().replaceFirst("^/+", ""), query(raw));
			byte[] body = x.getRequestBody().readAllBytes();
			String ct = String.valueOf(x.getRequestHeaders().getFirst("Content-Type"));
			if (ct.startsWith("application/x-www-form-urlencoded")) {
				query(new String(body, UTF_8)).forEach(r.p::putIfAbsent);
			} else if (ct.startsWith("multipart/")) {
				multipart(r, body, ct.replaceAll(".*boundary=\"?([^\";]+).*", "$1"));
			} else if (body.length > 0 && ct.startsWith("image/")) {
				r.file = body;
			}
			Object out;
			synchronized (this) {
				out = route(r);
			}
			Raw res = out instanceof Raw ? (Raw) out : out == null ? new Raw(404, null, "{}".getBytes(UTF_8))
					: new Raw(200, null, out.toString().getBytes(UTF_8));
			x.getResponseHeaders().set("Content-Type", res.type == null ? "application/json; charset=utf-8" : res.type);
			x.sendResponseHeaders(res.status, res.body.length == 0 ? -1 : res.body.length);
			x.getResponseBody().write(res.body);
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
		if (h == null) {
			for (Map.Entry<String, Handler> e : routes.entrySet())
				if (e.getKey().endsWith("/") && r.path.startsWith(e.getKey()) && (h == null)) h = e.getValue();
			if (h == null) return null;
		}
		return h.on(r);
	}

	private static Map<String, String> query(String raw) {
		Map<String, String> m = new LinkedHashMap<>();
		if (raw == null) return m;
		for (String kv : raw.split("&")) {
			if (kv.isEmpty()) continue;
			int i = kv.indexOf('=');
			m.putIfAbsent(decode(i < 0 ? kv : kv.substring(0, i)), i < 0 ? "" : decode(kv.substring(i + 1)));
		}
		return m;
	}

	private static String decode(String s) {
		try {
			return URLDecoder.decode(s, "UTF-8");
		} catch (Exception e) {
			return s;
		}
	}

	/** Text parts become parameters; the first part with a filename becomes the uploaded file. */
	private static void multipart(Req r, byte[] body, String boundary) {
		String all = new String(body, ISO_8859_1);
		for (String part : all.split("--" + java.util.regex.Pattern.quote(boundary))) {
			int h = part.indexOf("\r\n\r\n");
			if (h < 0) continue;
			String head = part.substring(0, h), value = part.substring(h + 4).replaceFirst("\r\n$", "");
			String name = head.replaceAll("(?s).*name=\"([^\"]*)\".*", "$1");
			if (head.contains("filename=")) {
				if (r.file == null) r.file = value.getBytes(ISO_8859_1);
			} else if (head.contains("name=")) {
				r.p.putIfAbsent(name, new String(value.getBytes(ISO_8859_1), UTF_8));
			}
		}
	}

	// ------------------------------------------------------------------ helpers

	private static JSONObject o(Object... kv) {
		try {
			JSONObject j = new JSONObject();
			for (int i = 0; i < kv.length; i += 2) j.put((String) kv[i], kv[i + 1] == null ? JSONObject.NULL : kv[i + 1]);
			return j;
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	private static JSONObject res(String result) { return o("result", result); }

	private static String enc(String s) {
		try {
			return AesCipher.encrypt(s);
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	private static String dec(String s) {
		if (s == null || s.isEmpty()) return null;
		try {
			return AesCipher.decrypt(s);
		} catch (Exception e) {
			return null;
		}
	}

	/** A password as the app sends it: AES of the text with "&" escaped to "&amp;". */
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

	/** Dates given as y-m-d (any padding) or yyyyMMdd. */
	private static LocalDate date(String s) {
		if (s == null) return null;
		try {
			String[] p = s.trim().split("\\D+");
			if (p.length == 1 && p[0].length() == 8) p = new String[]{p[0].substring(0, 4), p[0].substring(4, 6), p[0].substring(6)};
			return LocalDate.of(Integer.parseInt(p[0]), Integer.parseInt(p[1]), Integer.parseInt(p[2]));
		} catch (Exception e) {
			return null;
		}
	}

	private List<JSONObject> rows(String key) throws Exception { return rows(d, key); }

	private static List<JSONObject> rows(JSONObject from, String key) throws Exception {
		List<JSONObject> l = new ArrayList<>();
		JSONArray a = from.optJSONArray(key);
		for (int i = 0; a != null && i < a.length(); i++) l.add(a.getJSONObject(i));
		return l;
	}

	private List<JSONObject> where(String key, Test f) throws Exception {
		List<JSONObject> l = new ArrayList<>();
		for (JSONObject j : rows(key)) if (f.test(j)) l.add(j);
		return l;
	}

	private JSONObject first(String key, Test f) throws Exception {
		List<JSONObject> l = where(key, f);
		return l.isEmpty() ? null : l.get(0);
	}

	private void add(String key, JSONObject row) throws Exception {
		if (!d.has(key)) d.put(key, new JSONArray());
		d.getJSONArray(key).put(row);
	}

	private void remove(String key, JSONObject row) throws Exception {
		JSONArray a = d.getJSONArray(key);
		for (int i = 0; i < a.length(); i++) if (a.get(i) == row) { a.remove(i); return; }
	}

	private int nextSeq(String key, String field, int floor) throws Exception {
		int max = floor;
		for (JSONObject j : rows(key)) max = Math.max(max, j.optInt(field));
		return max + 1;
	}

	/** Paths of the stand-in's own files ("/img/..") are made absolute. */
	private String url(String s) { return s != null && s.startsWith("/") ? base + s : s == null ? "" : s; }

	private static double round1(double v) { return Math.round(v * 10) / 10.0; }

	private JSONObject page(List<JSONObject> list, Req r) throws Exception {
		int from = (Math.max(1, r.num("page", 1)) - 1) * PAGE;
		return o("result", "SUC", "list", new JSONArray(list.subList(Math.min(from, list.size()), Math.min(from + PAGE, list.size()))));
	}

	private static List<JSONObject> newestFirst(List<JSONObject> l) throws Exception {
		l.sort((a, b) -> Integer.compare(b.optInt("seq"), a.optInt("seq")));
		return l;
	}

	// ------------------------------------------------------------------ members and rooms

	/** A logged-in member from an idnum/idstr parameter, plain or AES. */
	private JSONObject member(String v) throws Exception {
		if (v == null || v.isEmpty()) return null;
		String s = v.matches("\\d+") ? v : dec(v);
		String id = s == null ? v : s;
		return first("members", m -> "ACTIVE".equals(m.optString("status")) && (same(m.opt("idnum"), id) || same(m.opt("idstr"), id)));
	}

	private JSONObject byId(String idstr) throws Exception { return idstr == null ? null : first("members", m -> m.optString("idstr").equalsIgnoreCase(idstr)); }

	private String idstrOf(int idnum) throws Exception {
		JSONObject m = first("members", x -> x.optInt("idnum") == idnum);
		return m == null ? "" : m.optString("idstr");
	}

	private JSONObject product(int prd) throws Exception { return first("products", p -> p.optInt("prd_seq") == prd); }

	/** The product a prd_seq belongs to, itself or as one of its package entries. */
	private JSONObject top(int prd) throws Exception {
		JSONObject pk = packs.get(prd);
		return pk != null ? parents.get(pk) : product(prd);
	}

	private double progress(JSONObject m, Object key) throws Exception {
		JSONObject g = m.optJSONObject("progress");
		return g == null ? 0 : g.optDouble(String.valueOf(key), 0);
	}

	private void setProgress(JSONObject m, Object key, double v) throws Exception {
		if (!m.has("progress")) m.put("progress", new JSONObject());
		m.getJSONObject("progress").put(String.valueOf(key), v);
	}

	private JSONObject enrollment(JSONObject m, Test f) throws Exception {
		JSONObject found = null;
		for (JSONObject e : where("enrollments", e -> e.optInt("idnum") == m.optInt("idnum") && f.test(e)))
			if (found == null || usable(e)) found = e;
		return found;
	}

	/** The member's enrollment in the product that prd (a product or package prd_seq) belongs to. */
	private JSONObject enrolled(JSONObject m, int prd) throws Exception {
		JSONObject p = top(prd);
		return p == null ? null : enrollment(m, e -> e.optInt("prd_seq") == p.getInt("prd_seq"));
	}

	/** By an enrollment seq or a package entry seq of an enrolled product. */
	private JSONObject enrolledBySeq(JSONObject m, int seq) throws Exception {
		JSONObject pk = packs.get(seq);
		if (pk != null && pk.optInt("seq") == seq) return enrolled(m, pk.getInt("prd_seq"));
		return enrollment(m, e -> e.optInt("seq") == seq);
	}

	private LocalDate stopEnd(JSONObject st) throws Exception { return date(st.getString("from")).plusDays(st.getInt("days") - 1); }

	private boolean stopped(JSONObject e) throws Exception {
		JSONObject st = e.optJSONObject("stop");
		return st != null && !today.isAfter(stopEnd(st));
	}

	/** Open for study today: started, not over, not in a pause. */
	private boolean usable(JSONObject e) throws Exception {
		LocalDate s = date(e.optString("start_date", null)), end = date(e.optString("end_date", null));
		JSONObject st = e.optJSONObject("stop");
		boolean paused = st != null && !today.isBefore(date(st.getString("from"))) && !today.isAfter(stopEnd(st));
		return s != null && !today.isBefore(s) && !today.isAfter(end) && !paused;
	}

	private boolean over(JSONObject e) throws Exception {
		LocalDate end = date(e.optString("end_date", null));
		return end != null && today.isAfter(end);
	}

	/** A package entry as the room lists show it, with the member's progress over its modules. */
	private JSONObject entry(JSONObject pk, JSONObject m) throws Exception {
		JSONObject p = parents.get(pk);
		List<JSONObject> mods = rows(pk, "modules");
		int done = 0;
		for (JSONObject x : mods) if (progress(m, x.get("mseq")) >= 100) done++;
		String name = pk.getString("name");
		return o("seq", pk.getInt("seq"), "prd_seq", pk.getInt("prd_seq"), "prd_grp_seq", pk.optString("prd_grp_seq", "1"), "name", name,
				"image", url(pk.optString("image")), "total", mods.size(), "done", done,
				"ratio", mods.isEmpty() ? 0.0 : round1(done * 100.0 / mods.size()), "mp3_download_yn", p.optString("mp3_download_yn", "N"),
				"cate_a_seq", p.getString("catea_seq"), "announce_text", pk.optString("announce_text"), "module_category", pk.optInt("module_category", 3),
				"module_name", name, "category_name", name, "module_sub_name", "", "module_special", "", "module_info", "", "module_perfect", "",
				"module_took", "", "coming_soon_chk", pk.optString("coming_soon_chk", "N"), "coming_soon_name", "",
				"is_listening", p.optInt("contentType") == 1 ? 1 : 0, "term_date", 0, "term_text", "");
	}

	/** One row of my_rooms_v2: the enrollment with its dates, flags and progress. */
	private JSONObject room(JSONObject e, JSONObject m) throws Exception {
		JSONObject p = product(e.getInt("prd_seq"));
		int seq = e.getInt("seq");
		JSONObject r = o("seq", seq, "prd_seq", p.getInt("prd_seq"), "prd_type", p.getString("prd_type"), "title", p.getString("title"),
				"image", url(p.optString("image")), "catea_seq", p.getString("catea_seq"), "contentType", p.optInt("contentType"),
				"mp3_download_yn", p.optString("mp3_download_yn", "N"), "stop_able_yn", p.optString("stop_able_yn", "N"),
				"qna_able_yn", p.optString("qna_able_yn", "N"), "tf_seq", e.optString("tf_seq", String.valueOf(seq)),
				"pur_code", e.optString("pur_code", "P" + seq), "hold_cnt", e.optInt("hold_cnt"), "study_days", e.getInt("days"),
				"isPeriodAddPdt_day", 0);
		LocalDate s = date(e.optString("start_date", null));
		int remaining;
		if (s == null) {
			r.put("start_flag", "-1").put("remain_start_day", -1).put("attend_days", 0)
					.put("start_date", e.getString("enable_start")).put("end_date", e.getString("enable_end"))
					.put("study_enable_start_date", e.getString("enable_start")).put("study_enable_end_date", e.getString("enable_end"));
			remaining = e.getInt("days");
		} else {
			LocalDate end = date(e.getString("end_date"));
			r.put("start_flag", "1").put("remain_start_day", Math.max(0, ChronoUnit.DAYS.between(today, s)))
					.put("attend_days", today.isBefore(s) ? 0 : ChronoUnit.DAYS.between(s, today) + 1)
					.put("start_date", s.toString()).put("end_date", end.toString())
					.put("study_enable_start_date", s.toString()).put("study_enable_end_date", end.toString());
			remaining = (int) Math.max(0, ChronoUnit.DAYS.between(today, end));
		}
		JSONObject st = e.optJSONObject("stop");
		boolean stop = stopped(e);
		r.put("stop_flag", stop ? "1" : "0").put("stop_start_day", stop ? Math.max(0, ChronoUnit.DAYS.between(today, date(st.getString("from")))) : 0);
		r.put("remainingDays", remaining).put("isDaysView", remaining <= 30 ? 1 : 0)
				.put("isUpdatePeriod", p.optInt("ext_days") > 0 && !e.optBoolean("extended") ? 1 : 0);
		int total = 0, done = 0;
		double sum = 0;
		if (p.has("packages")) {
			JSONArray a = new JSONArray();
			for (JSONObject pk : rows(p, "packages")) {
				JSONObject x = entry(pk, m);
				a.put(x);
				total += x.getInt("total");
				done += x.getInt("done");
			}
			r.put("packages", a);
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

	// ------------------------------------------------------------------ verification codes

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

	private boolean matches(JSONObject m, String target) {
		return target.equals(phoneTarget(m.optString("min"))) || target.equalsIgnoreCase("E:" + m.optString("email"));
	}

	// ------------------------------------------------------------------ routes

	private void on(String path, Handler h) { routes.put(path, h); }

	private void routes() throws Exception {
		on("sysinfo.jsp", r -> new JSONObject(d.getJSONObject("sysinfo").toString()).put("result", "SUC"));
		on("server_check.jsp", r -> {
			JSONObject mt = d.optJSONObject("maintenance");
			return mt != null && mt.optBoolean("on") ? o("result", "CHECK", "title", mt.optString("title"), "message", mt.optString("message")) : null;
		});
		accountRoutes();
		profileRoutes();
		authRoutes();
		boardRoutes();
		roomRoutes();
		audioRoutes();
		alarmRoutes();
		pushRoutes();
		couponRoutes();
		fileRoutes();
	}

	private String status(JSONObject m) {
		String s = m.optString("status", "ACTIVE");
		return s.equals("ACTIVE") ? "SUC" : s;
	}

	/** Member fields the app stores after a login or a join. */
	private JSONObject loginInfo(JSONObject m, Object idnum) throws Exception {
		JSONObject r = o("idnum", idnum, "idstr", m.getString("idstr"), "name", m.optString("name"), "point", m.optInt("point"),
				"level", m.optInt("level", 1), "is_old", false, "nickname", m.optString("nickname"), "login_token", UUID.randomUUID().toString());
		if (m.has("profile_url")) r.put("profile_url", url(m.getString("profile_url")));
		return r;
	}

	private void accountRoutes() throws Exception {
		on("login.jsp", r -> {
			String rnd = r.get("rnd", ""), id = dec(r.get("email")), sns = r.get("sns_type", "0");
			JSONObject m;
			String code;
			if (sns.equals("0") || sns.isEmpty()) {
				m = byId(id);
				String pw = pass(r.get("pass"));
				code = m == null || pw == null || !pw.equals(m.optString("pass")) ? "NOT" : status(m);
			} else {
				String token = pass(r.get("sns_token"));
				m = first("members", x -> x.has("sns") && same(x.getJSONObject("sns").opt("type"), sns) && same(x.getJSONObject("sns").opt("token"), token));
				if (m != null) code = status(m);
				else code = first("members", x -> x.has("sns") && same(x.getJSONObject("sns").opt("email"), id)) != null ? "SNS_MISMATCH" : "NEEDS_JOIN";
			}
			JSONObject out = o("result", enc(rnd + code));
			if (code.equals("INACTIVE")) out.put("msg", m.optString("msg", "휴면 계정입니다."));
			if (!code.equals("SUC")) return out;
			JSONObject info = loginInfo(m, enc(String.valueOf(m.getInt("idnum"))));
			for (java.util.Iterator<String> i = info.keys(); i.hasNext(); ) {
				String k = i.next();
				out.put(k, info.get(k));
			}
			return out;
		});
		on("is_dup.jsp", r -> res(byId(r.get("email")) != null ? "DUP" : "SUC"));
		on("join_reason2.jsp", r -> {
			JSONObject j = d.getJSONObject("join_reasons");
			return o("result", j.getString("title"), "list", j.getJSONArray("list"));
		});
		on("user_info.jsp", r -> {
			JSONObject m = byId(dec(r.get("email")));
			String pw = pass(r.get("pass"));
			if (m == null || !m.optString("pass").equals(pw)) return res("NOT");
			if (m.optString("status").equals("EXIT")) return res("EXIT");
			return o("result", "SUC", "name", m.optString("name"), "birth", m.optString("birth"), "gender", m.optString("gender"),
					"min", m.optString("min"), "email", m.optString("email"));
		});
		on("join.jsp", r -> {
			String id = dec(r.get("email")), sns = r.get("sns_type", "0"), realEmail = dec(r.get("real_email"));
			if (id == null) return o("result", "FAIL", "message", "잘못된 요청입니다.");
			JSONObject link = sns.equals("0") ? null : o("type", sns, "token", pass(r.get("sns_token")), "email", realEmail);
			if (link == null || "Y".equals(r.get("is_new"))) {
				if (byId(id) != null) return o("result", "DUP", "message", "이미 가입된 아이디입니다.");
				if (link == null && !id.matches("[A-Za-z0-9]{6,12}")) return o("result", "FAIL", "message", "아이디는 6~12자의 숫자, 영문만 사용가능합니다.");
				if (!verified.remove(phoneTarget(r.get("min")))) return o("result", "FAIL", "message", "전화번호 인증이 필요합니다.");
				String pw = link == null ? pass(r.get("pass")) : "sns" + Long.toHexString(random.nextLong()) + "!";
				if (pw == null) return o("result", "FAIL", "message", "비밀번호를 확인해 주세요.");
				JSONObject m = o("idnum", nextSeq("members", "idnum", 1000), "idstr", id, "pass", pw, "name", r.get("name", ""),
						"nickname", r.get("nickname", ""), "email", realEmail, "min", r.get("min", ""), "country", r.get("countryCode", ""),
						"birth", r.get("birth", ""), "gender", r.get("gender", ""), "point", 0, "level", 1, "status", "ACTIVE",
						"join_reason", r.get("join_reason", ""), "reco_id", r.get("reco_id", ""), "chk_sms", r.get("chk_sms", "0"),
						"chk_infomail", r.get("chk_infomail", "0"), "progress", new JSONObject());
				if (link != null) m.put("sns", link).put("sns_join", true);
				add("members", m);
				return loginInfo(m, m.getInt("idnum")).put("result", "SUC");
			}
			JSONObject m = byId(id);
			if (m == null || !m.optString("pass").equals(pass(r.get("pass"))))
				return o("result", "FAIL", "message", "아이디가 없거나 비밀번호가 일치하지 않습니다.");
			if (!m.optString("status").equals("ACTIVE")) return o("result", "FAIL", "message", "탈퇴한 회원입니다.");
			m.put("sns", link);
			return loginInfo(m, m.getInt("idnum")).put("result", "SUC");
		});
		on("find_id.jsp", r -> {
			String target = r.get("min") != null ? phoneTarget(dec(r.get("min"))) : "E:" + String.valueOf(dec(r.get("email"))).toLowerCase();
			if (!verified.remove(target)) return res("NOT");
			String idq = r.get("idstr") == null ? null : dec(r.get("idstr")), name = r.get("name");
			LocalDate birth = date(r.get("birth"));
			List<JSONObject> ms = where("members", m -> !m.optString("status").equals("EXIT") && matches(m, target)
					&& (idq != null ? m.optString("idstr").equals(idq) : m.optString("name").equals(name)) && birth != null && birth.equals(date(m.optString("birth"))));
			if (ms.isEmpty()) return res("NOT");
			JSONObject f = ms.get(0);
			List<String> ids = new ArrayList<>();
			for (JSONObject m : ms) ids.add(m.getString("idstr"));
			if (idq != null) resettable.add(f.getInt("idnum"));
			return o("result", "SUC", "sns_type", f.has("sns") ? toInt(f.getJSONObject("sns").optString("type"), 0) : 0, "idnum", f.getInt("idnum"),
					"idstr", String.join(",", ids), "id_type", f.getString("idstr").contains("@") ? "NEW" : "OLD");
		});
		on("set_pass.jsp", r -> {
			String idnum = dec(r.get("idnum")), pw = pass(r.get("pass"));
			JSONObject m = member(idnum);
			if (m == null || pw == null || pw.isEmpty()) return res("FAIL");
			if (!resettable.remove(m.getInt("idnum")) && !rechecked.contains(m.getInt("idnum"))) return res("FAIL");
			m.put("pass", pw);
			return res("SUC");
		});
		on("find_pass.jsp", r -> {
			String email = dec(r.get("email"));
			JSONObject m = byId(email);
			if (m == null || m.optString("status").equals("EXIT"))
				return res(first("members", x -> x.optString("email").equalsIgnoreCase(String.valueOf(email))) != null ? "OLD" : "NOT");
			if (m.optBoolean("sns_join")) return res("SNS");
			String np = "pv" + String.format("%06d", random.nextInt(1000000)) + "!";
			m.put("pass", np);
			return o("result", "SUC", "idnum", m.getInt("idnum"), "new_pass", np);
		});
		on("send_mail.jsp", r -> {
			String email = dec(r.get("email")), np = pass(r.get("new_pass"));
			JSONObject m = member(dec(r.get("idnum")));
			if (m == null || !m.getString("idstr").equalsIgnoreCase(String.valueOf(email)) || !m.optString("pass").equals(np)) return res("FAIL");
			outbox.add("E:" + email + " [임시 비밀번호] " + np);
			return res("SUC");
		});
		on("member/collectDeviceInfo.jsp", r -> {
			JSONObject m = r.m(), dv = devices.computeIfAbsent(r.get("token", ""), t -> o("on_off", "ON"));
			dv.put("idnum", m == null ? JSONObject.NULL : m.get("idnum")).put("os", r.get("osType", "")).put("os_version", r.get("osVersion", ""));
			return res("SUC");
		});
	}

	private void profileRoutes() throws Exception {
		on("check_pass.jsp", r -> {
			JSONObject m = r.m();
			boolean ok = m != null && m.optString("pass").equals(pass(r.get("pass")));
			if (ok) rechecked.add(m.getInt("idnum"));
			return res(enc(r.get("rnd", "") + (ok ? "SUC" : "NOT")));
		});
		on("profile.jsp", r -> {
			JSONObject m = r.m();
			if (m == null) return res("NO_IDNUM");
			return o("result", "SUC", "idstr", m.getString("idstr"), "name", m.optString("name"), "nickname", m.optString("nickname"),
					"min", m.optString("min"), "country_code", "+" + m.optString("country", "82"), "zip", m.optString("zip"),
					"addr1", m.optString("addr"), "addr2", m.optString("addr2"), "profile_url", url(m.optString("profile_url")));
		});
		on("set_profile.jsp", r -> {
			JSONObject m = r.m();
			if (m == null) return res("NO_IDNUM");
			if (!rechecked.contains(m.getInt("idnum"))) return res("FAIL");
			String min = r.get("min", m.optString("min"));
			if (!digits(min).equals(digits(m.optString("min"))) && !verified.remove(phoneTarget(min))) return res("NEED_AUTH");
			m.put("nickname", r.get("nickname", m.optString("nickname"))).put("min", min).put("country", r.get("countryCode", m.optString("country")))
					.put("zip", r.get("zip", "")).put("addr", r.get("addr1", "")).put("addr2", r.get("addr2", ""))
					.put("profile_url", r.get("profile_url", "").replace(base, ""));
			return res("SUC");
		});
		on("upload_image.jsp", r -> r.m() == null ? o("result", "NO_IDNUM", "file_url", "") : upload(r));
		on("zipcode.jsp", r -> {
			String kw = r.get("keyword", "").trim();
			JSONArray a = new JSONArray();
			for (JSONObject z : rows("addresses"))
				if (!kw.isEmpty() && (z.optString("jibun").contains(kw) || z.optString("doro").contains(kw))) a.put(z);
			return o("result", "SUC", "list", a);
		});
	}

	private void authRoutes() throws Exception {
		on("member/api/getPhoneAuthKey", r -> {
			String target = phoneTarget(r.get("cellPhone"));
			if (target.length() < 10) return o("code", "send_fail");
			if ("CHK".equals(r.get("findType")) && first("members", m -> !m.optString("status").equals("EXIT") && matches(m, target)) != null)
				return o("code", "already_phone");
			return sendCode(target);
		});
		on("member/api/getAuthKey", r -> {
			boolean sms = "SMS".equals(r.get("authType")), pwd = "PWD".equals(r.get("findType"));
			String target = sms ? phoneTarget(r.get("cellPhone")) : "E:" + r.get("email", "").toLowerCase();
			LocalDate birth = date(r.get("birthDate"));
			List<JSONObject> ms = where("members", m -> !m.optString("status").equals("EXIT") && matches(m, target)
					&& m.optString("name").equals(r.get("userName")) && birth != null && birth.equals(date(m.optString("birth")))
					&& (!pwd || m.optString("idstr").equals(r.get("userId"))));
			if (ms.isEmpty()) return o("code", "no_member");
			if (pwd && ms.size() > 1) return o("code", "duplicate_member");
			return sendCode(target);
		});
		on("member/api/getAuthResult", r -> {
			JSONObject a = auths.get(r.get("certiKey", ""));
			String msg;
			boolean ok = false;
			if (a == null) msg = "인증 요청 정보가 없습니다.";
			else if (System.currentTimeMillis() > a.getLong("exp")) msg = "인증시간이 만료되었습니다.";
			else if (!a.getString("code").equals(r.get("certiNumber"))) msg = "인증번호가 일치하지 않습니다.";
			else {
				ok = true;
				msg = "인증되었습니다.";
				verified.add(a.getString("target"));
				auths.remove(r.get("certiKey"));
			}
			return o("code", enc(r.get("rnd", "") + (ok ? "1" : "0")), "message", msg);
		});
	}

	private JSONObject questionRow(JSONObject q) throws Exception {
		String label = q.optInt("qtype") == 1 ? groupName(q.optInt("group_seq")) : titleOf(q.optInt("prd_seq"));
		return o("seq", q.getInt("seq"), "title", q.getString("title"), "date", q.optString("date"), "user_id", idstrOf(q.optInt("idnum")),
				"prd_name", label, "has_answer", q.has("answer") ? "Y" : "N");
	}

	private static JSONObject noticeRow(JSONObject n) {
		return o("seq", n.optInt("seq"), "title", n.optString("title"), "date", n.optString("date"), "is_new", n.optBoolean("is_new"),
				"is_top", n.optBoolean("is_top"));
	}

	private String groupName(int seq) throws Exception {
		JSONObject g = first("groups", x -> x.optInt("seq") == seq);
		return g == null ? "" : g.optString("name");
	}

	private String titleOf(int prd) throws Exception {
		JSONObject p = top(prd);
		return p == null ? "" : p.optString("title");
	}

	private boolean sameProduct(int a, int b) throws Exception {
		JSONObject p = top(a);
		return p != null && p == top(b);
	}

	private void boardRoutes() throws Exception {
		on("main.jsp", r -> {
			JSONObject main = d.getJSONObject("main");
			JSONArray list = new JSONArray(), samples = new JSONArray();
			List<JSONObject> ns = newestFirst(rows("notices"));
			ns.sort((a, b) -> Boolean.compare(b.optBoolean("is_top"), a.optBoolean("is_top")));
			for (JSONObject n : ns) if (list.length() < 5) list.put(noticeRow(n));
			for (JSONObject s : rows(main, "samples"))
				samples.put(o("title", s.getString("title"), "image_url", url(s.optString("image_url")), "video_id", url(s.optString("video_id"))));
			return o("result", "SUC", "banner_url", url(main.getString("banner_url")), "list", list, "sample_list", samples);
		});
		on("notices.jsp", r -> {
			List<JSONObject> l = new ArrayList<>();
			for (JSONObject n : newestFirst(rows("notices"))) l.add(noticeRow(n));
			return page(l, r);
		});
		on("events.jsp", r -> {
			List<JSONObject> l = new ArrayList<>();
			for (JSONObject ev : newestFirst(rows("events")))
				l.add(o("seq", ev.getInt("seq"), "title", ev.getString("title"), "image_url", url(ev.optString("image_url")), "link_url", url(ev.optString("link_url"))));
			return page(l, r);
		});
		on("qgroups.jsp", r -> {
			JSONArray a = new JSONArray();
			for (JSONObject g : rows("groups")) a.put(o("group_seq", g.getInt("seq"), "group_name", g.getString("name")));
			return o("result", "SUC", "list", a);
		});
		on("faqs.jsp", r -> {
			String g = r.get("group_seq", "");
			List<JSONObject> l = new ArrayList<>();
			for (JSONObject f : where("faqs", f -> g.isEmpty() || same(f.opt("group_seq"), g)))
				l.add(o("seq", f.getInt("seq"), "group_seq", f.getInt("group_seq"), "group_name", groupName(f.getInt("group_seq")),
						"title", f.getString("title"), "cts", f.getString("cts")));
			return page(l, r);
		});
		on("orders.jsp", r -> {
			JSONObject m = r.m();
			if (m == null) return res("NO_IDNUM");
			List<JSONObject> l = new ArrayList<>();
			for (JSONObject x : newestFirst(where("orders", x -> x.optInt("idnum") == m.getInt("idnum"))))
				l.add(o("seq", x.getInt("seq"), "title", x.getString("title"), "price", x.getInt("price"), "date", x.optString("date"),
						"status", x.optString("status"), "dlv_status", x.optString("dlv_status")));
			return page(l, r);
		});
		on("ask.jsp", r -> {
			JSONObject m = r.m();
			if (m == null) return res("NO_IDNUM");
			String mode = r.get("mode", ""), title = r.get("title", "").trim(), cts = r.get("cts", "").trim();
			int prd = r.num("prd_seq", -1);
			if (title.isEmpty() || cts.isEmpty()) return res("FAIL");
			if (!mode.equals("1:1") && enrolled(m, prd) == null) return res("NO_AUTH");
			boolean review = mode.equals("EPILOGUE");
			JSONObject q = o("seq", Math.max(nextSeq("questions", "seq", 900), nextSeq("epilogues", "seq", 900)), "idnum", m.getInt("idnum"),
					"title", title, "cts", cts, "date", today.format(DOT), "file_url", r.get("file_url", "").replace(base, ""));
			if (review) q.put("prd_seq", prd).put("grade", r.num("grade", 5));
			else if (mode.equals("1:1")) q.put("qtype", 1).put("group_seq", r.num("group_seq", 0));
			else q.put("qtype", 2).put("prd_seq", prd);
			add(review ? "epilogues" : "questions", q);
			return res("SUC");
		});
		on("notice.jsp", r -> {
			JSONObject n = first("notices", x -> same(x.opt("seq"), r.get("seq")));
			return n == null ? res("NOT") : o("result", "SUC", "seq", n.getInt("seq"), "title", n.getString("title"), "date", n.getString("date"), "cts", n.getString("cts"));
		});
		on("notice/getAppNotice2.jsp", r -> {
			int ver = r.num("appVersion", 0);
			JSONArray a = new JSONArray();
			for (JSONObject n : rows("app_notices"))
				if (ver <= n.optInt("max_version", Integer.MAX_VALUE)) a.put(o("seq", n.getString("seq"), "title", n.getString("title"), "content", n.getString("content")));
			return o("result", "SUC", "list", a);
		});
		on("notice/getAppLectureNotice.jsp", r -> {
			JSONObject m = r.m();
			JSONArray a = new JSONArray();
			for (JSONObject n : rows("lecture_notices"))
				if (!n.has("prd_seq") || m != null && enrolled(m, n.getInt("prd_seq")) != null)
					a.put(o("seq", n.getString("seq"), "title", n.getString("title"), "image_url", url(n.optString("image_url")), "link_url", url(n.optString("link_url"))));
			return o("result", "SUC", "list", a);
		});
		on("questions.jsp", r -> {
			int qtype = r.num("qtype", 2), prd = r.num("prd_seq", -1);
			String kw = r.get("keyword", "").trim(), stype = r.get("stype", "2");
			JSONObject m = r.m();
			if (prd < 0 && m == null) return res("NO_IDNUM");
			List<JSONObject> l = new ArrayList<>();
			for (JSONObject q : newestFirst(where("questions", q -> q.optInt("qtype") == qtype
					&& (prd < 0 ? q.optInt("idnum") == m.getInt("idnum") : sameProduct(q.optInt("prd_seq"), prd))))) {
				String hay = stype.equals("3") ? q.optString("cts") : stype.equals("4") ? idstrOf(q.optInt("idnum")) : q.optString("title");
				if (kw.isEmpty() || hay.contains(kw)) l.add(questionRow(q));
			}
			return page(l, r);
		});
		on("question.jsp", r -> {
			JSONObject q = first("questions", x -> same(x.opt("seq"), r.get("seq")) && same(x.opt("qtype"), r.get("qtype", "2")));
			JSONObject m = r.m();
			if (q == null || q.optInt("qtype") == 1 && (m == null || m.getInt("idnum") != q.optInt("idnum"))) return res("NOT");
			return o("result", "SUC", "title", q.getString("title"), "cts", q.optString("cts"), "has_answer", q.has("answer") ? "Y" : "N",
					"file_url", url(q.optString("file_url")), "answer_date", q.optString("answer_date"), "answer", q.optString("answer"));
		});
		on("epilogues.jsp", r -> {
			int prd = r.num("prd_seq", -1);
			List<JSONObject> l = new ArrayList<>();
			for (JSONObject q : newestFirst(where("epilogues", q -> sameProduct(q.optInt("prd_seq"), prd))))
				l.add(o("seq", q.getInt("seq"), "title", q.getString("title"), "date", q.optString("date"), "user_id", idstrOf(q.optInt("idnum")),
						"answer_date", q.optString("answer_date"), "answer", q.optString("answer"), "cts", q.optString("cts"),
						"grade", q.optInt("grade", 5), "file_url", url(q.optString("file_url"))));
			return page(l, r);
		});
	}

	/** Required keys of a my_room_real module with their defaults; values come from the module's data. */
	private static final String[] REAL_KEYS = {"origin_url", "origin_thumb_url", "explain_title", "explain_url", "explain_thum_url",
			"explain_pdf_url", "explain_full_pdf_url", "lecture_title_img", "lecture_title_imgalt", "lecture_intro_img", "lecture_intro_imgalt",
			"lecture_banner_img", "lecture_banner_imgalt", "source_url", "origin_module_min", "origin_module_sec", "origin_player_type",
			"explain_module_min", "explain_module_sec", "explain_player_type"};
	private static final String[] REPEAT_KEYS = {"repeat_url", "repeat_title", "repeat_korean_text", "repeat_english_problem",
			"repeat_english_answer", "explain_mp3_url", "explain_english_text", "explain_korean_text", "repeat_module_min", "repeat_module_sec",
			"repeat_player_type"};

	private void roomRoutes() throws Exception {
		on("classroom/my_rooms_v2", r -> {
			JSONObject m = r.m();
			if (m == null) return res("NO_IDNUM");
			JSONArray list = new JSONArray(), done = new JSONArray();
			for (JSONObject e : where("enrollments", e -> e.optInt("idnum") == m.getInt("idnum")))
				(over(e) ? done : list).put(room(e, m));
			return o("result", "SUC", "list", list, "done_list", done);
		});
		on("classroom/my_room.jsp", r -> {
			JSONObject m = r.m();
			if (m == null) return res("NO_IDNUM");
			JSONObject e = enrolledBySeq(m, r.num("seq", -1));
			if (e == null) return res("NO_AUTH");
			String cat = r.get("category");
			JSONArray list = new JSONArray(), cats = new JSONArray();
			Set<String> seen = new HashSet<>();
			int total = 0, done = 0;
			double sum = 0;
			int order = 0;
			for (JSONObject l : rows(product(e.getInt("prd_seq")), "lectures")) {
				double v = progress(m, l.get("mseq"));
				order++;
				total++;
				sum += v;
				if (v >= 100) done++;
				String c = l.optString("category");
				if (!c.isEmpty() && seen.add(c)) cats.put(o("name", c));
				if (cat != null && !cat.equals(c)) continue;
				JSONObject it = o("mseq", l.getString("mseq"), "name", l.getString("name"), "order", String.valueOf(order), "ratio", v,
						"mp3_url", url(l.optString("mp3_url")), "pdf_url", url(l.optString("pdf_url")));
				for (String k : new String[]{"key1", "key2", "key3"}) it.put(k, l.optString(k)).put(k + "_name", l.optString(k + "_name"));
				list.put(it);
			}
			return o("result", "SUC", "list", list, "categories", cats, "total", total, "done", done, "ratio", total == 0 ? 0.0 : round1(sum / total));
		});
		on("classroom/my_room_real", r -> {
			JSONObject m = r.m();
			if (m == null) return res("NO_IDNUM");
			JSONObject pk = packs.get(r.num("seq", -1));
			if (pk == null) pk = packs.get(r.num("prd_seq", -1));
			if (pk == null || enrolled(m, pk.getInt("prd_seq")) == null) return res("NO_AUTH");
			JSONObject p = parents.get(pk);
			List<JSONObject> mods = rows(pk, "modules");
			int want = r.num("prd_mseq", -1), at = 0;
			for (int i = 0; i < mods.size(); i++) if (mods.get(i).getInt("mseq") == want) at = i;
			JSONObject md = mods.get(at), ent = entry(pk, m);
			JSONArray days = new JSONArray(), teachers = new JSONArray(), voices = new JSONArray();
			for (int i = 0; i < mods.size(); i++)
				days.put(o("pdtinfo_seq", pk.getInt("prd_seq"), "mseq", mods.get(i).getInt("mseq"), "oseq", pk.getInt("seq"),
						"module_name", mods.get(i).getString("title"), "orders", "Day " + (i + 1),
						"jindo_chk", progress(m, mods.get(i).get("mseq")) >= 100 ? "Y" : "N"));
			for (JSONObject t : rows(p, "packages"))
				teachers.put(o("teacher_oseq", t.getInt("seq"), "teacher_img", url(t.optString("teacher_img")), "teacher_pdt_seq", t.getInt("prd_seq"),
						"course_num", String.valueOf(t.optInt("course_num", 1)), "module_category", String.valueOf(t.optInt("module_category", 3)),
						"coming_soon_chk", t.optString("coming_soon_chk", "N")));
			JSONObject vs = m.optJSONObject("voices");
			if (vs != null && vs.has(md.get("mseq").toString())) voices = vs.getJSONArray(md.get("mseq").toString());
			String name = pk.getString("name"), now = today.toString();
			JSONObject out = o("result", "SUC", "day_list", days, "teacher_list", teachers, "voice_list", voices,
					"contentType", p.optInt("contentType"), "category_title", name, "mseq", md.getInt("mseq"), "orders", at + 1,
					"reg_date", now, "updated_date", now, "module_category", pk.optInt("module_category", 3), "category_name", name,
					"module_order", at + 1, "module_name", md.getString("title"), "title", md.getString("title"), "ratio", ent.get("ratio"),
					"total", ent.get("total"), "done", ent.get("done"), "pdtinfo_name", name, "is_listening", ent.get("is_listening").toString(),
					"explain_chk", md.optString("explain_url").isEmpty() ? "N" : "Y", "prd_mseq", md.getInt("mseq"),
					"origin_title", md.getString("title"), "view_count", md.optInt("view_count"), "ot_module", "0");
			for (String k : REAL_KEYS) out.put(k, md.has(k) ? md.get(k) : k.matches(".*_(min|sec|player_type)") ? "0" : "");
			for (String n : new String[]{"", "2", "3"})
				for (String k : REPEAT_KEYS) out.put(k + n, md.has(k + n) ? md.get(k + n) : k.matches(".*_(min|sec|player_type)") ? "0" : "");
			return out;
		});
		on("classroom/progressbar.jsp", r -> {
			JSONObject m = r.m();
			return m == null ? res("NO_IDNUM") : o("result", "SUC", "ratio", progress(m, r.get("lecture_seq")));
		});
		on("classroom/view_cnt.jsp", r -> {
			JSONObject md = modules.get(r.num("mseq", -1));
			if (md == null) return res("NOT");
			md.put("view_count", md.optInt("view_count") + 1);
			return o("result", md.getInt("view_count"));
		});
		on("classroom/updatePeriod.jsp", r -> {
			JSONObject m = r.m();
			if (m == null) return res("NO_IDNUM");
			JSONObject e = enrollment(m, x -> room(x, m).getString("pur_code").equals(r.get("purCode")));
			JSONObject p = e == null ? null : product(e.getInt("prd_seq"));
			if (p == null || p.optInt("ext_days") <= 0 || e.optBoolean("extended") || !e.has("end_date")) return res("FAIL");
			e.put("end_date", date(e.getString("end_date")).plusDays(p.getInt("ext_days")).toString()).put("extended", true);
			return res("SUC");
		});
		on("first_start.jsp", r -> {
			JSONObject m = r.m();
			if (m == null) return res("NO_IDNUM");
			JSONObject e = enrolledBySeq(m, r.num("seq", -1));
			LocalDate s = date(r.get("start_date"));
			if (e == null || e.has("start_date")) return res("FAIL");
			if (s == null || s.isBefore(today) || s.isAfter(date(e.getString("enable_end")))) return res("INVALID_DATE");
			e.put("start_date", s.toString()).put("end_date", s.plusDays(e.getInt("days") - 1).toString());
			return res("SUC");
		});
		on("stop.jsp", r -> {
			JSONObject m = r.m();
			if (m == null) return res("NO_IDNUM");
			JSONObject e = enrollment(m, x -> room(x, m).getString("pur_code").equals(r.get("pur_code")));
			LocalDate s = date(r.get("start_date"));
			int days = r.num("days", 0);
			if (e == null || !e.has("start_date") || over(e)) return res("FAIL");
			if (!"Y".equals(product(e.getInt("prd_seq")).optString("stop_able_yn"))) return res("NOT_ABLE");
			if (e.optInt("hold_cnt") >= 3) return res("OVER");
			if (stopped(e)) return res("ALREADY");
			if (s == null || s.isBefore(today) || days < 1 || days > 20) return res("INVALID_DATE");
			e.put("stop", o("from", s.toString(), "days", days, "reason", r.get("reason", ""))).put("hold_cnt", e.optInt("hold_cnt") + 1)
					.put("end_date", date(e.getString("end_date")).plusDays(days).toString());
			return res("SUC");
		});
		on("start.jsp", r -> {
			JSONObject m = r.m();
			if (m == null) return res("NO_IDNUM");
			JSONObject e = enrollment(m, x -> room(x, m).getString("pur_code").equals(r.get("pur_code")));
			if (e == null || !stopped(e)) return res("FAIL");
			JSONObject st = (JSONObject) e.remove("stop");
			LocalDate from = date(st.getString("from"));
			long used = today.isAfter(from) ? ChronoUnit.DAYS.between(from, today) : 0;
			e.put("end_date", date(e.getString("end_date")).minusDays(st.getInt("days") - used).toString());
			return res("SUC");
		});
		on("get_key.jsp", r -> {
			JSONObject m = r.m();
			if (m == null) return res("NO_IDNUM");
			String key = r.get("key", "");
			Integer prd = keyOwner.get(key);
			JSONObject e = prd == null ? null : enrolled(m, prd);
			if (e == null || !usable(e) || r.get("userid") != null && !r.get("userid").equals(m.getString("idstr")))
				return o("result", "NO_AUTH", "message", "수강 권한이 없는 강의입니다.");
			return o("result", "SUC", "key", key, "jwt", "");
		});
		on("voiceRecord.jsp", r -> {
			JSONObject m = r.m();
			if (m == null) return res("NO_IDNUM");
			if (!m.has("voices")) m.put("voices", new JSONObject());
			JSONObject vs = m.getJSONObject("voices");
			String ms = String.valueOf(r.num("mSeq", 0));
			JSONArray a = vs.optJSONArray(ms), b = new JSONArray();
			for (int i = 0; a != null && i < a.length(); i++) if (!same(a.getJSONObject(i).opt("position"), r.get("position"))) b.put(a.get(i));
			b.put(o("position", r.get("position", "0"), "recordStatus", r.get("recordStatus", "0"), "speechText", r.get("speechText", ""),
					"recordUrl", r.get("recordUrl", "")));
			vs.put(ms, b);
			return res("SUC");
		});
		on("jindoCheckLog.jsp", r -> {
			logs.add("jindo " + r.p);
			return res("SUC");
		});
		on("banner/collectBannerData.jsp", r -> {
			logs.add("banner " + r.get("banner_seq") + " " + r.get("os_type"));
			return res("SUC");
		});
	}

	// ------------------------------------------------------------------ audio room (REST paths)

	private static Map<String, String> segments(String path) {
		Map<String, String> m = new HashMap<>();
		String[] s = path.split("/");
		for (int i = 0; i + 1 < s.length; i++) m.put(s[i], s[i + 1]);
		return m;
	}

	/** A package entry as an audio subject, optionally with its lectures (all, or one module and position). */
	private JSONObject subject(JSONObject pk, int index, JSONObject m, boolean lectures, int mseq, int pos) throws Exception {
		List<JSONObject> mods = rows(pk, "modules");
		int voices = 0;
		JSONObject vs = m.optJSONObject("voices");
		for (JSONObject md : mods) voices += vs != null && vs.has(md.get("mseq").toString()) ? vs.getJSONArray(md.get("mseq").toString()).length() : 0;
		JSONObject s = o("index", index, "level", pk.optString("level", String.valueOf(index + 1)), "title", pk.getString("name"),
				"prd_seq", pk.getInt("prd_seq"), "oseq", pk.getInt("seq"), "voice_list_size", voices,
				"rectangle_teacher_image_url", url(pk.optString("teacher_img")), "lecture_size", mods.size());
		if (!lectures) return s;
		JSONArray list = new JSONArray();
		for (JSONObject md : mods) {
			if (mseq > 0 && md.getInt("mseq") != mseq) continue;
			List<JSONObject> parts = rows(md, "audio");
			if (parts.isEmpty())
				parts.add(o("title", md.getString("title"), "sub_title", md.optString("repeat_title"), "media_key", md.optString("origin_url"),
						"duration", toInt(md.optString("origin_module_min"), 0) * 60 + toInt(md.optString("origin_module_sec"), 0)));
			JSONArray subs = new JSONArray();
			for (int i = 0; i < parts.size(); i++) {
				if (pos > 0 && mseq > 0 && i + 1 != pos && pos <= parts.size()) continue;
				JSONObject a = parts.get(i);
				subs.put(o("title", a.optString("title"), "sub_title", a.optString("sub_title"), "media_key", a.optString("media_key"),
						"position", i + 1, "duration", a.optInt("duration"), "thumbnail_url", url(a.optString("thumbnail_url", pk.optString("image"))),
						"satisfied_learn_condition", progress(m, md.get("mseq") + ":" + (i + 1)) >= 100 ? 1 : 0));
			}
			list.put(o("mseq", md.getInt("mseq"), "sub_lecture_list", subs));
		}
		return s.put("lecture_list", list);
	}

	private void audioRoutes() throws Exception {
		on("class/lectures/", r -> {
			JSONObject m = r.m();
			if (m == null) return res("NO_IDNUM");
			Map<String, String> s = segments(r.path);
			int prd = toInt(s.get("pdt-seq"), -1);
			JSONObject p = top(prd);
			if (p == null || enrolled(m, prd) == null) return res("NO_AUTH");
			JSONArray a = new JSONArray();
			for (JSONObject pk : rows(p, "packages"))
				if (p.optInt("prd_seq") == prd || pk.optInt("prd_seq") == prd) a.put(subject(pk, a.length(), m, false, 0, 0));
			return o("result", "SUC", "subject_list", a);
		});
		Handler group = r -> {
			JSONObject m = r.m();
			if (m == null) return res("NO_IDNUM");
			Map<String, String> s = segments(r.path);
			JSONObject pk = packs.get(toInt(s.get("o-seq"), -1));
			if (pk == null) pk = packs.get(toInt(s.get("pdt-seq"), -1));
			if (pk == null || enrolled(m, pk.getInt("prd_seq")) == null) return res("NO_AUTH");
			return subject(pk, rows(parents.get(pk), "packages").indexOf(pk), m, true, toInt(s.get("m-seq"), 0), toInt(s.get("position"), 0))
					.put("result", "SUC");
		};
		on("class/lecture/modules/", group);
		on("class/lecture/module/", group);
		on("process/progress-rate/", r -> {
			JSONObject m = r.m();
			if (m == null) return res("NO_IDNUM");
			Map<String, String> s = segments(r.path);
			int prd = toInt(s.get("pdt-seq"), -1), mseq = toInt(s.get("m-seq"), -1), pos = toInt(s.get("position"), 1);
			JSONObject md = modules.get(mseq), e = enrolled(m, prd);
			if (md == null || e == null || !usable(e)) return res("NO_AUTH");
			setProgress(m, mseq + ":" + pos, 100);
			int parts = Math.max(1, rows(md, "audio").size()), done = 0;
			for (int i = 1; i <= parts; i++) if (progress(m, mseq + ":" + i) >= 100) done++;
			setProgress(m, mseq, Math.max(progress(m, mseq), round1(done * 100.0 / parts)));
			return o("result", "SUC", "prd_seq", prd, "oseq", toInt(s.get("o-seq"), 0), "mseq", mseq, "position", pos, "satisfied_learn_condition", 1);
		});
	}

	// ------------------------------------------------------------------ alarms

	private void alarmRoutes() throws Exception {
		on("get_alarms_v2.jsp", r -> {
			JSONObject m = r.m();
			if (m == null) return res("NO_IDNUM");
			JSONArray a = new JSONArray();
			for (JSONObject al : where("alarms", x -> x.optInt("idnum") == m.getInt("idnum"))) {
				JSONObject e = enrolledBySeq(m, al.getInt("seq"));
				JSONObject row = o("seq", al.get("seq"), "prd_seq", al.get("prd_seq"), "prd_name", al.optString("prd_name"), "wdays", al.optString("wdays"),
						"ampm", al.optString("ampm", "AM"), "color", al.optString("color", "ed5959"), "hour", al.optInt("hour", -1),
						"minute", al.optInt("minute"), "activated", al.optString("activated", "N"));
				row.put("start_date", al.optString("start_date", e == null ? "null" : e.optString("start_date", "null")));
				row.put("end_date", al.optString("end_date", e == null ? today.toString() : e.optString("end_date", e.optString("enable_end"))));
				a.put(row);
			}
			return o("result", "SUC", "list", a);
		});
		on("set_alarm_v2.jsp", r -> {
			JSONObject m = r.m();
			if (m == null) return res("NO_IDNUM");
			JSONObject al = first("alarms", x -> x.optInt("idnum") == m.getInt("idnum") && same(x.opt("seq"), r.get("seq")) && same(x.opt("prd_seq"), r.get("prd_seq")));
			if (al == null) {
				if (enrolledBySeq(m, r.num("seq", -1)) == null) return res("NOT");
				if (where("alarms", x -> x.optInt("idnum") == m.getInt("idnum")).size() >= 3) return res("FULL");
				al = o("idnum", m.getInt("idnum"), "seq", r.num("seq", 0), "prd_seq", r.num("prd_seq", 0), "prd_name", r.get("prd_name", ""),
						"wdays", "", "ampm", "AM", "hour", -1, "minute", 0, "color", "ed5959", "activated", "N");
				if (r.get("start_date") != null) al.put("start_date", r.get("start_date"));
				if (r.get("end_date") != null) al.put("end_date", r.get("end_date"));
				add("alarms", al);
			}
			for (String k : new String[]{"wdays", "ampm", "color", "activated"}) if (r.get(k) != null) al.put(k, r.get(k));
			for (String k : new String[]{"hour", "minute"}) if (r.get(k) != null) al.put(k, r.num(k, 0));
			return res("SUC");
		});
		on("remove_alarm.jsp", r -> {
			JSONObject m = r.m();
			if (m == null) return res("NO_IDNUM");
			JSONObject al = first("alarms", x -> x.optInt("idnum") == m.getInt("idnum") && same(x.opt("seq"), r.get("seq")) && same(x.opt("prd_seq"), r.get("prd_seq")));
			if (al == null) return res("NOT");
			remove("alarms", al);
			return res("SUC");
		});
	}

	// ------------------------------------------------------------------ push

	private void pushRoutes() throws Exception {
		on("push/getPushList2.jsp", r -> {
			String user = r.get("userid", "");
			JSONArray a = new JSONArray();
			int unread = 0;
			List<JSONObject> l = where("push", p -> !user.isEmpty() && p.optString("userid").equals(user));
			l.sort((x, y) -> Integer.compare(y.optInt("log_seq"), x.optInt("log_seq")));
			for (JSONObject p : l) {
				if (p.optString("read_yn").equals("N")) unread++;
				a.put(o("log_seq", p.getInt("log_seq"), "title", p.optString("title"), "content", p.optString("content"), "photo", url(p.optString("photo")),
						"read_yn", p.optString("read_yn", "N"), "regist_date", p.optString("regist_date")));
			}
			return o("result", "SUC", "new_count", unread, "list", a);
		});
		on("push/updatePushReadYN.jsp", r -> {
			JSONObject p = first("push", x -> same(x.opt("log_seq"), r.get("log_seq")));
			if (p == null) return res("NOT");
			p.put("read_yn", "Y");
			return res("SUC");
		});
		on("push/updatePushOnOff.jsp", r -> {
			String onOff = r.get("on_off", "");
			if (!onOff.equals("ON") && !onOff.equals("OFF")) return res("FAIL");
			devices.computeIfAbsent(r.get("token", ""), t -> o("idnum", null)).put("on_off", onOff);
			return res("SUC");
		});
		on("push/getPushOnOff.jsp", r -> {
			JSONObject dv = devices.get(r.get("token", ""));
			return o("result", "SUC", "on_off", dv == null ? "ON" : dv.optString("on_off", "ON"));
		});
	}

	// ------------------------------------------------------------------ coupons

	private void couponRoutes() throws Exception {
		on("coupons.jsp", r -> {
			JSONObject m = r.m();
			if (m == null) return res("NO_IDNUM");
			boolean used = "1".equals(r.get("isuse"));
			int type = r.num("cstype", 2), me = m.getInt("idnum");
			JSONArray a = new JSONArray();
			for (JSONObject c : where("coupons", c -> c.optInt("cstype") == type && (used ? c.optInt("used_by") == me : c.optInt("owner") == me && !c.has("used_by"))))
				a.put(o("code", c.getString("code"), "date", c.optString("used_date"), "end_date", c.optString("end_date"),
						"title1", c.optString("title"), "title", c.optString("title")));
			return o("result", "SUC", "list", a);
		});
		on("register_coupon.jsp", r -> {
			JSONObject m = r.m();
			if (m == null) return res("NO_IDNUM");
			String code = r.get("code", "").trim().toUpperCase();
			JSONObject c = first("coupons", x -> x.getString("code").equalsIgnoreCase(code) && same(x.opt("cstype"), r.get("cstype", "2")));
			if (c == null) return res("유효하지 않은 __COUPONNAME__ 번호입니다.");
			if (c.has("used_by")) return res("이미 등록된 __COUPONNAME__입니다.");
			if (c.has("owner") && c.getInt("owner") != m.getInt("idnum")) return res("다른 회원에게 발급된 __COUPONNAME__입니다.");
			LocalDate end = date(c.optString("end_date"));
			if (end != null && today.isAfter(end)) return res("사용 기간이 지난 __COUPONNAME__입니다.");
			int prd = c.getInt("prd_seq");
			JSONObject e = enrolled(m, prd);
			if (e != null && !over(e)) return res("이미 수강 중인 강좌의 __COUPONNAME__입니다.");
			int seq = nextSeq("enrollments", "seq", 70000), days = c.optInt("days", 30);
			add("enrollments", o("seq", seq, "idnum", m.getInt("idnum"), "prd_seq", prd, "days", days, "start_date", today.toString(),
					"end_date", today.plusDays(days - 1).toString(), "coupon", c.getString("code")));
			c.put("used_by", m.getInt("idnum")).put("used_date", today.format(DOT));
			return res("__COUPONNAME__이 정상 등록되었습니다.");
		});
	}

	// ------------------------------------------------------------------ files and pages

	private Raw html(String title) {
		return new Raw(200, "text/html; charset=utf-8", ("<html><head><meta charset='utf-8'><title>" + title + "</title></head><body><h3>" + title
				+ "</h3></body></html>").getBytes(UTF_8));
	}

	private void fileRoutes() throws Exception {
		on("img/", r -> new Raw(200, "image/png", PNG));
		on("files/", r -> {
			byte[] b = files.get(r.path.substring(6));
			return b == null ? null : new Raw(200, r.path.endsWith(".png") ? "image/png" : "image/jpeg", b);
		});
		on("banner/main.jsp", r -> html(d.getJSONObject("main").optString("banner_title", "Pelvatix")));
		on("event/", r -> {
			JSONObject ev = first("events", x -> r.path.equals("event/" + x.opt("seq")));
			if (ev == null) ev = first("lecture_notices", x -> r.path.equals("event/" + x.opt("seq")));
			return ev == null ? null : html(ev.getString("title"));
		});
		on("sample/", r -> {
			for (JSONObject s : rows(d.getJSONObject("main"), "samples")) if (s.optString("video_id").equals("/" + r.path)) return html(s.getString("title"));
			return null;
		});
	}

	/** Stores an uploaded image and answers its address the way the upload modes read it. */
	private JSONObject upload(Req r) throws Exception {
		if (r.file == null || r.file.length == 0) return o("result", "FAIL", "file_url", "");
		boolean png = r.file.length > 3 && r.file[1] == 'P' && r.file[2] == 'N' && r.file[3] == 'G';
		String name = UUID.randomUUID().toString().replace("-", "") + (png ? ".png" : ".jpg");
		files.put(name, r.file);
		return o("result", "SUC", "file_url", base + "/files/" + name);
	}
}
