/*
 * Checks the student personal centre and each record screen it opens against the test server, with
 * the data built through server calls rather than through the screens. people() registers the
 * student and two teachers and keeps their ids in me, wang and li. order(...) adds orders, its
 * third argument being the hours. later() advances the server clock so records get distinct times
 * for newest-first lists. rows() and empty() wait for a list to settle into a given state, and
 * scrollToEnd() drives paging by scrolling. Each test calls people() first, since the id fields
 * are filled only there.
 */
package com.zendatia.bond.job;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RatingBar;

import com.zendatia.bond.AppTestBase;
import com.zendatia.bond.R;
import com.zendatia.bond.activity.home.HomeActivity;
import com.zendatia.bond.activity.home.student.ConsumeRecordActivity;
import com.zendatia.bond.activity.home.student.CumulativeClassActivity;
import com.zendatia.bond.activity.home.student.EdItPersonalInfoActivity;
import com.zendatia.bond.activity.home.student.MyCommentActivity;
import com.zendatia.bond.activity.home.student.MyComplainActivity;
import com.zendatia.bond.activity.home.student.MyCreditActivity;
import com.zendatia.bond.activity.home.student.MyTeachersActivity;
import com.zendatia.bond.activity.home.student.PersonalCenterActivity;
import com.zendatia.bond.activity.home.student.TeacherMessageActivity;
import com.zendatia.bond.activity.setup.SetupActivity;
import com.zendatia.bond.bean.Teacher;
import com.zendatia.bond.widget.tailor.crop.CropImageActivity;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import javax.imageio.ImageIO;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The student's personal centre and what it opens: profile and head picture, my teachers, my reviews,
 * lessons so far, spending, credit record, my complaints. */
public class StudentCentreTest extends AppTestBase {
	/**
	 * Ids of the student and the two teachers, set by people().
	 */
	private String me, wang, li;

	/** A student registered through the screens, and two teachers: 王老师 at 100 and 李老师 at 150 an hour. */
	private void people() throws Exception {
		register("1", STUDENT, PASSWORD);
		// The student id comes from the user the registration left logged in.
		me = currentUser().getId();
		wang = teacher();
		// The second teacher needs a mobile distinct from the default teacher's.
		li = teacher("mobile", "13900000002", "name", "李老师", "price", "150");
	}

	/** Lets a minute pass on the server, so that records made before and after have different times. */
	private void later() throws Exception {
		// 60000 ms is one minute on the server clock.
		admin("clock", "add", "60000");
	}

	/** The rows a list shows, once it shows n of them. */
	private List<View> rows(Activity a, int list, int n) {
		RecyclerView r = a.findViewById(list);
		// Rows are read from the laid-out children, so the list must show exactly n and be
		// visible.
		settle(n + " rows", () -> r.getChildCount() == n && r.getVisibility() == View.VISIBLE);
		List<View> out = new ArrayList<>();
		// Children come back in on-screen order, first row first.
		for (int i = 0; i < n; i++) out.add(r.getChildAt(i));
		return out;
	}

	private void empty(Activity a) {
		// The empty-message view becoming visible marks an empty result.
		settle("the empty list", () -> a.findViewById(R.id.no_content_text).getVisibility() == View.VISIBLE);
	}

