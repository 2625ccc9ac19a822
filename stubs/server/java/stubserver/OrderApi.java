// Stand-in backend: teacherAppController, orderAppController and lessonAppController as the app calls them.
package stubserver;

import static stubserver.StubServer.fail;
import static stubserver.StubServer.ok;
import static stubserver.UserApi.newest;
import static stubserver.UserApi.obj;
import static stubserver.UserApi.page;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import stubserver.State.Row;

final class OrderApi {
	private OrderApi() {}

	static Object handle(State s, StubServer.Req r) {
		Row p = r.p;
		switch (r.route) {
		case "teacherAppController.do?queryTeacher": return queryTeacher(s, p);
		case "teacherAppController.do?regular": return regular(s, p);
		case "teacherAppController.do?makeClass": return makeClass(s, p);
		case "teacherAppController.do?resetPrice": return resetPrice(s, p);
		case "teacherAppController.do?getTeacherState": return getTeacherState(s, p);
		case "teacherAppController.do?teacherCertification": return certification(s, r);
		case "teacherAppController.do?myWallet": return myWallet(s, p);
		case "teacherAppController.do?withdrawal": return withdrawal(s, p);
		case "teacherAppController.do?myWithdrawalList": return myWithdrawalList(s, p);
		case "teacherAppController.do?myBankCard": return myBankCard(s, p);
		case "teacherAppController.do?addBankCard": return addBankCard(s, p);
		case "teacherAppController.do?delBankCard": return delBankCard(s, p);
		case "teacherAppController.do?myStudent": return myStudent(s, p);
		case "teacherAppController.do?myCredit": return credit(s, p, false);
		case "orderAppController.do?stuCredit": return credit(s, p, true);
		case "orderAppController.do?getTarInfo": return getTarInfo(s, p);
		case "orderAppController.do?getTarList": return getTarList(s, p);
		case "orderAppController.do?queryStuOrder": return queryStuOrder(s, p);
		case "orderAppController.do?queryTeaOrder": return queryTeaOrder(s, p);
		case "orderAppController.do?acceptOrder": return answer(s, p, "2", "已接受邀约", "老师已接受您的邀约,请尽快支付");
		case "orderAppController.do?refuseOrder": return answer(s, p, "9", "已拒绝邀约", "很遗憾,老师拒绝了您的邀约");
		case "orderAppController.do?queryOrderDetail": return queryOrderDetail(s, p);
		case "orderAppController.do?queryOrderState": return queryOrderState(s, p);
		case "orderAppController.do?choosePayWay": return choosePayWay(s, p);
		case "orderAppController.do?cancelOrder": return move(s, p, "4", "订单已取消", "1", "2", "5");
		case "orderAppController.do?successOrder": return move(s, p, "8", "签到成功,课程已完成", "5", "2");
		case "orderAppController.do?applyForOrder": return move(s, p, "6", "退款申请已提交,请等待处理", "5");
		case "orderAppController.do?delOrder": return delOrder(s, p);
		case "orderAppController.do?discussOrder": return discussOrder(s, p);
		case "orderAppController.do?complainOrder": return complainOrder(s, p);
		case "orderAppController.do?complaintsList": return complaintsList(s, p);
		case "orderAppController.do?consumptionList": return consumptionList(s, p);
		case "lessonAppController.do?callLesson": return callLesson(s, r);
		case "lessonAppController.do?grabLesson": return grabLesson(s, p);
		case "lessonAppController.do?queryHaveTeaLesson": return ok("", smartList(s, p.g("student_id")));
		case "lessonAppController.do?queryGrabTeacher": return queryGrabTeacher(s, p);
		case "lessonAppController.do?grabTeacher": return grabTeacher(s, p);
		default: return null;
		}
	}

	private static Row teacher(State s, String id) {
		Row t = s.user(id);
		return t != null && t.is("userType", "2") ? t : null;
	}

	private static String g(Row r, String k) { return r == null ? "" : r.g(k); }

