// Stand-in for the app's backend servers: http on 127.0.0.1:80 and https on :443, state in memory.
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import stubserver.State.Row;

public final class StubServer {
	/** One app request: "<Controller>.do?<word>", its JSON keys, and the uploaded file if any. */
	static final class Req {
		String route;
		final Row p = new Row();
		String fileName;
		byte[] file;
	}

	private static final List<String> NO_TOKEN_CHECK = List.of("login", "regis", "sendCode", "resetPass", "compareVersion",
			"queryAbout", "logout");
	/** The loopback address it listens on (setting stub.host), the one the hosts file gives the app's host names. */
	static final String HOST = System.getProperty("stub.host", "127.0.0.1");
	private static StubServer current;
	private State st = new State();
	private HttpServer http;
	private HttpsServer https;

	/** Starts a server with fresh state on the ports of the settings stub.port (80) and stub.httpsPort (443). */
	public static synchronized StubServer start() throws Exception {
		return start(Integer.getInteger("stub.port", 80), Integer.getInteger("stub.httpsPort", 443));
	}

	public static synchronized StubServer start(int httpPort, int httpsPort) throws Exception {
		if (current != null) current.stop();
		StubServer s = new StubServer();
		s.http = HttpServer.create(new InetSocketAddress(HOST, httpPort), 50);
		s.http.createContext("/", s::handle);
		s.http.start();
		String ks = System.getProperty("stub.keystore");
		if (ks != null && httpsPort > 0) {
			char[] pw = System.getProperty("stub.keystorePassword", "changeit").toCharArray();
			KeyStore k = KeyStore.getInstance("PKCS12");
			try (InputStream in = new FileInputStream(ks)) { k.load(in, pw); }
			KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
			kmf.init(k, pw);
			SSLContext ssl = SSLContext.getInstance("TLS");
			ssl.init(kmf.getKeyManagers(), null, null);
			s.https = HttpsServer.create(new InetSocketAddress(HOST, httpsPort), 50);
			s.https.setHttpsConfigurator(new HttpsConfigurator(ssl));
			s.https.createContext("/", s::handle);
			s.https.start();
		}
		return current = s;
	}

	public static synchronized StubServer current() { return current; }

	public void stop() { // not under the lock that a request being answered waits for
		http.stop(0);
		if (https != null) https.stop(0);
		if (current == this) current = null;
	}

	/** Forgets every user, order and upload. */
	public synchronized void reset() { st = new State(); }

	/** The last SMS code sent to a mobile (type "1" register, "2" reset password, "3" bind; null = any). */
	public synchronized String code(String mobile, String type) { return st.codes.get(mobile + "#" + (type == null ? "last" : type)); }

	public static void main(String[] args) throws Exception {
		start();
		System.out.println("[stub] serving http on " + HOST + ":" + Integer.getInteger("stub.port", 80)
				+ (System.getProperty("stub.keystore") != null ? " and https on " + HOST + ":" + Integer.getInteger("stub.httpsPort", 443) : ""));
	}

	// ---- replies
	static Map<String, Object> ok(String msg, Object data) {
		Map<String, Object> m = new LinkedHashMap<>();
		m.put("success", true);
		m.put("code", "1");
		m.put("msg", msg);
		if (data != null) m.put("data", data);
		return m;
	}

	static Map<String, Object> fail(String msg) { return fail("0", msg); }

	static Map<String, Object> fail(String code, String msg) {
		Map<String, Object> m = new LinkedHashMap<>();
		m.put("success", false);
		m.put("code", code);
		m.put("msg", msg);
		return m;
	}

