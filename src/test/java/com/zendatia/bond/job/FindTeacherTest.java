/*
 * Checks how a visitor finds teachers: the sorted, filtered, searched and paged teacher list, the
 * map of online teachers, a teacher's profile and the review list. Helpers build server data
 * (reviewed orders, wall photos) and read the list's adapter rows. They also wait out the app's
 * request pool, because the search is sent twice and a late reply could overwrite the next result.
 * Several tests place the user at latitude 30.0, longitude 120.0 in preferences, so the distances
 * and markers shown follow from the teachers' coordinates.
 */
package com.zendatia.bond.job;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RatingBar;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.model.LatLng;
import com.windwolf.exchange.ExchangeBase;
import com.zendatia.bond.AppTestBase;
import com.zendatia.bond.BondApplication;
import com.zendatia.bond.R;
import com.zendatia.bond.activity.home.AllTeacherListActivity;
import com.zendatia.bond.activity.home.AllTeacherMapActivity;
import com.zendatia.bond.activity.home.EvaluationActivity;
import com.zendatia.bond.activity.home.HomeActivity;
import com.zendatia.bond.activity.home.student.TeacherMessageActivity;
import com.zendatia.bond.activity.login.LoginActivity;
import com.zendatia.bond.adapter.AllTeacherAdapter;
import com.zendatia.bond.bean.Teacher;
import com.zendatia.bond.widget.MyAdGallery;

import java.lang.reflect.Field;
import java.util.List;
import java.util.concurrent.ThreadPoolExecutor;

import org.junit.Test;

/** Find teachers, teachers on the map, a teacher's profile, a teacher's reviews. */
public class FindTeacherTest extends AppTestBase {

	/** A 2-hour lesson booked, accepted, paid offline, checked in and rated by the student. */
	protected void review(String student, String teacher, String star, String text) throws Exception {
		// The order is moved with moveOrder before discussOrder, so the review is attached to an
		// order that has gone through the lesson.
		String order = order(student, teacher, "2", "1");
		moveOrder(order, student, teacher, "aOs");
		call("orderAppController.do?discussOrder", "user_id", student, "order_id", order, "discuss", text, "star", star);
	}

	protected void photo(String teacher, String number) throws Exception {
		// order_no sets which slot on the teacher's photo wall the upload fills.
		upload("UserAppController.do?uploadPhoto", "p.png", "PNGDATA".getBytes(UTF_8), "user_id", teacher, "order_no", number);
	}

	protected static List<Teacher> rows(Activity list) {
		// Reads the adapter's list, not the views, so rows not yet laid out still count.
		return ((AllTeacherAdapter) ((RecyclerView) list.findViewById(R.id.allTextcher)).getAdapter()).getList();
	}

	protected static String names(Activity list) {
		// Joins the real names with single spaces, so whole orders can be compared as one string,
		// for example "师1 师2".
		StringBuilder b = new StringBuilder();
		for (Teacher t : rows(list)) b.append(t.getReal_name()).append(' ');
		return b.toString().trim();
	}

	/** Waits for the list to show what the last tap asked for. */
	protected void waitForNames(Activity list, String expected) {
		waitFor("list " + expected, () -> names(list).equals(expected));
	}

	protected View card(Activity list, int position) {
		View card = row((RecyclerView) list.findViewById(R.id.allTextcher), position);
		assertNotNull("card " + position + " shown", card);
		return card;
	}

	/** Types the subject and presses search; waits for all replies: the app sends the search twice (the listener leaves
	 * the editor action unconsumed, so the ENTER key it becomes searches again), and a late reply would show its result
	 * over the next search's. */
	protected void search(Activity list, String subject) throws Exception {
		EditText edit = list.findViewById(R.id.screenEdit);
		edit.setText(subject);
		edit.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		// The app's request pool is a private static field, reached by reflection. Waiting until
		// it is idle and its queue is empty covers both sends. The idle afterwards delivers their
		// results to the main thread.
		Field field = ExchangeBase.class.getDeclaredField("WORKERS");
		field.setAccessible(true);
		ThreadPoolExecutor requests = (ThreadPoolExecutor) field.get(null);
		waitFor("the replies", () -> requests.getActiveCount() == 0 && requests.getQueue().isEmpty());
		idleFor(0);
	}