	// ---- teacherAppController
	private static Object queryTeacher(State s, Row p) {
		Row viewer = State.at(p.g("latitude"), p.g("longitude"));
		boolean map = p.is("isMap", "1");
		List<Map<String, Object>> l = new ArrayList<>();
		for (Row t : s.users.values()) {
			if (!t.is("userType", "2") || !t.is("ICState", "1") || t.g("teachPrice").isEmpty()) continue;
			if (!p.g("subject").trim().isEmpty() && !t.g("subjects").contains(p.g("subject").trim())) continue;
			if (!p.g("sex").isEmpty() && !t.is("sex", p.g("sex"))) continue;
			if (!p.g("teach_age").isEmpty() && !t.is("teachAge", p.g("teach_age"))) continue;
			if (!p.g("teacher_type").isEmpty() && !t.is("teacherType", p.g("teacher_type"))) continue;
			if (map && !s.calling(t)) continue;
			l.add(s.teacherRow(t, viewer));
		}
		String key = p.is("order_by", "teach_price", "distance") ? p.g("order_by") : "evaluate_count";
		Comparator<Map<String, Object>> c = Comparator.comparingDouble(m -> State.num((String) m.get(key)));
		l.sort(p.is("sort", "asc") ? c : c.reversed());
		return ok("", map ? l : page(l, p.g("current_page"), "10", 10));
	}

	private static Object regular(State s, Row p) {
		Row t = s.user(p.g("MNO"));
		if (t == null) return fail("用户不存在");
		t.set("longitude", p.g("longitude"), "latitude", p.g("latitude"));
		return ok("", null);
	}

	private static Object makeClass(State s, Row p) {
		Row t = teacher(s, p.g("MNO"));
		if (t == null) return fail("用户不存在");
		t.set("longitude", p.g("longitude"), "latitude", p.g("latitude"));
		if (!p.is("calling", "1")) {
			t.put("isCalling", "0");
			return ok("已停止约课", s.nowText());
		}
		if (!t.is("ICState", "1")) return fail("您还没有通过身份认证");
		t.set("isCalling", "1", "online_time", s.nowText());
		return ok("开始约课", t.g("online_time"));
	}

	private static Object resetPrice(State s, Row p) {
		Row t = teacher(s, p.g("MNO"));
		if (t == null) return fail("用户不存在");
		if (State.num(p.g("pic")) <= 0) return fail("请输入正确的价格");
		t.put("teachPrice", p.g("pic").trim());
		return ok("价格修改成功", obj("resetPrice", t.g("teachPrice")));
	}

	private static Object getTeacherState(State s, Row p) {
		Row t = teacher(s, p.g("MNO"));
		if (t == null) return fail("用户不存在");
		return ok(t.g("ICState").isEmpty() ? "-1" : t.g("ICState"), null);
	}

	static final String[] CERT = {"", "IC", "degree", "TL"};

	private static Object certification(State s, StubServer.Req r) {
		Row t = teacher(s, r.p.g("MNO"));
		int type = (int) State.num(r.p.g("type"));
		if (t == null) return fail("用户不存在");
		if (type < 1 || type > 3) return fail("认证类型错误");
		if (r.file == null) return fail("请选择照片");
		String k = CERT[type];
		t.set(k + "Pic", s.saveFile("cert", r.fileName, r.file), k + "State", "0", k + "Time", s.nowText());
		return ok("提交成功,请等待审核", obj("path", t.g(k + "Pic")));
	}

	private static Object myWallet(State s, Row p) {
		Row t = teacher(s, p.g("MNO"));
		if (t == null) return fail("用户不存在");
		List<Object> rows = new ArrayList<>();
		for (Row o : newest(s.ordersOf("teacher_id", t.g("id"), "5", "8", "10"))) {
			Row st = s.user(o.g("student_id"));
			rows.add(obj("id", o.g("id"), "pic", g(st, "headPic"), "nickname", g(st, "nickName"), "tmobile", g(st, "mobile"),
					"classhour", o.g("class_hour"), "price", o.g("total_price"), "state", o.g("order_state"),
					"time", o.g("finish_time").isEmpty() ? o.g("paid_time") : o.g("finish_time")));
		}
		return ok("", obj("canCarryMoney", State.money(s.withdrawable(t.g("id"))), "data", rows));
	}

