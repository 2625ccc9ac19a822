/*
 * Runs the student's booking flows end to end against the test server, through the app's screens.
 * The teacher list leads to a profile and then to the booking form, which is filled and sent. The
 * resulting order is read back from the server and from MyInvitationActivity. A recorder subclass
 * writes fixed bytes as the voice note and registers a 3-second duration with ShadowMediaPlayer,
 * so recording, upload, download and playback all run on that data. Smart booking is answered
 * through direct server calls on the teachers' behalf, and the student then picks one teacher from
 * the responses.
 */
package com.zendatia.bond.job;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zendatia.bond.AppTestBase;
import com.zendatia.bond.R;
import com.zendatia.bond.activity.home.AllTeacherListActivity;
import com.zendatia.bond.activity.home.student.MyInvitationActivity;
import com.zendatia.bond.activity.home.student.OfferDetailsActivity;
import com.zendatia.bond.activity.home.student.SmartInvitationActivity;
import com.zendatia.bond.activity.home.student.SmartInvitationListActivity;
import com.zendatia.bond.activity.home.student.SmartinvitationResponseActivity;
import com.zendatia.bond.activity.home.student.TeacherMessageActivity;
import com.zendatia.bond.widget.recordbutton.AudioRecorder;
import com.zendatia.bond.widget.recordbutton.RecordButton;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/** Book a teacher (with and without a voice note), smart booking, who answered, pick a teacher. */
public class BookingTest extends AppTestBase {
	/**
	 * The recorded "sound". The test compares it byte for byte with what the server serves back
	 * from the order's voice_url.
	 */
	static final byte[] SOUND = "#!AMR\n<three seconds of speech>".getBytes(UTF_8);

