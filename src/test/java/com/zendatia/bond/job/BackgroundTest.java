/*
 * Drives the app's background work through Robolectric and checks what the user would see. A fake
 * location fix is fed to LocationService and checked in SharedPreferences, in the "Location"
 * broadcast and on the server. Connectivity changes are replayed to a NetService that the test
 * creates itself, and the network action the app sends back is checked. Custom push messages are
 * delivered and the notification or started screen is inspected, with the user id, the screen
 * opened and whether the app is in the foreground all deciding the outcome.
 */
package com.zendatia.bond.job;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import com.zendatia.bond.AppTestBase;
import com.zendatia.bond.BondApplication;
import com.zendatia.bond.R;
import com.zendatia.bond.activity.home.HomeActivity;
import com.zendatia.bond.activity.home.MyMsgActivity;
import com.zendatia.bond.activity.home.student.MyInvitationActivity;
import com.zendatia.bond.activity.home.teacher.SmartBookActivity;
import com.zendatia.bond.activity.home.teacher.TeacherHomeActivity;
import com.zendatia.bond.activity.home.teacher.TeacherMyInvitationActivity;
import com.zendatia.bond.bean.SmartBook;
import com.zendatia.bond.broadcastreceiver.JPushReceiver;
import com.zendatia.bond.broadcastreceiver.NetService;
import com.zendatia.bond.service.LocationService;

import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowNetworkInfo;

/** Location fix stored and reported, network state on the home, push messages turned into notifications and screens. */
public class BackgroundTest extends AppTestBase {

	/** The device reports a position to the location service the splash started. */
	void fix(String lat, String lng, String city) {
		// The coordinates go in as system properties before the service is built, so creating the
		// service can read them.
		System.setProperty("location.latitude", lat);
		System.setProperty("location.longitude", lng);
		System.setProperty("location.city", city);
		// The finally block clears the properties even when the wait fails, so a later fix or test
		// never sees stale coordinates.
		try {
			Robolectric.buildService(LocationService.class).create();
			// The stored latitude must equal the given string exactly, for example "31.2304". Only
			// then does fix return, so callers can read SharedPreferences right away.
			waitFor("the fix", () -> lat.equals(BondApplication.getInstance().sp.getString("latitude", null)));
		} finally {
			System.clearProperty("location.latitude");
			System.clearProperty("location.longitude");
			System.clearProperty("location.city");
		}
	}

