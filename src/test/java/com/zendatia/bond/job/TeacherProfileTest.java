/*
 * Drives the teacher screens under Robolectric and checks both the toasts they show and what the
 * server stores afterwards, read back through profile, photos and currentUser. Each test first
 * creates a teacher account, then walks one area: first-time setup, later edits, the three
 * certificates and their review states, the photo wall, and the personal centre's links. Every
 * screen that asks for a picture goes through pickPicture, which answers whichever kind of gallery
 * request the screen started. Server saves finish later, so results are polled with waitFor or
 * settle rather than read right after a tap.
 */
package com.zendatia.bond.job;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;

import com.zendatia.bond.AppTestBase;
import com.zendatia.bond.R;
import com.zendatia.bond.activity.home.EvaluationActivity;
import com.zendatia.bond.activity.home.teacher.MyStudentActivity;
import com.zendatia.bond.activity.home.teacher.MyWalletActivity;
import com.zendatia.bond.activity.home.teacher.SeniorityCertificationActivity;
import com.zendatia.bond.activity.home.teacher.TeacherCreditActivity;
import com.zendatia.bond.activity.home.teacher.TeacherHomeActivity;
import com.zendatia.bond.activity.home.teacher.TeacherPersonCenterActivity;
import com.zendatia.bond.activity.home.teacher.TeacherPersonInfoActivity;
import com.zendatia.bond.activity.home.teacher.TeacherPhoneWallActivity;
import com.zendatia.bond.activity.home.teacher.TotalTeachingActivity;
import com.zendatia.bond.activity.setup.SetupActivity;
import com.zendatia.bond.widget.tailor.crop.CropImageActivity;

import java.io.File;
import java.nio.file.Files;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;

/** The teacher's profile with the head picture, certificates, photo wall and personal centre. */
public class TeacherProfileTest extends AppTestBase {

