package com.zendatia.bond.job;

import static com.zendatia.bond.job.BookingTest.STUDENT;
import static com.zendatia.bond.job.BookingTest.call;
import static com.zendatia.bond.job.BookingTest.popup;
import static com.zendatia.bond.job.BookingTest.row;
import static com.zendatia.bond.job.BookingTest.rowText;
import static com.zendatia.bond.job.BookingTest.teacher;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.zendatia.bond.AppTestBase;
import com.zendatia.bond.BondApplication;
import com.zendatia.bond.R;
import com.zendatia.bond.activity.home.HomeActivity;
import com.zendatia.bond.activity.home.student.MyInvitationActivity;
import com.zendatia.bond.activity.home.student.OfferDetailsActivity;
import com.zendatia.bond.bean.InvBean;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowPausedLooper;
import org.robolectric.shadows.ShadowSystemClock;

/** J13 my invitations, J14 student home counters, J17 order detail per state, J18 cancel, J19 delete. */
public class StudentOrderTest extends AppTestBase {
	String student, teacher;

	void setUpPeople() throws Exception {
		teacher = teacher("13900000001", "王老师", "数学", 100, false);
		register("1", STUDENT, "123456");
		student = BondApplication.getInstance().getUser_2().getId();
	}

	/** What the booking screen (J11) sends, sent from here to make an order; returns its id. */
	String order(int hours) throws Exception {
		call("lessonAppController.do?callLesson", "{\"student_id\":\"" + student + "\",\"is_smart\":\"0\",\"subject\":\"数学\","
				+ "\"class_hour\":\"" + hours + "\",\"phone\":\"" + STUDENT + "\",\"class_add\":\"海淀区\",\"leave_msg\":\"\","
				+ "\"teacher_id\":\"" + teacher + "\",\"teach_price\":\"100\"}");
		return BookingTest.lastOrder().getString("id");
	}

	/**
	 * Moves an order on as its people and the backend would: a teacher accepts, f teacher refuses, c student
	 * cancels, P paid online, O offline pay chosen, T payment timeout, r refund asked, R refund done, s checked in,
	 * d rated.
	 */
	void drive(String order, String steps) throws Exception {
		for (char c : steps.toCharArray()) {
			String who = "af".indexOf(c) >= 0 ? teacher : student;
			String route = c == 'a' ? "acceptOrder" : c == 'f' ? "refuseOrder" : c == 'c' ? "cancelOrder" : c == 'O' ? "choosePayWay"
					: c == 'r' ? "applyForOrder" : c == 's' ? "successOrder" : c == 'd' ? "discussOrder" : null;
			JSONObject reply = route == null
					? call("admin/" + (c == 'P' ? "paid" : c == 'T' ? "timeout" : "refund") + "?order_id=" + order, null)
					: call("orderAppController.do?" + route, "{\"user_id\":\"" + who + "\",\"order_id\":\"" + order
							+ "\",\"pay_way\":\"2\",\"apply_content\":\"没时间\",\"discuss\":\"很好\",\"star\":\"5\"}");
			assertTrue(steps + " " + reply, reply.getBoolean("success"));
		}
	}

	ListView list(Activity invitations) {
		return invitations.findViewById(R.id.invList);
	}

	void waitRows(Activity invitations, int n) {
		waitFor(n + " invitations", () -> list(invitations).getAdapter().getCount() == n);
	}