	/**
	 * Wraps the checked exception so this can be called inside the condition lambdas passed to
	 * settle and assertEquals.
	 */
	String serverLatitude(String id) {
		try {
			return profile(id).getString("latitude");
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	/** Android's broadcast of a connectivity change to the network; returns the app's action that followed it. */
	String network(int type, int subtype) {
		// A negative type means no active network: a null NetworkInfo. Any other type gives a
		// connected network with that type and subtype.
		NetworkInfo info = type < 0 ? null : ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, subtype, true,
				NetworkInfo.State.CONNECTED);
		shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(info);
		app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		// Runs the pending main-looper work so the receiver's reply broadcast is recorded before
		// it is read.
		idleFor(0);
		List<Intent> sent = shadowOf(app).getBroadcastIntents();
		// The list also holds the CONNECTIVITY_ACTION broadcast sent just above. If the app sent
		// nothing, that action comes back and the caller's assertion fails.
		return sent.get(sent.size() - 1).getAction();
	}

	@Test
	public void homeShowsTheNetworkGoingAndComingBack() {
		// The city is stored first so that the return of WiFi has a known city to show again.
		BondApplication.getInstance().sp.edit().putString("city", "杭州市").commit();
		HomeActivity home = start(HomeActivity.class, new Intent(app, HomeActivity.class).putExtra("loginType", HomeActivity.LOGIN_TOURISTS));
		// Robolectric only records started services. The test takes the intent HomeActivity
		// started and creates the service from it by hand.
		Intent service = shadowOf(app).getNextStartedService();
		assertEquals(NetService.class.getName(), service.getComponent().getClassName());
		Robolectric.buildService(NetService.class, service).create().startCommand(0, 1);

		// With no network the city field shows "未知". WiFi brings back the stored "杭州市".
		assertEquals("ACTION_NO_NETWORK", network(-1, 0));
		assertEquals("未知", text(home, R.id.cityText));
		assertEquals("ACTION_WIFI_NETWORK", network(ConnectivityManager.TYPE_WIFI, 0));
		assertEquals("杭州市", text(home, R.id.cityText));
		// Mobile subtypes map to actions: EDGE gives 2G, HSPA gives 3G and LTE gives 4G.
		assertEquals("ACTION_2G_NETWORK", network(ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_EDGE));
		assertEquals("ACTION_3G_NETWORK", network(ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_HSPA));
		assertEquals("ACTION_4G_NETWORK", network(ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_LTE));
	}

	@Test
	public void locationIsStoredAndOnlyATeacherReportsIt() throws Exception {
		String t = teacher(), s = student(STUDENT, "小明");
		login(TEACHER, PASSWORD, TeacherHomeActivity.class);
		fix("31.2304", "121.4737", "上海市");
		SharedPreferences sp = BondApplication.getInstance().sp;
		assertEquals("121.4737", sp.getString("lontitude", null));
		assertEquals("上海市", sp.getString("city", null));
		List<Intent> sent = shadowOf(app).getBroadcastIntents();
		// reduce keeps the last "Location" broadcast, which is the one from this fix. get() throws
		// if none was sent.
		Intent told = sent.stream().filter(i -> "Location".equals(i.getAction())).reduce((a, b) -> b).get();
		assertEquals("31.2304", told.getStringExtra("latitude"));
		assertEquals("上海市", told.getStringExtra("city"));
		// settle keeps polling until the teacher's report has reached the server.
		settle("the teacher's report", () -> serverLatitude(t).equals("31.2304"));

		login(STUDENT, PASSWORD, HomeActivity.class);
		// Logging in as the student uploads the position stored by the teacher's earlier fix,
		// because the preference outlives the login switch.
		assertEquals("login sends the stored position", "31.2304", serverLatitude(s));
		fix("22.5431", "114.0579", "深圳市");
		assertEquals("深圳市", sp.getString("city", null));
		// The new fix changed the stored city, but the server still holds the first latitude.
		assertEquals("a student's position is not reported", "31.2304", serverLatitude(s));
	}

	/** A custom message as the push service delivers it to the app; returns the notification it left, if any. */
	Notification notificationOfPush(String type, String user, JSONObject data) throws Exception {
		NotificationManager nm = app.getSystemService(NotificationManager.class);
		// Clearing all notifications first means a notification with id 1 can only come from this
		// push.
		nm.cancelAll();
		push(type, user, data);
		idleFor(100);
		Notification n = shadowOf(nm).getNotification(1);
		// Every notification a push leaves has the text "推送" followed by the push type. The check
		// runs only when one was left.
		if (n != null) assertEquals("推送" + type, n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
		return n;
	}

	static String title(Notification n) {
		return n.extras.getCharSequence(Notification.EXTRA_TITLE).toString();
	}

	/**
	 * Returns the intent saved in the notification's PendingIntent, that is, the screen a tap
	 * would open.
	 */
	static Intent opens(Notification n) {
		return shadowOf(n.contentIntent).getSavedIntent();
	}

	static String screen(Intent i) {
		return i.getComponent().getClassName();
	}

	/**
	 * Searches every broadcast sent since the test began, not only those from the latest push.
	 */
	boolean broadcast(String action) {
		return shadowOf(app).getBroadcastIntents().stream().anyMatch(i -> action.equals(i.getAction()));
	}

	@Test
	public void pushesForATeacher() throws Exception {
		String t = teacher();
		login(TEACHER, PASSWORD, TeacherHomeActivity.class);
		// A system push with an empty user id still reaches the logged-in teacher.
		Notification n = notificationOfPush("systemSend", "", null);
		assertEquals("系统小秘书", title(n));
		assertEquals(MyMsgActivity.class.getName(), screen(opens(n)));
		assertTrue(broadcast(JPushReceiver.RECEIVER_SYSTEM_MSG));
		n.contentIntent.send();
		follow(MyMsgActivity.class);

		// A push addressed to another user id ("99999") leaves no notification.
		assertNull("someone else's message", notificationOfPush("student_apply", "99999", null));
		n = notificationOfPush("student_apply", t, null);
		assertEquals("我的邀约", title(n));
		assertEquals(TeacherMyInvitationActivity.class.getName(), screen(opens(n)));
		// The invitation screen is opened with the int extra "sys" set to 34.
		assertEquals(34, opens(n).getIntExtra("sys", 0));
		assertEquals(TeacherMyInvitationActivity.class.getName(), screen(opens(notificationOfPush("AcceptRefuse_msg", t, null))));
		assertEquals(TeacherMyInvitationActivity.class.getName(), screen(opens(notificationOfPush("have_teacher_grab", t, null))));
		assertTrue(broadcast(JPushReceiver.ACTION_HAVE_TEACHER_GET_SMARTBOOK));

		// For grab_order, the app in the foreground opens SmartBookActivity directly, carrying the
		// lesson and user id, and posts no notification.
		JSONObject lesson = new JSONObject().put("lesson_id", "77").put("subject", "数学").put("class_hour", "2");
		assertNull("in the foreground: no notification", notificationOfPush("grab_order", t, lesson));
		Intent open = nextStarted(SmartBookActivity.class);
		assertEquals("77", ((SmartBook) open.getSerializableExtra("book")).getLesson_id());
		assertEquals(t, open.getStringExtra("user_id"));

		// Marks the app's own process as IMPORTANCE_CACHED so the app sees itself in the
		// background. The same push then becomes a notification.
		ActivityManager.RunningAppProcessInfo away = new ActivityManager.RunningAppProcessInfo(app.getPackageName(), android.os.Process.myPid(), null);
		away.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED;
		shadowOf(app.getSystemService(ActivityManager.class)).setProcesses(List.of(away));
		n = notificationOfPush("grab_order", t, lesson);
		assertEquals("叮叮提醒", title(n));
		assertEquals(SmartBookActivity.class.getName(), screen(opens(n)));
		assertEquals("数学", ((SmartBook) opens(n).getSerializableExtra("book")).getSubject());
	}

	@Test
	public void pushesForAStudent() throws Exception {
		String s = student(STUDENT, "小明");
		login(STUDENT, PASSWORD, HomeActivity.class);
		// The student's acceptance and grab pushes open MyInvitationActivity, the student's screen
		// rather than the teacher's.
		assertEquals(MyInvitationActivity.class.getName(), screen(opens(notificationOfPush("AcceptRefuse_msg", s, null))));
		Notification n = notificationOfPush("have_teacher_grab", s, null);
		assertEquals("我的邀约", title(n));
		assertEquals(MyInvitationActivity.class.getName(), screen(opens(n)));
		n.contentIntent.send();
		nextStarted(MyInvitationActivity.class);
		assertNull("another student's", notificationOfPush("AcceptRefuse_msg", "99999", null));
		// A system_msg push addressed to the student gets the same "系统小秘书" title as the teacher's
		// systemSend.
		assertEquals("系统小秘书", title(notificationOfPush("system_msg", s, null)));
	}
}