	private static Object withdrawal(State s, Row p) {
		Row t = teacher(s, p.g("MNO")), card = s.cards.get(p.g("id"));
		if (t == null) return fail("用户不存在");
		if (card == null || !card.g("teacher_id").equals(t.g("id"))) return fail("请选择提现账户");
		double amt = State.num(p.g("money"));
		if (amt <= 0) return fail("请输入正确的金额");
		if (amt > s.withdrawable(t.g("id")) + 1e-9) return fail("可提现金额不足");
		String id = s.id();
		s.withdrawals.put(id, new Row().set("id", id, "teacher_id", t.g("id"), "card_id", card.g("id"),
				"account", p.g("account").isEmpty() ? card.g("cardno") : p.g("account"), "money", State.money(amt),
				"time", s.nowText(), "state", "0"));
		return ok("提现申请已提交,请等待处理", null);
	}

	private static Object myWithdrawalList(State s, Row p) {
		List<Object> out = new ArrayList<>();
		for (Row w : newest(s.find(s.withdrawals, w -> w.g("teacher_id").equals(p.g("MNO")))))
			out.add(obj("id", w.g("id"), "time", w.g("time"), "money", w.g("money"), "state", w.g("state"), "account", w.g("account")));
		return ok("", out);
	}

	private static Object myBankCard(State s, Row p) {
		List<Object> out = new ArrayList<>();
		for (Row c : s.find(s.cards, c -> c.g("teacher_id").equals(p.g("MNO"))))
			out.add(obj("id", c.g("id"), "name", c.g("name"), "cardno", c.g("cardno"), "accountPeople", c.g("accountPeople")));
		return ok("", out);
	}

	private static Object addBankCard(State s, Row p) {
		if (teacher(s, p.g("MNO")) == null) return fail("用户不存在");
		if (p.g("bankName").trim().isEmpty() || p.g("cardNo").trim().isEmpty() || p.g("accountPeople").trim().isEmpty())
			return fail("请填写完整的账户信息");
		String id = s.id();
		s.cards.put(id, new Row().set("id", id, "teacher_id", p.g("MNO"), "name", p.g("bankName").trim(),
				"cardno", p.g("cardNo").trim(), "accountPeople", p.g("accountPeople").trim()));
		return ok("添加成功", null);
	}

	private static Object delBankCard(State s, Row p) {
		Row c = s.cards.get(p.g("id"));
		if (c == null || !c.g("teacher_id").equals(p.g("MNO"))) return fail("该账户不存在");
		s.cards.remove(c.g("id"));
		return ok("删除成功", null);
	}

	private static Object myStudent(State s, Row p) {
		Row t = teacher(s, p.g("MNO"));
		if (t == null) return fail("用户不存在");
		Map<String, List<Row>> by = new LinkedHashMap<>();
		for (Row o : newest(s.ordersOf("teacher_id", t.g("id"), "5", "8", "10")))
			by.computeIfAbsent(o.g("student_id"), k -> new ArrayList<>()).add(o);
		List<Object> out = new ArrayList<>();
		for (Map.Entry<String, List<Row>> e : by.entrySet()) {
			Row st = s.user(e.getKey());
			out.add(obj("id", e.getKey(), "nickname", g(st, "nickName"), "tmobile", g(st, "mobile"), "psd", State.dist(t, st),
					"classhour", State.hours(e.getValue()), "birthday", g(st, "birthday"), "pic", g(st, "headPic")));
		}
		return ok("", page(out, p.g("page"), p.g("size"), 20));
	}

