/*
 * Drives the student's side of invitations through the app's screens and checks them against the
 * backend. Each test first runs setUpPeople to create a teacher and a logged-in student, makes
 * orders with order and moves them with drive. It then opens MyInvitationActivity,
 * OfferDetailsActivity or HomeActivity and checks button labels, toasts, badges and the backend's
 * own answer. The two id fields are shared state that order and drive read, so setUpPeople has to
 * come first. The list shows the newest order on top, so the tests map row positions back to
 * creation order.
 */
package com.zendatia.bond.job;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;

import com.zendatia.bond.AppTestBase;
import com.zendatia.bond.R;
import com.zendatia.bond.activity.home.HomeActivity;
import com.zendatia.bond.activity.home.student.MyInvitationActivity;
import com.zendatia.bond.activity.home.student.OfferDetailsActivity;
import com.zendatia.bond.activity.login.LoginActivity;
import com.zendatia.bond.bean.InvBean;

import org.json.JSONObject;
import org.junit.Test;

/** My invitations, student home counters, order detail per state, cancel, delete. */
public class StudentOrderTest extends AppTestBase {
	/**
	 * Ids of the two accounts, filled by setUpPeople and passed to every order and moveOrder call.
	 */
	String student, teacher;

	/**
	 * The student is registered last, so it is the logged-in user that currentUser reports and
	 * that the screens act for.
	 */
	void setUpPeople() throws Exception {
		teacher = teacher();
		register("1", STUDENT, PASSWORD);
		student = currentUser().getId();
	}

	/** A new invitation as the booking screen sends it; returns its id. */
	String order(int hours) throws Exception {
		// Hours go to the backend as a string, and the last argument is always "1" here; other
		// states are reached by drive instead.
		return order(student, teacher, String.valueOf(hours), "1");
	}

	/**
	 * The step string is handed to moveOrder unchanged, with the student and teacher of this test.
	 */
	void drive(String order, String steps) throws Exception {
		moveOrder(order, student, teacher, steps);
	}

	/**
	 * Jumping to the last row and then dragging is what makes the list ask for its next page; each
	 * idle gives the list time to lay out and load.
	 */
	void scrollToEnd(Activity invitations) {
		ListView l = invitationList(invitations);
		l.setSelection(l.getCount() - 1);
		idleFor(100);
		drag(l, 400, 300);
		idleFor(100);
	}

	/**
	 * A hidden or absent label comes back null, and the table writes it as "-".
	 */
	static String or(String s) {
		return s == null ? "-" : s;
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
		// Hours cycle through i % 4 + 1, so the orders get 1, 2, 3, 4, 1, 2 and so on, and the
		// first column of each row is the step string for that order.
		for (int i = 0; i < table.length; i++) drive(order(i % 4 + 1), table[i].split("\\|")[0]);

		MyInvitationActivity mine = start(MyInvitationActivity.class);
		waitForInvitations(mine, 10);
		scrollToEnd(mine);
		waitForInvitations(mine, 11);
		scrollToEnd(mine);
		waitFor("the end of the list", () -> "没有更多的数据".equals(toast()));
		assertEquals(11, invitationList(mine).getAdapter().getCount());

		// Row p holds the order created at table index 10 - p. For example, row 0 is "aOsd", made
		// with 10 % 4 + 1 = 3 hours, so it must show 300 and "3小时".
		for (int p = 0; p < table.length; p++) {
			int i = table.length - 1 - p;
			View r = invitationRow(mine, p);
			String cancel = visibleText(r, R.id.cancelBtn);
			// In some states the cancel slot carries the details label, and the detail screen has
			// to be opened from whichever button reads it.
			OfferDetailsActivity d = orderDetail(mine, p, "查看详情".equals(cancel) ? R.id.cancelBtn : R.id.detailsBtn);
			// The expected value is the table row without its steps column. details2 is not passed
			// through or, because every table row gives it a label. The last column is "n" while
			// the detail still shows the placeholder that hides the teacher's phone.
			assertEquals(table[i], table[i].substring(table[i].indexOf('|')), "|" + or(visibleText(r, R.id.payBtn)) + "|" + or(cancel)
					+ "|" + or(visibleText(r, R.id.detailsBtn)) + "|" + or(visibleText(d, R.id.details1)) + "|" + visibleText(d, R.id.details2)
					+ "|" + (visibleText(d, R.id.teacherPhone).contains("接受后显示") ? "n" : "y"));
			// The total is checked as 100 per hour, so the order with 4 hours must show 400.
			assertEquals(String.valueOf(100 * (i % 4 + 1)), visibleText(d, R.id.totalMoney));
			assertEquals((i % 4 + 1) + "小时", visibleText(d, R.id.timeLongText));
			// Each detail screen is closed before the next row opens its own.
			d.finish();
		}
	}

