/*
 * Drives the student settings screen end to end against the test server: binding a new mobile
 * number with a texted code, the update prompt and the APK download, the about text, feedback,
 * sharing and logging out. Most tests start from settings(), which logs a student in, walks home,
 * then personal centre, then settings, and keeps the home in the home field. publish() sets the
 * version on the server and runs the version check before any screen reads it. updateTo() ends a
 * prompt by checking the installer intent against a fresh download of the same file.
 */
package com.zendatia.bond.job;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.easemob.chat.EMChat;
import com.zendatia.bond.BondApplication;
import com.zendatia.bond.AppTestBase;
import com.zendatia.bond.R;
import com.zendatia.bond.activity.home.HomeActivity;
import com.zendatia.bond.activity.home.student.PersonalCenterActivity;
import com.zendatia.bond.activity.setup.AboutActivity;
import com.zendatia.bond.activity.setup.BindMoblieActivity;
import com.zendatia.bond.activity.setup.ComplaintSuggestionsActivity;
import com.zendatia.bond.activity.setup.SetupActivity;
import com.zendatia.bond.service.VersionService;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.robolectric.Robolectric;

/** Settings, bind a mobile number, update prompt and download, about, feedback, share, log out. */
public class SettingsTest extends AppTestBase {

	/**
	 * Set by settings() as a side effect, so a test can give window focus to the home behind
	 * settings and make it show its update prompt.
	 */
	HomeActivity home;

	/** A student logged in (home kept), on the settings screen reached through the personal centre. */
	SetupActivity settings() throws Exception {
		// The student must exist on the server before login; login returns the home, which is
		// stored before its me menu is tapped.
		student(STUDENT, "小明");
		click(home = login(STUDENT, PASSWORD, HomeActivity.class), R.id.meMenuText);
		click(follow(PersonalCenterActivity.class), R.id.setting_rl);
		return follow(SetupActivity.class);
	}

	/** The version the backend publishes, as the splash's version check stores it. */
	void publish(String code) throws Exception {
		admin("version", "code", code);
		// A fresh VersionService fetches the version just published; the wait expects
		// is_need_update "0" for code "1" and "1" for any other code, e.g. "2".
		Robolectric.buildService(VersionService.class).create();
		waitFor("the version check", () -> BondApplication.getInstance().sp.getString("is_need_update", "").equals(code.equals("1") ? "0" : "1"));
	}

	/** Taps update in the prompt and waits for the installer to be started with the downloaded package. */
	void updateTo(PopupWindow prompt) throws Exception {
		clickInPopup(prompt, R.id.update_btn);
		// The next started activity must be a view intent typed as an Android package.
		Intent install = nextStarted(null);
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		// The installer must get the file that was actually downloaded: its bytes are compared
		// with a fresh download of the same APK.
		assertArrayEquals(download("https://app.example/upload/apk/bond.apk"), Files.readAllBytes(new File(install.getData().getPath()).toPath()));
	}

	@Test
	public void settingsShowTheNumberAndBindANewOne() throws Exception {
		SetupActivity setup = settings();
		assertEquals(STUDENT, text(setup, R.id.moblie_txt));
		assertEquals("V1.0", text(setup, R.id.version_number_txt));
		// With the server on the installed version the update dot stays hidden; waiting for that
		// lets the version tap give the up-to-date toast.
		settle("the version check", () -> !shown(setup, R.id.notice_count_txt));
		click(setup, R.id.version_number_rl);
		assertEquals("现在是最新版本", toast());

		click(setup, R.id.bing_mobile_rl);
		BindMoblieActivity bind = follow(BindMoblieActivity.class);
		// Asking for a code is checked in order: empty number, then a 7-digit one with a bad
		// format, before any code is sent.
		click(bind, R.id.remaining_text);
		assertEquals("请输入手机号码", toast());
		type(bind, R.id.phone_edit, "1370000");
		click(bind, R.id.remaining_text);
		assertEquals("手机号码格式不正确", toast());
		type(bind, R.id.phone_edit, "13700000003");
		click(bind, R.id.bind_btn);
		assertEquals("请输入验证码", toast());
		click(bind, R.id.remaining_text);
		// The code must exist on the server and the send button be disabled before the code is
		// read.
		settle("the code", () -> server.code("13700000003", "3") != null && !bind.findViewById(R.id.remaining_text).isEnabled());
		String code = server.code("13700000003", "3");
		// Types a code sure to differ from the real one: "111111" if the server's code is
		// "000000", otherwise "000000".
		type(bind, R.id.validation_edit, code.equals("000000") ? "111111" : "000000");
		click(bind, R.id.bind_btn);
		settle("the refusal", () -> "验证码错误".equals(toast()));
		// A wrong code keeps the bind screen open for another try.
		assertFalse(bind.isFinishing());
		type(bind, R.id.validation_edit, code);
		click(bind, R.id.bind_btn);
		settle("the binding", () -> bind.isFinishing());
		assertEquals("绑定成功", toast());
		// The settings screen shows the new number only after it is paused and resumed.
		controller(setup).pause().resume();
		assertEquals("13700000003", text(setup, R.id.moblie_txt));
		// The new number must also be saved in the server profile, not just shown.
		assertEquals("13700000003", profile(currentUser().getId()).getString("phone"));
	}