	/** Credit records: the student's (teacher shown) or the teacher's (student shown). */
	private static Object credit(State s, Row p, boolean student) {
		String[] states = p.is("type", "1") ? new String[] {"8", "10"} : student
				? (p.is("type", "2") ? new String[] {"4"} : new String[] {"3"}) : new String[] {"9"};
		List<Row> all = newest(s.ordersOf(student ? "student_id" : "teacher_id", p.g("MNO"), states));
		long del = all.stream().filter(o -> o.is(student ? "del_s" : "del_t", "1")).count();
		List<Object> out = new ArrayList<>();
		for (Row o : page(all, p.g("page"), p.g("size"), 10)) {
			Row t = s.user(o.g("teacher_id")), st = s.user(o.g("student_id")), other = student ? t : st;
			out.add(obj("id", o.g("id"), "tname", student ? g(t, "realName") : "", "nickname", g(st, "nickName"),
					"tmobile", g(other, "mobile"), "birthday", g(st, "birthday"), "subject", o.g("subject"),
					"createtime", o.g("create_time"), "classhour", o.g("class_hour"), "pic", g(other, "headPic")));
		}
		return ok("", obj("count", String.valueOf(all.size()), "del", String.valueOf(del), "data", out));
	}

	// ---- orderAppController
	private static Object getTarInfo(State s, Row p) {
		Row t = teacher(s, p.g("TNO"));
		if (t == null) return fail("该老师不存在");
		String id = t.g("id");
		List<Row> done = s.ordersOf("teacher_id", id, "8", "10");
		long students = s.ordersOf("teacher_id", id, "5", "8", "10").stream().map(o -> o.g("student_id")).distinct().count();
		List<Object> ev = new ArrayList<>();
		for (Row e : newest(s.evalsOf(id))) {
			Row st = s.user(e.g("student_id"));
			ev.add(obj("discuss", e.g("discuss"), "name", g(st, "nickName"), "pic", g(st, "headPic"), "star", e.g("star"),
					"time", e.g("time"), "phone", g(st, "phone"), "tmobile", g(st, "mobile")));
		}
		Map<String, Object> info = obj("age", t.g("teachAge"), "degree", t.g("degree"), "ds", t.g("degreeState"), "ics", t.g("ICState"),
				"id", id, "latitude", t.g("latitude"), "longitude", t.g("longitude"), "pic", t.g("headPic"), "place", t.g("residentPlace"),
				"price", State.money(State.num(t.g("teachPrice"))), "school", t.g("school"), "signature", t.g("signature"),
				"style", t.g("teacgStyle"), "subjects", t.g("subjects"), "tchour", State.hours(done), "tls", t.g("TLState"),
				"tname", t.g("realName"), "ttype", t.g("teacherType"));
		return ok("", obj("data", List.of(info), "strdentCount", String.valueOf(students),
				"share_url", "http://app.example/share.html?teacher_id=" + id, "evaluation", ev,
				"default_teacher_photo", "upload/default/teacher.png", "photos", UserApi.photos(s, id)));
	}

	private static Object getTarList(State s, Row p) {
		Row viewer = State.at(p.g("latitude"), p.g("lontitude"));
		List<Object> out = new ArrayList<>();
		List<String> seen = new ArrayList<>();
		for (Row o : newest(s.ordersOf("student_id", p.g("MNO")))) {
			Row t = teacher(s, o.g("teacher_id"));
			if (t != null && !o.is("del_s", "1") && !seen.contains(t.g("id"))) {
				seen.add(t.g("id"));
				out.add(s.teacherRow(t, viewer));
			}
		}
		return ok("", out);
	}

