/*
 * Drives the teacher's invitation list, TeacherMyInvitationActivity, against the backend. Orders
 * are created directly with a given state, the teacher logs in and opens the list from the home
 * menu, and rows are found by order id rather than by position. buttons condenses a row's three
 * action slots into one string that the tests compare per state. studentSees reads the student's
 * order list from the backend to show how a teacher action looks on the other side. The tests
 * cover accepting, refusing, the voice note player, the details dialog, deleting, and the picture
 * in a reused row.
 */
package com.zendatia.bond.job;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.media.MediaPlayer;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.zendatia.bond.AppTestBase;
import com.zendatia.bond.R;
import com.zendatia.bond.activity.home.teacher.TeacherHomeActivity;
import com.zendatia.bond.activity.home.teacher.TeacherMyInvitationActivity;
import com.zendatia.bond.bean.InvBean;

import java.nio.charset.StandardCharsets;
import java.util.Objects;

import org.json.JSONArray;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/** The teacher's invitations: accept and refuse a student's request, the voice note, delete a closed one; the row buttons by state. */
public class TeacherInvitationTest extends AppTestBase {

	/** The teacher logs in and opens the invitations from the home menu, once the list shows n rows. */
	TeacherMyInvitationActivity invitations(int n) {
		// The list is opened from the home menu, as a user would open it, rather than started
		// directly.
		click(login(TEACHER, PASSWORD, TeacherHomeActivity.class), R.id.inviteMenuText);
		TeacherMyInvitationActivity list = follow(TeacherMyInvitationActivity.class);
		waitForInvitations(list, n);
		return list;
	}

	/**
	 * Walks the adapter for the order id and returns null once the order has been deleted.
	 */
	static InvBean bean(Activity a, String order) {
		ListView l = invitationList(a);
		for (int i = 0; i < l.getAdapter().getCount(); i++)
			if (((InvBean) l.getAdapter().getItem(i)).getId().equals(order)) return (InvBean) l.getAdapter().getItem(i);
		return null;
	}

	/**
	 * Finds the row on screen by order id, so checks do not depend on the list's order.
	 */
	static View orderRow(Activity a, String order) {
		ListView l = invitationList(a);
		for (int i = 0; i < l.getAdapter().getCount(); i++)
			if (((InvBean) l.getAdapter().getItem(i)).getId().equals(order)) return row(l, i);
		return null;
	}

	/** The labels of the row's accept, details and cancel buttons, "" for a hidden one. */
	static String buttons(Activity a, String order) {
		StringBuilder b = new StringBuilder();
		// The slots are always read in the order payBtn, detailsBtn, cancelBtn, each followed by
		// "|". For example, a new order gives "接受|查看详情|拒绝|", and an accepted one gives "||查看详情|".
		for (int id : new int[] {R.id.payBtn, R.id.detailsBtn, R.id.cancelBtn}) b.append(Objects.toString(visibleText(orderRow(a, order), id), "")).append('|');
		return b.toString();
	}

	/** The order's state as the student's own list shows it ("" when it is not there). */
	static String studentSees(String student, String order) throws Exception {
		// Only page 1 is asked for, which holds the few orders these tests create.
		JSONArray l = call("orderAppController.do?queryStuOrder", "student_id", student, "current_page", "1").getJSONObject("data").getJSONArray("orders");
		for (int i = 0; i < l.length(); i++) if (l.getJSONObject(i).getString("id").equals(order)) return l.getJSONObject(i).getString("order_state");
		return "";
	}

	@Test
	public void acceptsRefusesAndDeletesAStudentsInvitations() throws Exception {
		String t = teacher(), s = student(STUDENT, "小明");
		// Order b is uploaded with the bytes of a voice note, so its row shows the audio label and
		// order a's does not.
		String a = order(s, t, "2", "1"), b = order(s, t, "1", "1", "#!AMR\n".getBytes(StandardCharsets.US_ASCII));
		TeacherMyInvitationActivity list = invitations(2);
		assertEquals("接受|查看详情|拒绝|", buttons(list, a));
		assertEquals("小明", text(orderRow(list, a), R.id.teacherName));
		assertEquals(View.GONE, orderRow(list, a).findViewById(R.id.audio_text).getVisibility());

		orderRow(list, a).findViewById(R.id.payBtn).performClick();
		waitFor("the acceptance", () -> "已接受邀约".equals(toast()));
		assertEquals("||查看详情|", buttons(list, a));
		// After the accept, the student's list shows a in state "2".
		assertEquals("2", studentSees(s, a));

		TextView voice = orderRow(list, b).findViewById(R.id.audio_text);
		assertEquals("0'5\"", voice.getText().toString());
		DataSource note = DataSource.toDataSource("https://tutor-service.example/" + bean(list, b).getVoiceurl());
		// The note is registered with a preparation delay of 0, so the player reaches STARTED
		// right after the click.
		ShadowMediaPlayer.addMediaInfo(note, new ShadowMediaPlayer.MediaInfo(5000, 0));
		MediaPlayer[] player = new MediaPlayer[1];
		// The created player is kept in a one-slot array, so the lambda can store it for the
		// assertions below.
		ShadowMediaPlayer.setCreateListener((p, shadow) -> player[0] = p);
		voice.performClick();
		assertEquals(note, shadowOf(player[0]).getDataSource());
		assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(player[0]).getState());