	@Test
	public void findTeachersSortFilterSearchAndPage() throws Exception {
		BondApplication.getInstance().sp.edit().putString("latitude", "30.0").putString("lontitude", "120.0").commit();
		String fifth = null;
		// Eleven teachers: price 100 + 10i, even numbers 女, latitude 30 + 0.01i. Only 师5 is
		// online, and only 师3 teaches 物理.
		for (int i = 1; i <= 11; i++) {
			String id = teacher("mobile", "1370000" + (1000 + i), "name", "师" + i, "subjects", i == 3 ? "物理" : "数学", "price", String.valueOf(100 + 10 * i),
					"sex", i % 2 == 0 ? "女" : "男", "lat", String.valueOf(30 + 0.01 * i), "lng", "120", "online", i == 5 ? "1" : "0",
					"school", "浙大", "degree", "2");
			if (i == 5) fifth = id;
		}
		// The single review goes to 师5, giving it "1条评价".
		review(student(STUDENT), fifth, "4", "好");

		HomeActivity home = start(HomeActivity.class, new Intent(app, HomeActivity.class).putExtra("loginType", HomeActivity.LOGIN_TOURISTS));
		click(home, R.id.bookImg);
		AllTeacherListActivity list = follow(AllTeacherListActivity.class);
		// The first page holds ten of the eleven: 师5 ahead and 师11 left for the next page.
		waitForNames(list, "师5 师1 师2 师3 师4 师6 师7 师8 师9 师10");
		View first = card(list, 0);
		assertEquals("师5", text(first, R.id.teacherName));
		assertEquals("150", text(first, R.id.moneyText));
		// 师5 is 0.05° of latitude from the user, about 111.2 km × 0.05 = 5.56 km, shown rounded as
		// 5.6 km.
		assertEquals("5.6 km", text(first, R.id.teacherDistance));
		assertEquals("1条评价", text(first, R.id.evaluationNum));
		assertEquals("浙大·硕士", text(first, R.id.degree_text));
		// status_online is hidden for the online 师5 and shown for offline 师1. It marks the offline
		// teachers.
		assertEquals(View.GONE, first.findViewById(R.id.status_online).getVisibility());
		assertEquals("an offline teacher is marked", View.VISIBLE, card(list, 1).findViewById(R.id.status_online).getVisibility());

		RecyclerView rv = list.findViewById(R.id.allTextcher);
		// Scrolling to the last row of page one loads page two (11 rows). Scrolling to its end
		// gives the "没有更多数据" toast.
		rv.smoothScrollToPosition(9);
		idleFor(2000);
		waitFor("the next page", () -> rows(list).size() == 11);
		assertEquals("师11", rows(list).get(10).getReal_name());
		rv.smoothScrollToPosition(10);
		idleFor(2000);
		waitFor("the end of the list", () -> "没有更多数据".equals(toast()));

		// Price toggles: the first tap gives highest first, the second lowest first. Distance puts
		// the farthest (师11 at 30.11) first.
		click(list, R.id.priceText);
		waitForNames(list, "师11 师10 师9 师8 师7 师6 师5 师4 师3 师2");
		click(list, R.id.priceText);
		waitForNames(list, "师1 师2 师3 师4 师5 师6 师7 师8 师9 师10");
		click(list, R.id.distanceText);
		waitForNames(list, "师11 师10 师9 师8 师7 师6 师5 师4 师3 师2");
		// The first tap on reviews leaves 师5, the only reviewed teacher, off the first page. The
		// second tap brings it to the front.
		click(list, R.id.evaluationText);
		waitForNames(list, "师1 师2 师3 师4 师6 师7 师8 师9 师10 师11");
		click(list, R.id.evaluationText);
		waitForNames(list, "师5 师1 师2 师3 师4 师6 师7 师8 师9 师10");

		click(list, R.id.screenText);
		PopupWindow screen = popup();
		// Choosing 男 and dismissing without OK is ignored: the next price sort still covers all
		// eleven.
		screen.getContentView().findViewById(R.id.sexManRb).performClick();
		screen.dismiss();
		click(list, R.id.priceText);
		waitForNames(list, "师11 师10 师9 师8 师7 师6 师5 师4 师3 师2");

		click(list, R.id.screenText);
		// The confirmed filter (女, age1) leaves the five even-numbered teachers. Price sorting
		// then toggles within them.
		screen.getContentView().findViewById(R.id.sexWomenRb).performClick();
		screen.getContentView().findViewById(R.id.age1Rb).performClick();
		screen.getContentView().findViewById(R.id.screenOKBtn).performClick();
		waitForNames(list, "师10 师8 师6 师4 师2");
		click(list, R.id.priceText);
		waitForNames(list, "师2 师4 师6 师8 师10");
		click(list, R.id.screenText);
		screen.getContentView().findViewById(R.id.sexManRb).performClick();
		screen.dismiss();
		click(list, R.id.priceText);
		waitForNames(list, "师10 师8 师6 师4 师2"); // the confirmed filter, not the one left unconfirmed

		// Only 师3 teaches 物理. Tapping its card opens the profile carrying that Teacher object.
		search(list, "物理");
		waitForNames(list, "师3");
		card(list, 0).findViewById(R.id.teacherItem).performClick();
		Intent profile = shadowOf(app).getNextStartedActivity();
		assertEquals(TeacherMessageActivity.class.getName(), profile.getComponent().getClassName());
		assertEquals("师3", ((Teacher) profile.getSerializableExtra("teacher")).getReal_name());

		// No teacher teaches 化学: the list is hidden and the empty text shown.
		search(list, "化学");
		waitFor("no teacher", () -> list.findViewById(R.id.no_content_text).getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, rv.getVisibility());
	}