	/** One order as both order lists read it (student-side and teacher-side key names). */
	private static Map<String, Object> orderRow(State s, Row o) {
		Row t = s.user(o.g("teacher_id")), st = s.user(o.g("student_id"));
		String[] age = s.age(o.g("create_time"));
		String d = State.dist(st, t), pay = o.g("pay_way").isEmpty() ? "1" : o.g("pay_way");
		return obj("id", o.g("id"), "lesson_id", o.g("lesson_id"), "teacher_id", o.g("teacher_id"), "order_no", o.g("order_no"),
				"head_pic", g(t, "headPic"), "real_name", g(t, "realName"), "subject", o.g("subject"), "class_hour", o.g("class_hour"),
				"voice_url", o.g("voice_url"), "voice_time", o.g("voice_time"), "is_smart", o.g("is_smart"), "pay_succ_dis", d,
				"order_state", o.g("order_state"), "create_time", o.g("create_time"), "order_time", age[0], "order_time_unit", age[1],
				"sex", g(t, "sex").isEmpty() ? "男" : g(t, "sex"), "lmsg", o.g("leave_msg"), "total_price", o.g("total_price"), "pay_way", pay,
				"oderno", o.g("order_no"), "createtime", o.g("create_time"), "classhour", o.g("class_hour"), "ostate", o.g("order_state"),
				"psdis", d, "smart", o.g("is_smart"), "classadd", o.g("class_add"), "phone", o.g("phone"), "leavemsg", o.g("leave_msg"),
				"voiceurl", o.g("voice_url"), "pic", g(st, "headPic"), "nickname", g(st, "nickName"), "nickName", g(st, "nickName"),
				"tmobile", g(st, "mobile"), "userId", o.g("student_id"));
	}

	private static List<Object> smartList(State s, String sid) {
		List<Object> out = new ArrayList<>();
		for (Row l : newest(s.find(s.lessons, l -> l.g("student_id").equals(sid) && l.is("open", "1")))) {
			long n = s.grabs.stream().filter(g -> g.g("lesson_id").equals(l.g("id"))).count();
			if (n > 0) out.add(obj("lesson_id", l.g("id"), "create_time", l.g("create_time"), "subject", l.g("subject"),
					"class_hour", l.g("class_hour"), "teacher_count", String.valueOf(n)));
		}
		return out;
	}

	private static Object queryStuOrder(State s, Row p) {
		List<Object> out = new ArrayList<>();
		for (Row o : page(newest(s.find(s.orders, o -> o.g("student_id").equals(p.g("student_id")) && !o.is("del_s", "1"))),
				p.g("current_page"), "10", 10)) out.add(orderRow(s, o));
		return ok("", obj("orders", out, "smart_count", smartList(s, p.g("student_id")).size()));
	}

	private static Object queryTeaOrder(State s, Row p) {
		String tid = p.g("MNO").isEmpty() ? (p.g("teacher_id").isEmpty() ? p.g("user_id") : p.g("teacher_id")) : p.g("MNO");
		List<Row> l = newest(s.find(s.orders, o -> o.g("teacher_id").equals(tid) && !o.is("del_t", "1")));
		if (!p.g("current_page").isEmpty()) l = page(l, p.g("current_page"), "10", 10);
		List<Object> out = new ArrayList<>();
		for (Row o : l) out.add(orderRow(s, o));
		return ok("", out);
	}

	private static Row order(State s, Row p) {
		Row o = s.orders.get(p.g("order_id"));
		String u = p.g("user_id").isEmpty() ? p.g("MNO") : p.g("user_id");
		return o != null && (u.isEmpty() || u.equals(o.g("student_id")) || u.equals(o.g("teacher_id"))) ? o : null;
	}

	/** The teacher accepts (1 to 2) or refuses (1 to 9) an invitation. */
	private static Object answer(State s, Row p, String to, String msg, String notice) {
		Row o = order(s, p);
		if (o == null) return fail("订单不存在");
		if (!o.is("order_state", "1")) return fail("订单状态已改变");
		s.state(o, to);
		s.sysmsg(o.g("student_id"), notice + "(订单号" + o.g("order_no") + ")");
		return ok(msg, null);
	}

