// Stand-in backend: the server's data, kept in memory, and the derived views shared by the endpoints.
package stubserver;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.function.Predicate;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

final class State {
	static final long CALL_MS = 3 * 3600_000L;

	/** One stored record: field name to text. */
	static final class Row extends LinkedHashMap<String, String> {
		private static final long serialVersionUID = 1L;
		String g(String k) { String v = get(k); return v == null ? "" : v; }
		Row set(String... kv) { for (int i = 0; i + 1 < kv.length; i += 2) put(kv[i], kv[i + 1]); return this; }
		boolean is(String k, String... vals) { for (String v : vals) if (v.equals(g(k))) return true; return false; }
	}

	final Map<String, Row> users = new LinkedHashMap<>(), orders = new LinkedHashMap<>(), lessons = new LinkedHashMap<>(),
			photos = new LinkedHashMap<>(), evals = new LinkedHashMap<>(), complaints = new LinkedHashMap<>(),
			cards = new LinkedHashMap<>(), withdrawals = new LinkedHashMap<>(), sysmsgs = new LinkedHashMap<>(),
			letters = new LinkedHashMap<>(), feedback = new LinkedHashMap<>();
	final List<Row> grabs = new ArrayList<>();
	final Map<String, String> codes = new HashMap<>();
	final Map<String, byte[]> files = new HashMap<>();
	final Row config = new Row();
	long seq = 10000, clockOffset;
	final SecureRandom random = new SecureRandom();

	State() {
		config.set("version", System.getProperty("stub.version", "1"), "apk_id", "1", "apk_url", "upload/apk/bond.apk",
				"pay_timeout_min", "30",
				"about", "关于我们：为学生和老师提供上门家教预约服务。");
		files.put("upload/banner/s1.png", png(0x2e86de, 0x54a0ff));
		files.put("upload/banner/s2.png", png(0x10ac84, 0x1dd1a1));
		files.put("upload/banner/t1.png", png(0xee5253, 0xff9f43));
		files.put("upload/default/teacher.png", png(0x576574, 0xc8d6e5));
		files.put("upload/apk/bond.apk", new byte[0]);
	}

