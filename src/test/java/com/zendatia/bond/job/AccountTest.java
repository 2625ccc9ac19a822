/*
 * Robolectric tests that drive the login, registration and password-reset screens against the test
 * server that AppTestBase provides, and check the toasts, started activities, popups and the
 * stored user. Each test seeds accounts with student or teacher, opens a screen with start or
 * follows an intent with follow, types into fields and taps buttons. Many checks are sequences in
 * which each tap must show a given validation toast before the next field is filled, so the order
 * of steps matters. The SMS codes come from server.code, keyed by phone number and purpose: "1"
 * for registration and "2" for a reset.
 */
package com.zendatia.bond.job;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zendatia.bond.AppTestBase;
import com.zendatia.bond.BondApplication;
import com.zendatia.bond.R;
import com.zendatia.bond.activity.NavigationActivity;
import com.zendatia.bond.activity.WecomeActivity;
import com.zendatia.bond.activity.home.HomeActivity;
import com.zendatia.bond.activity.home.teacher.TeacherHomeActivity;
import com.zendatia.bond.activity.home.teacher.TeacherPersonInfoActivity;
import com.zendatia.bond.activity.login.ChooseRegisterTypeActivity;
import com.zendatia.bond.activity.login.LoginActivity;
import com.zendatia.bond.activity.login.ModifyPasswordActivity;
import com.zendatia.bond.activity.login.RegisteredActivity;
import com.zendatia.bond.bean.UserBean;

import org.junit.Test;
import org.robolectric.Robolectric;

/** Log in, register, reset the password, a stale token. */
public class AccountTest extends AppTestBase {

	/** Taps a button and returns the toast it (or the server's reply to it) shows. */
	protected String toastAfter(Activity screen, int button) {
		// The toast list is cleared before the tap so that waitFor sees only this tap's toast; an
		// earlier toast would otherwise end the wait at once and be returned as the answer.
		org.robolectric.shadows.ShadowToast.reset();
		click(screen, button);
		// A toast that comes from the server's reply shows up only later, so a single read right
		// after the click could return null.
		waitFor("a toast", () -> toast() != null);
		return toast();
	}

	/**
	 * Types the first field and then the second, in that order, into the same screen.
	 */
	protected void fill(Activity screen, int id1, String v1, int id2, String v2) {
		type(screen, id1, v1);
		type(screen, id2, v2);
	}

	@Test
	public void studentAndTeacherLogInAndTheSplashRestoresTheUser() throws Exception {
		// The returned id is used to check the SQLite row and the "user_id" preference that a
		// successful login writes.
		String sid = student("13800000001");
		teacher("mobile", "13700000001", "name", "T");

		HomeActivity home = login("13800000001", "123456", HomeActivity.class);
		assertEquals(HomeActivity.LOGIN_STUDENT, home.getIntent().getIntExtra("loginType", -1));
		UserBean stored = BondApplication.getInstance().getSqLiteManger().queryUser(sid);
		assertEquals("13800000001", stored.getAccount());
		assertEquals("1", stored.getUserType());
		assertEquals(sid, BondApplication.getInstance().sp.getString("user_id", null));

		// The in-memory user is cleared before the splash starts, so the routing to HomeActivity
		// and the matching token must come from what the login stored.
		BondApplication.getInstance().setUser(null);
		Robolectric.buildActivity(WecomeActivity.class).setup();
		// Lets enough main-looper time pass for the splash to route on before its started intent
		// is read.
		idleFor(3100);
		Intent next = shadowOf(app).getNextStartedActivity();
		assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(HomeActivity.LOGIN_STUDENT, next.getIntExtra("loginType", -1));
		assertEquals(stored.getToken(), currentUser().getToken());

		// A second login in the same test switches the stored type from "1" for a student to "2"
		// for a teacher.
		login("13700000001", "123456", TeacherHomeActivity.class);
		assertEquals("2", currentUser().getUserType());
	}

	@Test
	public void loginChecksFieldsAndRefusesWrongPassword() throws Exception {
		student("13800000001");
		LoginActivity screen = start(LoginActivity.class);
		assertEquals("手机号码不能为空", toastAfter(screen, R.id.login_btn));
		fill(screen, R.id.phone_edit, "1380000", R.id.password_edit, "123456");
		assertEquals("手机号码格式不对", toastAfter(screen, R.id.login_btn));
		fill(screen, R.id.phone_edit, "23800000001", R.id.password_edit, "123456");
		// "23800000001" is 11 digits long, so only the server can reject it as unregistered.
		assertEquals("11 characters pass the local check", "该手机号尚未注册", toastAfter(screen, R.id.login_btn));
		fill(screen, R.id.phone_edit, "13800000001", R.id.password_edit, "");
		assertEquals("密码不能为空", toastAfter(screen, R.id.login_btn));
		type(screen, R.id.password_edit, "654321");
		assertEquals("密码错误", toastAfter(screen, R.id.login_btn));
		// After a wrong password, neither a started activity nor a current user may appear, even
		// after the looper has run.
		idleFor(200);
		assertNull(shadowOf(app).getNextStartedActivity());
		assertNull(currentUser());
		click(screen, R.id.delete_text);
		assertEquals("", text(screen, R.id.phone_edit));
	}