	private static Object queryOrderDetail(State s, Row p) {
		Row o = order(s, p);
		if (o == null) return fail("订单不存在");
		Row t = s.user(o.g("teacher_id")), st = s.user(o.g("student_id"));
		Map<String, Object> d = obj("pay_succ_dis", State.dist(st, t), "stu_birthdy", g(st, "birthday"), "lesson_id", o.g("lesson_id"),
				"teacher_id", o.g("teacher_id"), "student_id", o.g("student_id"), "order_no", o.g("order_no"),
				"order_state", o.g("order_state"), "head_pic", g(t, "headPic"), "star", s.star(o.g("teacher_id")),
				"evaluate_count", String.valueOf(s.evalsOf(o.g("teacher_id")).size()), "real_name", g(t, "realName"),
				"teach_age", State.ageLabel(g(t, "teachAge")), "subject", o.g("subject"), "teach_price", o.g("teach_price"),
				"signature", g(t, "signature"), "identity_card_state", g(t, "ICState"), "degree_state", g(t, "degreeState"),
				"teacher_lic_state", g(t, "TLState"), "phone", g(t, "phone"), "create_time", o.g("create_time"),
				"subjects", o.g("subject"), "class_hour", o.g("class_hour"), "class_add", o.g("class_add"), "lesson_phone", o.g("phone"),
				"leave_msg", o.g("leave_msg"), "voice_url", o.g("voice_url"), "voice_time", o.g("voice_time"), "is_smart", o.g("is_smart"),
				"total_price", o.g("total_price"), "sex", g(t, "sex").isEmpty() ? "男" : g(t, "sex"), "nick_name", g(st, "nickName"),
				"stu_head_pic", g(st, "headPic"), "tmobile", g(st, "mobile"), "pay_way", o.g("pay_way").isEmpty() ? "1" : o.g("pay_way"),
				"school", g(t, "school"), "degree", g(t, "degree"));
		return ok("", obj("isOK", o.is("order_state", "1", "3", "4", "9") ? "0" : "1", "orderDetail", d));
	}

	private static Object queryOrderState(State s, Row p) {
		Row o = s.orders.get(p.g("order_id"));
		return o == null ? fail("订单不存在") : ok("", o.g("order_state"));
	}

	private static Object choosePayWay(State s, Row p) {
		Row o = order(s, p);
		if (o == null) return fail("订单不存在");
		if (!o.is("order_state", "2")) return fail("订单状态已改变");
		if (!p.is("pay_way", "1", "2")) return fail("请选择支付方式");
		o.put("pay_way", p.g("pay_way"));
		if (p.is("pay_way", "1")) return ok("请完成支付", null);
		s.state(o, "5");
		o.put("paid_time", s.nowText());
		return ok("已选择线下支付", null);
	}

	/** A state change asked for by a user: cancel, check in, refund request. */
	private static Object move(State s, Row p, String to, String msg, String... from) {
		Row o = order(s, p);
		if (o == null) return fail("订单不存在");
		boolean okState = o.is("order_state", from)
				&& !(to.equals("4") && o.is("order_state", "5") && !o.is("pay_way", "2"))
				&& !(to.equals("6") && !o.is("pay_way", "1"))
				&& !(to.equals("8") && o.is("order_state", "2") && !o.is("pay_way", "2"));
		if (!okState) return fail("当前订单状态不能进行此操作");
		s.state(o, to);
		if (to.equals("8")) o.put("finish_time", s.nowText());
		if (to.equals("6")) o.put("apply_content", p.g("apply_content"));
		return ok(msg, null);
	}

	private static Object delOrder(State s, Row p) {
		Row o = order(s, p);
		if (o == null) return fail("订单不存在");
		if (!o.is("order_state", "3", "4", "7", "9")) return fail("当前订单不能删除");
		o.put(p.is("user_type", "2") ? "del_t" : "del_s", "1");
		return ok("删除成功", null);
	}