	@Test
	public void personalCentreShowsProfileAndCountsAndOpensRecords() throws Exception {
		people();
		// Two orders with last argument "8": 2 h with 王老师 and 3 h with 李老师, giving the 5 hours
		// shown; only the first gets a review and a complaint, giving 1 and 1.
		String a = order(me, wang, "2", "8");
		order(me, li, "3", "8");
		call("orderAppController.do?discussOrder", "user_id", me, "order_id", a, "discuss", "好", "star", "5");
		call("orderAppController.do?complainOrder", "user_id", me, "order_id", a, "content", "迟到");
		HomeActivity home = login(STUDENT, PASSWORD, HomeActivity.class);
		click(home, R.id.meMenuText);
		PersonalCenterActivity c = follow(PersonalCenterActivity.class);
		// With no nickname, the name shows the account with its middle four digits masked.
		assertEquals("138****0001", text(c, R.id.name_text));
		// Completion starts at 20%, and the bar holds the same number.
		assertEquals("20%", text(c, R.id.percent_text));
		assertEquals(20, ((ProgressBar) c.findViewById(R.id.progress)).getProgress());
		assertEquals("5", text(c, R.id.total_time_text));
		assertEquals("1", text(c, R.id.my_comment_text));
		assertEquals("1", text(c, R.id.complaints_num_text));
		int[] entries = {R.id.info_rl, R.id.head_img, R.id.my_teacher_rl, R.id.my_comment_rl, R.id.total_time_rl,
				R.id.consumption_record_rl, R.id.my_credit_rl, R.id.my_complaints_rl, R.id.setting_rl};
		Class<?>[] screens = {EdItPersonalInfoActivity.class, EdItPersonalInfoActivity.class, MyTeachersActivity.class,
				MyCommentActivity.class, CumulativeClassActivity.class, ConsumeRecordActivity.class, MyCreditActivity.class,
				MyComplainActivity.class, SetupActivity.class};
		// entries and screens are parallel arrays of 9; each tap must start the screen at the same
		// index, and both the info row and the picture open the profile editor.
		for (int i = 0; i < entries.length; i++) {
			click(c, entries[i]);
			assertEquals(screens[i].getName(), nextStarted(null).getComponent().getClassName());
		}
		click(c, R.id.custom_text);
		Intent dial = nextStarted(null);
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		// The service number is opened in the dialler, not called.
		assertEquals("tel:4000000000", dial.getDataString());
	}

	@Test
	public void editProfileChecksFieldsAndSaves() throws Exception {
		people();
		login(STUDENT, PASSWORD, HomeActivity.class);
		// flag 1 opens the editor in view mode, as from the centre; flag 0 is the form after
		// registering.
		EdItPersonalInfoActivity e = start(EdItPersonalInfoActivity.class,
				new Intent(app, EdItPersonalInfoActivity.class).putExtra("flag", 1));
		assertEquals("138****0001", text(e, R.id.nickname_text));
		assertEquals("13800000001", text(e, R.id.phone_text));
		// The same button toggles, reading 编辑 in view mode and 保存 in edit mode, where the edit
		// fields take over.
		click(e, R.id.edit_text);
		assertEquals("保存", text(e, R.id.edit_text));
		assertEquals("13800000001", text(e, R.id.phone_edit));

		// The name is checked while typing, so the toast comes at once; the reset clears it so the
		// next assertion proves the save repeats the check.
		type(e, R.id.nickname_edit, "小明1");
		assertEquals("姓名仅能使用中英文.", toast());
		ShadowToast.reset();
		click(e, R.id.edit_text);
		assertEquals("姓名仅能使用中英文.", toast());
		type(e, R.id.nickname_edit, "小明");
		// A 10-digit phone is refused and the form stays in edit mode.
		type(e, R.id.phone_edit, "1380000000");
		click(e, R.id.edit_text);
		assertEquals("请输入11位的手机号码", toast());
		assertEquals("保存", text(e, R.id.edit_text));

		int year = Calendar.getInstance().get(Calendar.YEAR);
		// January 1 of next year is always in the future, so it is refused.
		pickBirthday(e, year + 1, 0, 1);
		assertEquals("你还没有出生呢!", toast());
		// Months are zero-based: 4 is May, saved as 2000-05-06, while the screen shows only the
		// year.
		pickBirthday(e, 2000, 4, 6);
		assertEquals("2000年", text(e, R.id.birthday_text));

		type(e, R.id.phone_edit, "13800000009");
		type(e, R.id.address_edit, "人民路1号");
		click(e, R.id.edit_text);
		// The button returns to 编辑 once the server has answered the save.
		settle("the saved profile", () -> "编辑".equals(text(e, R.id.edit_text)));
		assertEquals("修改成功", toast());
		assertEquals("小明", text(e, R.id.nickname_text));
		assertEquals("13800000009", text(e, R.id.phone_text));
		assertEquals("人民路1号", text(e, R.id.address_text));
		JSONObject saved = profile(me);
		assertEquals("小明 13800000009 人民路1号 2000-05-06", saved.getString("nickName") + " " + saved.getString("phone") + " "
				+ saved.getString("homeAdd") + " " + saved.getString("birthday"));

		PersonalCenterActivity c = start(PersonalCenterActivity.class);
		assertEquals("小明", text(c, R.id.name_text));
		// Age is the current year minus 2000; filling name, phone, address and birthday brings
		// completion from 20% to 80%.
		assertEquals((year - 2000) + "岁", text(c, R.id.age_text));
		assertEquals("80%", text(c, R.id.percent_text));
	}

