package com.zendatia.bond;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.ImageDecoder;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.easemob.chat.EMChatManager;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.zendatia.bond.activity.home.student.OfferDetailsActivity;
import com.zendatia.bond.activity.login.LoginActivity;
import com.zendatia.bond.activity.login.RegisteredActivity;
import com.zendatia.bond.bean.UserBean;

import in.srain.cube.views.ptr.PtrFrameLayout;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.time.Duration;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowImageDecoder;
import org.robolectric.shadows.ShadowPausedLooper;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

/**
 * What the job tests share: a fresh stub backend for each test, the other parties' requests to it, the user's hands on
 * the screens, and stand-ins for what Robolectric lacks.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp", shadows = AppTestBase.FileImageDecoder.class)
public abstract class AppTestBase {
	protected static final String STUDENT = "13800000001", TEACHER = "13900000001", PASSWORD = "123456";
	/** The moveOrder() steps that bring a new order to the state of the index. */
	private static final String[] STEPS_TO_STATE = {"", "", "a", "aT", "c", "aP", "aPr", "aPrR", "aPs", "f", "aPsd"};
	protected StubServer server;
	protected Application app;
	private final Map<Activity, ActivityController<?>> controllers = new HashMap<>();

	/** Robolectric's image decoder lacks the file-descriptor entry of SDK 31+, used by ImageView.setImageURI(file uri). */
	@Implements(value = ImageDecoder.class, isInAndroidSdk = false)
	public static class FileImageDecoder extends ShadowImageDecoder {
		@Implementation(minSdk = 31)
		protected static ImageDecoder nCreate(FileDescriptor fd, long length, boolean animated, ImageDecoder.Source src)
				throws IOException {
			byte[] b = new FileInputStream(fd).readAllBytes();
			return ImageDecoder_nCreateByteArray(b, 0, b.length, src);
		}
	}

	/** The device's media store as the platform asks it when an app of target SDK < 30 hands a camera a file uri:
	 * the uri of the scanned file (here the file's own). */
	public static class DeviceMediaStore extends ContentProvider {
		@Override
		public Bundle call(String method, String path, Bundle extras) {
			Bundle out = new Bundle();
			out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(path)));
			return out;
		}

		@Override
		public boolean onCreate() { return true; }
		@Override
		public Cursor query(Uri u, String[] p, String s, String[] a, String o) { return null; }
		@Override
		public String getType(Uri u) { return null; }
		@Override
		public Uri insert(Uri u, ContentValues v) { return null; }
		@Override
		public int delete(Uri u, String s, String[] a) { return 0; }
		@Override
		public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
	}

	@Before
	public void startServer() throws Exception {
		// http on a port that nobody asks: the app reaches its backend over https alone
		server = StubServer.start(0, Integer.getInteger("stub.httpsPort", 443));
		app = RuntimeEnvironment.getApplication();
		Robolectric.setupContentProvider(DeviceMediaStore.class, MediaStore.AUTHORITY);
		// the chat stand-in keeps conversations and listeners for the life of the JVM, where user ids repeat from test to test
		Field store = EMChatManager.class.getDeclaredField("store"), listeners = EMChatManager.class.getDeclaredField("listeners");
		store.setAccessible(true);
		listeners.setAccessible(true);
		((Map<?, ?>) store.get(null)).clear();
		((List<?>) listeners.get(EMChatManager.getInstance())).clear();
		EMChatManager.getInstance().logout();
	}

	@After
	public void stopServer() {
		server.stop();
	}

	// ---- the other parties: requests to the backend as another user's app, the teacher's phone or the staff send them

	/** A request of the backend's app API; its reply, which must be a success. */
	protected static JSONObject call(String route, String... keyValues) throws Exception {
		return upload(route, null, null, keyValues);
	}

	/** A request of the backend's app API with a file in a multipart form (none when file is null); its reply, a success. */
	protected static JSONObject upload(String route, String fileName, byte[] file, String... keyValues) throws Exception {
		JSONObject json = new JSONObject();
		for (int i = 0; i < keyValues.length; i += 2) json.put(keyValues[i], keyValues[i + 1]);
		HttpURLConnection c = (HttpURLConnection) new URL("https://api.example/" + route).openConnection();
		c.setDoOutput(true);
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		if (file == null) body.writeBytes(json.toString().getBytes(UTF_8));
		else {
			c.setRequestProperty("Content-Type", "multipart/form-data; boundary=BOUNDARY");
			body.writeBytes(("--BOUNDARY\r\nContent-Disposition: form-data; name=\"jsonStr\"\r\n\r\n" + json + "\r\n--BOUNDARY\r\n"
					+ "Content-Disposition: form-data; name=\"file\"; filename=\"" + fileName + "\"\r\n\r\n").getBytes(UTF_8));
			body.writeBytes(file);
			body.writeBytes("\r\n--BOUNDARY--\r\n".getBytes(UTF_8));
		}
		c.getOutputStream().write(body.toByteArray());
		return succeeded(route, c);
	}

	/** A request of the stub backend's own admin API (what its staff or its own timers would do); its reply, a success. */
	protected static JSONObject admin(String request, String... keyValues) throws Exception {
		StringBuilder url = new StringBuilder("https://api.example/admin/" + request + "?");
		for (int i = 0; i < keyValues.length; i += 2) url.append(keyValues[i]).append('=').append(URLEncoder.encode(keyValues[i + 1], UTF_8)).append('&');
		return succeeded(request, (HttpURLConnection) new URL(url.toString()).openConnection());
	}

	private static JSONObject succeeded(String request, HttpURLConnection c) throws Exception {
		try (InputStream in = c.getInputStream()) {
			JSONObject reply = new JSONObject(new String(in.readAllBytes(), UTF_8));
			assertTrue(request + " " + reply, reply.getBoolean("success"));
			return reply;
		}
	}

	protected static byte[] download(String url) throws IOException {
		try (InputStream in = new URL(url).openStream()) {
			return in.readAllBytes();
		}
	}

	/** A PNG picture (a banner the backend serves). */
	protected static byte[] pngPicture() throws IOException {
		return download("https://api.example/upload/banner/t1.png");
	}

	/** A certified teacher added by the backend's staff: 王老师 (TEACHER) of 数学 at 100 an hour unless the key-values
	 * (admin/teacher's) say otherwise; returns the id. */
	protected static String teacher(String... keyValues) throws Exception {
		String[] all = Arrays.copyOf(new String[] {"mobile", TEACHER, "name", "王老师", "subjects", "数学"}, 6 + keyValues.length);
		System.arraycopy(keyValues, 0, all, 6, keyValues.length);
		return admin("teacher", all).getJSONObject("data").getString("id");
	}

	/** A student registered through the backend with the SMS code and PASSWORD; returns the id. */
	protected String student(String mobile) throws Exception {
		call("UserAppController.do?sendCode", "MOBILE", mobile, "type", "1");
		return call("UserAppController.do?regis", "mobile", mobile, "content", server.code(mobile, "1"), "password", PASSWORD, "type", "1")
				.getJSONObject("data").getString("userID");
	}

	/** The same with the nickname set. */
	protected String student(String mobile, String nickname) throws Exception {
		String id = student(mobile);
		call("UserAppController.do?setUserInfo", "MNO", id, "name", nickname);
		return id;
	}

	protected static String order(String student, String teacher, String hours, String state) throws Exception {
		return order(student, teacher, hours, state, null);
	}

	/** The student's invitation of the teacher for 数学 (at 人民路1号, message 请准时, a voice note unless null) moved on to
	 * the state: 1 new, 2 accepted, 3 payment timed out, 4 cancelled, 5 paid online, 6 refund asked, 7 refunded,
	 * 8 lesson done, 9 refused, 10 rated; returns its id. */
	protected static String order(String student, String teacher, String hours, String state, byte[] voiceNote) throws Exception {
		upload("lessonAppController.do?callLesson", "note.amr", voiceNote, "student_id", student, "is_smart", "0", "subject", "数学",
				"class_hour", hours, "phone", STUDENT, "class_add", "人民路1号", "leave_msg", "请准时", "teacher_id", teacher, "voice_time", "5000");
		String id = call("orderAppController.do?queryTeaOrder", "MNO", teacher).getJSONArray("data").getJSONObject(0).getString("id");
		moveOrder(id, student, teacher, STEPS_TO_STATE[Integer.parseInt(state)]);
		assertEquals(state, orderState(id));
		return id;
	}

	/** Moves the order on as its people and the backend would, step by step: a the teacher accepts, f he refuses, c the
	 * student cancels, O she chooses to pay offline, P online payment confirmed, T payment timeout, r refund asked,
	 * R refund done, s checked in, d rated (5, 讲得很好). */
	protected static void moveOrder(String order, String student, String teacher, String steps) throws Exception {
		String[] routes = {"acceptOrder", "refuseOrder", "cancelOrder", "choosePayWay", "applyForOrder", "successOrder", "discussOrder"};
		for (char step : steps.toCharArray()) {
			if ("PTR".indexOf(step) >= 0) admin(step == 'P' ? "paid" : step == 'T' ? "timeout" : "refund", "order_id", order);
			else call("orderAppController.do?" + routes["afcOrsd".indexOf(step)], "user_id", "af".indexOf(step) >= 0 ? teacher : student,
					"order_id", order, "pay_way", "2", "apply_content", "有事", "discuss", "讲得很好", "star", "5");
		}
	}

	protected static String orderState(String order) throws Exception {
		return call("orderAppController.do?queryOrderState", "order_id", order).getString("data");
	}

	/** The logged-in student's newest order as the backend holds it. */
	protected static JSONObject lastOrder() throws Exception {
		return call("orderAppController.do?queryStuOrder", "student_id", currentUser().getId()).getJSONObject("data")
				.getJSONArray("orders").getJSONObject(0);
	}

	/** The user's profile as the backend returns it (needContent). */
	protected static JSONObject profile(String user) throws Exception {
		return call("UserAppController.do?needContent", "mno", user).getJSONObject("data");
	}

	protected static UserBean currentUser() {
		return BondApplication.getInstance().getUser_2();
	}

	/** A custom message as the push service (JPush) delivers it to the app. */
	protected void push(String type, String user, JSONObject data) throws Exception {
		JSONObject json = new JSONObject().put("msg_type", type).put("user_id", user).put("msg", "内容");
		if (data != null) json.put("data", data);
		app.sendBroadcast(new Intent(JPushInterface.ACTION_MESSAGE_RECEIVED).putExtra(JPushInterface.EXTRA_MESSAGE, "推送" + type)
				.putExtra(JPushInterface.EXTRA_EXTRA, new JSONObject().put("json", json.toString()).toString()));
	}

	// ---- time on the main looper

	/** Runs the main looper until the condition holds: server replies come back from worker threads. */
	protected void waitFor(String what, BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 15000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) return;
			if (System.currentTimeMillis() > end) fail("timed out waiting for " + what);
			sleep(20);
		}
	}

	/**
	 * Runs the main looper task by task with the clock moving 5 ms a step, as frames pass, until the condition holds and
	 * nothing is left to run at the moment. Unlike idle(), which runs the queue at one instant, this lets an animation
	 * that reposts itself at once until its time is up (the pull-to-refresh header's scroller) come to its end; idle()
	 * would run it forever.
	 */
	protected void settle(String what, BooleanSupplier condition) {
		ShadowPausedLooper looper = Shadow.extract(Looper.getMainLooper());
		long end = System.currentTimeMillis() + 15000;
		do {
			if (looper.isIdle()) sleep(2);
			else looper.runOneTask();
			ShadowSystemClock.advanceBy(Duration.ofMillis(5));
			if (System.currentTimeMillis() > end) fail("timed out waiting for " + what);
		} while (!looper.isIdle() || !condition.getAsBoolean());
	}

	private static void sleep(long millis) {
		try {
			Thread.sleep(millis);
		} catch (InterruptedException e) {
			throw new RuntimeException(e);
		}
	}

	/** Lets time pass on the main looper (delayed posts, timers). */
	protected void idleFor(long millis) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	// ---- screens

	protected <T extends Activity> T start(Class<T> type) {
		return start(type, new Intent(app, type));
	}

	protected <T extends Activity> T start(Class<T> type, Intent intent) {
		ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
		controllers.put(controller.get(), controller);
		return controller.get();
	}

	/** The lifecycle of a screen this test started (to leave it and come back). */
	protected ActivityController<?> controller(Activity screen) {
		return controllers.get(screen);
	}

	/** Waits for the next activity that the app starts, checks its class and starts it as Android would. */
	protected <T extends Activity> T follow(Class<T> type) {
		return start(type, nextStarted(type));
	}

	/** Waits for the next activity that the app starts and checks its class (any when type is null); returns its intent. */
	protected Intent nextStarted(Class<? extends Activity> type) {
		Intent[] next = new Intent[1];
		// the clock moves too: screens often start the next one from a short delayed post
		waitFor("an activity to start", () -> {
			idleFor(10);
			return (next[0] = shadowOf(app).getNextStartedActivity()) != null;
		});
		if (type != null) assertEquals(type.getName(), next[0].getComponent().getClassName());
		return next[0];
	}

	/** Hands the finished child's result back to the screen that started it for a result. */
	protected static void result(Activity parent, Activity child) {
		shadowOf(parent).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
	}

	protected void type(Activity activity, int id, String text) {
		((TextView) activity.findViewById(id)).setText(text);
	}

	protected void click(Activity activity, int id) {
		View view = activity.findViewById(id);
		assertNotNull("no view " + activity.getResources().getResourceEntryName(id), view);
		view.performClick();
	}

	protected static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	protected static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	/** The text of the view inside, null while it is hidden. */
	protected static String visibleText(View view, int id) {
		TextView v = view.findViewById(id);
		return v.getVisibility() == View.VISIBLE ? v.getText().toString() : null;
	}

	protected static String visibleText(Activity activity, int id) {
		return visibleText(activity.getWindow().getDecorView(), id);
	}

	/** Whether the view inside is visible (false when there is no view around it yet). */
	protected static boolean shown(View view, int id) {
		return view != null && view.findViewById(id).getVisibility() == View.VISIBLE;
	}

	protected static boolean shown(Activity activity, int id) {
		return shown(activity.getWindow().getDecorView(), id);
	}

	/** The number badge of a home screen's menu entry (the entry's second child, or its neighbour), null while hidden. */
	protected static String badge(Activity home, int menu) {
		View entry = home.findViewById(menu);
		TextView number = (TextView) (entry instanceof ViewGroup ? (ViewGroup) entry : (ViewGroup) entry.getParent()).getChildAt(1);
		return number.getVisibility() == View.VISIBLE ? number.getText().toString() : null;
	}

	protected static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	protected static PopupWindow popup() {
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
	}

	protected static void clickInPopup(PopupWindow popup, int id) {
		assertTrue(popup.isShowing());
		popup.getContentView().findViewById(id).performClick();
	}

	/** The list row at the position as the adapter builds it, its buttons wired. */
	protected static View row(ListView list, int position) {
		return list.getAdapter().getView(position, null, list);
	}

	/** The row a recycler list shows at the adapter position once a frame has laid it out (null while it shows none). */
	protected View row(RecyclerView list, int position) {
		idleFor(50);
		RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
		return holder == null ? null : holder.itemView;
	}

	/** The invitation list of the student's or the teacher's invitation screen. */
	protected static ListView invitationList(Activity screen) {
		return screen.findViewById(R.id.invList);
	}

	protected static View invitationRow(Activity screen, int position) {
		return row(invitationList(screen), position);
	}

	protected void waitForInvitations(Activity screen, int count) {
		waitFor(count + " invitations", () -> invitationList(screen).getAdapter().getCount() == count);
	}

	/** The order detail opened from the button of the invitation list's row, once its buttons show. */
	protected OfferDetailsActivity orderDetail(Activity invitations, int position, int button) {
		invitationRow(invitations, position).findViewById(button).performClick();
		OfferDetailsActivity detail = follow(OfferDetailsActivity.class);
		settle("the order detail", () -> detail.findViewById(R.id.bottom).getVisibility() == View.VISIBLE);
		return detail;
	}

	/** Whether the row's image view shows a loaded picture (not the default avatar). */
	protected static boolean picture(View row, int id) {
		return ((ImageView) row.findViewById(id)).getDrawable() instanceof RoundedBitmapDisplayer.RoundedDrawable;
	}

	/** The row of position then as a scrolled list shows it: on the holder that showed position first, its picture loaded. */
	protected View reused(RecyclerView list, int first, int then, int picture) {
		RecyclerView.Adapter a = list.getAdapter();
		RecyclerView.ViewHolder holder = a.createViewHolder(list, a.getItemViewType(first));
		a.bindViewHolder(holder, first);
		settle("the picture", () -> picture(holder.itemView, picture));
		a.bindViewHolder(holder, then);
		return holder.itemView;
	}

	/** A finger put on the view, moved in ten steps and lifted. */
	protected static void drag(View view, int fromY, int toY) {
		long t = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, fromY, 0));
		for (int i = 1; i <= 10; i++)
			view.dispatchTouchEvent(MotionEvent.obtain(t, t + 100 * i, MotionEvent.ACTION_MOVE, 100, fromY + (toY - fromY) * i / 10, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 1100, MotionEvent.ACTION_UP, 100, toY, 0));
	}

	/** The user pulls the screen's list down and lets go, once the refresh before has ended; waits until this one has. */
	protected void pullToRefresh(Activity screen) {
		waitForRefreshToEnd(screen);
		PtrFrameLayout header = screen.findViewById(R.id.refreshView);
		drag(header, 100, 1200);
		assertTrue("the pull starts a refresh", header.isRefreshing());
		waitForRefreshToEnd(screen);
	}

	/** Lets the clock move until the pull-to-refresh header has no refresh running (it holds one a minimum time, on the
	 * wall clock or the looper's) and is back at rest: only then does it start another one. */
	protected void waitForRefreshToEnd(Activity screen) {
		PtrFrameLayout header = screen.findViewById(R.id.refreshView);
		View content = header.getContentView();
		int rest = header.getPaddingTop() + ((ViewGroup.MarginLayoutParams) content.getLayoutParams()).topMargin;
		settle("the refresh to end", () -> !header.isRefreshing() && content.getTop() == rest);
	}

	/** Registers through the register screen with the SMS code; type "1" student, "2" teacher. */
	protected void register(String type, String phone, String password) {
		RegisteredActivity screen = start(RegisteredActivity.class, new Intent(app, RegisteredActivity.class)
				.putExtra("action", type.equals("1") ? "register_student" : "register_teacher"));
		type(screen, R.id.phone_edit, phone);
		click(screen, R.id.remaining_text);
		waitFor("the SMS code", () -> server.code(phone, "1") != null);
		type(screen, R.id.validation_edit, server.code(phone, "1"));
		type(screen, R.id.password_edit, password);
		click(screen, R.id.registered_btn);
		waitFor("registration", () -> currentUser() != null);
	}

	/** Logs in through the login screen and returns the home screen it opens. */
	protected <T extends Activity> T login(String phone, String password, Class<T> home) {
		LoginActivity screen = start(LoginActivity.class);
		type(screen, R.id.phone_edit, phone);
		type(screen, R.id.password_edit, password);
		click(screen, R.id.login_btn);
		waitFor("the login reply", screen::isFinishing);
		idleFor(200);
		return follow(home);
	}
}