	@Test
	public void registerStudentAndTeacherWithTheSmsCode() {
		LoginActivity login = start(LoginActivity.class);
		click(login, R.id.register_text);
		ChooseRegisterTypeActivity choose = follow(ChooseRegisterTypeActivity.class);
		click(choose, R.id.student_login_img);
		RegisteredActivity reg = follow(RegisteredActivity.class);
		type(reg, R.id.phone_edit, "13800000001");
		click(reg, R.id.remaining_text);
		// The code is read from the test server under purpose "1"; the test never guesses it.
		waitFor("the SMS code", () -> server.code("13800000001", "1") != null);
		waitFor("the countdown", () -> text(reg, R.id.remaining_text).startsWith("倒计时"));
		assertFalse(reg.findViewById(R.id.remaining_text).isEnabled());
		// The wrong code "x1" must be refused before any user exists.
		fill(reg, R.id.validation_edit, "x1", R.id.password_edit, "123456");
		assertEquals("验证码错误", toastAfter(reg, R.id.registered_btn));
		assertNull(currentUser());
		type(reg, R.id.validation_edit, server.code("13800000001", "1"));
		click(reg, R.id.registered_btn);
		waitFor("registration", () -> currentUser() != null);
		PopupWindow done = popup();
		assertTrue(done.isShowing());
		assertEquals("继续完善个人资料", ((TextView) done.getContentView().findViewById(R.id.go_become_teacher_btn)).getText().toString());
		String sid = currentUser().getId();
		assertEquals("1", BondApplication.getInstance().getSqLiteManger().queryUser(sid).getUserType());
		done.getContentView().findViewById(R.id.go_home_btn).performClick();
		idleFor(200);
		// The "go home" button in the popup must finish the registration screen and open
		// HomeActivity with LOGIN_REG.
		assertTrue(reg.isFinishing());
		assertEquals(HomeActivity.LOGIN_REG, follow(HomeActivity.class).getIntent().getIntExtra("loginType", -1));

		ChooseRegisterTypeActivity choose2 = start(ChooseRegisterTypeActivity.class);
		click(choose2, R.id.teacher_login_img);
		RegisteredActivity treg = follow(RegisteredActivity.class);
		type(treg, R.id.phone_edit, "13700000001");
		click(treg, R.id.remaining_text);
		waitFor("the SMS code", () -> server.code("13700000001", "1") != null);
		fill(treg, R.id.validation_edit, server.code("13700000001", "1"), R.id.password_edit, "abcdef");
		click(treg, R.id.registered_btn);
		// The student is still the current user, so waiting only for a non-null user would pass at
		// once; the wait is for a different id.
		waitFor("registration", () -> !sid.equals(id()));
		assertEquals("2", currentUser().getUserType());
		PopupWindow tdone = popup();
		TextView become = tdone.getContentView().findViewById(R.id.go_become_teacher_btn);
		assertEquals("我要申请成为老师,继续完善个人信息", become.getText().toString());
		// For a teacher, the popup button opens TeacherPersonInfoActivity with "type" 0 rather
		// than HomeActivity.
		become.performClick();
		idleFor(200);
		Intent profile = shadowOf(app).getNextStartedActivity();
		assertEquals(TeacherPersonInfoActivity.class.getName(), profile.getComponent().getClassName());
		assertEquals(0, profile.getIntExtra("type", -1));
	}

	/**
	 * Returns null when nobody is logged in, so the lambdas can compare ids without a null check
	 * of their own.
	 */
	protected static String id() {
		UserBean u = currentUser();
		return u == null ? null : u.getId();
	}

	@Test
	public void registrationChecksItsFields() throws Exception {
		student("13800000001");
		RegisteredActivity reg = start(RegisteredActivity.class,
				new Intent(app, RegisteredActivity.class).putExtra("action", "register_student"));
		// The code button checks, in order: empty, too short, an 11-digit number not starting with
		// 1, then whether the number is already registered.
		assertEquals("请输入手机号码!", toastAfter(reg, R.id.remaining_text));
		type(reg, R.id.phone_edit, "1380000");
		assertEquals("请输入正确的手机号码", toastAfter(reg, R.id.remaining_text));
		type(reg, R.id.phone_edit, "23800000001");
		assertEquals("请输入正确的手机号码", toastAfter(reg, R.id.remaining_text));
		type(reg, R.id.phone_edit, "13800000001");
		assertEquals("a registered number gets no code", "该手机号已注册", toastAfter(reg, R.id.remaining_text));
		// A refused number starts no countdown, so the button stays enabled.
		assertTrue(reg.findViewById(R.id.remaining_text).isEnabled());

		// The register button checks phone, code, password, phone length, password length and then
		// the agreement. "1380000" passes the first check and is rejected only once the code and
		// password are filled in.
		type(reg, R.id.phone_edit, "");
		assertEquals("请输入手机号码!", toastAfter(reg, R.id.registered_btn));
		type(reg, R.id.phone_edit, "1380000");
		assertEquals("请输入验证码", toastAfter(reg, R.id.registered_btn));
		type(reg, R.id.validation_edit, "123456");
		assertEquals("请输入密码", toastAfter(reg, R.id.registered_btn));
		type(reg, R.id.password_edit, "123456");
		assertEquals("请输入11位手机号码!", toastAfter(reg, R.id.registered_btn));
		fill(reg, R.id.phone_edit, "13800000002", R.id.password_edit, "12345");
		assertEquals("请输入6-12位密码!", toastAfter(reg, R.id.registered_btn));
		// Before this tap the agreement check passed; after it, the same valid fields fail on the
		// agreement.
		click(reg, R.id.tick_text);
		type(reg, R.id.password_edit, "123456");
		assertEquals("请选择协议", toastAfter(reg, R.id.registered_btn));
	}