	private void pickBirthday(Activity e, int year, int month, int day) {
		click(e, R.id.birthday_text);
		DatePickerDialog d = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// updateDate followed by the positive button delivers the date as a user would; the short
		// idle lets the screen react.
		d.updateDate(year, month, day);
		d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idleFor(10);
	}

	/** Chooses a head picture on the profile screen: camera or gallery, then the crop screen's 确定. */
	private void choosePicture(EdItPersonalInfoActivity e, int source) throws Exception {
		click(e, R.id.head_img);
		// source is the popup's button id, camera or gallery.
		clickInPopup(popup(), source);
		Intent ask = nextStarted(null);
		File picture = new File(app.getCacheDir(), "picture.png");
		if (source == R.id.take_phto_btn) {
			assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, ask.getAction());
			// For the camera the picture must sit where the intent asked (EXTRA_OUTPUT); for the
			// gallery any file in the cache serves, returned as the result's data.
			picture = new File(((Uri) ask.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
		} else {
			assertEquals(Intent.ACTION_GET_CONTENT, ask.getAction());
		}
		// A blank 120 × 80 PNG is enough to crop.
		ImageIO.write(new BufferedImage(120, 80, BufferedImage.TYPE_INT_RGB), "png", picture);
		// Delivers the picture as if the camera or gallery app had returned it.
		shadowOf(e).receiveResult(ask, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
		CropImageActivity crop = follow(CropImageActivity.class);
		click(crop, R.id.crop_sure_text);
		// The crop screen's result must reach the editor for it to use the cropped picture.
		result(e, crop);
	}

	@Test
	public void headPictureFromCameraOrGalleryIsCroppedAndUploaded() throws Exception {
		people();
		login(STUDENT, PASSWORD, HomeActivity.class);
		// from the centre: the picture can be changed in edit mode only, and is uploaded at once
		EdItPersonalInfoActivity e = start(EdItPersonalInfoActivity.class,
				new Intent(app, EdItPersonalInfoActivity.class).putExtra("flag", 1));
		// Outside edit mode tapping the picture opens no chooser, so the latest popup stays the
		// one from before.
		PopupWindow before = popup();
		click(e, R.id.head_img);
		assertSame(before, popup());
		click(e, R.id.edit_text);
		choosePicture(e, R.id.take_phto_btn);
		// From the centre the upload follows the crop at once; the local user and the server
		// profile get the same path under upload/head/.
		settle("the upload", () -> "头像修改成功".equals(toast()));
		String head = currentUser().getHeadPic();
		assertTrue(head, head.startsWith("upload/head/"));
		assertEquals(head, profile(me).getString("headPic"));

		// right after registering: the form opens for editing, and the picture goes up with the profile on save
		EdItPersonalInfoActivity first = start(EdItPersonalInfoActivity.class,
				new Intent(app, EdItPersonalInfoActivity.class).putExtra("flag", 0));
		assertEquals("保存", text(first, R.id.edit_text));
		choosePicture(first, R.id.gallery_btn);
		// In the first-run form the picture waits for the save: half a second later the server
		// still holds the old one.
		idleFor(500);
		assertEquals(head, profile(me).getString("headPic"));
		// A name with an underscore and a digit is refused; the reset makes sure the toast comes
		// from this save.
		type(first, R.id.nickname_edit, "xm_1");
		ShadowToast.reset();
		click(first, R.id.edit_text);
		assertEquals("姓名仅能使用中英文.", toast());
		type(first, R.id.nickname_edit, "小明");
		click(first, R.id.edit_text);
		settle("the saved profile", () -> "个人信息设置成功!".equals(toast()));
		idleFor(300);
		// Saving the first-run form opens the home with loginType 2.
		assertEquals(2, follow(HomeActivity.class).getIntent().getIntExtra("loginType", 0));
		JSONObject saved = profile(me);
		assertEquals("小明", saved.getString("nickName"));
		// The save uploaded a new picture under a different path in upload/head/.
		assertTrue(!saved.getString("headPic").equals(head) && saved.getString("headPic").startsWith("upload/head/"));
	}

	@Test
	public void myTeachersListsEachTeacherOnce() throws Exception {
		people();
		// A third teacher with no orders must not appear.
		teacher("mobile", "13900000003", "name", "张老师", "price", "120");
		empty(start(MyTeachersActivity.class));
		// Three orders a minute apart, two of them with 王老师; the list must still have just two
		// rows.
		order(me, wang, "1", "8");
		later();
		order(me, li, "1", "1");
		later();
		order(me, wang, "2", "5");
		MyTeachersActivity t = start(MyTeachersActivity.class);
		List<View> rows = rows(t, R.id.teacher_recyclerview, 2);
		assertEquals("王老师", text(rows.get(0), R.id.teacherName));
		assertEquals("李老师", text(rows.get(1), R.id.teacherName));
		assertEquals("150", text(rows.get(1), R.id.moneyText));
		// Tapping a row opens the teacher page with the Teacher as an extra, so its id tells which
		// row was tapped.
		rows.get(1).findViewById(R.id.teacherItem).performClick();
		Intent profile = nextStarted(null);
		assertEquals(TeacherMessageActivity.class.getName(), profile.getComponent().getClassName());
		assertEquals(li, ((Teacher) profile.getSerializableExtra("teacher")).getId());
	}

	@Test
	public void myReviewsListsWrittenReviewsNewestFirst() throws Exception {
		people();
		String a = order(me, wang, "1", "8"), b = order(me, li, "1", "8");
		// Orders without a review leave the review list empty.
		empty(start(MyCommentActivity.class));
		// Stars are sent as strings and shown in the rating bar; 李老师's review is written a minute
		// later and must come first.
		call("orderAppController.do?discussOrder", "user_id", me, "order_id", a, "discuss", "讲得清楚", "star", "4.0");
		later();
		call("orderAppController.do?discussOrder", "user_id", me, "order_id", b, "discuss", "很耐心", "star", "5.0");
		MyCommentActivity m = start(MyCommentActivity.class);
		List<View> rows = rows(m, R.id.comment_reclerview, 2);
		assertEquals("2", text(m, R.id.comment_text));
		assertEquals("李老师 很耐心 5.0", text(rows.get(0), R.id.evaluationName) + " " + text(rows.get(0), R.id.evaMessage) + " "
				+ ((RatingBar) rows.get(0).findViewById(R.id.evaBar)).getRating());
		assertEquals("王老师 讲得清楚 4.0", text(rows.get(1), R.id.evaluationName) + " " + text(rows.get(1), R.id.evaMessage) + " "
				+ ((RatingBar) rows.get(1).findViewById(R.id.evaBar)).getRating());
	}

	/** The user scrolls the list to its end. */
	private void scrollToEnd(RecyclerView list) {
		// Jumps to the last row, then a drag lets the list see a user scroll there, which asks for
		// the next page; 2 s covers the request.
		list.scrollToPosition(list.getAdapter().getItemCount() - 1);
		idleFor(100);
		drag(list, 400, 300);
		idleFor(2000);
	}

	@Test
	public void reviewsLessonsAndCreditsPageOnPastANetworkDropout() throws Exception {
		people();
		// 21 orders with last argument "10"; the first pages hold 20 review rows and 10 of each
		// other list, so every list has more to load.
		for (int i = 0; i < 21; i++) order(me, wang, "1", "10");
		MyCommentActivity m = start(MyCommentActivity.class);
		CumulativeClassActivity c = start(CumulativeClassActivity.class);
		MyCreditActivity cr = start(MyCreditActivity.class);
		RecyclerView reviews = m.findViewById(R.id.comment_reclerview), lessons = c.findViewById(R.id.class_reclerview),
				credits = cr.findViewById(R.id.credit_reclerview);
		waitFor("the first pages", () -> reviews.getAdapter().getItemCount() == 20 && lessons.getAdapter().getItemCount() == 10
				&& credits.getAdapter().getItemCount() == 10);

		// offline at the end of the list: no page is lost, the next scroll online brings it
		ShadowConnectivityManager net = shadowOf(app.getSystemService(ConnectivityManager.class));
		NetworkInfo connected = app.getSystemService(ConnectivityManager.class).getActiveNetworkInfo();
		net.setActiveNetworkInfo(null);
		scrollToEnd(reviews);
		scrollToEnd(lessons);
		// Offline scrolls give the no-network toast; back online, one more scroll each loads the
		// next page, 21 reviews and 20 lessons, so no page was skipped.
		assertEquals("当前网络不可用,请检查网络后重试", toast());
		net.setActiveNetworkInfo(connected);
		scrollToEnd(reviews);
		scrollToEnd(lessons);
		waitFor("the second pages", () -> reviews.getAdapter().getItemCount() == 21 && lessons.getAdapter().getItemCount() == 20);
		assertEquals("21", text(m, R.id.comment_text));

		// the server out of reach at the end of the list: the rows shown stay
		server.stop();
		// With the server stopped, each list, credits included, must give a failure toast and stay
		// visible with its rows.
		for (RecyclerView list : Arrays.asList(reviews, lessons, credits)) {
			// Reset so that each list's own failure toast is awaited.
			ShadowToast.reset();
			scrollToEnd(list);
			waitFor("the failure", () -> toast() != null && toast().contains("网络不给力"));
			assertEquals(View.VISIBLE, list.getVisibility());
		}
	}

	@Test
	public void lessonsSoFarCountOnlyFinishedLessons() throws Exception {
		people();
		empty(start(CumulativeClassActivity.class));
		// Only orders with last argument "8" count: 2 h with 王老师 and 3 h with 李老师, 5 in all; the
		// 4-hour order with "5" is left out, and the review on 李老师's does not stop it counting.
		order(me, wang, "2", "8");
		later();
		String b = order(me, li, "3", "8");
		call("orderAppController.do?discussOrder", "user_id", me, "order_id", b, "discuss", "好", "star", "5");
		order(me, wang, "4", "5");
		CumulativeClassActivity c = start(CumulativeClassActivity.class);
		List<View> rows = rows(c, R.id.class_reclerview, 2);
		assertEquals("5", text(c, R.id.time_text));
		// Newest first, so 李老师's later lesson leads.
		assertEquals("李老师 课时: 3小时", text(rows.get(0), R.id.teacher_text) + " " + text(rows.get(0), R.id.class_text));
		assertEquals("王老师 课时: 2小时", text(rows.get(1), R.id.teacher_text) + " " + text(rows.get(1), R.id.class_text));
	}

	@Test
	public void spendingRecordCountsPaidOrdersAndSums() throws Exception {
		people();
		ConsumeRecordActivity none = start(ConsumeRecordActivity.class);
		empty(none);
		// With no orders both totals read zero.
		assertEquals("共0条支出 共0元", text(none, R.id.total_text) + " " + text(none, R.id.total_momey_text));
		// Of five orders, three count: 200 (2 h × 100), 450 (3 h × 150) and the last, 100 (1 h ×
		// 100), 750 in all; the order switched to pay way "2" and the refunded one are left out.
		order(me, wang, "2", "5");
		later();
		order(me, li, "3", "8");
		later();
		String offline = order(me, wang, "1", "2");
		call("orderAppController.do?choosePayWay", "user_id", me, "order_id", offline, "pay_way", "2");
		String refunded = order(me, li, "1", "5");
		call("orderAppController.do?applyForOrder", "user_id", me, "order_id", refunded, "apply_content", "有事");
		admin("refund", "order_id", refunded);
		order(me, wang, "1", "2");
		ConsumeRecordActivity c = start(ConsumeRecordActivity.class);
		List<View> rows = rows(c, R.id.consume_reclerview, 3);
		assertEquals("共3条支出 共750元", text(c, R.id.total_text) + " " + text(c, R.id.total_momey_text));
		// Newest first: the last order, then 李老师's, then the first.
		assertEquals("王老师 100元", text(rows.get(0), R.id.teacher_text) + " " + text(rows.get(0), R.id.money_text));
		assertEquals("李老师 450元", text(rows.get(1), R.id.teacher_text) + " " + text(rows.get(1), R.id.money_text));
		assertEquals("王老师 200元", text(rows.get(2), R.id.teacher_text) + " " + text(rows.get(2), R.id.money_text));
	}

	@Test
	public void spendingRecordSumsPricesWithFractions() throws Exception {
		people();
		// At 12.5 an hour, two 1-hour orders sum to 25, shown without a fraction.
		String half = teacher("mobile", "13900000003", "name", "张老师", "price", "12.5");
		order(me, half, "1", "5");
		order(me, half, "1", "8");
		ConsumeRecordActivity c = start(ConsumeRecordActivity.class);
		rows(c, R.id.consume_reclerview, 2);
		assertEquals("共2条支出 共25元", text(c, R.id.total_text) + " " + text(c, R.id.total_momey_text));
	}

	@Test
	public void creditRecordTabsShowFinishedCancelledAndTimedOut() throws Exception {
		people();
		order(me, wang, "2", "8");
		// Two cancelled orders with 李老师; the first is also deleted by the student (user_type "1").
		for (int i = 0; i < 2; i++) {
			String o = order(me, li, "1", "1");
			call("orderAppController.do?cancelOrder", "user_id", me, "order_id", o);
			if (i == 0) call("orderAppController.do?delOrder", "user_id", me, "order_id", o, "user_type", "1");
		}
		MyCreditActivity c = start(MyCreditActivity.class);
		assertEquals("王老师", text(rows(c, R.id.credit_reclerview, 1).get(0), R.id.teacher_text));
		assertEquals("共1条", text(c, R.id.total_text));
		// The deleted count shows only on the cancelled tab.
		assertEquals(View.GONE, c.findViewById(R.id.del_text).getVisibility());

		click(c, R.id.cancel_text);
		rows(c, R.id.credit_reclerview, 2);
		// Deleted orders stay in the cancelled tab but are counted apart.
		assertEquals("共2条 已删除1条", text(c, R.id.total_text) + " " + text(c, R.id.del_text));
		assertEquals(View.VISIBLE, c.findViewById(R.id.del_text).getVisibility());

		// No order has timed out, so the tab shows its own empty message.
		click(c, R.id.overtop_text);
		empty(c);
		assertEquals("无超时未支付记录", text(c, R.id.no_content_text));
		assertEquals("共0条", text(c, R.id.total_text));

		// A new order with last argument "3" appears under timed-out once the tab is tapped again,
		// which reloads it.
		order(me, wang, "1", "3");
		click(c, R.id.overtop_text);
		assertEquals("王老师", text(rows(c, R.id.credit_reclerview, 1).get(0), R.id.teacher_text));
		assertEquals("共1条", text(c, R.id.total_text));
	}

	/** The second row of the screen's list as a scrolled list shows it: on the holder of the first, its picture loaded. */
	private View reused(Class<? extends Activity> screen, int list, int image) {
		RecyclerView r = start(screen).findViewById(list);
		// Two rows must be laid out before the second can be bound onto the first's holder.
		settle("2 rows", () -> r.getChildCount() == 2);
		return reused(r, 0, 1, image);
	}

	@Test
	public void recordsShowEachTeachersOwnPictureAndSchool() throws Exception {
		people();
		// Only 王老师 has a picture and only 李老师 a school; each list checks that a 李老师 row bound in a
		// holder that showed 王老师 keeps none of his picture.
		upload("UserAppController.do?resetImage", "head.png", pngPicture(), "MNO", wang);
		call("UserAppController.do?setUserInfo", "MNO", li, "school", "北京大学");
		// 李老师's orders come first and 王老师's a minute later, so 王老师 leads the newest-first lists.
		String a = order(me, li, "1", "8");
		order(me, li, "1", "4");
		call("orderAppController.do?complainOrder", "user_id", me, "order_id", a, "content", "迟到");
		later();
		String b = order(me, wang, "2", "8");
		call("orderAppController.do?complainOrder", "user_id", me, "order_id", b, "content", "早退");

		// the credit tabs: 王老师's lesson done on the first row, then 李老师's cancelled one on the same row
		MyCreditActivity c = start(MyCreditActivity.class);
		// The first row is 王老师's finished lesson; his picture must have loaded so the recycled row
		// starts with one.
		View done = rows(c, R.id.credit_reclerview, 2).get(0);
		settle("王老师's picture", () -> picture(done, R.id.head_img));
		click(c, R.id.cancel_text);
		// After the switch the same first row shows 李老师's other order, which must not show 王老师's
		// picture.
		View cancelled = rows(c, R.id.credit_reclerview, 1).get(0);
		assertEquals("李老师", text(cancelled, R.id.teacher_text));
		assertFalse(picture(cancelled, R.id.head_img));

		View liCard = reused(MyTeachersActivity.class, R.id.teacher_recyclerview, R.id.teacherHeard);
		// A teacher's school shows together with the degree text.
		assertEquals("李老师 北京大学·本科", text(liCard, R.id.teacherName) + " " + visibleText(liCard, R.id.degree_text));
		assertFalse(picture(reused(CumulativeClassActivity.class, R.id.class_reclerview, R.id.head_img), R.id.head_img));
		assertFalse(picture(reused(ConsumeRecordActivity.class, R.id.consume_reclerview, R.id.head_img), R.id.head_img));
		assertFalse(picture(reused(MyComplainActivity.class, R.id.complaint_reclerview, R.id.head_img), R.id.head_img));
	}

	@Test
	public void myComplaintsListsComplaintsNewestFirst() throws Exception {
		people();
		String a = order(me, wang, "2", "8"), b = order(me, li, "1", "8");
		empty(start(MyComplainActivity.class));
		call("orderAppController.do?complainOrder", "user_id", me, "order_id", a, "content", "迟到半小时");
		later();
		call("orderAppController.do?complainOrder", "user_id", me, "order_id", b, "content", "提前下课");
		MyComplainActivity m = start(MyComplainActivity.class);
		List<View> rows = rows(m, R.id.complaint_reclerview, 2);
		assertEquals("李老师 提前下课 课时:1小时", text(rows.get(0), R.id.teacher_text) + " " + text(rows.get(0), R.id.reminder_text)
				+ " " + text(rows.get(0), R.id.class_text));
		assertEquals("王老师 迟到半小时 课时:2小时", text(rows.get(1), R.id.teacher_text) + " " + text(rows.get(1), R.id.reminder_text)
				+ " " + text(rows.get(1), R.id.class_text));
	}
}
