/*
 * Drives the teacher's home screen, TeacherHomeActivity, against the backend. It covers the
 * invitation and message badges, the back-key popup, the steps a teacher must pass before going
 * online (certification, subjects, price), the three-hour countdown, editing the lesson price, and
 * grabbing a smart booking that arrives by push. The fixtures are built through backend calls
 * (teacher, student, order, admin, upload), and then the app logs in. comeBack pauses and resumes
 * the home so it fetches the teacher's state again, which is how the tests make it see changes
 * made behind its back.
 */
package com.zendatia.bond.job;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import com.zendatia.bond.AppTestBase;
import com.zendatia.bond.R;
import com.zendatia.bond.activity.home.MyMsgActivity;
import com.zendatia.bond.activity.home.teacher.SmartBookActivity;
import com.zendatia.bond.activity.home.teacher.TeacherHomeActivity;
import com.zendatia.bond.activity.home.teacher.TeacherMyInvitationActivity;
import com.zendatia.bond.activity.home.teacher.TeacherPersonCenterActivity;
import com.zendatia.bond.activity.home.teacher.TeacherPersonInfoActivity;
import com.zendatia.bond.view.base.ModifyMoneyPopupWindow;
import com.zendatia.bond.view.base.NoRegisterPopupWindow;
import com.zendatia.bond.view.base.WaittingSurePopupWindow;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/** The teacher's home: counters, going online and offline, the lesson price, grabbing a smart booking. */
public class TeacherHomeTest extends AppTestBase {

	/** Leaves the home screen and comes back: it asks the backend for the teacher's state again. */
	void comeBack(TeacherHomeActivity home, String what, BooleanSupplier done) {
		controller(home).pause().resume();
		// settle waits until done holds, so the check after a comeBack sees the refreshed user.
		settle(what, done);
	}

	@Test
	public void homeCountsNewInvitationsAndMessages() throws Exception {
		String t = teacher(), s = student(STUDENT, "小明");
		// Of the three orders only the two made with "1" count toward the invitation badge, which
		// must read 2; the third, made with "9", is left out.
		order(s, t, "2", "1");
		order(s, t, "1", "1");
		order(s, t, "1", "9");
		// One system message for this teacher gives the message badge its 1.
		admin("sysmsg", "user_id", t, "content", "欢迎");
		TeacherHomeActivity home = login(TEACHER, PASSWORD, TeacherHomeActivity.class);
		settle("the counters", () -> "2".equals(badge(home, R.id.inviteMenuText)));
		assertEquals("1", badge(home, R.id.messageMenuText));
		assertEquals(1, ((ViewGroup) home.findViewById(R.id.pointLL)).getChildCount());
		click(home, R.id.inviteMenuText);
		nextStarted(TeacherMyInvitationActivity.class);
		// Opening the invitations clears their badge.
		assertNull(badge(home, R.id.inviteMenuText));
		click(home, R.id.messageMenuText);
		nextStarted(MyMsgActivity.class);
		click(home, R.id.meMenuText);
		nextStarted(TeacherPersonCenterActivity.class);

		// Both halves of the back key are sent. The home does not finish but shows a popup, and
		// confirming it only closes the popup here.
		home.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		home.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		assertFalse("the home stays while it asks", home.isFinishing());
		clickInPopup(popup(), R.id.sure_btn);
		assertFalse(popup().isShowing());
	}