	@Test
	public void resetThePasswordWithACodeThenLogInWithTheNewOne() throws Exception {
		student("13800000001");
		LoginActivity login = start(LoginActivity.class);
		click(login, R.id.forget_password_text);
		ModifyPasswordActivity reset = follow(ModifyPasswordActivity.class);
		// The sure button's checks run in this order: phone, code, password, then new-password
		// length 6 to 12. Only then does the server reject the code "x1".
		assertEquals("请输入手机号码", toastAfter(reset, R.id.sure_btn));
		type(reset, R.id.phone_edit, "138000");
		assertEquals("请输入正确的手机号码", toastAfter(reset, R.id.remaining_text));
		type(reset, R.id.phone_edit, "13900000009");
		assertEquals("该手机号尚未注册", toastAfter(reset, R.id.remaining_text));
		type(reset, R.id.phone_edit, "13800000001");
		assertEquals("验证码已发送,请注意查收", toastAfter(reset, R.id.remaining_text));
		assertFalse(reset.findViewById(R.id.remaining_text).isEnabled());
		assertEquals("请输入验证码", toastAfter(reset, R.id.sure_btn));
		type(reset, R.id.validation_edit, "x1");
		assertEquals("请输入密码", toastAfter(reset, R.id.sure_btn));
		type(reset, R.id.new_password_edit, "654");
		assertEquals("请输入6-12位新密码", toastAfter(reset, R.id.sure_btn));
		type(reset, R.id.new_password_edit, "654321");
		assertEquals("验证码错误", toastAfter(reset, R.id.sure_btn));
		assertFalse(reset.isFinishing());
		// A reset code is stored under purpose "2", separate from registration codes.
		type(reset, R.id.validation_edit, server.code("13800000001", "2"));
		assertEquals("密码修改成功", toastAfter(reset, R.id.sure_btn));
		assertTrue(reset.isFinishing());

		fill(login, R.id.phone_edit, "13800000001", R.id.password_edit, "123456");
		// The original login screen is still open under the finished reset screen, so it is reused
		// to try the old password.
		assertEquals("the old password no longer works", "密码错误", toastAfter(login, R.id.login_btn));
		login("13800000001", "654321", HomeActivity.class);

		ModifyPasswordActivity change = start(ModifyPasswordActivity.class);
		// For a logged-in user, the reset screen fills in the user's own number and locks that
		// field.
		assertEquals("a logged-in user's own number", "13800000001", text(change, R.id.phone_edit));
		assertFalse(change.findViewById(R.id.phone_edit).isEnabled());
	}

	@Test
	public void aStaleTokenSendsTheUserToLogInAgain() throws Exception {
		student("13800000001");
		LoginActivity login = start(LoginActivity.class);
		fill(login, R.id.phone_edit, "13800000001", R.id.password_edit, "123456");
		click(login, R.id.login_btn);
		waitFor("the login", login::isFinishing);
		// Logging in again directly with the server, outside the app, means the token the app
		// holds is no longer the latest one.
		call("UserAppController.do?login", "userName", "13800000001", "passWord", "123456");

		follow(HomeActivity.class);
		// Each poll takes the next started intent, so any non-login intents are used up until
		// LoginActivity appears.
		waitFor("the login screen", () -> {
			Intent i = shadowOf(app).getNextStartedActivity();
			return i != null && i.getComponent().getClassName().equals(LoginActivity.class.getName());
		});
		assertEquals("登录已失效，请重新登录", toast());
		assertNull(currentUser());
		// The stale token clears both the in-memory user and the stored "user_id", so the next
		// splash finds nobody.
		assertNull(BondApplication.getInstance().sp.getString("user_id", null));

		Robolectric.buildActivity(WecomeActivity.class).setup();
		idleFor(3100);
		assertEquals("the next launch is a tourist's", NavigationActivity.class.getName(),
				shadowOf(app).getNextStartedActivity().getComponent().getClassName());
	}
}
