/*
 * Tests what happens from launch to the first screen: where the splash routes by stored user and
 * push code, the first-run guide, the version check's stored flag and the tourist home. splash()
 * builds the splash, steps the clock across its 3-second delay and returns the activities it
 * opened in start order, which names() reduces to simple class names for compact assertions.
 * storeUser() fakes a logged-in user by writing a user row to SQLite and the user_id preference.
 * App state carries over within a test method, so each splash sees what earlier calls left.
 */
package com.zendatia.bond.job;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zendatia.bond.AppTestBase;
import com.zendatia.bond.BondApplication;
import com.zendatia.bond.R;
import com.zendatia.bond.activity.NavigationActivity;
import com.zendatia.bond.activity.WecomeActivity;
import com.zendatia.bond.activity.home.HomeActivity;
import com.zendatia.bond.activity.home.student.MyInvitationActivity;
import com.zendatia.bond.activity.home.student.SmartInvitationListActivity;
import com.zendatia.bond.activity.home.teacher.TeacherHomeActivity;
import com.zendatia.bond.activity.home.teacher.TeacherMyInvitationActivity;
import com.zendatia.bond.activity.login.LoginActivity;
import com.zendatia.bond.bean.UserBean;
import com.zendatia.bond.service.LocationService;
import com.zendatia.bond.service.VersionService;
import com.zendatia.bond.widget.MyAdGallery;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** Launch and routing, first-run guide, version check, tourist home. */
public class StartTest extends AppTestBase {

	/** Launches the splash (with a push code when sys != 0), lets its 3 s pass and returns what it opened. */
	protected List<Intent> splash(int sys) {
		// sys goes on the intent only when non-zero, so splash(0) is a launch with no push extra.
		Intent launch = new Intent(app, WecomeActivity.class);
		if (sys != 0) launch.putExtra("sys", sys);
		ActivityController<WecomeActivity> c = Robolectric.buildActivity(WecomeActivity.class, launch).setup();
		// The clock steps 2900 then 200 ms: nothing may start before 3 s, and by 3.1 s the splash
		// has routed and finished.
		idleFor(2900);
		assertNull("nothing opens before 3 s", shadowOf(app).getNextStartedActivity());
		idleFor(200);
		assertTrue("the splash finishes", c.get().isFinishing());
		List<Intent> opened = new ArrayList<>();
		// The shadow hands started activities back newest first; inserting each at index 0
		// restores start order, e.g. home, then the push target.
		for (Intent i; (i = shadowOf(app).getNextStartedActivity()) != null; ) opened.add(0, i); // popped newest first
		return opened;
	}

	protected static String names(List<Intent> intents) {
		List<String> l = new ArrayList<>();
		// The greedy pattern strips everything up to the last dot, so a full class name becomes
		// e.g. HomeActivity.
		for (Intent i : intents) l.add(i.getComponent().getClassName().replaceAll(".*\\.", ""));
		return String.join(" ", l);
	}

	/** A user row as login leaves it in SQLite, with its id stored as the current user. */
	protected void storeUser(String id, String type) {
		UserBean u = new UserBean();
		u.setId(id);
		u.setUserType(type);
		// The account is built from the id, e.g. id 7 gives 13800007.
		u.setAccount("1380000" + id);
		BondApplication.getInstance().getSqLiteManger().editorUser(u);
		// commit() writes synchronously, so the next splash sees the id.
		BondApplication.getInstance().sp.edit().putString("user_id", id).commit();
	}

	@Test
	public void splashRoutesByStoredUser() {
		// The guide shows only on the first start; the same app state then routes the second start
		// to the tourist home.
		assertEquals("first start of this version: the guide", "NavigationActivity", names(splash(0)));
		List<Intent> again = splash(0);
		assertEquals("HomeActivity", names(again));
		assertEquals(HomeActivity.LOGIN_TOURISTS, again.get(0).getIntExtra("loginType", -1));

		// An id with no matching row in SQLite must fall back to tourist and leave no current
		// user.
		BondApplication.getInstance().sp.edit().putString("user_id", "404").commit();
		assertEquals("stored id without a user row: tourist", HomeActivity.LOGIN_TOURISTS, splash(0).get(0).getIntExtra("loginType", -1));
		assertNull(currentUser());

		// userType "1" routes to the student home, "2" to the teacher home.
		storeUser("7", "1");
		List<Intent> student = splash(0);
		assertEquals("HomeActivity", names(student));
		assertEquals(HomeActivity.LOGIN_STUDENT, student.get(0).getIntExtra("loginType", -1));
		assertEquals("7", currentUser().getId());

		storeUser("8", "2");
		assertEquals("TeacherHomeActivity", names(splash(0)));
	}

	@Test
	public void splashOpensPushTargetAboveHome() {
		storeUser("8", "2");
		// Push targets open above the role's home; a code the role does not handle opens nothing
		// at all, not even the home.
		assertEquals("TeacherHomeActivity TeacherMyInvitationActivity", names(splash(34)));
		assertEquals("TeacherHomeActivity TeacherMyInvitationActivity", names(splash(51)));
		assertEquals("smart-booking answers are for students", "", names(splash(68)));

		storeUser("7", "1");
		List<Intent> order = splash(51);
		assertEquals("HomeActivity MyInvitationActivity", names(order));
		assertEquals(HomeActivity.LOGIN_STUDENT, order.get(0).getIntExtra("loginType", -1));
		assertEquals("HomeActivity SmartInvitationListActivity", names(splash(68)));
		assertEquals("a student apply push is for teachers", "", names(splash(34)));
	}