	/** The microphone: the app's recorder runs as written and the sound lands in the file it named. */
	static class Mic extends AudioRecorder {
		@Override
		public void start() throws IOException {
			// The app's own start runs first, so its file path is set before the bytes are written
			// there. Registering 3000 ms under that path lets any player opened on the file
			// prepare with that duration.
			super.start();
			Files.write(new File(getFilePath()).toPath(), SOUND);
			ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(getFilePath()), new ShadowMediaPlayer.MediaInfo(3000, 0));
		}
	}

	/** Holds the speak button for the given time; returns the recorder's file. */
	String speak(SmartInvitationActivity book, long millis) {
		// Puts the fake recorder in the button, then presses it at (5, 5), lets the main looper
		// run for millis and releases at time millis. The hold length is what the app measures.
		RecordButton button = book.findViewById(R.id.speak_text);
		Mic mic = new Mic();
		button.setAudioRecord(mic);
		button.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
		idleFor(millis);
		button.dispatchTouchEvent(MotionEvent.obtain(0, millis, MotionEvent.ACTION_UP, 5, 5, 0));
		// The path is returned even if the app deleted the file, so callers can check that it is
		// gone.
		return mic.getFilePath();
	}

	/** Teacher list → the first teacher's profile → 立即约课. */
	SmartInvitationActivity bookFirstTeacher() {
		AllTeacherListActivity list = start(AllTeacherListActivity.class);
		RecyclerView teachers = list.findViewById(R.id.allTextcher);
		waitFor("the teachers", () -> teachers.getAdapter().getItemCount() > 0);
		// Opens the first teacher's profile. The wait below holds until the profile's scroll view
		// shows, which means its data has arrived.
		row(teachers, 0).findViewById(R.id.teacherItem).performClick();
		TeacherMessageActivity profile = follow(TeacherMessageActivity.class);
		waitFor("the profile", () -> profile.findViewById(R.id.teacherSv).getVisibility() == View.VISIBLE);
		click(profile, R.id.bookBtn);
		return follow(SmartInvitationActivity.class);
	}

	/** A click, then the main looper runs as it would before the next tap. */
	void tap(Activity activity, int id) {
		click(activity, id);
		// The 1 ms idle lets the click's posted work finish before the next tap, so repeated taps
		// on +/- each count.
		idleFor(1);
	}

	void send(SmartInvitationActivity book) {
		// The popup showing before the send is remembered. Only a different, showing popup counts
		// as the server's reply, never one left from earlier.
		PopupWindow before = popup();
		click(book, R.id.invitation_text);
		waitFor("the booking reply", () -> popup() != before && popup().isShowing());
	}

	@Test
	public void bookTeacherWithVoiceNoteThenPlayIt() throws Exception {
		teacher("price", "120");
		register("1", STUDENT, PASSWORD);
		SmartInvitationActivity book = bookFirstTeacher();
		assertEquals("王老师", text(book, R.id.title_text));
		assertEquals("数学", text(book, R.id.subjects_edit));
		assertFalse(book.findViewById(R.id.subjects_edit).isFocusable());
		assertEquals(STUDENT, text(book, R.id.phone_text));
		type(book, R.id.address_edit, "海淀区学院路1号");
		type(book, R.id.message_edit, "请带教材");
		// Hours start at 1, so two taps make 3 hours: the order's total 360.00 = 120 × 3 checked
		// below.
		tap(book, R.id.add_text);
		tap(book, R.id.add_text);
		click(book, R.id.message_voice_text);
		assertEquals(View.VISIBLE, book.findViewById(R.id.speakRl).getVisibility());
		// A 3000 ms hold closes the speak panel and shows the length as 0'3".
		speak(book, 3000);
		assertEquals(View.GONE, book.findViewById(R.id.speakRl).getVisibility());
		assertEquals("0'3\"", text(book, R.id.message_long_text));
		assertEquals(View.VISIBLE, book.findViewById(R.id.del_text).getVisibility());
		send(book);
		TextView ok = popup().getContentView().findViewById(R.id.go_home_btn);
		assertEquals("确定", ok.getText().toString());
		ok.performClick();
		assertTrue(book.isFinishing());

		// The invitation is listed with its voice note, which plays from the server
		MyInvitationActivity mine = follow(MyInvitationActivity.class);
		waitForInvitations(mine, 1);
		View r = invitationRow(mine, 0);
		assertEquals(mine.getString(R.string.subjects, "数学"), visibleText(r, R.id.subjectsText));
		assertEquals(mine.getString(R.string.timelong, "3"), visibleText(r, R.id.timeText));
		assertEquals("请带教材", visibleText(r, R.id.guestBook));
		assertEquals("0'3\"", visibleText(r, R.id.audio_text));
		JSONObject order = lastOrder();
		assertEquals("360.00", order.getString("total_price"));
		// The voice_url from the server is a relative path, joined to the server base here before
		// downloading.
		String url = "https://tutor-service.example/" + order.getString("voice_url");
		assertArrayEquals(SOUND, download(url));
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(3000, 0));
		ShadowMediaPlayer[] player = new ShadowMediaPlayer[1];
		// The listener stores each new player's shadow, so player[0] always holds the latest
		// player the app created.
		ShadowMediaPlayer.setCreateListener((mp, shadow) -> player[0] = shadow);
		r.findViewById(R.id.audio_text).performClick();
		// Right after the click, the player is still preparing because the app prepares it
		// asynchronously. Running the looper completes preparation and starts playback.
		assertEquals("prepared off the main thread", ShadowMediaPlayer.State.PREPARING, player[0].getState());
		idleFor(0);
		assertEquals(ShadowMediaPlayer.State.STARTED, player[0].getState());
		assertEquals(DataSource.toDataSource(url), player[0].getDataSource());

		// The order detail plays it too, and lets it go when left
		OfferDetailsActivity detail = orderDetail(mine, 0, R.id.detailsBtn);
		url = "https://yueke.example/" + order.getString("voice_url");
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(3000, 0));
		click(detail, R.id.voiceText);
		assertEquals("prepared off the main thread", ShadowMediaPlayer.State.PREPARING, player[0].getState());
		idleFor(0);
		assertEquals(ShadowMediaPlayer.State.STARTED, player[0].getState());
		// Pausing the detail screen releases its player, which takes the shadow to END.
		controller(detail).pause();
		assertEquals(ShadowMediaPlayer.State.END, player[0].getState());
	}

	@Test
	public void bookingFieldChecksHoursVoiceDeleteAndRememberedAddress() throws Exception {
		teacher("price", "120");
		register("1", STUDENT, PASSWORD);
		SmartInvitationActivity book = bookFirstTeacher();
		// Minus at 1 stays at 1. Five taps on add reach only 4, so 4 is the upper limit, which
		// gives 480.00 = 120 × 4 below.
		tap(book, R.id.minus_text);
		assertEquals("1", text(book, R.id.long_text));
		for (int i = 0; i < 5; i++) tap(book, R.id.add_text);
		assertEquals("4", text(book, R.id.long_text));
		// 101 characters are refused with a toast. 100 is the limit.
		type(book, R.id.message_edit, "好".repeat(101));
		assertEquals("留言文字不能超过100字", toast());
		type(book, R.id.message_edit, "周末上课");
		idleFor(10);
		// "周末上课" is 4 characters, so the counter reads 4/100 once the looper has run.
		assertEquals("4/100", text(book, R.id.word_long_text));

		// Ten digits are refused; the phone number must have exactly 11. A lone space as the
		// address counts as empty.
		type(book, R.id.phone_text, "1380000000");
		click(book, R.id.invitation_text);
		assertEquals("请输入11位的手机号码", toast());
		type(book, R.id.phone_text, "13800000009");
		type(book, R.id.address_edit, " ");
		click(book, R.id.invitation_text);
		assertEquals("约课地点不能为空", toast());

		click(book, R.id.message_voice_text);
		// A 500 ms hold is too short: a toast, the file deleted and no length shown. 2000 ms is
		// accepted.
		String file = speak(book, 500);
		assertEquals("录音时间太短", toast());
		assertFalse(new File(file).exists());
		assertEquals(View.GONE, book.findViewById(R.id.message_long_text).getVisibility());
		file = speak(book, 2000);
		assertEquals(View.VISIBLE, book.findViewById(R.id.message_long_text).getVisibility());
		// Deleting the note removes its file and hides both the delete button and the length.
		click(book, R.id.del_text);
		assertFalse(new File(file).exists());
		assertEquals(View.GONE, book.findViewById(R.id.del_text).getVisibility());
		assertEquals(View.GONE, book.findViewById(R.id.message_long_text).getVisibility());

		type(book, R.id.address_edit, "朝阳区建国路8号");
		send(book);
		popup().getContentView().findViewById(R.id.go_home_btn).performClick();
		follow(MyInvitationActivity.class);
		JSONObject order = lastOrder();
		assertEquals("4", order.getString("class_hour"));
		assertEquals("480.00", order.getString("total_price"));
		assertEquals("13800000009", order.getString("phone"));
		assertEquals("周末上课", order.getString("lmsg"));
		// With the note deleted, the order is sent with an empty voice_url.
		assertEquals("", order.getString("voice_url"));

		// A new booking form starts with the address sent last time.
		assertEquals("朝阳区建国路8号", text(bookFirstTeacher(), R.id.address_edit));
	}

	@Test
	public void smartBookingAnsweredByTwoTeachersStudentPicksTheSecond() throws Exception {
		// Only the two math teachers match. The English teacher (赵老师) is online but never receives
		// the lesson.
		String wang = teacher("price", "120", "online", "1");
		String li = teacher("mobile", "13900000002", "name", "李老师", "subjects", "高中数学", "price", "150", "online", "1");
		teacher("mobile", "13900000003", "name", "赵老师", "subjects", "英语", "price", "90", "online", "1");
		register("1", STUDENT, PASSWORD);
		AllTeacherListActivity list = start(AllTeacherListActivity.class);
		click(list, R.id.smartBookBtn);
		SmartInvitationActivity book = follow(SmartInvitationActivity.class);
		assertEquals("智能约课", text(book, R.id.title_text));
		type(book, R.id.address_edit, "海淀区学院路1号");
		click(book, R.id.invitation_text);
		assertEquals("约课科目不能为空", toast());
		type(book, R.id.subjects_edit, "化学");
		// The subject 化学 matches no teacher. The reply is only a toast, and the popup stays the
		// one shown before.
		PopupWindow none = popup();
		click(book, R.id.invitation_text);
		waitFor("the reply", () -> "没有匹配到符合条件的教师！".equals(toast()));
		assertSame(none, popup());
		type(book, R.id.subjects_edit, "数学");
		tap(book, R.id.add_text);
		send(book);
		View content = popup().getContentView();
		// During smart booking the popup has no OK button. It shows a countdown that must read 0
		// to 4 seconds when matched.
		assertEquals(View.GONE, content.findViewById(R.id.go_home_btn).getVisibility());
		waitFor("the countdown", () -> ((TextView) content.findViewById(R.id.typeText)).getText().toString()
				.matches("约课发送成功,请耐心等待回复\\.{6}\\([0-4]s\\)"));

		// On the teachers' phones: both matching teachers grab the lesson, the English teacher never saw it
		for (String t : new String[] {wang, li}) {
			// Each matching teacher's first lesson, found through the admin endpoint, is grabbed
			// by a direct server call, as the teacher's phone would do.
			String lesson = admin("lessons", "teacher_id", t).getJSONArray("data").getJSONObject(0).getString("lesson_id");
			assertTrue(call("lessonAppController.do?grabLesson", "lesson_id", lesson, "teacher_id", t).getBoolean("success"));
		}

		MyInvitationActivity mine = start(MyInvitationActivity.class);
		TextView smartInv = mine.findViewById(R.id.smartInv);
		// The smart-invitation badge's count sits in the next child of its parent. It reads 1: one
		// lesson answered.
		waitFor("the smart badge", () -> smartInv.getVisibility() == View.VISIBLE
				&& "1".equals(((TextView) ((android.view.ViewGroup) smartInv.getParent()).getChildAt(1)).getText().toString()));
		// No ordinary invitation exists yet, so the empty-list text shows beside the badge.
		assertEquals(View.VISIBLE, mine.findViewById(R.id.no_content_text).getVisibility());
		click(mine, R.id.smartInv);
		SmartInvitationListActivity answered = follow(SmartInvitationListActivity.class);
		RecyclerView lessons = answered.findViewById(R.id.recyclerView);
		waitFor("the answered lessons", () -> lessons.getAdapter().getItemCount() == 1);
		View lesson = row(lessons, 0);
		assertEquals("数学", visibleText(lesson, R.id.subjects_text));
		assertEquals("2小时", visibleText(lesson, R.id.long_text));
		// The answered lesson reports 2 teachers. One tap on add made it 2 hours.
		assertEquals(answered.getString(R.string.teacherNum, "2"), visibleText(lesson, R.id.match_text));
		lesson.findViewById(R.id.match_rl).performClick();

		SmartinvitationResponseActivity responses = follow(SmartinvitationResponseActivity.class);
		RecyclerView teachers = responses.findViewById(R.id.recyclerView);
		waitFor("the teachers who answered", () -> teachers.getAdapter().getItemCount() == 2);
		View second = row(teachers, 1);
		assertEquals("李老师", visibleText(second, R.id.teacherName));
		assertEquals("150", visibleText(second, R.id.moneyText));
		// Picking the second responder (李老师, 150) asks for confirmation in a popup before the
		// choice is sent.
		second.findViewById(R.id.go_now_text).performClick();
		View confirm = popup().getContentView();
		assertEquals("是否马上约课?", ((TextView) confirm.findViewById(R.id.tipsText)).getText().toString());
		confirm.findViewById(R.id.sureBtn).performClick();
		waitFor("the choice", () -> "选择成功,请尽快支付".equals(toast()));

		MyInvitationActivity after = follow(MyInvitationActivity.class);
		waitForInvitations(after, 1);
		View order = invitationRow(after, 0);
		assertEquals("李老师", visibleText(order, R.id.teacherName));
		assertEquals("去支付", visibleText(order, R.id.payBtn));
		assertEquals(View.VISIBLE, order.findViewById(R.id.smartInvImg).getVisibility());
		assertEquals(View.GONE, after.findViewById(R.id.smartInv).getVisibility());
		// The order is priced at the chosen teacher's rate: 150 × 2 hours = 300.00. The badge is
		// gone because the lesson is no longer waiting.
		assertEquals("300.00", lastOrder().getString("total_price"));
	}

	@Test
	public void teachersWhoAnsweredShowTheirOwnPictureAndSchool() throws Exception {
		String wang = teacher("online", "1"), li = teacher("mobile", "13900000002", "name", "李老师", "online", "1", "school", "北京大学");
		// Only 王老师 gets a picture. 李老师 has none, so any picture in his row would be left over from
		// 王老师's.
		upload("UserAppController.do?resetImage", "head.png", pngPicture(), "MNO", wang);
		// The smart lesson is created and grabbed by direct calls, skipping the booking form.
		String lesson = call("lessonAppController.do?callLesson", "student_id", student(STUDENT), "is_smart", "1", "subject", "数学",
				"class_hour", "2").getString("data");
		for (String t : new String[] {wang, li}) call("lessonAppController.do?grabLesson", "lesson_id", lesson, "teacher_id", t);
		SmartinvitationResponseActivity responses = start(SmartinvitationResponseActivity.class,
				new Intent(app, SmartinvitationResponseActivity.class).putExtra("lesson_id", lesson));
		RecyclerView teachers = responses.findViewById(R.id.recyclerView);
		waitFor("the teachers who answered", () -> teachers.getAdapter().getItemCount() == 2);
		// 李老师's row as the list shows it once scrolled onto the holder that showed 王老师 and his picture
		View row = reused(teachers, 0, 1, R.id.teacherHeard);
		assertEquals("李老师 北京大学·本科", visibleText(row, R.id.teacherName) + " " + visibleText(row, R.id.degree_text));
		assertFalse(picture(row, R.id.teacherHeard));
	}
}