	private static Object discussOrder(State s, Row p) {
		Row o = order(s, p);
		if (o == null) return fail("订单不存在");
		if (!o.is("order_state", "8")) return fail("该订单不能评价");
		if (p.g("discuss").trim().isEmpty()) return fail("请输入评价内容");
		long star = Math.max(1, Math.min(5, Math.round(State.num(p.g("star")))));
		s.state(o, "10");
		String id = s.id();
		s.evals.put(id, new Row().set("id", id, "order_id", o.g("id"), "student_id", o.g("student_id"), "teacher_id", o.g("teacher_id"),
				"star", String.valueOf(star), "discuss", p.g("discuss").trim(), "time", s.nowText()));
		return ok("评价成功", null);
	}

	private static Object complainOrder(State s, Row p) {
		Row o = order(s, p);
		if (o == null) return fail("订单不存在");
		if (p.g("content").trim().isEmpty()) return fail("请输入投诉内容");
		String id = s.id();
		s.complaints.put(id, new Row().set("id", id, "order_id", o.g("id"), "student_id", o.g("student_id"), "teacher_id", o.g("teacher_id"),
				"content", p.g("content").trim(), "time", s.nowText()));
		return ok("投诉已提交,我们会尽快处理", null);
	}

	private static Object complaintsList(State s, Row p) {
		List<Object> out = new ArrayList<>();
		for (Row c : page(newest(s.find(s.complaints, c -> c.g("student_id").equals(p.g("MNO")))), p.g("page"), p.g("size"), 10)) {
			Row o = s.orders.get(c.g("order_id")), t = s.user(c.g("teacher_id"));
			out.add(obj("id", c.g("id"), "subject", g(o, "subject"), "discuss", c.g("content"), "classhour", g(o, "class_hour"),
					"succeetime", c.g("time"), "tname", g(t, "realName"), "pic", g(t, "headPic")));
		}
		return ok("", out);
	}

	private static Object consumptionList(State s, Row p) {
		List<Object> out = new ArrayList<>();
		for (Row o : newest(s.find(s.orders, o -> o.g("student_id").equals(p.g("MNO")) && !o.g("paid_time").isEmpty()
				&& !o.is("order_state", "7")))) {
			Row t = s.user(o.g("teacher_id"));
			out.add(obj("tname", g(t, "realName"), "time", o.g("paid_time"), "classhour", o.g("class_hour"), "price", o.g("total_price"),
					"subject", o.g("subject"), "pic", g(t, "headPic")));
		}
		return ok("", out);
	}

	// ---- lessonAppController
	private static Row newOrder(State s, Row p, Row t, String smart, String lessonId, String price, String state) {
		String id = s.id();
		Row o = new Row().set("id", id, "order_no", State.fmt(s.now()).replaceAll("\\D", "") + id, "student_id", p.g("student_id"),
				"teacher_id", t.g("id"), "lesson_id", lessonId, "is_smart", smart, "subject", p.g("subject").trim(),
				"class_hour", p.g("class_hour").trim(), "phone", p.g("phone").trim(), "class_add", p.g("class_add").trim(),
				"leave_msg", p.g("leave_msg").trim(), "voice_url", p.g("voice_url"), "voice_time", p.g("voice_time"),
				"teach_price", State.money(State.num(price)),
				"total_price", State.money(State.num(price) * State.num(p.g("class_hour"))), "pay_way", "",
				"create_time", s.nowText(), "paid_time", "", "finish_time", "", "del_s", "0", "del_t", "0");
		s.state(o, state);
		s.orders.put(id, o);
		return o;
	}

	private static boolean matches(Row t, String subject) {
		String a = t.g("subjects"), b = subject.trim();
		return !a.isEmpty() && !b.isEmpty() && (a.contains(b) || b.contains(a));
	}

