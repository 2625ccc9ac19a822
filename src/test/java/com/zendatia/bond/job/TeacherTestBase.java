package com.zendatia.bond.job;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.zendatia.bond.AppTestBase;
import com.zendatia.bond.BondApplication;
import com.zendatia.bond.R;
import com.zendatia.bond.activity.home.teacher.TeacherHomeActivity;
import com.zendatia.bond.activity.login.LoginActivity;
import com.zendatia.bond.bean.UserBean;
import com.zendatia.bond.widget.tailor.crop.CropImageActivity;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;

/** What the teacher's job tests share: the other parties' requests to the backend, and the teacher's hands on the screens. */
abstract class TeacherTestBase extends AppTestBase {
	static final String PW = "123456", TEACHER = "13900000001", STUDENT = "13800000001";

	/** A request to the backend as another party (a student's app, the staff) sends it; body null = GET, file = multipart. */
	static JSONObject http(String path, String body, byte[] file) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL("http://api.example/" + path).openConnection();
		if (body != null) {
			c.setDoOutput(true);
			byte[] data = body.getBytes(UTF_8);
			if (file != null) {
				c.setRequestProperty("Content-Type", "multipart/form-data; boundary=BB");
				ByteArrayOutputStream out = new ByteArrayOutputStream();
				out.writeBytes(("--BB\r\nContent-Disposition: form-data; name=\"jsonStr\"\r\n\r\n" + body
						+ "\r\n--BB\r\nContent-Disposition: form-data; name=\"file\"; filename=\"f.amr\"\r\n\r\n").getBytes(UTF_8));
				out.writeBytes(file);
				out.writeBytes("\r\n--BB--\r\n".getBytes(UTF_8));
				data = out.toByteArray();
			}
			c.getOutputStream().write(data);
		}
		try (InputStream in = c.getInputStream()) {
			return new JSONObject(new String(in.readAllBytes(), UTF_8));
		}
	}

	static JSONObject call(String route, String... kv) throws Exception {
		return upload(route, null, kv);
	}

	static JSONObject upload(String route, byte[] file, String... kv) throws Exception {
		JSONObject o = new JSONObject();
		for (int i = 0; i < kv.length; i += 2) o.put(kv[i], kv[i + 1]);
		return http(route, o.toString(), file);
	}

	static JSONObject admin(String what, String... kv) throws Exception {
		StringBuilder q = new StringBuilder("admin/" + what + "?");
		for (int i = 0; i < kv.length; i += 2) q.append(kv[i]).append('=').append(URLEncoder.encode(kv[i + 1], "UTF-8")).append('&');
		return http(q.toString(), null, null);
	}

	/** A certified teacher added by the staff (王老师, 数学, price 100 unless given); returns the id. */
	static String teacher(String... kv) throws Exception {
		String[] all = new String[kv.length + 6];
		System.arraycopy(new String[] {"mobile", TEACHER, "name", "王老师", "subjects", "数学"}, 0, all, 0, 6);
		System.arraycopy(kv, 0, all, 6, kv.length);
		return admin("teacher", all).getJSONObject("data").getString("id");
	}

	/** A student registered through the backend with the SMS code, nickname set; returns the id. */
	String student(String mobile, String nick) throws Exception {
		call("UserAppController.do?sendCode", "MOBILE", mobile, "type", "1");
		String id = call("UserAppController.do?regis", "mobile", mobile, "content", server.code(mobile, "1"), "password", PW, "type", "1")
				.getJSONObject("data").getString("userID");
		call("UserAppController.do?setUserInfo", "MNO", id, "name", nick);
		return id;
	}

	/** The student's invitation of the teacher (optionally with a voice note), moved on to the given state; returns its id. */
	static String order(String student, String teacher, String hours, String state, byte[] voice) throws Exception {
		upload("lessonAppController.do?callLesson", voice, "student_id", student, "is_smart", "0", "subject", "数学", "class_hour", hours,
				"phone", STUDENT, "class_add", "人民路1号", "leave_msg", "请准时", "teacher_id", teacher, "voice_time", "5000");
		String id = call("orderAppController.do?queryTeaOrder", "MNO", teacher).getJSONArray("data").getJSONObject(0).getString("id");
		String[] who = {"user_id", student, "order_id", id};
		if (state.equals("9")) call("orderAppController.do?refuseOrder", "user_id", teacher, "order_id", id);
		else if (state.equals("4")) call("orderAppController.do?cancelOrder", who);
		else if (!state.equals("1")) call("orderAppController.do?acceptOrder", "user_id", teacher, "order_id", id);
		if (state.equals("3")) admin("timeout", "order_id", id);
		if (java.util.List.of("5", "6", "7", "8", "10").contains(state)) admin("paid", "order_id", id);
		if (state.equals("6") || state.equals("7")) call("orderAppController.do?applyForOrder", "user_id", student, "order_id", id, "apply_content", "有事");
		if (state.equals("7")) admin("refund", "order_id", id);
		if (state.equals("8") || state.equals("10")) call("orderAppController.do?successOrder", who);
		if (state.equals("10")) call("orderAppController.do?discussOrder", "user_id", student, "order_id", id, "star", "5", "discuss", "讲得很好");
		assertEquals(state, call("orderAppController.do?queryOrderState", "order_id", id).getString("data"));
		return id;
	}

	static UserBean me() {
		return BondApplication.getInstance().getUser_2();
	}

	/** The teacher's profile as the backend returns it (needContent). */
	static JSONObject profile(String id) throws Exception {
		return call("UserAppController.do?needContent", "mno", id, "type", "2").getJSONObject("data");
	}

	/** Logs the teacher in through the login screen; the home screen it opens, kept for leaving and coming back. */
	ActivityController<TeacherHomeActivity> home(String mobile) {
		LoginActivity screen = start(LoginActivity.class);
		type(screen, R.id.phone_edit, mobile);
		type(screen, R.id.password_edit, PW);
		click(screen, R.id.login_btn);
		return open(TeacherHomeActivity.class);
	}

	/** Waits (the clock moving: starts may be delayed) for the next activity the app starts, checks its class and starts it as Android would. */
	<T extends Activity> ActivityController<T> open(Class<T> type) {
		Intent next = next(type);
		return Robolectric.buildActivity(type, next).setup();
	}

	Intent next(Class<? extends Activity> type) {
		Intent[] next = new Intent[1];
		settle("an activity to start", () -> (next[0] = shadowOf(app).getNextStartedActivity()) != null);
		assertEquals(type.getName(), next[0].getComponent().getClassName());
		return next[0];
	}

	/** Runs the main looper with its clock moving (layout, delayed posts) until the condition holds. */
	void settle(String what, BooleanSupplier condition) {
		waitFor(what, () -> {
			idleFor(50);
			return condition.getAsBoolean();
		});
	}

	static PopupWindow popup() {
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
	}

	static void tap(PopupWindow p, int id) {
		assertTrue(p.isShowing());
		p.getContentView().findViewById(id).performClick();
	}

	/** The list row at position as the adapter builds it, its buttons wired. */
	static View row(ListView list, int position) {
		return list.getAdapter().getView(position, null, list);
	}

	/** The recycler row at position as the adapter binds it, its buttons wired. */
	@SuppressWarnings({"unchecked", "rawtypes"})
	static View item(RecyclerView list, int position) {
		RecyclerView.Adapter a = list.getAdapter();
		RecyclerView.ViewHolder h = a.createViewHolder(list, a.getItemViewType(position));
		a.bindViewHolder(h, position);
		return h.itemView;
	}

	static int count(RecyclerView list) {
		return list.getAdapter() == null ? 0 : list.getAdapter().getItemCount();
	}

	/** Hands the finished child's result back to the screen that started it for a result. */
	static void result(Activity parent, Activity child) {
		shadowOf(parent).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
	}

	byte[] png() throws Exception {
		try (InputStream in = new URL("http://api.example/upload/banner/t1.png").openStream()) {
			return in.readAllBytes();
		}
	}

	/** The user picks a picture in the gallery the screen opened for a result and, if a crop screen follows, confirms it. */
	void pickPicture(Activity screen) throws Exception {
		Intent pick = shadowOf(screen).getNextStartedActivityForResult().intent;
		Uri out = pick.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		if (out != null) {
			// the system gallery crops and writes to the given file itself
			Files.write(new File(out.getPath()).toPath(), png());
			shadowOf(screen).receiveResult(pick, Activity.RESULT_OK, null);
			return;
		}
		File f = new File(app.getCacheDir(), "pick" + System.nanoTime() + ".png");
		Files.write(f.toPath(), png());
		shadowOf(screen).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(f)));
		Intent crop = shadowOf(screen).getNextStartedActivityForResult().intent;
		assertEquals(CropImageActivity.class.getName(), crop.getComponent().getClassName());
		CropImageActivity cropper = Robolectric.buildActivity(CropImageActivity.class, crop).setup().get();
		cropper.findViewById(R.id.crop_sure_text).performClick();
		assertEquals(Activity.RESULT_OK, shadowOf(cropper).getResultCode());
		result(screen, cropper);
	}
}
