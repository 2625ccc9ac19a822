/*
 * Shows a sortable, filterable, searchable list of teachers and pages more in from the server as
 * the user scrolls. Every request posts the shared GetAllTeacher object `teacher` as JSON to one
 * endpoint and tags it with an action string. onAfterUIRun uses that string to choose whether to
 * replace the list or append to it. Sort taps, filter confirmation and search each rewrite
 * `teacher` and reset the paging state before posting. Scrolling to the bottom only advances
 * current_page. Filter choices gather in `screen` and reach `teacher` only when the filter's OK
 * button is pressed.
 */
package com.zendatia.bond.activity.home;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zendatia.bond.BondApplication;
import com.zendatia.bond.R;
import com.zendatia.bond.activity.home.student.SmartInvitationActivity;
import com.zendatia.bond.activity.home.student.TeacherMessageActivity;
import com.zendatia.bond.activity.login.LoginActivity;
import com.zendatia.bond.adapter.AllTeacherAdapter;
import com.zendatia.bond.base.BaseActivity;
import com.zendatia.bond.bean.GetAllTeacher;
import com.zendatia.bond.bean.OnRecyclerItemListener;
import com.zendatia.bond.bean.ResultBean;
import com.zendatia.bond.bean.Teacher;
import com.zendatia.bond.utils.JsonUtils;
import com.zendatia.bond.utils.ViewUtils;
import com.zendatia.bond.view.base.ScreenPopWindow;
import com.zendatia.bond.widget.DividerItemDecoration;
import com.windwolf.common.utils.StringUtil;
import com.windwolf.exchange.ExchangeBean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

/***
 * 所有老师列表
 * 
 * */
public class AllTeacherListActivity extends BaseActivity {

	private final static String TAG = AllTeacherListActivity.class 
			.getSimpleName();
	// 网络请求action
	private String query_teacher = "query_teacher";
	/**
	 * The three action strings tag each request so onAfterUIRun can tell them apart. query_teacher
	 * and search_teacher replace the list, while bottom_add appends to it.
	 */
	private String bottom_add = "bottom_add";
	private String search_teacher = "search_teacher";

	// 视图控件
	private TextView backBtn; // 返回按钮
	private TextView MapBtn; // 地图
	private TextView no_content_text;
	// 排序：评价排序（evaluationText）+ 价格排序 （priceText）+ 距离排序（distanceText）
	// 筛选:性别筛选（sexLimitRb）+ 老师属性（onJobRb，partTimeRb，collegeRb）+ 教龄（ageLimitRb）

	// 评论文本
	private TextView evaluationText;
	// 价格文本
	private TextView priceText;
	// 距离文本
	private TextView distanceText;
	// 筛选文本
	private TextView screenText;

	private RelativeLayout title2_rl; // 搜索条
	private RelativeLayout back_rl; // 返回条目
	private Button smartBookBtn; // 智能预约
	private EditText screenEdit; // 搜索条

	// 视图变量
	private RecyclerView teachers; // 老师列表
	private LinearLayoutManager linearLayoutManager;// 垂直列表
	private AllTeacherAdapter teacherAdapter; // 适配器
	private ArrayList<Teacher> teacherList; // 老师列表
	private GetAllTeacher teacher; // 查询老师model
	private GetAllTeacher screen = new GetAllTeacher(); // 筛选框中尚未确认的选择

	private ScreenPopWindow mScreenPopWindow; // 筛选弹框
	/**
	 * Each sort status is a two-state toggle: 0 means the next tap sorts descending, and 1 means
	 * the next tap sorts ascending. initUi starts evaluationText_status at 1 to match its default
	 * descending request.
	 */
	private int evaluationText_status = 0; // 评论排序点击状态标记
	private int priceText_status = 0; // 价格排序点击状态标记
	private int distanceText_status = 0; // 距离排序点击状态标记

	private boolean isLoadBottom = false; // 底部加载标记

	// 点击事件处理
	private mOnClickListener mOnClickListener;// 事件处理

	/**
	 * Set to true only by the filter's OK button, and nothing here sets it back. After that, sort
	 * taps keep the confirmed filter fields instead of blanking them.
	 */
	private Boolean isScreenOKBtn = false; // 是否点击筛选