	/** A gradient PNG (for banners and the default photo), encoded by hand. */
	private static byte[] png(int a, int b) {
		int w = 320, h = 130;
		ByteArrayOutputStream raw = new ByteArrayOutputStream();
		for (int y = 0; y < h; y++) {
			raw.write(0);
			for (int x = 0; x < w; x++)
				for (int sh = 16; sh >= 0; sh -= 8) raw.write((a >> sh & 255) + ((b >> sh & 255) - (a >> sh & 255)) * x / w);
		}
		ByteArrayOutputStream z = new ByteArrayOutputStream(), out = new ByteArrayOutputStream();
		try (DeflaterOutputStream d = new DeflaterOutputStream(z)) { d.write(raw.toByteArray()); } catch (IOException e) { throw new UncheckedIOException(e); }
		out.writeBytes(new byte[] {(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
		chunk(out, "IHDR", ByteBuffer.allocate(13).putInt(w).putInt(h).put(new byte[] {8, 2, 0, 0, 0}).array());
		chunk(out, "IDAT", z.toByteArray());
		chunk(out, "IEND", new byte[0]);
		return out.toByteArray();
	}

	private static void chunk(ByteArrayOutputStream out, String type, byte[] data) {
		CRC32 crc = new CRC32();
		byte[] t = type.getBytes(StandardCharsets.ISO_8859_1);
		crc.update(t);
		crc.update(data);
		out.writeBytes(ByteBuffer.allocate(4).putInt(data.length).array());
		out.writeBytes(t);
		out.writeBytes(data);
		out.writeBytes(ByteBuffer.allocate(4).putInt((int) crc.getValue()).array());
	}

	List<String> banners(String audience) {
		return "2".equals(audience) ? List.of("upload/banner/t1.png") : List.of("upload/banner/s1.png", "upload/banner/s2.png");
	}

	// ---- time, ids, numbers
	long now() { return System.currentTimeMillis() + clockOffset; }
	String nowText() { return fmt(now()); }
	static String fmt(long t) { return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date(t)); }
	static long time(String s) {
		try { return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).parse(s).getTime(); } catch (ParseException | RuntimeException e) { return 0; }
	}
	String id() { return String.valueOf(++seq); }
	String token() { return UUID.randomUUID().toString().replace("-", ""); }
	static double num(String s) { try { return Double.parseDouble(s.trim()); } catch (RuntimeException e) { return 0; } }
	static String money(double d) { return String.format(Locale.US, "%.2f", d); }
	static String intText(String s) { try { return String.valueOf(Long.parseLong(s.trim())); } catch (RuntimeException e) { return ""; } }

	/** The relative age of a time as the lists show it: {"3", "小时前"}. */
	String[] age(String t) {
		long m = Math.max(1, (now() - time(t)) / 60000);
		if (m < 60) return new String[] {String.valueOf(m), "分钟前"};
		if (m < 1440) return new String[] {String.valueOf(m / 60), "小时前"};
		return new String[] {String.valueOf(m / 1440), "天前"};
	}

	static String dist(Row a, Row b) {
		if (a == null || b == null || num(a.g("latitude")) == 0 && num(a.g("longitude")) == 0
				|| num(b.g("latitude")) == 0 && num(b.g("longitude")) == 0) return "0.0";
		double la1 = Math.toRadians(num(a.g("latitude"))), la2 = Math.toRadians(num(b.g("latitude")));
		double dl = Math.toRadians(num(b.g("longitude")) - num(a.g("longitude")));
		double h = Math.pow(Math.sin((la2 - la1) / 2), 2) + Math.cos(la1) * Math.cos(la2) * Math.pow(Math.sin(dl / 2), 2);
		return String.format(Locale.US, "%.1f", 2 * 6371 * Math.asin(Math.min(1, Math.sqrt(h))));
	}

	static Row at(String lat, String lng) { return new Row().set("latitude", lat, "longitude", lng); }

	String saveFile(String dir, String name, byte[] data) {
		String n = name == null ? "" : name.toLowerCase(Locale.US);
		String ext = n.matches(".*\\.(amr|mp3|aac|m4a|3gp|wav|ogg|apk)$") ? n.substring(n.lastIndexOf('.')) : ".png";
		String path = "upload/" + dir + "/" + id() + ext;
		files.put(path, data);
		return path;
	}

	// ---- users
	Row user(String id) { return id == null ? null : users.get(id); }
	Row byMobile(String m) {
		for (Row u : users.values()) if (u.g("mobile").equals(m)) return u;
		return null;
	}
	Row byToken(String t) {
		if (t == null || t.isEmpty()) return null;
		for (Row u : users.values()) if (u.g("token").equals(t)) return u;
		return null;
	}
	static String name(Row u) {
		if (u == null) return "";
		String n = u.is("userType", "2") ? u.g("realName") : u.g("nickName");
		return n.isEmpty() ? u.g("phone") : n;
	}
	boolean calling(Row t) { return t.is("isCalling", "1") && now() - time(t.g("online_time")) < CALL_MS; }

	void sysmsg(String userId, String content) {
		String id = id();
		sysmsgs.put(id, new Row().set("id", id, "user_id", userId, "content", content, "createtime", nowText(), "read", "0", "deleted", "0"));
	}

	/** Lets time act on orders: an accepted order left unpaid past the limit times out. */
	void tick() {
		long limit = (long) (num(config.g("pay_timeout_min")) * 60000);
		for (Row o : orders.values())
			if (o.is("order_state", "2") && now() - time(o.g("state_time")) > limit) state(o, "3");
	}

	void state(Row o, String s) { o.set("order_state", s, "state_time", nowText()); }

	List<Row> find(Map<String, Row> m, Predicate<Row> p) {
		List<Row> l = new ArrayList<>();
		for (Row r : m.values()) if (p.test(r)) l.add(r);
		return l;
	}
	List<Row> ordersOf(String field, String id, String... states) {
		return find(orders, o -> o.g(field).equals(id) && (states.length == 0 || o.is("order_state", states)));
	}
	static double sum(List<Row> l, String k) { double s = 0; for (Row r : l) s += num(r.g(k)); return s; }
	static String hours(List<Row> l) { return String.valueOf((long) sum(l, "class_hour")); }

	List<Row> evalsOf(String tid) { return find(evals, e -> e.g("teacher_id").equals(tid)); }
	String star(String tid) {
		List<Row> l = evalsOf(tid);
		return l.isEmpty() ? "0" : String.valueOf(Math.round(sum(l, "star") / l.size()));
	}
	double withdrawable(String tid) {
		return sum(ordersOf("teacher_id", tid, "8", "10"), "total_price") - sum(find(withdrawals, w -> w.g("teacher_id").equals(tid)), "money");
	}

	static String ageLabel(String code) {
		switch (code) { case "1": return "1-5年"; case "2": return "5-10年"; case "3": return "10年以上"; default: return ""; }
	}

	/** A teacher as the list, map and smart-response screens read it. */
	Map<String, Object> teacherRow(Row t, Row viewer) {
		Map<String, Object> m = new LinkedHashMap<>();
		String price = t.g("teachPrice").isEmpty() ? "" : money(num(t.g("teachPrice")));
		String[] kv = {"id", t.g("id"), "teacher_id", t.g("id"), "real_name", t.g("realName"), "tname", t.g("realName"),
				"sex", t.g("sex"), "teach_age", ageLabel(t.g("teachAge")), "tage", t.g("teachAge"), "subjects", t.g("subjects"),
				"signature", t.g("signature"), "evaluate_count", String.valueOf(evalsOf(t.g("id")).size()), "star", star(t.g("id")),
				"teach_price", price, "price", price, "distance", dist(viewer, t), "pic", t.g("headPic"), "head_pic", t.g("headPic"),
				"is_calling", calling(t) ? "1" : "0", "school", t.g("school"), "degree", t.g("degree"), "ttype", t.g("teacherType"),
				"latitude", t.g("latitude").isEmpty() ? "0" : t.g("latitude"), "longitude", t.g("longitude").isEmpty() ? "0" : t.g("longitude")};
		for (int i = 0; i < kv.length; i += 2) m.put(kv[i], kv[i + 1]);
		return m;
	}

	/** The user as login and needContent return it: the profile plus counters derived from orders and messages. */
	Map<String, Object> userOut(Row u) {
		Map<String, Object> m = new LinkedHashMap<>(u);
		m.remove("password");
		m.remove("mobile");
		m.remove("push_channel_id");
		String id = u.g("id");
		boolean teacher = u.is("userType", "2");
		String f = teacher ? "teacher_id" : "student_id", del = teacher ? "del_t" : "del_s";
		List<Row> all = ordersOf(f, id);
		Predicate<Row> deleted = o -> o.is(del, "1");
		int unread = find(sysmsgs, s -> s.g("user_id").equals(id) && s.is("read", "0") && s.is("deleted", "0")).size();
		List<Row> done = ordersOf(f, id, "8", "10");
		m.put("myLesson", String.valueOf(teacher ? ordersOf(f, id, "1").size()
				: find(orders, o -> o.g(f).equals(id) && o.is("order_state", "2", "5", "8") && !deleted.test(o)).size()));
		m.put("myContacter", String.valueOf(unread));
		m.put("payCount", String.valueOf(find(orders, o -> o.g(f).equals(id) && !o.g("paid_time").isEmpty()).size()));
		m.put("cancelCount", String.valueOf(ordersOf(f, id, "4").size()));
		m.put("completeCount", String.valueOf(done.size()));
		m.put("refuseCount", String.valueOf(ordersOf(f, id, "9").size()));
		m.put("DCCount", String.valueOf(ordersOf(f, id, "4").stream().filter(deleted).count()));
		m.put("DRcount", String.valueOf(ordersOf(f, id, "9").stream().filter(deleted).count()));
		m.put("DNPCcount", String.valueOf(ordersOf(f, id, "3").size()));
		m.put("Dcount", String.valueOf(all.stream().filter(deleted).count()));
		m.put("classHour", hours(done));
		m.put("complainCount", String.valueOf(find(complaints, c -> c.g(f).equals(id)).size()));
		m.put("evaluateCount", String.valueOf(find(evals, e -> e.g(f).equals(id)).size()));
		m.put("star", teacher ? star(id) : "0");
		m.put("TChour", hours(done));
		m.put("completeHour", hours(done));
		m.put("refuseHour", hours(ordersOf(f, id, "9")));
		m.put("WSMoney", money(sum(ordersOf(f, id, "5"), "total_price")));
		m.put("TCMoney", money(sum(done, "total_price")));
		m.put("CCMoney", money(teacher ? withdrawable(id) : 0));
		m.put("isCalling", teacher && calling(u) ? "1" : "0");
		m.put("is_calling", m.get("isCalling"));
		m.put("identity_card_state", u.g("ICState"));
		m.put("current_time", nowText());
		List<Object> b = new ArrayList<>();
		for (String p : banners(u.g("userType"))) b.add(Map.of("banurl", p));
		m.put("banners", b);
		return m;
	}
}