	@Test
	public void cancelAndDeleteFromListAndDetailRefreshByPulling() throws Exception {
		setUpPeople();
		// The rows will read e, d, c, b, a from the top, because the newest order comes first.
		String a = order(1), b = order(2), c = order(1), d = order(1), e = order(1);
		drive(b, "a");
		drive(c, "aO");
		MyInvitationActivity mine = start(MyInvitationActivity.class);
		// The list is loaded before d is refused and e is accepted, so both rows stay stale until
		// the pull to refresh.
		waitForInvitations(mine, 5);
		drive(d, "f");
		drive(e, "a");

		// the teacher refused meanwhile: the backend turns the cancel down, the row stays
		invitationRow(mine, 1).findViewById(R.id.cancelBtn).performClick();
		waitFor("the refusal", () -> "当前订单状态不能进行此操作".equals(toast()));
		assertEquals("取消", visibleText(invitationRow(mine, 1), R.id.cancelBtn));
		pullToRefresh(mine);
		waitFor("the refreshed list", () -> "2".equals(((InvBean) invitationList(mine).getAdapter().getItem(0)).getOrder_state()));
		assertEquals("去支付", visibleText(invitationRow(mine, 0), R.id.payBtn));
		assertEquals("删除", visibleText(invitationRow(mine, 1), R.id.cancelBtn));

		// Cancel and delete on the list: cancel the oldest, then delete it; delete the refused one
		invitationRow(mine, 4).findViewById(R.id.cancelBtn).performClick();
		waitFor("the cancel", () -> "删除".equals(visibleText(invitationRow(mine, 4), R.id.cancelBtn)));
		invitationRow(mine, 4).findViewById(R.id.cancelBtn).performClick();
		waitForInvitations(mine, 4);
		// With a gone the rows are e, d, c, b, so row 1 is the refused d again.
		invitationRow(mine, 1).findViewById(R.id.cancelBtn).performClick();
		waitForInvitations(mine, 3);

		// Cancel and delete on the detail: offline-paid order cancels at once; accepted order asks first, then deletes it
		OfferDetailsActivity offline = orderDetail(mine, 1, R.id.cancelBtn);
		click(offline, R.id.details1);
		waitFor("the cancel", () -> "订单已取消".equals(toast()));
		assertEquals("已取消|删除", visibleText(offline, R.id.details1) + "|" + visibleText(offline, R.id.details2));
		offline.finish();
		// Row 2 is b, which was only driven through "a"; its cancel asks for confirmation in a
		// popup first.
		OfferDetailsActivity accepted = orderDetail(mine, 2, R.id.detailsBtn);
		click(accepted, R.id.details1);
		popup().getContentView().findViewById(R.id.update_btn).performClick();
		waitFor("the cancel", () -> "已取消".equals(visibleText(accepted, R.id.details1)));
		assertEquals("订单已取消", toast());
		click(accepted, R.id.details2);
		waitFor("the delete", () -> "删除成功".equals(toast()));
		assertTrue(accepted.isFinishing());

		// Only e and c remain on the backend: a, d and b were deleted. c is second, in state "4"
		// after its cancel.
		JSONObject data = call("orderAppController.do?queryStuOrder", "student_id", student).getJSONObject("data");
		assertEquals(2, data.getJSONArray("orders").length());
		assertEquals("4", data.getJSONArray("orders").getJSONObject(1).getString("order_state"));
		assertEquals(c, data.getJSONArray("orders").getJSONObject(1).getString("id"));
	}

	@Test
	public void invitationsLeftAfterTheLoginRanOutOnTheDetail() throws Exception {
		setUpPeople();
		// The order is driven through "aO", so the detail opens from the cancel slot, as in the
		// table of the first test.
		drive(order(1), "aO");
		MyInvitationActivity mine = start(MyInvitationActivity.class);
		waitForInvitations(mine, 1);
		OfferDetailsActivity detail = orderDetail(mine, 0, R.id.cancelBtn);
		controller(mine).pause();
		// A fresh login for the same account ends the session the app holds, so the next request
		// from the detail sends the user to the login screen.
		call("UserAppController.do?login", "userName", STUDENT, "passWord", PASSWORD); // logged in on another phone
		click(detail, R.id.details1);
		nextStarted(LoginActivity.class);
		assertNull(currentUser());
		// back from the login screen and the detail to the list, then away from it
		controller(detail).pause().stop().destroy();
		controller(mine).resume().pause();
	}

	@Test
	public void homeCountsAcceptedInvitationsAndUnreadMessages() throws Exception {
		setUpPeople();
		String first = order(1), second = order(2);
		drive(first, "a");
		HomeActivity home = login(STUDENT, PASSWORD, HomeActivity.class);
		// With one accepted order the invitation badge reads 1; the message badge already reads 2.
		waitFor("the counters", () -> "1".equals(badge(home, R.id.inviteMenuText)) && "2".equals(badge(home, R.id.messageMenuText)));

		drive(second, "a");
		// Pausing and resuming the home makes it fetch the counters again after the second
		// acceptance.
		controller(home).pause().resume();
		waitFor("the new counters", () -> "2".equals(badge(home, R.id.inviteMenuText)) && "3".equals(badge(home, R.id.messageMenuText)));

		click(home, R.id.inviteMenuText);
		// Opening the invitations clears only their badge, and the message count stays at 3.
		assertNull(badge(home, R.id.inviteMenuText));
		assertEquals("3", badge(home, R.id.messageMenuText));
		waitForInvitations(follow(MyInvitationActivity.class), 2);
	}
}
