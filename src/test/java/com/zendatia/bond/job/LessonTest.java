/*
 * Drives the student's lesson flows after booking through the real screens and the backend. Each
 * test starts from invitations(), which sets up one order with a chosen hours count and state code
 * and opens the invitation list on it. From there the test clicks into the payment, refund, rating
 * and complaint screens and picks up each screen that gets started. It checks toasts, button
 * labels and the state code the backend then reports for the order. The codes change as the tests
 * assert: for example "5" becomes "8" after check-in, and "2" becomes "5" after paying offline.
 */
package com.zendatia.bond.job;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.RatingBar;

import com.zendatia.bond.AppTestBase;
import com.zendatia.bond.R;
import com.zendatia.bond.activity.home.student.ApplyrefundActivity;
import com.zendatia.bond.activity.home.student.ComplaintsActivity;
import com.zendatia.bond.activity.home.student.EvaluationActivity;
import com.zendatia.bond.activity.home.student.MyInvitationActivity;
import com.zendatia.bond.activity.home.student.OfferDetailsActivity;
import com.zendatia.bond.activity.home.student.PaySuccessfulActivity;
import com.zendatia.bond.activity.home.student.PayWayActivity;

import org.json.JSONObject;
import org.junit.Test;

/** The student's lesson after the booking: check in, pay, refund, rate, complain. */
public class LessonTest extends AppTestBase {
	/** A registered student with one order in the state; the invitation list open on it, its first refresh over. */
	private MyInvitationActivity invitations(String hours, String state) throws Exception {
		// Registers the student with the base class's STUDENT credentials, so that currentUser()
		// yields the id the order is placed for.
		register("1", STUDENT, PASSWORD);
		// Hours and state are passed through as strings exactly as given; the state code alone
		// decides which buttons the row and the detail screen offer.
		order(currentUser().getId(), teacher(), hours, state);
		MyInvitationActivity list = start(MyInvitationActivity.class);
		// The list must show exactly one row, this order, before any test reads row 0.
		waitForInvitations(list, 1);
		waitForRefreshToEnd(list); // so that a later one can start
		return list;
	}

	/** The first row's button label (null while hidden). */
	static String firstRowButton(Activity list, int id) {
		// Tests compare this against expected labels, so a hidden button fails as null rather than
		// matching stale text.
		return visibleText(invitationRow(list, 0), id);
	}

	@Test
	public void checkInToPaidLesson() throws Exception {
		// A state "5" order offers check-in on the row's pay button.
		MyInvitationActivity list = invitations("2", "5");
		assertEquals("签到上课", firstRowButton(list, R.id.payBtn));
		invitationRow(list, 0).findViewById(R.id.payBtn).performClick();
		// The toast comes first; the row only changes after the list reloads, which is why the
		// label is awaited separately.
		settle("check-in", () -> "签到成功,课程已完成".equals(toast()));
		settle("the refreshed row", () -> "去评价".equals(firstRowButton(list, R.id.payBtn)));
		// The backend moves the checked-in order from "5" to "8", the same state
		// rateFinishedLesson starts from.
		assertEquals("8", orderState(lastOrder().getString("id")));
	}

	@Test
	public void payOnlineFailsUnpaidThenPayOffline() throws Exception {
		// State "2" makes the row's pay button a payment button.
		MyInvitationActivity list = invitations("2", "2");
		assertEquals("去支付", firstRowButton(list, R.id.payBtn));
		invitationRow(list, 0).findViewById(R.id.payBtn).performClick();
		PayWayActivity pay = follow(PayWayActivity.class);
		// Online payment is expected to fail here: the pay screen stays open, nothing new is
		// started, and the order keeps state "2".
		click(pay, R.id.pay_online_rl);
		settle("the payment answer", () -> "支付失败".equals(toast()));
		assertFalse(pay.isFinishing());
		assertNull(shadowOf(app).getNextStartedActivity());
		assertEquals("2", orderState(lastOrder().getString("id")));

		// Offline payment closes the pay screen and opens the success screen; the 2-hour order
		// shows an amount of "200".
		click(pay, R.id.pay_outline_rl);
		PaySuccessfulActivity done = follow(PaySuccessfulActivity.class);
		assertTrue(pay.isFinishing());
		assertEquals("支付方式: 线下支付", text(done, R.id.pay_way_text));
		assertEquals("200", text(done, R.id.moneyText));
		assertEquals("5", orderState(lastOrder().getString("id")));
		// The success screen opens the order detail by itself, with no click, and the paid order's
		// detail then offers cancel and check-in.
		OfferDetailsActivity d = follow(OfferDetailsActivity.class);
		settle("the order detail", () -> d.findViewById(R.id.bottom).getVisibility() == View.VISIBLE);
		assertEquals("取消订单", text(d, R.id.details1));
		assertEquals("签到上课", text(d, R.id.details2));
	}

