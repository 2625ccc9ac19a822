package com.zendatia.bond.job;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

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

import cn.jpush.android.api.JPushInterface;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.android.controller.ActivityController;

/** The teacher's home: counters (J33), going online and offline (J34), the lesson price (J35), grabbing a smart booking (J40). */
public class TeacherHomeTest extends TeacherTestBase {

	static String badge(TeacherHomeActivity home, int menu) {
		TextView b = (TextView) ((ViewGroup) home.findViewById(menu).getParent()).getChildAt(1);
		return b.getVisibility() == View.VISIBLE ? b.getText().toString() : "";
	}

	/** Leaves the home screen and comes back: it asks the backend for the teacher's state again. */
	void comeBack(ActivityController<TeacherHomeActivity> home, String what, java.util.function.BooleanSupplier done) {
		home.pause().resume();
		settle(what, done);
	}

	@Test
	public void homeCountsNewInvitationsAndMessages() throws Exception {
		String t = teacher(), s = student(STUDENT, "小明");
		order(s, t, "2", "1", null);
		order(s, t, "1", "1", null);
		order(s, t, "1", "9", null);
		admin("sysmsg", "user_id", t, "content", "欢迎");
		TeacherHomeActivity home = home(TEACHER).get();
		settle("the counters", () -> badge(home, R.id.inviteMenuText).equals("2"));
		assertEquals("1", badge(home, R.id.messageMenuText));
		assertEquals(1, ((ViewGroup) home.findViewById(R.id.pointLL)).getChildCount());
		click(home, R.id.inviteMenuText);
		next(TeacherMyInvitationActivity.class);
		assertEquals("", badge(home, R.id.inviteMenuText));
		click(home, R.id.messageMenuText);
		next(MyMsgActivity.class);
		click(home, R.id.meMenuText);
		next(TeacherPersonCenterActivity.class);
	}

	@Test
	public void goesOnlineOnlyOnceCertifiedWithSubjectsAndPrice() throws Exception {
		register("2", TEACHER, PW);
		String t = me().getId();
		ActivityController<TeacherHomeActivity> c = home(TEACHER);
		TeacherHomeActivity home = c.get();
		click(home, R.id.my_price_img);
		assertEquals("您还不是认证老师!", toast());
		click(home, R.id.bookImg);
		assertTrue(popup() instanceof NoRegisterPopupWindow);
		tap(popup(), R.id.cancel_text);
		assertFalse(popup().isShowing());
		click(home, R.id.bookImg);
		tap(popup(), R.id.apply_text);
		assertEquals(0, next(TeacherPersonInfoActivity.class).getIntExtra("type", -1));

		upload("teacherAppController.do?teacherCertification", png(), "MNO", t, "type", "1");
		comeBack(c, "the state under review", () -> "0".equals(me().getICState()));
		click(home, R.id.bookImg);
		assertTrue(popup() instanceof WaittingSurePopupWindow);
		tap(popup(), R.id.sure_text);
		assertFalse(popup().isShowing());

		admin("certify", "user_id", t);
		comeBack(c, "the certified state", () -> "1".equals(me().getICState()));
		click(home, R.id.bookImg);
		assertEquals("请设置教学科目", toast());
		call("UserAppController.do?setUserInfo", "MNO", t, "subject", "数学", "pic", "");
		comeBack(c, "the subjects", () -> "数学".equals(me().getSubjects()));
		click(home, R.id.bookImg);
		assertEquals("请设置授课价格", toast());
		call("teacherAppController.do?resetPrice", "MNO", t, "pic", "80");
		comeBack(c, "the price", () -> "80".equals(me().getTeachPrice()));

		click(home, R.id.bookImg);
		waitFor("going online", () -> "开始约课".equals(toast()));
		assertEquals(View.VISIBLE, home.findViewById(R.id.leave_time_rl).getVisibility());
		assertEquals(View.GONE, home.findViewById(R.id.book_state_Img).getVisibility());
		assertTrue(text(home, R.id.leave_time_text).matches("03:00:00|02:59:[0-5]\\d"));
		assertEquals("1", profile(t).getString("isCalling"));

		click(home, R.id.bookImg);
		waitFor("going offline", () -> "已停止约课".equals(toast()));
		assertEquals(View.GONE, home.findViewById(R.id.leave_time_rl).getVisibility());
		assertEquals(View.VISIBLE, home.findViewById(R.id.book_state_Img).getVisibility());
		assertEquals("0", profile(t).getString("isCalling"));
	}