	/** The user picks a picture in the gallery the screen opened for a result and, if a crop screen follows, confirms it. */
	void pickPicture(Activity screen) throws Exception {
		// Takes the latest request started for a result, so the screen must already have launched
		// the gallery, here always through a popup's gallery button, before this is called.
		Intent pick = shadowOf(screen).getNextStartedActivityForResult().intent;
		// An output URI means the screen asked the gallery to crop and write the file itself;
		// without one the screen expects a data URI and crops in its own CropImageActivity.
		Uri out = pick.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		if (out != null) {
			// the system gallery crops and writes to the given file itself
			Files.write(new File(out.getPath()).toPath(), pngPicture());
			shadowOf(screen).receiveResult(pick, Activity.RESULT_OK, null);
			return;
		}
		// The nanoTime suffix gives each pick its own file, so several picks in one test never
		// share a path.
		File f = new File(app.getCacheDir(), "pick" + System.nanoTime() + ".png");
		Files.write(f.toPath(), pngPicture());
		shadowOf(screen).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(f)));
		// Returning the picture must make the screen start the crop screen for a result; the class
		// check fails if it went anywhere else.
		Intent crop = shadowOf(screen).getNextStartedActivityForResult().intent;
		assertEquals(CropImageActivity.class.getName(), crop.getComponent().getClassName());
		CropImageActivity cropper = start(CropImageActivity.class, crop);
		cropper.findViewById(R.id.crop_sure_text).performClick();
		// Confirming the crop must set RESULT_OK before that result is handed back to the screen.
		assertEquals(Activity.RESULT_OK, shadowOf(cropper).getResultCode());
		result(screen, cropper);
	}

	/**
	 * Each entry carries the photo_url, order_no and pw_id fields read by the photo-wall test; its
	 * length is what saveWall waits on.
	 */
	static JSONArray photos(String t) throws Exception {
		return call("UserAppController.do?getPhotos", "user_id", t).getJSONArray("data");
	}

	/** Taps save and returns the toast it gives. */
	String save(Activity info) {
		click(info, R.id.edit_info_text);
		return toast();
	}

	@Test
	public void firstSetupChecksTheFormThenSavesWithTheHeadPicture() throws Exception {
		register("2", TEACHER, PASSWORD);
		String t = currentUser().getId();
		// After registration a popup offers to become a teacher, and its button leads to the info
		// screen.
		clickInPopup(popup(), R.id.go_become_teacher_btn);
		TeacherPersonInfoActivity info = follow(TeacherPersonInfoActivity.class);
		// The toasts below fix the order of the checks, and each save stops at the first failing
		// field. The phone is set to "12345" before the address, yet the missing address is
		// reported first, so the address is checked before the phone format.
		assertEquals("请选择图片", save(info));
		click(info, R.id.head_img);
		clickInPopup(popup(), R.id.gallery_btn);
		pickPicture(info);
		assertEquals("请输入真实姓名", save(info));
		type(info, R.id.relaname_edit, "王明1");
		// A name with a digit is refused as soon as it is typed, and again on save.
		assertEquals("姓名仅能使用中英文.", toast());
		assertEquals("姓名仅能使用中英文.", save(info));
		type(info, R.id.relaname_edit, "王明");
		type(info, R.id.phone_edit, "12345");
		assertEquals("请输入常驻地址", save(info));
		type(info, R.id.address_edit, "人民路2号");
		type(info, R.id.school_edit, "师范大学");
		assertEquals("手机格式不正确", save(info));
		type(info, R.id.phone_edit, TEACHER);
		assertEquals("请输入授课科目", save(info));
		type(info, R.id.subjects_style_edit, "数学");
		assertEquals("请输入授课价格", save(info));
		type(info, R.id.money_style_edit, "120");
		// These four boxes are what the expected sex, degree, teachAge and teacherType values
		// below are checked against.
		for (int box : new int[] {R.id.woman_checkBox, R.id.master_checkBox, R.id.fivetoten_year_checkBox, R.id.parttime_job_checkBox}) click(info, box);
		click(info, R.id.edit_info_text);
		waitFor("the profile saved", () -> "个人信息设置成功!".equals(toast()));
		// After a first setup the info screen goes straight on to certification with flag 1.
		assertEquals(1, nextStarted(SeniorityCertificationActivity.class).getIntExtra("flag", 0));
		JSONObject p = profile(t);
		String[][] want = {{"realName", "王明"}, {"sex", "女"}, {"degree", "2"}, {"teachAge", "2"}, {"teacherType", "2"},
				{"subjects", "数学"}, {"teachPrice", "120"}, {"residentPlace", "人民路2号"}, {"school", "师范大学"}};
		// The key doubles as the assertion message, so a failure names the field.
		for (String[] kv : want) assertEquals(kv[0], kv[1], p.getString(kv[0]));
		assertTrue(p.getString("headPic").startsWith("upload/head/"));
	}

	@Test
	public void editsTheProfileAndChangesTheHeadPicture() throws Exception {
		String t = teacher("school", "师范大学");
		login(TEACHER, PASSWORD, TeacherHomeActivity.class);
		// With type 1 the screen opens on the existing profile in view mode, which is why the
		// picture chooser stays shut until 编辑 is tapped.
		TeacherPersonInfoActivity info = start(TeacherPersonInfoActivity.class, new Intent(app, TeacherPersonInfoActivity.class).putExtra("type", 1));
		assertEquals("王老师", text(info, R.id.relaname_text));
		click(info, R.id.head_img);
		assertFalse("no picture chooser before 编辑", popup() != null && popup().isShowing());
		click(info, R.id.edit_info_text);
		assertEquals(View.VISIBLE, info.findViewById(R.id.relaname_edit).getVisibility());
		click(info, R.id.head_img);
		clickInPopup(popup(), R.id.gallery_btn);
		pickPicture(info);
		// The head picture is uploaded on its own, without pressing save, and updates both the
		// server profile and the locally held user.
		waitFor("the new head picture", () -> "头像修改成功".equals(toast()));
		String head = profile(t).getString("headPic");
		assertTrue(head.startsWith("upload/head/"));
		assertEquals(head, currentUser().getHeadPic());

		type(info, R.id.phone_edit, "");
		assertEquals("请输入电话号码", save(info));
		type(info, R.id.phone_edit, TEACHER);
		// With the phone refilled, the address check fails next, so this teacher starts with no
		// address.
		assertEquals("请输入常驻地址", save(info));
		type(info, R.id.address_edit, "人民路3号");
		type(info, R.id.school_edit, "北京大学");
		type(info, R.id.subjects_style_edit, "数学,物理");
		type(info, R.id.money_style_edit, "150");
		click(info, R.id.edit_info_text);
		// An edit that saves closes the screen, so its finishing is the signal to read the toast
		// and the server.
		waitFor("the changes saved", () -> info.isFinishing());
		assertEquals("修改成功", toast());
		JSONObject p = profile(t);
		assertEquals("北京大学", p.getString("school"));
		assertEquals("数学,物理", p.getString("subjects"));
		assertEquals("150", p.getString("teachPrice"));
		assertEquals("北京大学", currentUser().getSchool());
	}

	@Test
	public void uploadsTheThreeCertificatesAndShowsTheirStates() throws Exception {
		register("2", TEACHER, PASSWORD);
		String t = currentUser().getId();
		TeacherHomeActivity home = login(TEACHER, PASSWORD, TeacherHomeActivity.class);
		SeniorityCertificationActivity cert = start(SeniorityCertificationActivity.class);
		// A new teacher shows the submit state on all three documents once they load.
		settle("the states", () -> text(cert, R.id.id_card_state_text).equals("提交审核"));
		assertEquals("提交审核", text(cert, R.id.degree_state_text));
		// Submitting with no picture chosen is refused with the picture-required toast.
		click(cert, R.id.id_card_state_text);
		assertEquals("请选择图片", toast());
		int[][] docs = {{R.id.id_card_add_img, R.id.id_card_state_text}, {R.id.degree_add_img, R.id.degree_state_text},
				{R.id.teacher_add_img, R.id.teacher_state_text}};
		for (int i = 0; i < 3; i++) {
			click(cert, docs[i][0]);
			clickInPopup(popup(), R.id.gallery_btn);
			pickPicture(cert);
			// Once a picture is picked, that document's add image is hidden.
			assertEquals(View.GONE, cert.findViewById(docs[i][0]).getVisibility());
			click(cert, docs[i][1]);
			// Copied into a local because the loop variable i cannot be used inside the lambda.
			int state = docs[i][1];
			waitFor("the upload", () -> text(cert, state).equals("正在审核"));
			assertFalse(cert.findViewById(state).isEnabled());
			View more = popup().getContentView().findViewById(R.id.continuer_certification_btn);
			// The popup after each upload offers to go on to the next document after the first
			// two, and not after the third.
			assertEquals(i < 2 ? View.VISIBLE : View.GONE, more.getVisibility());
			if (i < 2) more.performClick();
		}
		JSONObject p = profile(t);
		// After upload all three states on the server read 0.
		assertEquals("0 0 0", p.getString("ICState") + " " + p.getString("degreeState") + " " + p.getString("TLState"));
		clickInPopup(popup(), R.id.go_home_btn);
		nextStarted(TeacherHomeActivity.class);
		// Picked pictures must stay in the app's own external cache and never land in shared
		// storage.
		File shared = new File(Environment.getExternalStorageDirectory(), "DindDing"), own = new File(app.getExternalCacheDir(), "DindDing");
		assertEquals("no identity picture in shared storage", 0, shared.list((dir, name) -> name.startsWith("Bond_")).length);
		assertTrue(own.list().length > 0);
		// Destroying the certification screen must empty that cache folder.
		controller(cert).pause().stop().destroy();
		assertEquals("none kept once the screen is gone", 0, own.list().length);

		// After these two review calls the screen shows the identity card certified, the degree
		// back to submittable with its add image, and the teaching licence still pending.
		admin("certify", "user_id", t, "type", "1");
		admin("certify", "user_id", t, "type", "2", "state", "-1");
		// Pausing and resuming home is what reloads the current user, shown by the degree state
		// turning to -1.
		controller(home).pause().resume();
		settle("the new states", () -> "-1".equals(currentUser().getDegreeState()));
		SeniorityCertificationActivity again = start(SeniorityCertificationActivity.class);
		settle("the states", () -> text(again, R.id.id_card_state_text).equals("已认证"));
		assertEquals("提交审核", text(again, R.id.degree_state_text));
		assertTrue(again.findViewById(R.id.degree_state_text).isEnabled());
		assertEquals(View.VISIBLE, again.findViewById(R.id.degree_add_img).getVisibility());
		assertEquals("正在审核", text(again, R.id.teacher_state_text));
		assertFalse(again.findViewById(R.id.teacher_state_text).isEnabled());
	}

	/** In edit mode the user taps the slot, chooses the gallery and picks a picture the system crops. */
	void putPicture(TeacherPhoneWallActivity wall, int slot) throws Exception {
		click(wall, slot);
		clickInPopup(popup(), R.id.take_phto_btn);
		pickPicture(wall);
	}

	/**
	 * Taps save, then waits until the button reads 编辑 again and the server holds exactly this many
	 * photos. Exceptions from photos are wrapped because the lambda cannot throw checked ones.
	 */
	void saveWall(TeacherPhoneWallActivity wall, String t, int photos) {
		click(wall, R.id.edit_text);
		settle("the wall saved", () -> {
			try {
				return text(wall, R.id.edit_text).equals("编辑") && photos(t).length() == photos;
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		});
	}

	@Test
	public void photoWallAddsReplacesAndDeletesPictures() throws Exception {
		String t = teacher();
		login(TEACHER, PASSWORD, TeacherHomeActivity.class);
		TeacherPhoneWallActivity wall = start(TeacherPhoneWallActivity.class);
		click(wall, R.id.edit_text);
		assertEquals("保存", text(wall, R.id.edit_text));
		assertEquals("我的照片墙限定展示5张图片", text(wall, R.id.show_text));
		putPicture(wall, R.id.one_imageview);
		// Back leaves edit mode without saving, so the picture just put in slot one is dropped.
		click(wall, R.id.back_text);
		assertEquals("编辑", text(wall, R.id.edit_text));
		click(wall, R.id.edit_text);
		// Entering edit mode and saving at once must be refused, which proves the cancelled
		// picture was not kept.
		click(wall, R.id.edit_text);
		assertEquals("the cancelled picture is not saved", "请操作图片后再保存", toast());
		putPicture(wall, R.id.one_imageview);
		putPicture(wall, R.id.two_imageview);
		saveWall(wall, t, 2);
		String first = photos(t).getJSONObject(0).getString("photo_url");

		click(wall, R.id.edit_text);
		click(wall, R.id.one_imageview);
		// A slot that already holds a picture also offers to delete it.
		assertEquals(View.VISIBLE, popup().getContentView().findViewById(R.id.delete_photo_btn).getVisibility());
		clickInPopup(popup(), R.id.take_phto_btn);
		pickPicture(wall);
		saveWall(wall, t, 2);
		// Replacing the picture in slot one keeps the count at 2 but changes its URL.
		assertFalse(first.equals(photos(t).getJSONObject(0).getString("photo_url")));

		click(wall, R.id.edit_text);
		click(wall, R.id.two_imageview);
		clickInPopup(popup(), R.id.delete_photo_btn);
		saveWall(wall, t, 1);
		// The remaining picture is the one from slot one, with order_no 0.
		assertEquals("0", photos(t).getJSONObject(0).getString("order_no"));

		// the picture is deleted meanwhile on another phone: its replacement fails, the new one is saved, the wall reloads
		click(wall, R.id.edit_text);
		putPicture(wall, R.id.two_imageview);
		putPicture(wall, R.id.one_imageview);
		// The only stored picture is deleted on the server between the picks and the save.
		call("UserAppController.do?delPhoto", "user_id", t, "pw_id", photos(t).getJSONObject(0).getString("pw_id"));
		saveWall(wall, t, 1);
		// The saved survivor is the picture from slot two, hence order_no 1.
		assertEquals("1", photos(t).getJSONObject(0).getString("order_no"));
		assertFalse(wall.isDialogIsShow());
	}

	@Test
	@SuppressWarnings("unchecked")
	public void personalCentreReachesEveryTeacherScreen() throws Exception {
		teacher();
		TeacherHomeActivity home = login(TEACHER, PASSWORD, TeacherHomeActivity.class);
		click(home, R.id.meMenuText);
		TeacherPersonCenterActivity centre = follow(TeacherPersonCenterActivity.class);
		assertEquals("王老师", text(centre, R.id.name_text));
		click(centre, R.id.info_rl);
		assertEquals(1, nextStarted(TeacherPersonInfoActivity.class).getIntExtra("type", 0));
		// Each row's view is paired with the screen it must start. The cast below is unchecked,
		// hence the warning suppression on the method.
		Object[][] rows = {{R.id.certification_rl, SeniorityCertificationActivity.class}, {R.id.photo_wall_rl, TeacherPhoneWallActivity.class},
				{R.id.my_student_rl, MyStudentActivity.class}, {R.id.my_credit_rl, TeacherCreditActivity.class},
				{R.id.total_teaching_rl, TotalTeachingActivity.class}, {R.id.my_wallet_rl, MyWalletActivity.class},
				{R.id.setting_rl, SetupActivity.class}};
		for (Object[] r : rows) {
			click(centre, (Integer) r[0]);
			nextStarted((Class<? extends Activity>) r[1]);
		}
		click(centre, R.id.my_comment_rl);
		// The comments row opens the evaluation screen with flag 1.
		assertEquals(1, nextStarted(EvaluationActivity.class).getIntExtra("flag", 0));
		click(centre, R.id.back_rl);
		assertTrue(centre.isFinishing());
	}
}