	private static Object callLesson(State s, StubServer.Req r) {
		Row p = r.p;
		if (s.user(p.g("student_id")) == null) return fail("用户不存在");
		if (State.num(p.g("class_hour")) <= 0) return fail("请选择课时");
		p.set("voice_url", r.file == null ? "" : s.saveFile("voice", r.fileName, r.file),
				"voice_time", r.file == null ? "" : State.intText(p.g("voice_time")));
		if (!p.is("is_smart", "1")) {
			Row t = teacher(s, p.g("teacher_id"));
			if (t == null) return fail("该老师不存在");
			String price = State.num(p.g("teach_price")) > 0 ? p.g("teach_price") : t.g("teachPrice");
			newOrder(s, p, t, "0", "", price, "1");
			return ok("邀约成功,请等待老师接受", null);
		}
		List<String> matched = new ArrayList<>();
		for (Row t : s.users.values()) if (t.is("userType", "2") && s.calling(t) && matches(t, p.g("subject"))) matched.add(t.g("id"));
		if (matched.isEmpty()) return ok("没有匹配到符合条件的教师！", null);
		String id = s.id();
		s.lessons.put(id, new Row().set("id", id, "student_id", p.g("student_id"), "subject", p.g("subject").trim(),
				"class_hour", p.g("class_hour").trim(), "phone", p.g("phone").trim(), "class_add", p.g("class_add").trim(),
				"leave_msg", p.g("leave_msg").trim(), "voice_url", p.g("voice_url"), "voice_time", p.g("voice_time"),
				"create_time", s.nowText(), "open", "1", "matched", String.join(",", matched)));
		return ok("发布成功,已通知" + matched.size() + "位老师", id);
	}

	private static Object grabLesson(State s, Row p) {
		Row l = s.lessons.get(p.g("lesson_id")), t = teacher(s, p.g("teacher_id"));
		if (t == null) return fail("用户不存在");
		if (l == null || !l.is("open", "1")) return fail("该约课需求已结束");
		for (Row g : s.grabs) if (g.g("lesson_id").equals(l.g("id")) && g.g("teacher_id").equals(t.g("id"))) return fail("您已经抢过该单");
		s.grabs.add(new Row().set("lesson_id", l.g("id"), "teacher_id", t.g("id"), "rob_time", s.nowText(),
				"teach_price", State.money(State.num(t.g("teachPrice")))));
		return ok("抢单成功,请等待学生选择", null);
	}

	private static Object queryGrabTeacher(State s, Row p) {
		Row viewer = State.at(p.g("latitude"), p.g("longitude"));
		List<Object> out = new ArrayList<>();
		for (Row g : s.grabs) {
			Row t = teacher(s, g.g("teacher_id"));
			if (!g.g("lesson_id").equals(p.g("lesson_id")) || t == null) continue;
			Map<String, Object> m = s.teacherRow(t, viewer);
			String[] age = s.age(g.g("rob_time"));
			m.put("teach_price", g.g("teach_price"));
			m.put("rob_time", age[0]);
			m.put("rob_time_unit", age[1]);
			out.add(m);
		}
		return ok("", out);
	}

	private static Object grabTeacher(State s, Row p) {
		Row l = s.lessons.get(p.g("lesson_id")), grab = null;
		if (l == null || !l.is("open", "1") || !l.g("student_id").equals(p.g("student_id"))) return fail("该约课需求已结束");
		for (Row g : s.grabs) if (g.g("lesson_id").equals(l.g("id")) && g.g("teacher_id").equals(p.g("teacher_id"))) grab = g;
		if (grab == null) return fail("该老师未响应此需求");
		l.put("open", "0");
		Row q = new Row();
		q.putAll(l);
		q.put("student_id", l.g("student_id"));
		Row o = newOrder(s, q, s.user(grab.g("teacher_id")), "1", l.g("id"), grab.g("teach_price"), "2");
		s.sysmsg(o.g("teacher_id"), "学生已选择您为TA上课(订单号" + o.g("order_no") + ")");
		return ok("选择成功,请尽快支付", null);
	}
}