	@Test
	public void backFromPaySuccessStaysBack() throws Exception {
		MyInvitationActivity list = invitations("2", "2");
		invitationRow(list, 0).findViewById(R.id.payBtn).performClick();
		PayWayActivity pay = follow(PayWayActivity.class);
		click(pay, R.id.pay_outline_rl);
		PaySuccessfulActivity done = follow(PaySuccessfulActivity.class);
		done.onBackPressed();
		// Back is pressed and the success screen is destroyed before the delay it would use to
		// open the detail can pass.
		controller(done).pause().stop().destroy();
		// 45 rounds of 100 ms give 4.5 s of real time, each ending by running the main looper, so
		// any delayed start would have fired.
		for (int i = 0; i < 45; i++) {
			Thread.sleep(100);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertNull("no detail opens by itself", shadowOf(app).getNextStartedActivity());
	}

	@Test
	public void payingTimedOutOrderClosesPayScreen() throws Exception {
		// A 1-hour unpaid order; the amount plays no part in the two tests below.
		MyInvitationActivity list = invitations("1", "2");
		invitationRow(list, 0).findViewById(R.id.payBtn).performClick();
		PayWayActivity pay = follow(PayWayActivity.class);
		// The order is timed out on the backend only after the pay screen has opened, so the
		// screen learns of it only when it is clicked.
		admin("timeout", "order_id", lastOrder().getString("id"));
		click(pay, R.id.pay_online_rl);
		settle("the order state", () -> "订单已超时".equals(toast()));
		assertTrue(pay.isFinishing());
		assertNull(shadowOf(app).getNextStartedActivity());
	}

	@Test
	public void payingOrderChangedMeanwhileEndsTheLoading() throws Exception {
		MyInvitationActivity list = invitations("1", "2");
		invitationRow(list, 0).findViewById(R.id.payBtn).performClick();
		PayWayActivity pay = follow(PayWayActivity.class);
		// The backend marks the order paid behind the open pay screen.
		admin("paid", "order_id", lastOrder().getString("id"));
		click(pay, R.id.pay_online_rl);
		// The online attempt must end with the loading dialog closed before the offline click, or
		// that click would meet a dialog still showing.
		settle("the order state", () -> !pay.getLoadingDialog().isShowing());
		click(pay, R.id.pay_outline_rl);
		// The offline attempt is refused with a toast, leaves the dialog closed and starts no
		// screen.
		settle("the refusal", () -> "订单状态已改变".equals(toast()));
		assertFalse(pay.getLoadingDialog().isShowing());
		assertNull(shadowOf(app).getNextStartedActivity());
	}

	@Test
	public void requestRefundOfOnlinePaidLesson() throws Exception {
		MyInvitationActivity list = invitations("2", "5");
		// On a state "5" row the cancel button opens the order detail, where details1 offers a
		// refund.
		OfferDetailsActivity d = orderDetail(list, 0, R.id.cancelBtn);
		assertEquals("申请退款", text(d, R.id.details1));
		click(d, R.id.details1);
		ApplyrefundActivity refund = follow(ApplyrefundActivity.class);
		// A reason made only of spaces counts as empty and is refused before any request is made.
		type(refund, R.id.content_edit, "  ");
		click(refund, R.id.submit_text);
		assertEquals("请输入退款原因", toast());
		type(refund, R.id.content_edit, "老师临时有事");
		click(refund, R.id.submit_text);
		settle("the refund request", () -> refund.isFinishing());
		assertEquals("退款申请已提交,请等待处理", toast());
		// The refund screen's result is handed back to the detail screen, which then hides the
		// refund button, shows "退款中" and reflects backend state "6".
		result(d, refund);
		assertEquals(View.GONE, d.findViewById(R.id.details1).getVisibility());
		assertEquals("退款中", text(d, R.id.details2));
		assertEquals("6", orderState(lastOrder().getString("id")));
	}

	@Test
	public void rateFinishedLesson() throws Exception {
		// State "8" is a finished lesson, open to rating and complaints.
		MyInvitationActivity list = invitations("2", "8");
		OfferDetailsActivity d = orderDetail(list, 0, R.id.detailsBtn);
		assertEquals("去评价", text(d, R.id.details2));
		click(d, R.id.details2);
		EvaluationActivity eva = follow(EvaluationActivity.class);
		type(eva, R.id.content_edit, "讲得很清楚");
		// The rating is checked before the text, so valid text with no stars still gets the rating
		// prompt.
		click(eva, R.id.submit_text);
		assertEquals("请评分", toast());
		((RatingBar) eva.findViewById(R.id.allEvaBar)).setRating(4);
		// A single space counts as empty content once stars are given.
		type(eva, R.id.content_edit, " ");
		click(eva, R.id.submit_text);
		assertEquals("请输入评价内容", toast());
		type(eva, R.id.content_edit, "讲得很清楚");
		click(eva, R.id.submit_text);
		settle("the review", () -> eva.isFinishing());
		assertEquals("评价成功", toast());
		result(d, eva);
		assertEquals("已评价", text(d, R.id.details2));
		// A rated order moves to state "10" on the backend.
		assertEquals("10", orderState(lastOrder().getString("id")));
		// Reads the student's reviews back from the backend, so the stars and text are checked as
		// stored, not only as shown.
		JSONObject review = call("UserAppController.do?evaluation", "MNO", currentUser().getId(),
				"type", "1").getJSONArray("data").getJSONObject(0);
		assertEquals("4 讲得很清楚", review.getString("star") + " " + review.getString("discuss"));
	}

	@Test
	public void complainAboutFinishedLesson() throws Exception {
		MyInvitationActivity list = invitations("2", "8");
		OfferDetailsActivity d = orderDetail(list, 0, R.id.detailsBtn);
		assertEquals("我要投诉", text(d, R.id.details1));
		click(d, R.id.details1);
		ComplaintsActivity c = follow(ComplaintsActivity.class);
		// An empty complaint is refused with a toast before anything is sent.
		click(c, R.id.submit_text);
		assertEquals("请输入投诉内容", toast());
		type(c, R.id.content_edit, "迟到半小时");
		click(c, R.id.submit_text);
		settle("the complaint", () -> c.isFinishing());
		assertEquals("投诉已提交,我们会尽快处理", toast());
		// The complaint text is read back from the backend's complaint list.
		assertEquals("迟到半小时", call("orderAppController.do?complaintsList", "MNO", currentUser().getId())
				.getJSONArray("data").getJSONObject(0).getString("discuss"));
	}
}