	@Override
	protected void initUi() {
		// The layout must be set before any findViewById call below, or every lookup returns null.
		setContentView(R.layout.all_teacher_list_layout);
		// 初始化
		mOnClickListener = new mOnClickListener();
		// 视图控件初始化
		screenEdit = (EditText) this.findViewById(R.id.screenEdit);
		title2_rl = (RelativeLayout) this.findViewById(R.id.title2_rl);
		smartBookBtn = (Button) this.findViewById(R.id.smartBookBtn);
		smartBookBtn.setOnClickListener(mOnClickListener);
		// title1上的控件
		backBtn = (TextView) this.findViewById(R.id.backBtn);
		backBtn.setOnClickListener(mOnClickListener);
		teachers = (RecyclerView) findViewById(R.id.allTextcher);
		MapBtn = (TextView) this.findViewById(R.id.MapBtn);
		back_rl = (RelativeLayout) this.findViewById(R.id.back_rl);
		MapBtn.setOnClickListener(mOnClickListener);
		// The soft keyboard's search action closes the keyboard and runs a search with the trimmed
		// text. Blank input sends nothing. Returning false leaves the event to the default
		// handling.
		screenEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				if (actionId == EditorInfo.IME_ACTION_SEARCH) { // 判断是否是搜索键

					ViewUtils.closeBoard(AllTeacherListActivity.this);
					String subject = screenEdit.getText().toString().trim();
					if (!StringUtil.isNull(subject)) {
						onSearch(subject);
					}
					return false;
				}
				return false;
			}
		});
		// 第二个title_bar上的控件
		evaluationText = (TextView) findViewById(R.id.evaluationText);
		priceText = (TextView) findViewById(R.id.priceText);
		distanceText = (TextView) findViewById(R.id.distanceText);
		screenText = (TextView) findViewById(R.id.screenText);
		no_content_text = (TextView) findViewById(R.id.no_content_text);
		evaluationText.setOnClickListener(mOnClickListener);
		priceText.setOnClickListener(mOnClickListener);
		distanceText.setOnClickListener(mOnClickListener);
		screenText.setOnClickListener(mOnClickListener);
		back_rl.setOnClickListener(mOnClickListener);
		linearLayoutManager = new LinearLayoutManager(this);
		linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
		teachers.setLayoutManager(linearLayoutManager);
		DividerItemDecoration did = new DividerItemDecoration(this,
				LinearLayoutManager.VERTICAL);
		teachers.addItemDecoration(did);
		// The next page is requested only when scrolling stops, not on every scroll step. This
		// keeps one fling from firing many requests.
		teachers.setOnScrollListener(new RecyclerView.OnScrollListener() {
			// 可以在这个方法中查看列表的滑动状态，以及正在滑动的距离
			@Override
			public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
			}

			// 可以在这个方法中查看列表的状态，也就是不同的滑动状态
			// 类本身提供了这个状态的枚举值，0就代表SCROLL_STATE_IDEL
			@Override
			public void onScrollStateChanged(RecyclerView recyclerView,
					int newState) {
				switch (newState) {
				case RecyclerView.SCROLL_STATE_IDLE:// 空闲状态
					int end = linearLayoutManager
							.findLastVisibleItemPosition();// 找到最后显示的Item的条标
					// Suppose there are 20 rows and row 19 is visible: 19 == 20 - 1, so a page is
					// fetched. With an empty adapter, findLastVisibleItemPosition returns
					// RecyclerView.NO_POSITION (-1), which also equals 0 - 1. In that case the
					// check passes as well.
					if (end == teacherAdapter.getItemCount() - 1) {
						// isLoadBottom turns true once an appended page comes back empty. Every sort
						// tap, filter confirm and search resets it, together with current_page "1".
						if (!isLoadBottom) {
							// current_page is kept as a decimal string, so it is parsed and
							// written back. For example, "1" becomes "2". The page stays advanced
							// even if that page comes back empty.
							int currentPage = Integer.parseInt(teacher.current_page);
							teacher.current_page = String.valueOf(currentPage + 1);
							httpPost(
									"https://api.example/teacherAppController.do?queryTeacher",
									bottom_add, JsonUtils.objToJson(teacher));
						}

					}
					break;
				}
			}
		});

		// teacherList is the adapter's backing list, and the response handler changes it in place.
		// Replacing it with a new list would leave the adapter showing stale rows.
		teacherAdapter = new AllTeacherAdapter();
		teacherList = new ArrayList<Teacher>();
		teacherAdapter.setList(teacherList);
		teachers.setAdapter(teacherAdapter);

		teacherAdapter.setmOnRecyclerItemListener(new OnRecyclerItemListener() {

			@Override
			public void onItemClick(View view, int position) {
				Intent intent = new Intent(AllTeacherListActivity.this,
						TeacherMessageActivity.class);
				// The position indexes teacherList directly, so the list and the adapter must stay
				// in step. Every change is followed by notifyDataSetChanged.
				intent.putExtra("teacher", (Serializable) teacherList.get(position));
				startActivity(intent);
			}
		});
		/*
		 * 初始化查询请求
		 */
		evaluationText_status = 1; // 评论排序点击状态标记
		// The first request is built from scratch: page "1", ordered by evaluate_count descending,
		// with no subject and no filter fields.
		teacher = new GetAllTeacher();
		teacher.current_page = "1";
		// Coordinates come from shared preferences under the keys "latitude" and "lontitude", and
		// each falls back to "0" when it was never stored.
		teacher.latitude = BondApplication.getInstance().sp.getString(
				"latitude", "0");
		teacher.longitude = BondApplication.getInstance().sp.getString(
				"lontitude", "0");
		teacher.order_by = "evaluate_count"; // 搜索属性：默认排序属性
		teacher.sort = "desc"; // 搜索：默认排序属性
		// When a user with a non-empty id is stored, is_visitor is "1" and user_id is sent.
		// Otherwise is_visitor is "0" and user_id is left unset.
		if (BondApplication.getInstance().getUser_2() != null
				&& !StringUtil.isNull(BondApplication.getInstance().getUser_2()
						.getId())) {
			teacher.is_visitor = "1";
			teacher.user_id = BondApplication.getInstance().getUser_2().getId();
		} else {
			teacher.is_visitor = "0";
		}
		httpPost("https://api.example/teacherAppController.do?queryTeacher",
				query_teacher, JsonUtils.objToJson(teacher));
	}

	/**
	 * 打开筛选框
	 */
	private void openScreen() {
		// The popup is created once and reused, so choices made in it are kept between openings.
		// The listeners are attached again on each open.
		if (mScreenPopWindow == null) {
			mScreenPopWindow = new ScreenPopWindow(this);
		}

		mScreenPopWindow.setRadioListener(mOnCheckedChangeListener);
		mScreenPopWindow.setOnClickListener(mOnClickListener);

		mScreenPopWindow.showAsDropDown(title2_rl);

		// 设置上下箭头
		Drawable nav_up = getResources().getDrawable(R.drawable.icon_gray_hide_on);
		// 这一步必须要做,否则不会显示.
		nav_up.setBounds(0, 0, nav_up.getMinimumWidth(),
				nav_up.getMinimumHeight());

		screenText.setCompoundDrawables(null, null, nav_up, null);
		// Closing the popup by any route, including its OK button, puts back the "off" arrow icon
		// shown next to screenText.
		mScreenPopWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				Drawable nav_up = getResources().getDrawable(
						R.drawable.icon_gray_hide_off);
				// 这一步必须要做,否则不会显示.
				nav_up.setBounds(0, 0, nav_up.getMinimumWidth(),
						nav_up.getMinimumHeight());
				screenText.setCompoundDrawables(null, null, nav_up,
						null);

			}
		});
	}

	public void onSearch(String subject) {
		/*
		 * 初始化查询请求
		 */

		teacher = new GetAllTeacher();
		// A search replaces the whole query object. This clears any confirmed filter and the
		// current sort, and the sort goes back to evaluate_count descending.
		teacher.subject = subject;
		teacher.current_page = "1";
		// This is reset so that scrolling to the bottom of the new results can page again after an
		// earlier list ran out.
		isLoadBottom = false;
		teacher.latitude = BondApplication.getInstance().sp.getString(
				"latitude", "0");
		teacher.longitude = BondApplication.getInstance().sp.getString(
				"lontitude", "0");
		teacher.order_by = "evaluate_count"; // 搜索属性：默认排序属性
		teacher.sort = "desc"; // 搜索：默认排序属性
		if (BondApplication.getInstance().getUser_2() != null
				&& !StringUtil.isNull(BondApplication.getInstance().getUser_2()
						.getId())) {
			teacher.is_visitor = "1";
			teacher.user_id = BondApplication.getInstance().getUser_2().getId();
		} else {
			teacher.is_visitor = "0";
		}
		httpPost("https://api.example/teacherAppController.do?queryTeacher",
				search_teacher, JsonUtils.objToJson(teacher));
	}

	@Override
	public void onAfterUIRun(ExchangeBean bean) {

		// The loading dialog is dismissed first, for every response, including failed ones.
		dissmissDialog();
		// 获取服务器返回数据
		if (bean.getCallBackContent() != null) {
			// A null callback content is treated as a network failure and handled by the final
			// else branch.
			Log.i(TAG, bean.getCallBackContent());
			// 查询老师
			if (bean.getAction().equals(query_teacher)) {
				ResultBean result = JsonUtils.jsonToObj(
						bean.getCallBackContent(), Teacher.class);
				if (result.isSuccess()) {
					ArrayList<Object> list = result.getList();
					// Clearing before the size check means an empty successful result empties the
					// list and shows the no-content text.
					teacherList.clear();
					if (list.size() > 0) {
						teachers.setVisibility(View.VISIBLE);
						no_content_text.setVisibility(View.GONE);
						for (int i = 0; i < list.size(); i++) {
							teacherList.add((Teacher) list.get(i));
						}
					} else {
						no_content_text.setVisibility(View.VISIBLE);
						teachers.setVisibility(View.GONE);
					}
					teacherAdapter.notifyDataSetChanged();
				} else {
					// Result code "-1" sends the user to the login error flow. Any other failure
					// shows the server's message as a toast.
					if (result.getCode().equals("-1")) {
						ViewUtils.showLoginError(this);
					} else {
						showToast(result.getMsg());
					}
				}
			} else if ((bean.getAction().equals(bottom_add))) {
				// This is the append path for scroll paging, so the existing rows are kept.
				ResultBean result = JsonUtils.jsonToObj(
						bean.getCallBackContent(), Teacher.class);
				if (result.isSuccess()) {
					teachers.setVisibility(View.VISIBLE);
					ArrayList<Object> list = result.getList();
					if (list.size() > 0) {
						teachers.setVisibility(View.VISIBLE);
						no_content_text.setVisibility(View.GONE);

						for (int i = 0; i < list.size(); i++) {
							teacherList.add((Teacher) list.get(i));
						}
						teacherAdapter.notifyDataSetChanged();
					} else {

						// An empty page stops further bottom loads until a sort, filter or search
						// resets this flag. The list stays visible if it already holds rows, and
						// the no-content text appears only when there are none.
						isLoadBottom = true;
						Toast.makeText(this, "没有更多数据", Toast.LENGTH_SHORT).show();
						// 没有数据显示无内容图表
						if (teacherList.size() > 0) {
							teachers.setVisibility(View.VISIBLE);
							no_content_text.setVisibility(View.GONE);
						} else {
							teachers.setVisibility(View.GONE);
							no_content_text.setVisibility(View.VISIBLE);
						}

					}

				} else {
					if (result.getCode().equals("-1")) {
						ViewUtils.showLoginError(this);
					} else {
						showToast(result.getMsg());
					}
				}
			} else if (bean.getAction().equals(search_teacher)) {
				// Search results replace the list just as query_teacher does. Only the action tag
				// is different.
				ResultBean result = JsonUtils.jsonToObj(
						bean.getCallBackContent(), Teacher.class);

				if (result.isSuccess()) {
					ArrayList<Object> list = result.getList();
					teacherList.clear();
					if (list.size() > 0) {
						teachers.setVisibility(View.VISIBLE);
						no_content_text.setVisibility(View.GONE);

						for (int i = 0; i < list.size(); i++) {
							teacherList.add((Teacher) list.get(i));
						}
					} else {
						teachers.setVisibility(View.GONE);
						no_content_text.setVisibility(View.VISIBLE);
					}
					teacherAdapter.notifyDataSetChanged();
				} else {
					if (result.getCode().equals("-1")) {
						ViewUtils.showLoginError(this);
					} else {
						showToast(result.getMsg());
					}
				}
			}
		} else {
			// A missing response body covers every action, so all three request types end here on
			// a failed call.
			showToast("网络不给力,请检查网络后重试!");
		}

	}

	/****************************** 点击事件处理 ******************************/
	private class mOnClickListener implements View.OnClickListener {
		/**
		 * order_by and sort live on the listener and hold the last sort chosen. Each sort case
		 * sets both before copying them into teacher.
		 */
		private String order_by;
		private String sort;

		@Override
		public void onClick(View v) {
			switch (v.getId()) {

			case R.id.backBtn:
			case R.id.back_rl:
				finish();
				break;

			// 标题和排序按钮
			case R.id.evaluationText:

				order_by = "evaluate_count";
				// 点击了多次
				if (evaluationText_status == 0) {
					// Starting from 0, the tap gives "desc" with the "on" arrow and moves the
					// status to 1. The next tap gives "asc" with the "off" arrow and moves it back
					// to 0.
					evaluationText_status = 1;
					sort = "desc";
					ViewUtils.setDrawableText(getApplicationContext(),
							evaluationText, R.drawable.icon_arrow_up_on,
							3);
				} else {
					sort = "asc";
					evaluationText_status = 0;
					ViewUtils.setDrawableText(getApplicationContext(),
							evaluationText, R.drawable.icon_arrow_up_off,
							3);
				}
				// Both branches reset to page 1 because the list will be replaced. subject is not
				// touched, so a sort after a search keeps the search term.
				if (isScreenOKBtn) {
					teacher.sort = sort;
					teacher.order_by = order_by;
					teacher.current_page = "1";
				} else {
					teacher.sort = sort;
					teacher.order_by = order_by;
					teacher.current_page = "1";
					// The radio listener keeps sex, teach_age and teacher_type aside until the
					// filter is confirmed, so until then these are cleared here. Unconfirmed
					// choices therefore never reach a sort request.
					teacher.sex = "";
					teacher.teach_age = "";
					teacher.teacher_type = "";
				}

				// A new ordering starts paging over, so the bottom-load stop flag is cleared too.
				isLoadBottom = false;
				httpPost(
						"https://api.example/teacherAppController.do?queryTeacher",
						query_teacher, JsonUtils.objToJson(teacher));
				break;
			// The price sort follows the same toggle and filter rules as the evaluation sort, with
			// order_by "teach_price".
			case R.id.priceText:
				order_by = "teach_price";
				// 点击了多次
				if (priceText_status == 0) {
					priceText_status = 1;
					sort = "desc";
					ViewUtils.setDrawableText(getApplicationContext(),
							priceText, R.drawable.icon_arrow_up_on,
							3);
				} else {
					sort = "asc";
					priceText_status = 0;
					ViewUtils.setDrawableText(getApplicationContext(),
							priceText, R.drawable.icon_arrow_up_off,
							3);
				}
				if (isScreenOKBtn) {
					teacher.sort = sort;
					teacher.order_by = order_by;
					teacher.current_page = "1";
				} else {
					teacher.sort = sort;
					teacher.order_by = order_by;
					teacher.current_page = "1";
					teacher.sex = "";
					teacher.teach_age = "";
					teacher.teacher_type = "";
				}
				isLoadBottom = false;
				httpPost(
						"https://api.example/teacherAppController.do?queryTeacher",
						query_teacher, JsonUtils.objToJson(teacher));
				break;
			// The distance sort follows the same toggle and filter rules, with order_by
			// "distance". Its rows depend on the latitude and longitude sent with the query.
			case R.id.distanceText:

				order_by = "distance";
				// 点击了多次
				if (distanceText_status == 0) {
					distanceText_status = 1;
					sort = "desc";
					ViewUtils.setDrawableText(getApplicationContext(),
							distanceText, R.drawable.icon_arrow_up_on,
							3);
				} else {
					distanceText_status = 0;
					sort = "asc";
					ViewUtils.setDrawableText(getApplicationContext(),
							distanceText, R.drawable.icon_arrow_up_off,
							3);
				}
				if (isScreenOKBtn) {
					teacher.sort = sort;
					teacher.order_by = order_by;
					teacher.current_page = "1";
				} else {
					teacher.sort = sort;
					teacher.order_by = order_by;
					teacher.current_page = "1";
					teacher.sex = "";
					teacher.teach_age = "";
					teacher.teacher_type = "";
				}
				isLoadBottom = false;
				httpPost(
						"https://api.example/teacherAppController.do?queryTeacher",
						query_teacher, JsonUtils.objToJson(teacher));
				break;
			// Opening the filter only shows the popup. No request is sent until its OK button is
			// pressed.
			case R.id.screenText:
				// 打开筛选层
				openScreen();
				break;

			// 地图
			case R.id.MapBtn:
				// 打开老师地图
				startActivity(new Intent(AllTeacherListActivity.this,
						AllTeacherMapActivity.class));
				break;

			// 智能预约
			case R.id.smartBookBtn:
				// Smart booking needs a stored user. Without one, the user gets a toast and is
				// sent to login instead.
				if (BondApplication.getInstance().getUser_2() == null) {
					showToast("请先注册或登录后，再约课");
					startActivity(new Intent(AllTeacherListActivity.this,
							LoginActivity.class));
				} else {
					Intent data = new Intent(AllTeacherListActivity.this,
							SmartInvitationActivity.class).putExtra("type",
							SmartInvitationActivity.SMART_INVITATION);
					startActivity(data);
				}

				break;
			// The unconfirmed choices in screen are copied into teacher first, so they stand if
			// the popup list is not available.
			case R.id.screenOKBtn:
				teacher.sex = screen.sex;
				teacher.teach_age = screen.teach_age;
				teacher.teacher_type = screen.teacher_type;
				// When the popup exists, its state list overrides the values just copied from
				// screen.
				if (mScreenPopWindow != null) {
					list_state = mScreenPopWindow.getList();
					// sex是否筛选属性

					for (int i = 0; i < list_state.size(); i++) {
						// Every pass overwrites all three fields, so the last map in the list
						// decides them. If the list is empty, the values from screen are kept. The
						// codes match the radio listener: "3", "2" and "1" for age, and "1", "2"
						// and "3" for type.
						if (list_state.get(i).get("man")) {
							teacher.sex = "男";
						} else if (list_state.get(i).get("women")) {
							teacher.sex = "女";
						} else {
							teacher.sex = "";
						}
						if (list_state.get(i).get("age10Rb")) {
							teacher.teach_age = "3";
						} else if (list_state.get(i).get("age5Rb")) {
							teacher.teach_age = "2";
						} else if (list_state.get(i).get("age1Rb")) {
							teacher.teach_age = "1";
						} else {
							teacher.teach_age = "";
						}
						if (list_state.get(i).get("onJobRb")) {
							teacher.teacher_type = "1";
						} else if (list_state.get(i).get("partTimeRb")) {
							teacher.teacher_type = "2";
						} else if (list_state.get(i).get("collegeRb")) {
							teacher.teacher_type = "3";
						} else {
							teacher.teacher_type = "";
						}
					}

				}
				// Confirming a filter restarts from page 1 and reenables bottom loading. Sorting
				// also stays unchanged, since only the filter fields were touched.
				teacher.current_page = "1";
				isLoadBottom = false;
				isScreenOKBtn = true;
				httpPost(
						"https://api.example/teacherAppController.do?queryTeacher",
						query_teacher, JsonUtils.objToJson(teacher));

				// The popup is dismissed after the request is posted, which also triggers its
				// dismiss listener to restore the arrow icon.
				if (mScreenPopWindow != null) {
					mScreenPopWindow.dismiss();
				}

				break;
			}
		}
	};

	// 筛选状态变化监听
	RadioGroup.OnCheckedChangeListener mOnCheckedChangeListener = new RadioGroup.OnCheckedChangeListener() {

		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			// Each radio id writes one field of screen. The "Limit" ids clear their field to "",
			// which means no restriction on that field.
			switch (checkedId) {
			case R.id.sexLimitRb:
				screen.sex = "";

				break;
			case R.id.sexManRb:
				screen.sex = "男";

				break;
			case R.id.sexWomenRb:
				screen.sex = "女";
				break;

			case R.id.ageLimitRb:
				screen.teach_age = "";
				break;
			case R.id.age10Rb:
				screen.teach_age = "3";
				break;
			case R.id.age5Rb:
				screen.teach_age = "2";
				break;
			case R.id.age1Rb:
				screen.teach_age = "1";
				break;
			case R.id.typeLimitRb:
				screen.teacher_type = "";
				break;
			case R.id.onJobRb:
				screen.teacher_type = "1";
				break;
			case R.id.partTimeRb:
				screen.teacher_type = "2";
				break;
			case R.id.collegeRb:
				screen.teacher_type = "3";
				break;
			}

		}
	};

	/**
	 * This holds the popup's checked states, read from mScreenPopWindow when the filter is
	 * confirmed. Each map is keyed by the radio names used there.
	 */
	private ArrayList<HashMap<String, Boolean>> list_state = new ArrayList<HashMap<String, Boolean>>();

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		boolean handled = false;
		// Enter is handled here and never passed to super, so the text field never receives it.
		// Non-blank trimmed text starts a search just like the keyboard's search action.
		if (event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
			String content = screenEdit.getText().toString().trim();
			if (content.length() > 0) {
				onSearch(content);
			}
			// The key counts as handled even when the text is blank, so Enter is always consumed.
			handled = true;
		} else {
			handled = super.dispatchKeyEvent(event);
		}
		return handled;

	}

}