	@Test
	public void countdownGoesOnFromTheServersClockAndEndsAfterThreeHours() throws Exception {
		teacher("online", "1");
		admin("clock", "add", String.valueOf(3600_000));
		ActivityController<TeacherHomeActivity> c = home(TEACHER);
		TeacherHomeActivity home = c.get();
		settle("the countdown", () -> text(home, R.id.leave_time_text).matches("02:00:00|01:59:[0-5]\\d"));
		assertEquals(View.VISIBLE, home.findViewById(R.id.leave_time_rl).getVisibility());
		admin("clock", "add", String.valueOf(2 * 3600_000 + 1000));
		comeBack(c, "the end of the lesson time", () -> home.findViewById(R.id.leave_time_rl).getVisibility() == View.GONE);
		assertEquals("0", me().getIsCalling());
		assertEquals(View.VISIBLE, home.findViewById(R.id.book_state_Img).getVisibility());
	}

	@Test
	public void setsLessonPriceRefusingEmptyAndZero() throws Exception {
		String t = teacher();
		TeacherHomeActivity home = home(TEACHER).get();
		click(home, R.id.my_price_img);
		ModifyMoneyPopupWindow p = (ModifyMoneyPopupWindow) popup();
		assertEquals("100", p.getPrice());
		p.setPrice("");
		tap(p, R.id.price_sure_text);
		assertEquals("价格不能为空", toast());
		p.setPrice("0");
		tap(p, R.id.price_sure_text);
		assertEquals("价格不能为0", toast());
		assertFalse(p.isShowing());
		click(home, R.id.my_price_img);
		p.setPrice("150");
		tap(p, R.id.price_sure_text);
		waitFor("the new price", () -> "价格修改成功".equals(toast()));
		assertEquals("150", me().getTeachPrice());
		assertEquals("150", profile(t).getString("teachPrice"));
		click(home, R.id.my_price_img);
		assertEquals("150", p.getPrice());
	}

	/** The push the backend sends an online teacher for a student's smart booking (the JPush custom message). */
	void push(String teacher, JSONObject lesson) throws Exception {
		JSONObject inner = new JSONObject().put("msg_type", "grab_order").put("user_id", teacher).put("msg", "有新的约课需求")
				.put("data", lesson.toString());
		app.sendBroadcast(new Intent(JPushInterface.ACTION_MESSAGE_RECEIVED)
				.putExtra(JPushInterface.EXTRA_EXTRA, new JSONObject().put("json", inner.toString()).toString()));
	}

	@Test
	public void grabsSmartBookingFromThePushPopup() throws Exception {
		String t = teacher("online", "1"), s = student(STUDENT, "小明");
		call("lessonAppController.do?callLesson", "student_id", s, "is_smart", "1", "subject", "数学", "class_hour", "2",
				"phone", STUDENT, "class_add", "人民路1号", "leave_msg", "周末上午");
		JSONObject lesson = admin("lessons", "teacher_id", t).getJSONArray("data").getJSONObject(0);
		home(TEACHER);
		push(t, lesson);
		SmartBookActivity book = open(SmartBookActivity.class).get();
		assertEquals("数学", text(book, R.id.subText));
		assertEquals("2小时", text(book, R.id.timeText));
		assertEquals("周末上午", text(book, R.id.leaveMsgText));
		assertEquals(View.GONE, book.findViewById(R.id.voiceText).getVisibility());
		click(book, R.id.bookNowBtn);
		waitFor("the grab", () -> book.isFinishing());
		assertEquals("抢单成功,请等待学生选择", toast());
		assertEquals(0, admin("lessons", "teacher_id", t).getJSONArray("data").length());
		assertEquals("1", call("lessonAppController.do?queryHaveTeaLesson", "student_id", s).getJSONArray("data")
				.getJSONObject(0).getString("teacher_count"));

		push(t, lesson);
		SmartBookActivity again = open(SmartBookActivity.class).get();
		click(again, R.id.bookNowBtn);
		waitFor("the refusal", () -> "您已经抢过该单".equals(toast()));
		assertFalse(again.isFinishing());
		click(again, R.id.closeBtn);
		assertTrue(again.isFinishing());
	}
}