	@Test
	public void newVersionIsPromptedAndDownloaded() throws Exception {
		publish("2");
		student(STUDENT, "小明");
		HomeActivity home = login(STUDENT, PASSWORD, HomeActivity.class);
		// The prompt appears when the home gains window focus, so focus is given by hand.
		home.onWindowFocusChanged(true);
		PopupWindow prompt = popup();
		assertTrue(prompt.isShowing());
		assertEquals(app.getString(R.string.version_update), ((TextView) prompt.getContentView().findViewById(R.id.content_txt)).getText().toString());
		assertTrue("a 'don't ask again' box", shown(prompt.getContentView(), R.id.tick_rl));
		updateTo(prompt);
		// Tapping update also dismisses the prompt.
		assertFalse(prompt.isShowing());
	}

	@Test
	public void dontAskAgainSilencesThePromptButSettingsStillUpdate() throws Exception {
		publish("2");
		SetupActivity setup = settings();
		home.onWindowFocusChanged(true);
		PopupWindow prompt = popup();
		// Ticks don't-ask-again, then cancels; the tick must outlive this home.
		clickInPopup(prompt, R.id.tick_text);
		clickInPopup(prompt, R.id.canle_text);
		assertFalse(prompt.isShowing());
		// A new student home started afresh; had it shown a prompt, popup() would return a new
		// window instead of the old one.
		HomeActivity later = Robolectric.buildActivity(HomeActivity.class, new Intent(app, HomeActivity.class)
				.putExtra("loginType", HomeActivity.LOGIN_STUDENT)).setup().get();
		later.onWindowFocusChanged(true);
		assertSame("no prompt any more", prompt, popup());

		// The tick silences only the home prompt: settings still shows the update dot, and its
		// version row opens a prompt without the tick box.
		settle("the update dot", () -> shown(setup, R.id.notice_count_txt));
		click(setup, R.id.version_number_rl);
		PopupWindow ask = popup();
		assertFalse("no 'don't ask again' in settings", shown(ask.getContentView(), R.id.tick_rl));
		updateTo(ask);
	}

	@Test
	public void aboutFeedbackAndShare() throws Exception {
		SetupActivity setup = settings();
		click(setup, R.id.about_rl);
		AboutActivity about = follow(AboutActivity.class);
		settle("the about text", () -> text(about, R.id.content_txt).contains("关于我们"));
		// The about text is cached in shared preferences under "about", and the screen shows that
		// same text.
		assertEquals(text(about, R.id.content_txt), BondApplication.getInstance().sp.getString("about", null));

		click(setup, R.id.complaints_suggestions_rl);
		ComplaintSuggestionsActivity feedback = follow(ComplaintSuggestionsActivity.class);
		// Feedback is checked title first, then content, before anything is sent.
		click(feedback, R.id.submit_text);
		assertEquals("请输入标题", toast());
		type(feedback, R.id.title_edit, "建议");
		click(feedback, R.id.submit_text);
		assertEquals("请输入内容", toast());
		type(feedback, R.id.content_edit, "希望增加英语老师");
		click(feedback, R.id.submit_text);
		settle("the thanks", () -> feedback.isFinishing());
		assertEquals("提交成功,感谢您的宝贵意见", toast());
		// The server's state must hold the submitted content.
		assertTrue(admin("state").getJSONObject("data").getJSONObject("feedback").toString().contains("希望增加英语老师"));

		click(setup, R.id.share_rl);
		// The WeChat choice goes through the system chooser; the wrapped intent carries the share
		// text resource followed by the site address.
		clickInPopup(popup(), R.id.share_wechat_ll);
		Intent chooser = nextStarted(null);
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(app.getString(R.string.shareText_content) + " http://yueke.example/dingding/", share.getStringExtra(Intent.EXTRA_TEXT));
		settle("the result", () -> "分享成功！".equals(toast()));
	}

	@Test
	public void logOutBackToTouristHome() throws Exception {
		SetupActivity setup = settings();
		// Kept to check the server profile after the local user is gone.
		String id = currentUser().getId();
		click(setup, R.id.cancellation_rl);
		PopupWindow ask = popup();
		assertEquals(app.getString(R.string.calltion_login), ((TextView) ask.getContentView().findViewById(R.id.content_txt)).getText().toString());
		// In this popup canle_text cancels and update_btn confirms.
		clickInPopup(ask, R.id.canle_text);
		assertEquals("cancel keeps the user", id, currentUser().getId());
		click(setup, R.id.cancellation_rl);
		clickInPopup(popup(), R.id.update_btn);
		// Gives the logout's delayed steps time before the new home is read.
		idleFor(200);
		HomeActivity home = follow(HomeActivity.class);
		assertEquals(HomeActivity.LOGIN_TOURISTS, home.getIntent().getIntExtra("loginType", -1));
		assertTrue(shown(home, R.id.loginText));
		assertTrue(setup.isFinishing());
		// Logging out clears the local user, the stored user_id and the chat login.
		assertNull(currentUser());
		assertNull(BondApplication.getInstance().sp.getString("user_id", null));
		assertFalse(EMChat.getInstance().isLoggedIn());
		// The server empties this user's token on its own time; the checked exception from
		// profile() is rethrown unchecked so it fits the condition lambda.
		settle("the backend's logout", () -> {
			try {
				return profile(id).getString("token").isEmpty();
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		});
	}
}
