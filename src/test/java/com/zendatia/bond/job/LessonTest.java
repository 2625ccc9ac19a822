package com.zendatia.bond.job;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.zendatia.bond.AppTestBase;
import com.zendatia.bond.BondApplication;
import com.zendatia.bond.R;
import com.zendatia.bond.activity.home.student.ApplyrefundActivity;
import com.zendatia.bond.activity.home.student.ComplaintsActivity;
import com.zendatia.bond.activity.home.student.EvaluationActivity;
import com.zendatia.bond.activity.home.student.MyInvitationActivity;
import com.zendatia.bond.activity.home.student.OfferDetailsActivity;
import com.zendatia.bond.activity.home.student.PaySuccessfulActivity;
import com.zendatia.bond.activity.home.student.PayWayActivity;

import in.srain.cube.views.ptr.PtrFrameLayout;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.junit.Test;

/** The student's lesson after the booking: check in (J20), pay (J21), refund (J22), rate (J25), complain (J32). */
public class LessonTest extends AppTestBase {
	static final String STUDENT = "13800000001";

	/** A request to the backend as another party (the teacher's app, its staff) would send it; body null = GET. */
	static JSONObject http(String path, String body) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL("http://api.example/" + path).openConnection();
		if (body != null) {
			c.setDoOutput(true);
			c.getOutputStream().write(body.getBytes(UTF_8));
		}
		try (InputStream in = c.getInputStream()) {
			return new JSONObject(new String(in.readAllBytes(), UTF_8));
		}
	}

	static JSONObject call(String route, String... kv) throws Exception {
		JSONObject o = new JSONObject();
		for (int i = 0; i < kv.length; i += 2) o.put(kv[i], kv[i + 1]);
		return http(route, o.toString());
	}

	/** A certified teacher of 数学 at the given price; returns the id. */
	static String teacher(String mobile, String name, String price) throws Exception {
		return http("admin/teacher?mobile=" + mobile + "&name=" + URLEncoder.encode(name, "UTF-8") + "&subjects="
				+ URLEncoder.encode("数学", "UTF-8") + "&price=" + price, null).getJSONObject("data").getString("id");
	}

	/** An invitation of the student to the teacher, moved on by the others to state 1 (new), 2 (accepted), 3 (timed out),
	 * 5 (paid online) or 8 (lesson done); returns its id. */
	static String order(String student, String teacher, String hours, String state) throws Exception {
		call("lessonAppController.do?callLesson", "student_id", student, "is_smart", "0", "subject", "数学", "class_hour", hours,
				"phone", STUDENT, "class_add", "人民路1号", "leave_msg", "", "teacher_id", teacher, "teach_price", "");
		String id = call("orderAppController.do?queryStuOrder", "student_id", student, "current_page", "1").getJSONObject("data")
				.getJSONArray("orders").getJSONObject(0).getString("id");
		if (!state.equals("1")) call("orderAppController.do?acceptOrder", "user_id", teacher, "order_id", id);
		if (state.equals("3")) http("admin/timeout?order_id=" + id, null);
		if (state.equals("5") || state.equals("8")) http("admin/paid?order_id=" + id, null);
		if (state.equals("8")) call("orderAppController.do?successOrder", "user_id", student, "order_id", id);
		return id;
	}

	static String state(String order) throws Exception {
		return call("orderAppController.do?queryOrderState", "order_id", order).getString("data");
	}

	/** Runs the main looper with its clock moving (animations, delayed posts) until the condition holds. */
	protected void settle(String what, BooleanSupplier condition) {
		waitFor(what, () -> {
			idleFor(100);
			return condition.getAsBoolean();
		});
	}

	/** A registered student with one order in the state; the invitation list (J13) open on it. */
	private MyInvitationActivity invitations(String hours, String state) throws Exception {
		register("1", STUDENT, "123456");
		order(BondApplication.getInstance().getUser_2().getId(), teacher("13900000001", "王老师", "100"), hours, state);
		MyInvitationActivity list = start(MyInvitationActivity.class);
		// the pull-to-refresh header animates by re-posting itself until the clock moves; the paused looper's clock
		// stands still while it runs the queue, so let those animations end at once
		PtrFrameLayout ptr = list.findViewById(R.id.refreshView);
		ptr.setDurationToClose(0);
		ptr.setDurationToCloseHeader(0);
		settle("the orders", () -> row(list, R.id.payBtn) != null);
		idleFor(1000); // the first refresh ends (its header stays a minimum time), so a later one can start
		return list;
	}

	/** The first row's button (null until the list shows it). */
	static View row(Activity list, int id) {
		ListView l = list.findViewById(R.id.invList);
		return l.getChildCount() == 0 ? null : l.getChildAt(0).findViewById(id);
	}

	static String label(View v) {
		return v.getVisibility() == View.VISIBLE ? ((TextView) v).getText().toString() : "";
	}

	/** The order detail (J17) opened from the list's row, once its buttons show. */
	private OfferDetailsActivity detail(MyInvitationActivity list, int button) {
		row(list, button).performClick();
		OfferDetailsActivity d = follow(OfferDetailsActivity.class);
		settle("the order detail", () -> d.findViewById(R.id.bottom).getVisibility() == View.VISIBLE);
		return d;
	}

	/** Hands the finished child's result back to the screen that started it for a result. */
	private void result(Activity parent, Activity child) {
		shadowOf(parent).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
	}

	@Test
	public void checkInToPaidLesson() throws Exception {
		MyInvitationActivity list = invitations("2", "5");
		assertEquals("签到上课", label(row(list, R.id.payBtn)));
		row(list, R.id.payBtn).performClick();
		settle("check-in", () -> "签到成功,课程已完成".equals(toast()));
		settle("the refreshed row", () -> "去评价".equals(label(row(list, R.id.payBtn))));
		assertEquals("8", state(orderId()));
	}

	private String orderId() throws Exception {
		return call("orderAppController.do?queryStuOrder", "student_id", BondApplication.getInstance().getUser_2().getId(),
				"current_page", "1").getJSONObject("data").getJSONArray("orders").getJSONObject(0).getString("id");
	}

	@Test
	public void payOnlineFailsUnpaidThenPayOffline() throws Exception {
		MyInvitationActivity list = invitations("2", "2");
		assertEquals("去支付", label(row(list, R.id.payBtn)));
		row(list, R.id.payBtn).performClick();
		PayWayActivity pay = follow(PayWayActivity.class);
		click(pay, R.id.pay_online_rl);
		settle("the payment answer", () -> "支付失败".equals(toast()));
		assertFalse(pay.isFinishing());
		assertNull(shadowOf(app).getNextStartedActivity());
		assertEquals("2", state(orderId()));

		click(pay, R.id.pay_outline_rl);
		PaySuccessfulActivity done = follow(PaySuccessfulActivity.class);
		assertTrue(pay.isFinishing());
		assertEquals("支付方式: 线下支付", text(done, R.id.pay_way_text));
		assertEquals("200", text(done, R.id.moneyText));
		assertEquals("5", state(orderId()));
		OfferDetailsActivity d = follow(OfferDetailsActivity.class);
		settle("the order detail", () -> d.findViewById(R.id.bottom).getVisibility() == View.VISIBLE);
		assertEquals("取消订单", text(d, R.id.details1));
		assertEquals("签到上课", text(d, R.id.details2));
	}

	@Test
	public void payingTimedOutOrderClosesPayScreen() throws Exception {
		MyInvitationActivity list = invitations("1", "2");
		row(list, R.id.payBtn).performClick();
		PayWayActivity pay = follow(PayWayActivity.class);
		http("admin/timeout?order_id=" + orderId(), null);
		click(pay, R.id.pay_online_rl);
		settle("the order state", () -> "订单已超时".equals(toast()));
		assertTrue(pay.isFinishing());
		assertNull(shadowOf(app).getNextStartedActivity());
	}

	@Test
	public void requestRefundOfOnlinePaidLesson() throws Exception {
		MyInvitationActivity list = invitations("2", "5");
		OfferDetailsActivity d = detail(list, R.id.cancelBtn);
		assertEquals("申请退款", text(d, R.id.details1));
		click(d, R.id.details1);
		ApplyrefundActivity refund = follow(ApplyrefundActivity.class);
		type(refund, R.id.content_edit, "  ");
		click(refund, R.id.submit_text);
		assertEquals("请输入退款原因", toast());
		type(refund, R.id.content_edit, "老师临时有事");
		click(refund, R.id.submit_text);
		settle("the refund request", () -> refund.isFinishing());
		assertEquals("退款申请已提交,请等待处理", toast());
		result(d, refund);
		assertEquals(View.GONE, d.findViewById(R.id.details1).getVisibility());
		assertEquals("退款中", text(d, R.id.details2));
		assertEquals("6", state(orderId()));
	}

	@Test
	public void rateFinishedLesson() throws Exception {
		MyInvitationActivity list = invitations("2", "8");
		OfferDetailsActivity d = detail(list, R.id.detailsBtn);
		assertEquals("去评价", text(d, R.id.details2));
		click(d, R.id.details2);
		EvaluationActivity eva = follow(EvaluationActivity.class);
		type(eva, R.id.content_edit, "讲得很清楚");
		click(eva, R.id.submit_text);
		assertEquals("请评分", toast());
		((RatingBar) eva.findViewById(R.id.allEvaBar)).setRating(4);
		type(eva, R.id.content_edit, " ");
		click(eva, R.id.submit_text);
		assertEquals("请输入评价内容", toast());
		type(eva, R.id.content_edit, "讲得很清楚");
		click(eva, R.id.submit_text);
		settle("the review", () -> eva.isFinishing());
		assertEquals("评价成功", toast());
		result(d, eva);
		assertEquals("已评价", text(d, R.id.details2));
		assertEquals("10", state(orderId()));
		JSONObject review = call("UserAppController.do?evaluation", "MNO", BondApplication.getInstance().getUser_2().getId(),
				"type", "1").getJSONArray("data").getJSONObject(0);
		assertEquals("4 讲得很清楚", review.getString("star") + " " + review.getString("discuss"));
	}

	@Test
	public void complainAboutFinishedLesson() throws Exception {
		MyInvitationActivity list = invitations("2", "8");
		OfferDetailsActivity d = detail(list, R.id.detailsBtn);
		assertEquals("我要投诉", text(d, R.id.details1));
		click(d, R.id.details1);
		ComplaintsActivity c = follow(ComplaintsActivity.class);
		click(c, R.id.submit_text);
		assertEquals("请输入投诉内容", toast());
		type(c, R.id.content_edit, "迟到半小时");
		click(c, R.id.submit_text);
		settle("the complaint", () -> c.isFinishing());
		assertEquals("投诉已提交,我们会尽快处理", toast());
		assertEquals("迟到半小时", call("orderAppController.do?complaintsList", "MNO", BondApplication.getInstance().getUser_2().getId())
				.getJSONArray("data").getJSONObject(0).getString("discuss"));
	}
}