	@Test
	public void subjectSearchPagesWithinTheSubject() throws Exception {
		// Ten math teachers exactly fill one page, so scrolling under the 数学 search finds no
		// second page and the list stays at 10.
		for (int i = 1; i <= 11; i++) teacher("mobile", "1370000" + (1000 + i), "name", "师" + i, "subjects", i == 1 ? "物理" : "数学");
		AllTeacherListActivity list = start(AllTeacherListActivity.class);
		waitFor("the first page", () -> rows(list).size() == 10);
		search(list, "数学");
		waitFor("the subject's first page", () -> rows(list).size() == 10 && rows(list).stream().allMatch(t -> "数学".equals(t.getSubjects())));
		((RecyclerView) list.findViewById(R.id.allTextcher)).smoothScrollToPosition(9);
		idleFor(2000);
		waitFor("the end of the subject", () -> "没有更多数据".equals(toast()));
		assertEquals(10, rows(list).size());
	}

	@Test
	public void searchAfterTheEndOfTheListStillPages() throws Exception {
		for (int i = 1; i <= 12; i++) teacher("mobile", "1370000" + (1000 + i), "name", "师" + i, "subjects", i == 1 ? "物理" : "数学");
		AllTeacherListActivity list = start(AllTeacherListActivity.class);
		RecyclerView rv = list.findViewById(R.id.allTextcher);
		waitFor("the first page", () -> rows(list).size() == 10);
		rv.smoothScrollToPosition(9);
		idleFor(2000);
		// Twelve teachers make a second page of 2.
		waitFor("the second page", () -> rows(list).size() == 12);
		rv.smoothScrollToPosition(11);
		idleFor(2000);
		waitFor("the end of the list", () -> "没有更多数据".equals(toast()));
		// Searching after the end was reached must allow paging again: 11 math teachers give 10
		// rows, then 11.
		search(list, "数学");
		waitFor("the subject's first page", () -> rows(list).size() == 10);
		// The list is moved back to the top first, so the smooth scroll to row 9 reaches the end
		// again and asks for the next page.
		rv.scrollToPosition(0);
		idleFor(100);
		rv.smoothScrollToPosition(9);
		idleFor(2000);
		waitFor("the subject's second page", () -> rows(list).size() == 11);
	}