	@Test
	public void goesOnlineOnlyOnceCertifiedWithSubjectsAndPrice() throws Exception {
		// A newly registered teacher is not certified, so the price and go-online buttons refuse
		// with a toast and a popup instead.
		register("2", TEACHER, PASSWORD);
		String t = currentUser().getId();
		TeacherHomeActivity home = login(TEACHER, PASSWORD, TeacherHomeActivity.class);
		click(home, R.id.my_price_img);
		assertEquals("您还不是认证老师!", toast());
		click(home, R.id.bookImg);
		assertTrue(popup() instanceof NoRegisterPopupWindow);
		clickInPopup(popup(), R.id.cancel_text);
		assertFalse(popup().isShowing());
		click(home, R.id.bookImg);
		clickInPopup(popup(), R.id.apply_text);
		// The apply link opens the profile screen with type 0.
		assertEquals(0, nextStarted(TeacherPersonInfoActivity.class).getIntExtra("type", -1));

		// Uploading the certificate puts the account under review, with ICState "0", and the
		// go-online button then shows the waiting popup.
		upload("teacherAppController.do?teacherCertification", "card.png", pngPicture(), "MNO", t, "type", "1");
		comeBack(home, "the state under review", () -> "0".equals(currentUser().getICState()));
		click(home, R.id.bookImg);
		assertTrue(popup() instanceof WaittingSurePopupWindow);
		View content = popup().getContentView(), box = content.findViewById(R.id.pop_note_rl);
		// A short idle lets the popup lay out, so its box has a real position for the tap inside
		// it.
		idleFor(10);
		assertTrue(box.getTop() > 0);
		drag(content, box.getTop() + 10, box.getTop() + 10);
		assertTrue("a tap inside the box keeps it", popup().isShowing());
		clickInPopup(popup(), R.id.sure_text);
		assertFalse(popup().isShowing());

		admin("certify", "user_id", t);
		// Once certified, with ICState "1", the online button still checks subjects before price,
		// as the two toasts show in that order.
		comeBack(home, "the certified state", () -> "1".equals(currentUser().getICState()));
		click(home, R.id.my_price_img);
		// The price popup starts empty, because this teacher has no price yet.
		assertEquals("no price set yet", "", ((ModifyMoneyPopupWindow) popup()).getPrice());
		clickInPopup(popup(), R.id.price_cancel_text);
		click(home, R.id.bookImg);
		assertEquals("请设置教学科目", toast());
		call("UserAppController.do?setUserInfo", "MNO", t, "subject", "数学", "pic", "");
		comeBack(home, "the subjects", () -> "数学".equals(currentUser().getSubjects()));
		click(home, R.id.bookImg);
		assertEquals("请设置授课价格", toast());
		call("teacherAppController.do?resetPrice", "MNO", t, "pic", "80");
		comeBack(home, "the price", () -> "80".equals(currentUser().getTeachPrice()));

		click(home, R.id.bookImg);
		waitFor("going online", () -> "开始约课".equals(toast()));
		assertEquals(View.VISIBLE, home.findViewById(R.id.leave_time_rl).getVisibility());
		assertEquals(View.GONE, home.findViewById(R.id.book_state_Img).getVisibility());
		// The countdown starts at three hours; 02:59:xx is also accepted in case a second has
		// passed before the read.
		assertTrue(text(home, R.id.leave_time_text).matches("03:00:00|02:59:[0-5]\\d"));
		// Going online is also checked on the backend profile, where isCalling turns "1" and then
		// back to "0".
		assertEquals("1", profile(t).getString("isCalling"));

		click(home, R.id.bookImg);
		waitFor("going offline", () -> "已停止约课".equals(toast()));
		assertEquals(View.GONE, home.findViewById(R.id.leave_time_rl).getVisibility());
		assertEquals(View.VISIBLE, home.findViewById(R.id.book_state_Img).getVisibility());
		assertEquals("0", profile(t).getString("isCalling"));
	}

	@Test
	public void countdownGoesOnFromTheServersClockAndEndsAfterThreeHours() throws Exception {
		// The teacher is already online, and the server clock is moved one hour forward before
		// login, so the app must take the remaining time from the server: 3h - 1h = 02:00:00.
		teacher("online", "1");
		admin("clock", "add", String.valueOf(3600_000));
		TeacherHomeActivity home = login(TEACHER, PASSWORD, TeacherHomeActivity.class);
		settle("the countdown", () -> text(home, R.id.leave_time_text).matches("02:00:00|01:59:[0-5]\\d"));
		assertEquals(View.VISIBLE, home.findViewById(R.id.leave_time_rl).getVisibility());
		// Another 2 hours and 1 second takes the total past 3 hours, so the next refresh ends the
		// session and isCalling reads "0".
		admin("clock", "add", String.valueOf(2 * 3600_000 + 1000));
		comeBack(home, "the end of the lesson time", () -> home.findViewById(R.id.leave_time_rl).getVisibility() == View.GONE);
		assertEquals("0", currentUser().getIsCalling());
		assertEquals(View.VISIBLE, home.findViewById(R.id.book_state_Img).getVisibility());
	}

	@Test
	public void setsLessonPriceRefusingEmptyAndZero() throws Exception {
		String t = teacher();
		TeacherHomeActivity home = login(TEACHER, PASSWORD, TeacherHomeActivity.class);
		click(home, R.id.my_price_img);
		ModifyMoneyPopupWindow p = (ModifyMoneyPopupWindow) popup();
		// A fresh teacher's popup shows 100, the price used by this teacher fixture.
		assertEquals("100", p.getPrice());
		p.setPrice("");
		clickInPopup(p, R.id.price_sure_text);
		// An empty price is refused with a toast and no request.
		assertEquals("价格不能为空", toast());
		p.setPrice("0");
		clickInPopup(p, R.id.price_sure_text);
		// Zero is refused too, and unlike the empty case the popup is closed afterwards.
		assertEquals("价格不能为0", toast());
		assertFalse(p.isShowing());
		click(home, R.id.my_price_img);
		p.setPrice("150");
		// The same popup object p is used again after reopening, and the new price is checked in
		// the local user, the backend profile and the popup.
		clickInPopup(p, R.id.price_sure_text);
		waitFor("the new price", () -> "价格修改成功".equals(toast()));
		assertEquals("150", currentUser().getTeachPrice());
		assertEquals("150", profile(t).getString("teachPrice"));
		click(home, R.id.my_price_img);
		assertEquals("150", p.getPrice());
	}