	void drag(View view, int fromY, int toY) {
		long t = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, fromY, 0));
		for (int i = 1; i <= 10; i++)
			view.dispatchTouchEvent(MotionEvent.obtain(t, t + 100 * i, MotionEvent.ACTION_MOVE, 100, fromY + (toY - fromY) * i / 10, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 1100, MotionEvent.ACTION_UP, 100, toY, 0));
	}

	/**
	 * Runs the main looper one task at a time while the clock moves on as frames do, until the condition holds and
	 * the pull header has come to rest (its scroller reposts itself at once until its time is up, which idle() never
	 * lets pass).
	 */
	void frames(String what, BooleanSupplier done) throws InterruptedException {
		ShadowPausedLooper looper = Shadow.extract(Looper.getMainLooper());
		long end = System.currentTimeMillis() + 15000;
		boolean held = false;
		for (int rest = 400; rest > 0; rest -= (held = held || done.getAsBoolean()) ? 1 : 0) {
			if (looper.isIdle()) Thread.sleep(2);
			else looper.runOneTask();
			ShadowSystemClock.advanceBy(Duration.ofMillis(5));
			assertTrue("timed out waiting for " + what, System.currentTimeMillis() < end);
		}
	}

	void scrollToEnd(Activity invitations) {
		ListView l = list(invitations);
		l.setSelection(l.getCount() - 1);
		idleFor(100);
		drag(l, 400, 300);
		idleFor(100);
	}

	OfferDetailsActivity details(Activity invitations, int position, int button) {
		row(invitations, position).findViewById(button).performClick();
		OfferDetailsActivity details = follow(OfferDetailsActivity.class);
		waitFor("the order detail", () -> details.findViewById(R.id.bottom).getVisibility() == View.VISIBLE);
		return details;
	}

	static String shown(Activity a, int id) {
		return rowText(a.getWindow().getDecorView(), id);
	}

	static String or(String s) {
		return s == null ? "-" : s;
	}

	static String badge(Activity home, int id) {
		TextView number = (TextView) ((ViewGroup) home.findViewById(id)).getChildAt(1);
		return number.getVisibility() == View.VISIBLE ? number.getText().toString() : null;
	}

	@Test
	public void invitationsInEveryStatePagedWithTheButtonsOfListAndDetail() throws Exception {
		setUpPeople();
		// steps | list: pay, cancel, details | detail: details1, details2 | teacher phone shown
		String[] table = {
				"|-|取消|查看详情|-|取消邀约|n", "a|去支付|取消|查看详情|取消邀约|去支付|y", "aT|-|删除|查看详情|支付超时|删除|n",
				"c|-|删除|查看详情|已取消|删除|n", "aP|签到上课|查看详情|-|申请退款|签到上课|y", "aO|签到上课|查看详情|-|取消订单|签到上课|y",
				"aPr|-|查看详情|退款中|-|退款中|y", "aPrR|-|查看详情|退款成功|已退款|删除|y", "aOs|去评价|-|查看详情|我要投诉|去评价|y",
				"f|-|删除|查看详情|已拒绝|删除|n", "aOsd|-|-|查看详情|-|已评价|y"};
		for (int i = 0; i < table.length; i++) drive(order(i % 4 + 1), table[i].split("\\|")[0]);

		MyInvitationActivity mine = start(MyInvitationActivity.class);
		waitRows(mine, 10);
		scrollToEnd(mine);
		waitRows(mine, 11);
		scrollToEnd(mine);
		waitFor("the end of the list", () -> "没有更多的数据".equals(toast()));
		assertEquals(11, list(mine).getAdapter().getCount());

		for (int p = 0; p < table.length; p++) {
			int i = table.length - 1 - p;
			View r = row(mine, p);
			String cancel = rowText(r, R.id.cancelBtn);
			OfferDetailsActivity d = details(mine, p, "查看详情".equals(cancel) ? R.id.cancelBtn : R.id.detailsBtn);
			assertEquals(table[i], table[i].substring(table[i].indexOf('|')), "|" + or(rowText(r, R.id.payBtn)) + "|" + or(cancel)
					+ "|" + or(rowText(r, R.id.detailsBtn)) + "|" + or(shown(d, R.id.details1)) + "|" + shown(d, R.id.details2)
					+ "|" + (shown(d, R.id.teacherPhone).contains("接受后显示") ? "n" : "y"));
			assertEquals(String.valueOf(100 * (i % 4 + 1)), shown(d, R.id.totalMoney));
			assertEquals((i % 4 + 1) + "小时", shown(d, R.id.timeLongText));
			d.finish();
		}
	}

	@Test
	public void cancelAndDeleteFromListAndDetailRefreshByPulling() throws Exception {
		setUpPeople();
		String a = order(1), b = order(2), c = order(1), d = order(1), e = order(1);
		drive(b, "a");
		drive(c, "aO");
		MyInvitationActivity mine = start(MyInvitationActivity.class);
		waitRows(mine, 5);
		drive(d, "f");
		drive(e, "a");

		// the teacher refused meanwhile: the backend turns the cancel down, the row stays
		row(mine, 1).findViewById(R.id.cancelBtn).performClick();
		waitFor("the refusal", () -> "当前订单状态不能进行此操作".equals(toast()));
		assertEquals("取消", rowText(row(mine, 1), R.id.cancelBtn));
		drag(mine.findViewById(R.id.refreshView), 100, 1200);
		frames("the refreshed list", () -> "2".equals(((InvBean) list(mine).getAdapter().getItem(0)).getOrder_state()));
		assertEquals("去支付", rowText(row(mine, 0), R.id.payBtn));
		assertEquals("删除", rowText(row(mine, 1), R.id.cancelBtn));

		// J18 then J19 on the list: cancel the oldest, then delete it; delete the refused one
		row(mine, 4).findViewById(R.id.cancelBtn).performClick();
		waitFor("the cancel", () -> "删除".equals(rowText(row(mine, 4), R.id.cancelBtn)));
		row(mine, 4).findViewById(R.id.cancelBtn).performClick();
		waitRows(mine, 4);
		row(mine, 1).findViewById(R.id.cancelBtn).performClick();
		waitRows(mine, 3);

		// J18 on the detail: offline-paid order cancels at once; accepted order asks first, then J19 deletes it
		OfferDetailsActivity offline = details(mine, 1, R.id.cancelBtn);
		click(offline, R.id.details1);
		waitFor("the cancel", () -> "订单已取消".equals(toast()));
		assertEquals("已取消|删除", shown(offline, R.id.details1) + "|" + shown(offline, R.id.details2));
		offline.finish();
		OfferDetailsActivity accepted = details(mine, 2, R.id.detailsBtn);
		click(accepted, R.id.details1);
		popup().getContentView().findViewById(R.id.update_btn).performClick();
		waitFor("the cancel", () -> "已取消".equals(shown(accepted, R.id.details1)));
		assertEquals("订单已取消", toast());
		click(accepted, R.id.details2);
		waitFor("the delete", () -> "删除成功".equals(toast()));
		assertTrue(accepted.isFinishing());

		JSONObject data = call("orderAppController.do?queryStuOrder", "{\"student_id\":\"" + student + "\"}").getJSONObject("data");
		assertEquals(2, data.getJSONArray("orders").length());
		assertEquals("4", data.getJSONArray("orders").getJSONObject(1).getString("order_state"));
		assertEquals(c, data.getJSONArray("orders").getJSONObject(1).getString("id"));
	}

	@Test
	public void homeCountsAcceptedInvitationsAndUnreadMessages() throws Exception {
		setUpPeople();
		String first = order(1), second = order(2);
		drive(first, "a");
		HomeActivity home = login(STUDENT, "123456", HomeActivity.class);
		waitFor("the counters", () -> "1".equals(badge(home, R.id.inviteMenuText)) && "2".equals(badge(home, R.id.messageMenuText)));

		drive(second, "a");
		InstrumentationRegistry.getInstrumentation().callActivityOnPause(home);
		InstrumentationRegistry.getInstrumentation().callActivityOnResume(home);
		waitFor("the new counters", () -> "2".equals(badge(home, R.id.inviteMenuText)) && "3".equals(badge(home, R.id.messageMenuText)));

		click(home, R.id.inviteMenuText);
		assertNull(badge(home, R.id.inviteMenuText));
		assertEquals("3", badge(home, R.id.messageMenuText));
		waitRows(follow(MyInvitationActivity.class), 2);
	}
}