	@Test
	public void mapShowsOnlineTeachersAndMarkerOpensCard() throws Exception {
		BondApplication.getInstance().sp.edit().putString("latitude", "30.0").putString("lontitude", "120.0").commit();
		teacher("mobile", "13700000001", "name", "张老师", "subjects", "数学", "price", "120", "lat", "30.01", "lng", "120", "online", "1");
		teacher("mobile", "13700000002", "name", "李老师", "subjects", "语文", "price", "90", "sex", "女", "lat", "30.02", "lng", "120.01", "online", "1");
		// 赵老师 is offline, so the three markers are the two online teachers plus the user's own
		// position.
		teacher("mobile", "13700000003", "name", "赵老师", "subjects", "物理", "price", "200", "lat", "30.03", "lng", "120", "online", "0");

		student(STUDENT);
		login(STUDENT, PASSWORD, HomeActivity.class);

		AllTeacherListActivity list = start(AllTeacherListActivity.class);
		waitFor("the list", () -> rows(list).size() == 3);
		click(list, R.id.MapBtn);
		AllTeacherMapActivity map = follow(AllTeacherMapActivity.class);
		BaiduMap baidu = ((MapView) map.findViewById(R.id.mapView)).getMap();
		waitFor("markers", () -> baidu.getMarkers().size() == 3);
		View card = map.findViewById(R.id.teacherItem);
		Marker li = null, me = null;
		for (Marker m : baidu.getMarkers()) {
			// Markers are told apart by latitude: 30.02 is 李老师, 30.0 is the user.
			if (m.getPosition().latitude == 30.02) li = m;
			if (m.getPosition().latitude == 30.0) me = m;
		}
		assertNotNull("no marker for an offline teacher, one for each online one", li);
		baidu.clickMarker(me);
		assertEquals("the user's own marker opens no card", View.GONE, card.getVisibility());

		baidu.clickMarker(li);
		assertEquals(View.VISIBLE, card.getVisibility());
		assertEquals("李老师", text(map, R.id.teacherName));
		assertEquals("90", text(map, R.id.moneyText));
		card.performClick();
		Intent profile = shadowOf(app).getNextStartedActivity();
		assertEquals(TeacherMessageActivity.class.getName(), profile.getComponent().getClassName());
		assertEquals("李老师", ((Teacher) profile.getSerializableExtra("teacher")).getReal_name());

		// A tap on empty map hides the card again. The list button closes the map screen.
		baidu.clickMap(new LatLng(30.5, 120.5));
		assertEquals(View.GONE, card.getVisibility());
		click(map, R.id.listBtn);
		assertTrue(map.isFinishing());

		// With no active network no teachers load, and a tap on the map leaves the card hidden.
		shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null); // no teachers come: a tap on the map
		AllTeacherMapActivity offline = start(AllTeacherMapActivity.class);
		((MapView) offline.findViewById(R.id.mapView)).getMap().clickMap(new LatLng(30.5, 120.5));
		assertEquals(View.GONE, offline.findViewById(R.id.teacherItem).getVisibility());
	}

	@Test
	public void profileShowsPhotosReviewsSharesAndListsReviews() throws Exception {
		// age "2" shows as 5-10年, ttype "2" as 兼职老师 and degree "2" as 硕士 in the checks below.
		String tid = teacher("mobile", "13700000001", "subjects", "英语", "price", "150", "sex", "女", "age", "2", "ttype", "2",
				"degree", "2", "school", "北大", "signature", "寓教于乐");
		photo(tid, "1");
		photo(tid, "2");
		review(student(STUDENT), tid, "5", "讲得清楚");
		// The server clock moves 60 000 ms ahead, so the second review is strictly newer and is
		// listed first.
		admin("clock", "add", "60000");
		review(student("13800000002"), tid, "3", "还行");

		AllTeacherListActivity list = start(AllTeacherListActivity.class);
		waitFor("the list", () -> rows(list).size() == 1);
		card(list, 0).findViewById(R.id.teacherItem).performClick();
		TeacherMessageActivity profile = follow(TeacherMessageActivity.class);
		waitFor("the profile", () -> profile.findViewById(R.id.teacherSv).getVisibility() == View.VISIBLE);
		assertEquals("王老师", text(profile, R.id.teacherName));
		assertEquals("150", text(profile, R.id.moneyText));
		assertEquals("科目：英语", text(profile, R.id.subjectsText));
		assertEquals("教龄：5-10年", text(profile, R.id.teachAgeText));
		assertEquals("北大·硕士", text(profile, R.id.degree_text));
		assertEquals("兼职老师", text(profile, R.id.jobText));
		assertEquals("寓教于乐", text(profile, R.id.signatureText));
		// Two students with one 2-hour lesson each give 2 students, 4 hours taught and a rating of
		// (5 + 3) / 2 = 4.
		assertEquals("2", text(profile, R.id.studentNum));
		assertEquals("4", text(profile, R.id.teachTime));
		assertEquals("[2]", text(profile, R.id.evaluationNum));
		assertEquals(4f, ((RatingBar) profile.findViewById(R.id.ratingBar)).getRating(), 0);
		assertEquals("two wall photos", 2, ((MyAdGallery) profile.findViewById(R.id.adgallery)).getAdapter().getCount());
		LinearLayout evaList = profile.findViewById(R.id.evaList);
		assertEquals(2, evaList.getChildCount());
		assertEquals("还行", text(evaList.getChildAt(0), R.id.evaMessage));
		// The reviewer's mobile is shown masked, keeping the first three and last four digits.
		assertEquals("138****0002", text(evaList.getChildAt(0), R.id.evaluationName));

		click(profile, R.id.share_img);
		PopupWindow share = popup();
		share.getContentView().findViewById(R.id.share_wechat_ll).performClick();
		Intent chooser = shadowOf(app).getNextStartedActivity();
		// Sharing goes through a chooser. The real share intent is its EXTRA_INTENT, whose text
		// ends with the teacher's id and a distance of 0.0.
		Intent sent = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("我是王老师,我在叮叮上课", sent.getStringExtra(Intent.EXTRA_SUBJECT));
		assertTrue(sent.getStringExtra(Intent.EXTRA_TEXT), sent.getStringExtra(Intent.EXTRA_TEXT).endsWith("share.html?teacher_id=" + tid + "&&dis=0.0"));
		assertFalse(share.isShowing());

		// A visitor who is not logged in is sent to LoginActivity with a toast, both for a private
		// message and for booking.
		click(profile, R.id.messageBtn);
		assertEquals("请先注册或登录后，再发送私信", toast());
		assertEquals(LoginActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
		click(profile, R.id.bookBtn);
		assertEquals("请先注册或登录后，再预约", toast());
		assertEquals(LoginActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());

		click(profile, R.id.eavRl);
		EvaluationActivity reviews = follow(EvaluationActivity.class);
		RecyclerView rv = reviews.findViewById(R.id.allEvaList);
		// The review screen repeats the profile's count and the average rating of 4, listing the
		// newest review first.
		waitFor("the reviews", () -> rv.getAdapter().getItemCount() == 2);
		assertEquals("[2]", text(reviews, R.id.allEvaNum));
		assertEquals(4f, ((RatingBar) reviews.findViewById(R.id.allEvaBar)).getRating(), 0);
		assertEquals("newest first", "还行", text(row(rv, 0), R.id.evaMessage));
		assertEquals("讲得清楚", text(row(rv, 1), R.id.evaMessage));
		assertEquals(View.GONE, reviews.findViewById(R.id.no_content_text).getVisibility());
	}
}
