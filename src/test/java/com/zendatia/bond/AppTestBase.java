package com.zendatia.bond;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.zendatia.bond.activity.login.LoginActivity;
import com.zendatia.bond.activity.login.RegisteredActivity;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

/** What the job tests share: a fresh stub backend for each test, and the user's hands on the screens. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public abstract class AppTestBase {
	protected StubServer server;
	protected Application app;

	@Before
	public void startServer() throws Exception {
		server = StubServer.start();
		app = RuntimeEnvironment.getApplication();
	}

	@After
	public void stopServer() {
		server.stop();
	}

	/** Runs the main looper until the condition holds: server replies come back from worker threads. */
	protected void waitFor(String what, BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 15000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) return;
			if (System.currentTimeMillis() > end) fail("timed out waiting for " + what);
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
	}

	/** Lets time pass on the main looper (delayed posts, timers). */
	protected void idleFor(long millis) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	protected <T extends Activity> T start(Class<T> type) {
		return start(type, new Intent(app, type));
	}

	protected <T extends Activity> T start(Class<T> type, Intent intent) {
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	/** Waits for the next activity that the app starts, checks its class and starts it as Android would. */
	protected <T extends Activity> T follow(Class<T> type) {
		Intent[] next = new Intent[1];
		// the clock moves too: screens often start the next one from a short delayed post
		waitFor("an activity to start", () -> {
			idleFor(10);
			return (next[0] = shadowOf(app).getNextStartedActivity()) != null;
		});
		assertEquals(type.getName(), next[0].getComponent().getClassName());
		return start(type, next[0]);
	}

	protected void type(Activity activity, int id, String text) {
		((TextView) activity.findViewById(id)).setText(text);
	}

	protected void click(Activity activity, int id) {
		View view = activity.findViewById(id);
		assertNotNull("no view " + activity.getResources().getResourceEntryName(id), view);
		view.performClick();
	}

	protected String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	protected String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	/** A request of the stub backend's own admin API (what its staff or its own timers would do). */
	protected String admin(String pathAndQuery) throws Exception {
		try (InputStream in = new URL("http://api.example/admin/" + pathAndQuery).openStream()) {
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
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
		waitFor("registration", () -> BondApplication.getInstance().getUser_2() != null);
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