	@Test
	public void grabsSmartBookingFromThePushPopup() throws Exception {
		String t = teacher("online", "1"), s = student(STUDENT, "小明");
		// A smart lesson request goes out from the student; the admin call then returns it as the
		// lesson waiting for this teacher.
		call("lessonAppController.do?callLesson", "student_id", s, "is_smart", "1", "subject", "数学", "class_hour", "2",
				"phone", STUDENT, "class_add", "人民路1号", "leave_msg", "周末上午");
		JSONObject lesson = admin("lessons", "teacher_id", t).getJSONArray("data").getJSONObject(0);
		login(TEACHER, PASSWORD, TeacherHomeActivity.class);
		// The push for this lesson opens SmartBookActivity, filled from the pushed data.
		push("grab_order", t, lesson);
		SmartBookActivity book = follow(SmartBookActivity.class);
		assertEquals("数学", text(book, R.id.subText));
		assertEquals("2小时", text(book, R.id.timeText));
		assertEquals("周末上午", text(book, R.id.leaveMsgText));
		// The voice label is hidden because this request carries no voice note.
		assertEquals(View.GONE, book.findViewById(R.id.voiceText).getVisibility());
		click(book, R.id.bookNowBtn);
		waitFor("the grab", () -> book.isFinishing());
		assertEquals("抢单成功,请等待学生选择", toast());
		// After the grab the lesson leaves the teacher's waiting list, and the student sees one
		// teacher who took it.
		assertEquals(0, admin("lessons", "teacher_id", t).getJSONArray("data").length());
		assertEquals("1", call("lessonAppController.do?queryHaveTeaLesson", "student_id", s).getJSONArray("data")
				.getJSONObject(0).getString("teacher_count"));

		// Pushing the same lesson again lets the screen open, but the backend refuses a second
		// grab and the screen stays until it is closed.
		push("grab_order", t, lesson);
		SmartBookActivity again = follow(SmartBookActivity.class);
		click(again, R.id.bookNowBtn);
		waitFor("the refusal", () -> "您已经抢过该单".equals(toast()));
		assertFalse(again.isFinishing());
		click(again, R.id.closeBtn);
		assertTrue(again.isFinishing());
	}

	@Test
	public void playsTheVoiceNoteAndReleasesEachPlayer() throws Exception {
		String t = teacher("online", "1"), s = student(STUDENT, "小明");
		// voice_time 5000 comes back on the screen as 0'5", the note's length in seconds.
		upload("lessonAppController.do?callLesson", "note.amr", new byte[] {1, 2, 3}, "student_id", s, "is_smart", "1",
				"subject", "数学", "class_hour", "2", "phone", STUDENT, "class_add", "人民路1号", "voice_time", "5000");
		JSONObject lesson = admin("lessons", "teacher_id", t).getJSONArray("data").getJSONObject(0);
		// The fake media source is registered with a duration of 1000 and a preparation delay of
		// 100, so playback starts only after the short idle that follows the clicks.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("https://lessons.example/" + lesson.getString("voice_url")),
				new ShadowMediaPlayer.MediaInfo(1000, 100));
		List<ShadowMediaPlayer> players = new ArrayList<>();
		// Every player the screen creates is recorded, so the test can check each one's state at
		// the end.
		ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
		login(TEACHER, PASSWORD, TeacherHomeActivity.class);
		push("grab_order", t, lesson);
		SmartBookActivity book = follow(SmartBookActivity.class);
		assertEquals("0'5\"", text(book, R.id.voiceText));
		// Two quick clicks make two players; the second one is the one left playing.
		click(book, R.id.voiceText);
		click(book, R.id.voiceText);
		idleFor(200);
		assertEquals(ShadowMediaPlayer.State.STARTED, players.get(1).getState());
		idleFor(2000);
		// After the first note has run out, a third click makes a third player. Pausing the screen
		// must leave all three in END, so three clicks mean three released players.
		click(book, R.id.voiceText);
		idleFor(200);
		controller(book).pause();
		assertEquals(3, players.size());
		for (ShadowMediaPlayer p : players) assertEquals(ShadowMediaPlayer.State.END, p.getState());
	}
}