		orderRow(list, b).findViewById(R.id.cancelBtn).performClick();
		waitFor("the refusal", () -> "已拒绝邀约".equals(toast()));
		assertEquals("|查看详情|删除|", buttons(list, b));
		// The refusal puts b in state "9" for the student.
		assertEquals("9", studentSees(s, b));
		orderRow(list, b).findViewById(R.id.detailsBtn).performClick();
		AlertDialog details = ShadowAlertDialog.getLatestAlertDialog();
		String text = shadowOf(details).getMessage().toString();
		// The details dialog for b must carry its order number and the message left with the
		// order.
		assertTrue(text, text.contains("订单号：" + bean(list, b).getOderno()) && text.contains("留言：请准时"));

		orderRow(list, b).findViewById(R.id.cancelBtn).performClick();
		// Deleting removes b from the teacher's list and from the backend's teacher query, but the
		// student still sees it in state "9".
		waitFor("the deletion", () -> invitationList(list).getAdapter().getCount() == 1);
		assertNull(bean(list, b));
		assertEquals(1, call("orderAppController.do?queryTeaOrder", "MNO", t).getJSONArray("data").length());
		assertEquals("9", studentSees(s, b));
	}

	@Test
	public void aNewInvitationOnTheTopRowShowsItsOwnStudentsPicture() throws Exception {
		String t = teacher(), s = student(STUDENT, "小明");
		// Only the first student gets a picture; the second, created later, has none.
		upload("UserAppController.do?resetImage", "head.png", pngPicture(), "MNO", s);
		order(s, t, "2", "1");
		TeacherMyInvitationActivity list = invitations(1);
		View first = invitationList(list).getChildAt(0);
		// The first row's picture is loaded before the second order exists.
		settle("小明's picture", () -> picture(first, R.id.teacherHeard));
		order(student("13800000002", "小红"), t, "1", "1");
		pullToRefresh(list);
		waitForInvitations(list, 2);
		// After the refresh the newer order from the second student takes the top row, which may
		// reuse the first row's view.
		settle("小红's row on top", () -> "小红".equals(text(invitationList(list).getChildAt(0), R.id.teacherName)));
		View top = invitationList(list).getChildAt(0);
		// The reused row must not keep the other student's picture.
		assertFalse(picture(top, R.id.teacherHeard));
	}

	@Test
	public void rowButtonsFollowTheOrderState() throws Exception {
		String t = teacher(), s = student(STUDENT, "小明");
		// Each state string is passed as the order's state when it is created, and expected holds
		// the button string for the same index.
		String[] states = {"1", "2", "3", "4", "5", "6", "7", "8", "9", "10"};
		String[] expected = {"接受|查看详情|拒绝|", "||查看详情|", "|支付超时|查看详情|", "|查看详情|删除|", "||查看详情|",
				"|退款中|查看详情|", "|已退款|查看详情|", "||查看详情|", "|查看详情|删除|", "||查看详情|"};
		String[] ids = new String[states.length];
		for (int i = 0; i < states.length; i++) ids[i] = order(s, t, "1", states[i]);
		TeacherMyInvitationActivity list = invitations(states.length);
		for (int i = 0; i < states.length; i++) assertEquals("state " + states[i], expected[i], buttons(list, ids[i]));

		// ids[2] is state "3", whose details slot carries a label that opens nothing.
		orderRow(list, ids[2]).findViewById(R.id.detailsBtn).performClick();
		assertNull("a timed-out order's label opens nothing", ShadowAlertDialog.getLatestAlertDialog());
		// ids[4] is state "5", whose cancel slot carries the details label and opens the dialog.
		orderRow(list, ids[4]).findViewById(R.id.cancelBtn).performClick();
		assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
		// ids[3] is state "4", whose cancel slot reads 删除 and deletes the order.
		orderRow(list, ids[3]).findViewById(R.id.cancelBtn).performClick();
		waitFor("the deletion", () -> invitationList(list).getAdapter().getCount() == states.length - 1);
		assertNull(bean(list, ids[3]));
	}
}