	@Test
	public void guideOpensTouristHomeByButtonOrBack() {
		NavigationActivity guide = start(NavigationActivity.class);
		ViewPager pager = find(guide.getWindow().getDecorView(), ViewPager.class);
		// Three guide pages; the start button is on the last, index 2.
		assertEquals(3, pager.getAdapter().getCount());
		pager.setCurrentItem(2);
		idleFor(500);
		click(guide, R.id.start_btn);
		Intent home = shadowOf(app).getNextStartedActivity();
		assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
		assertEquals(HomeActivity.LOGIN_TOURISTS, home.getIntExtra("loginType", -1));
		assertTrue(guide.isFinishing());

		NavigationActivity guide2 = start(NavigationActivity.class);
		// Back on the guide also opens the home, but with no loginType extra; without a stored
		// user that home is still the tourist one.
		guide2.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(guide2.isFinishing());
		HomeActivity plain = follow(HomeActivity.class);
		assertFalse(plain.getIntent().hasExtra("loginType"));
		// The test server serves two banners.
		waitFor("banners", () -> banners(plain) == 2);
		assertEquals("without a user it is the tourist home", View.VISIBLE, plain.findViewById(R.id.loginText).getVisibility());
	}

	@Test
	public void versionServiceStoresWhetherAnUpdateIsNeeded() throws Exception {
		Robolectric.buildActivity(WecomeActivity.class).setup();
		List<String> services = new ArrayList<>();
		// Drains every service the splash started; both the location and the version service must
		// be among them.
		for (Intent i; (i = shadowOf(app).getNextStartedService()) != null; ) services.add(i.getComponent().getClassName());
		assertTrue(services.contains(LocationService.class.getName()) && services.contains(VersionService.class.getName()));

		admin("version", "code", "2", "apk_url", "upload/apk/bond2.apk");
		VersionService newer = Robolectric.buildService(VersionService.class).create().get();
		// The service stops itself after the reply, so its stop marks when the preferences can be
		// read.
		waitFor("the version reply", () -> shadowOf(newer).isStoppedBySelf());
		assertEquals("1", BondApplication.getInstance().sp.getString("is_need_update", null));
		// The APK path is stored as the server gave it, relative.
		assertEquals("upload/apk/bond2.apk", BondApplication.getInstance().sp.getString("apk_url", null));

		admin("version", "code", "1");
		VersionService same = Robolectric.buildService(VersionService.class).create().get();
		waitFor("the version reply", () -> shadowOf(same).isStoppedBySelf());
		assertEquals("0", BondApplication.getInstance().sp.getString("is_need_update", null));
	}

	@Test
	public void touristHomeShowsBannersCityAndSendsMenusToLogin() {
		// The city stored in preferences shows before any location arrives.
		BondApplication.getInstance().sp.edit().putString("city", "杭州市").commit();
		HomeActivity home = start(HomeActivity.class,
				new Intent(app, HomeActivity.class).putExtra("loginType", HomeActivity.LOGIN_TOURISTS));
		waitFor("banners", () -> banners(home) == 2);
		// One indicator dot per banner.
		assertEquals(2, ((android.view.ViewGroup) home.findViewById(R.id.pointLL)).getChildCount());
		// Banner URLs are also saved in SQLite.
		assertTrue(BondApplication.getInstance().getSqLiteManger().queryBanUrl("1").contains("s2.png"));
		assertEquals("杭州市", text(home, R.id.cityText));
		// A "Location" broadcast with a city extra replaces the shown city.
		app.sendBroadcast(new Intent("Location").putExtra("city", "宁波市"));
		idleFor(10);
		assertEquals("宁波市", text(home, R.id.cityText));

		// For a tourist each of these entries opens login instead of its own screen.
		for (int id : new int[] {R.id.loginText, R.id.meMenuText, R.id.inviteMenuText, R.id.messageMenuText}) {
			click(home, id);
			assertEquals(LoginActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
		}

		// Both key down and key up are sent; the home answers back with an exit popup instead of
		// finishing.
		home.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		home.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		assertFalse("the home waits for the answer", home.isFinishing());
		PopupWindow exit = popup();
		assertTrue(exit.isShowing());
		assertEquals("确定退出叮叮上课？", ((TextView) exit.getContentView().findViewById(R.id.delete_content_text)).getText().toString());
		exit.getContentView().findViewById(R.id.sure_btn).performClick();
		assertFalse(exit.isShowing());
	}

	protected static int banners(HomeActivity home) {
		MyAdGallery g = home.findViewById(R.id.adgallery);
		// The gallery has no adapter until the banners load, which counts as 0.
		return g.getAdapter() == null ? 0 : g.getAdapter().getCount();
	}

	/**
	 * Depth-first, parent before its children; returns the first view of the type found, or null
	 * if there is none.
	 */
	protected static <T extends View> T find(View root, Class<T> type) {
		if (type.isInstance(root)) return type.cast(root);
		if (root instanceof android.view.ViewGroup) {
			android.view.ViewGroup g = (android.view.ViewGroup) root;
			for (int i = 0; i < g.getChildCount(); i++) {
				T t = find(g.getChildAt(i), type);
				if (t != null) return t;
			}
		}
		return null;
	}
}