	private void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		if (body.length > 0) ex.getResponseBody().write(body);
		ex.close();
	}

	private void json(HttpExchange ex, int status, Object o) throws IOException {
		send(ex, status, "application/json;charset=UTF-8", Json.write(o).getBytes(StandardCharsets.UTF_8));
	}

	private void handle(HttpExchange ex) throws IOException {
		try {
			String path = ex.getRequestURI().getPath(), query = ex.getRequestURI().getRawQuery();
			byte[] body = ex.getRequestBody().readAllBytes();
			if (path.startsWith("/admin/")) {
				Map<String, String> q = form(query == null ? "" : query);
				synchronized (this) { json(ex, 200, admin(path.substring(7), q)); }
				return;
			}
			if (path.endsWith(".do")) {
				Req r = new Req();
				String word = query == null ? "" : query.split("[&=]")[0];
				r.route = path.substring(path.lastIndexOf('/') + 1) + "?" + word;
				String ct = ex.getRequestHeaders().getFirst("Content-Type");
				if (ct != null && ct.toLowerCase().startsWith("multipart/")) multipart(r, ct, body);
				else params(r.p, new String(body, StandardCharsets.UTF_8));
				Object out;
				synchronized (this) { out = route(r, word); }
				System.out.println("[stub] " + r.route + " " + r.p + (r.file != null ? " +file " + r.file.length + "B" : "")
						+ " -> " + (out == null ? "404" : Json.write(out).replaceAll("(.{300}).+", "$1…")));
				json(ex, out == null ? 404 : 200, out == null ? fail("接口不存在") : out);
				return;
			}
			byte[] f;
			synchronized (this) {
				String k = URLDecoder.decode(path.replaceFirst("^/+", ""), StandardCharsets.UTF_8);
				f = st.files.get(k);
				if (f == null && k.endsWith(".png")) f = st.files.get(k.substring(0, k.length() - 4));
			}
			if (f == null) send(ex, 404, "text/plain", new byte[0]);
			else send(ex, 200, type(path), f);
		} catch (Exception e) {
			e.printStackTrace();
			json(ex, 500, fail("服务器异常"));
		}
	}

	private static String type(String p) {
		if (p.endsWith(".png")) return "image/png";
		if (p.endsWith(".apk")) return "application/vnd.android.package-archive";
		if (p.endsWith(".amr")) return "audio/amr";
		return "application/octet-stream";
	}

	private Object route(Req r, String word) {
		st.tick();
		String tok = r.p.g("token");
		if (!tok.isEmpty() && !NO_TOKEN_CHECK.contains(word) && st.byToken(tok) == null) return fail("-1", "登录已失效,请重新登录");
		Object o = UserApi.handle(st, r);
		return o != null ? o : OrderApi.handle(st, r);
	}

	// ---- request bodies: jsonStr=<raw or url-encoded JSON>, a plain JSON body, or a multipart form
	static void params(Row p, String text) {
		String t = text.trim();
		if (t.isEmpty()) return;
		if (jsonInto(p, t.startsWith("jsonStr=") ? t.substring(8) : t)) return;
		for (Map.Entry<String, String> e : form(t).entrySet())
			if (!e.getKey().equals("jsonStr") || !jsonInto(p, e.getValue())) p.put(e.getKey(), e.getValue());
	}

	@SuppressWarnings("unchecked")
	private static boolean jsonInto(Row p, String text) {
		Object o;
		try {
			o = Json.parse(text);
		} catch (RuntimeException e) {
			return false;
		}
		if (!(o instanceof Map)) return false;
		for (Map.Entry<String, Object> e : ((Map<String, Object>) o).entrySet()) {
			Object v = e.getValue();
			p.put(e.getKey(), v == null ? "" : v instanceof String ? (String) v : Json.write(v));
		}
		return true;
	}

	private static Map<String, String> form(String q) {
		Map<String, String> m = new LinkedHashMap<>();
		for (String kv : q.split("&")) {
			if (kv.isEmpty()) continue;
			int i = kv.indexOf('=');
			m.put(URLDecoder.decode(i < 0 ? kv : kv.substring(0, i), StandardCharsets.UTF_8),
					i < 0 ? "" : URLDecoder.decode(kv.substring(i + 1), StandardCharsets.UTF_8));
		}
		return m;
	}

	private static int indexOf(byte[] a, byte[] b, int from) {
		outer:
		for (int i = from; i <= a.length - b.length; i++) {
			for (int j = 0; j < b.length; j++) if (a[i + j] != b[j]) continue outer;
			return i;
		}
		return -1;
	}

	private static String attr(String headers, String name) {
		Matcher m = Pattern.compile("(?i)[;\\s]" + name + "=\"([^\"]*)\"").matcher(headers);
		return m.find() ? m.group(1) : null;
	}

	/** Multipart form: the JSON from the jsonStr part (or any text part holding a JSON object), the file from a file part. */
	private static void multipart(Req r, String ct, byte[] body) {
		Matcher bm = Pattern.compile("boundary=\"?([^\";]+)\"?").matcher(ct);
		if (!bm.find()) return;
		byte[] delim = ("--" + bm.group(1)).getBytes(StandardCharsets.ISO_8859_1), crlf2 = "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);
		List<String[]> texts = new ArrayList<>();
		int pos = indexOf(body, delim, 0);
		while (pos >= 0) {
			int start = pos + delim.length + 2, next = indexOf(body, delim, start);
			if (next < 0 || body[pos + delim.length] == '-') break;
			int h = indexOf(body, crlf2, start);
			if (h < 0 || h > next) break;
			String headers = new String(body, start, h - start, StandardCharsets.UTF_8);
			byte[] content = Arrays.copyOfRange(body, h + 4, Math.max(h + 4, next - 2));
			String name = attr(headers, "name"), file = attr(headers, "filename");
			if (file != null) {
				if (r.file == null && content.length > 0) { r.file = content; r.fileName = file; }
			} else texts.add(new String[] {name, new String(content, StandardCharsets.UTF_8)});
			pos = next;
		}
		boolean json = false;
		for (String[] t : texts) if ("jsonStr".equals(t[0])) json |= jsonInto(r.p, t[1].startsWith("jsonStr=") ? t[1].substring(8) : t[1]);
		for (String[] t : texts) {
			if ("jsonStr".equals(t[0])) continue;
			if (!json && jsonInto(r.p, t[1])) json = true;
			else r.p.putIfAbsent(t[0], t[1]);
		}
	}

	// ---- admin requests: what the real backend does by itself or through its staff
	private Object admin(String what, Map<String, String> q) {
		Row p = new Row();
		p.putAll(q);
		switch (what) {
		case "reset": st = new State(); return ok("reset", null);
		case "code": {
			String c = st.codes.get(p.g("mobile") + "#" + (p.g("type").isEmpty() ? "last" : p.g("type")));
			return c == null ? fail("no code") : ok("", UserApi.obj("mobile", p.g("mobile"), "code", c));
		}
		case "clock": st.clockOffset += (long) State.num(p.g("add")); return ok("", st.nowText());
		case "state": return ok("", UserApi.obj("users", st.users, "orders", st.orders, "lessons", st.lessons, "grabs", st.grabs,
				"evals", st.evals, "complaints", st.complaints, "cards", st.cards, "withdrawals", st.withdrawals,
				"sysmsgs", st.sysmsgs, "letters", st.letters, "feedback", st.feedback, "photos", st.photos, "config", st.config));
		case "version": {
			if (!p.g("code").isEmpty()) st.config.put("version", p.g("code"));
			if (!p.g("apk_url").isEmpty()) st.config.put("apk_url", p.g("apk_url"));
			return ok("", st.config);
		}
		case "sysmsg": {
			if (st.user(p.g("user_id")) == null) return fail("no such user");
			st.sysmsg(p.g("user_id"), p.g("content"));
			return ok("", null);
		}
		case "certify": {
			Row t = st.user(p.g("user_id"));
			if (t == null) return fail("no such user");
			String state = p.g("state").isEmpty() ? "1" : p.g("state");
			for (int i = 1; i <= 3; i++)
				if (p.g("type").isEmpty() || p.is("type", String.valueOf(i))) t.set(OrderApi.CERT[i] + "State", state, OrderApi.CERT[i] + "Time", st.nowText());
			st.sysmsg(t.g("id"), state.equals("1") ? "您提交的认证资料已通过审核" : "您提交的认证资料未通过审核,请重新提交");
			return ok("", t);
		}
		case "paid": case "refund": case "timeout": {
			Row o = st.orders.get(p.g("order_id"));
			String from = what.equals("refund") ? "6" : "2", to = what.equals("paid") ? "5" : what.equals("refund") ? "7" : "3";
			if (o == null || !o.is("order_state", from)) return fail("order not in state " + from);
			st.state(o, to);
			if (what.equals("paid")) o.set("pay_way", "1", "paid_time", st.nowText());
			if (what.equals("refund")) st.sysmsg(o.g("student_id"), "您的退款已完成(订单号" + o.g("order_no") + ")");
			return ok("", o);
		}
		case "withdrawDone": {
			Row w = st.withdrawals.get(p.g("id"));
			if (w == null) return fail("no such withdrawal");
			w.put("state", "1");
			return ok("", w);
		}
		case "lessons": {
			List<Object> out = new ArrayList<>();
			for (Row l : st.lessons.values())
				if (l.is("open", "1") && Arrays.asList(l.g("matched").split(",")).contains(p.g("teacher_id"))
						&& st.grabs.stream().noneMatch(g -> g.g("lesson_id").equals(l.g("id")) && g.g("teacher_id").equals(p.g("teacher_id"))))
					out.add(UserApi.obj("class_hour", l.g("class_hour"), "leave_msg", l.g("leave_msg"), "lesson_id", l.g("id"),
							"subject", l.g("subject"), "voice_time", l.g("voice_time"), "voice_url", l.g("voice_url")));
			return ok("", out);
		}
		case "teacher": {
			if (p.g("mobile").isEmpty() || st.byMobile(p.g("mobile")) != null) return fail("mobile missing or taken");
			String id = st.id();
			Row t = new Row().set("id", id, "userType", "2", "mobile", p.g("mobile"), "phone", p.g("mobile"),
					"password", p.g("password").isEmpty() ? "123456" : p.g("password"), "token", "", "realName", p.g("name"),
					"sex", p.g("sex").isEmpty() ? "男" : p.g("sex"), "subjects", p.g("subjects"), "teachPrice", p.g("price").isEmpty() ? "100" : p.g("price"),
					"teachAge", p.g("age").isEmpty() ? "1" : p.g("age"), "teacherType", p.g("ttype").isEmpty() ? "1" : p.g("ttype"),
					"school", p.g("school"), "degree", p.g("degree").isEmpty() ? "3" : p.g("degree"), "signature", p.g("signature"),
					"residentPlace", "", "teacgStyle", "", "headPic", "", "nickName", "", "birthday", "", "homeAdd", "", "grade", "",
					"latitude", p.g("lat").isEmpty() ? "0" : p.g("lat"), "longitude", p.g("lng").isEmpty() ? "0" : p.g("lng"),
					"isCalling", p.is("online", "1") ? "1" : "0", "online_time", p.is("online", "1") ? st.nowText() : "",
					"ICState", "1", "degreeState", "1", "TLState", "1", "ICPic", "", "degreePic", "", "TLPic", "",
					"ICTime", "", "degreeTime", "", "TLTime", "", "create_time", st.nowText());
			st.users.put(id, t);
			return ok("", t);
		}
		default: return fail("unknown admin request");
		}
	}
}
