/*
 * Shows a paged list of evaluations, with an overall star rating and a count, either for a teacher
 * passed in by a student or for the signed-in teacher. initUi builds the views and calls initData.
 * initData picks the case from the intent's "flag" extra, fills the header and posts a JSON
 * request tagged with an action string. onAfterUIRun receives the reply, appends its items to the
 * shared list, reorders the whole list newest first and hands it to the adapter. Scrolling to the
 * last row while idle increments page and calls initData again, until an empty or absent page sets
 * isLoadBottom.
 */
package com.zendatia.bond.activity.home;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zendatia.bond.BondApplication;
import com.zendatia.bond.R;
import com.zendatia.bond.adapter.EvaAdaper;
import com.zendatia.bond.base.BaseActivity;
import com.zendatia.bond.bean.EvaBean;
import com.zendatia.bond.bean.ResultBean;
import com.zendatia.bond.bean.Teacher;
import com.zendatia.bond.utils.JsonUtils;
import com.zendatia.bond.utils.Utils;
import com.zendatia.bond.utils.ViewUtils;
import com.windwolf.common.utils.StringUtil;
import com.windwolf.exchange.ExchangeBean;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;

public class EvaluationActivity extends BaseActivity {

	private String TAG = EvaluationActivity.class.getSimpleName();
	private RatingBar allEvaBar;
	private TextView allEvaNum;
	private RecyclerView allEvaList;
	private TextView backBtn;
	private TextView title_text;
	private TextView no_content_text;
	private EvaAdaper mAdapter;
	private ArrayList<EvaBean> list;
	private LinearLayoutManager manager;
	private RelativeLayout back_rl;
	/**
	 * Read from the "flag" extra in initData; only the values in COME_FROM_TEACHERMSG (1) and
	 * COME_FROM_STUDENT (2) lead to a request, and any other value sends nothing.
	 */
	private int WHERE_FROM = 0;
	private int COME_FROM_TEACHERMSG = 1;
	private int COME_FROM_STUDENT = 2;
	private Teacher teacher;
	/**
	 * Action tags passed to httpPost and compared with bean.getAction() in onAfterUIRun to choose
	 * the reply branch.
	 */
	private String GET_TEACHER_EVA = "GET_TEACHER_EVA";
	private String GET_STUDNET_EVA = "get_studnet_eva";
	private String title = "";
	/**
	 * Both are sent as strings in every request; page starts at 1 and is only ever incremented, by
	 * the scroll listener, before each further request.
	 */
	private int size = 20;
	private int page = 1;
	/**
	 * Set to true once a reply brings an empty or missing page; the scroll listener then stops
	 * requesting, and nothing here resets it.
	 */
	private boolean isLoadBottom = false;
	private mOnClickListener mOnClickListener;
	private boolean isFrist = true;

	@Override
	protected void initUi() {
		setContentView(R.layout.eva_layout);
		mOnClickListener = new mOnClickListener();
		allEvaNum = (TextView) findViewById(R.id.allEvaNum);
		allEvaBar = (RatingBar) findViewById(R.id.allEvaBar);
		// Disabled so the bar only displays the rating and cannot be changed by touch.
		allEvaBar.setEnabled(false);
		allEvaList = (RecyclerView) findViewById(R.id.allEvaList);
		title_text = (TextView) findViewById(R.id.title_text);
		no_content_text = (TextView) findViewById(R.id.no_content_text);
		mAdapter = new EvaAdaper();
		list = new ArrayList<EvaBean>();
		manager = new LinearLayoutManager(this);
		manager.setOrientation(LinearLayoutManager.VERTICAL);
		allEvaList.setLayoutManager(manager);
		allEvaList.setAdapter(mAdapter);
		backBtn = (TextView) findViewById(R.id.backBtn);
		back_rl = (RelativeLayout) findViewById(R.id.back_rl);
		back_rl.setOnClickListener(mOnClickListener);
		backBtn.setOnClickListener(mOnClickListener);
		// Loads page 1 before the scroll listener is attached.
		initData();
		allEvaList.setOnScrollListener(new RecyclerView.OnScrollListener() {

					@Override
					public void onScrollStateChanged(RecyclerView recyclerView,
							int newState) {

						switch (newState) {
						case RecyclerView.SCROLL_STATE_IDLE:
							// Fires only when scrolling comes to rest. For example, with 20 items
							// in the adapter, the next page is requested when position 19 is the
							// last visible one.
							int end = manager.findLastVisibleItemPosition();
							if (end==mAdapter.getItemCount()-1&&!isLoadBottom) {
								page++;
								initData();
							}
							break;
						case RecyclerView.SCROLL_STATE_DRAGGING: 
							break;
						case RecyclerView.SCROLL_STATE_SETTLING:
							break;
						}
					}

					@Override
					public void onScrolled(RecyclerView recyclerView, int dx,
							int dy) {
					}
				});
	}

	private void initData() {
		// Read again on every call, including paging calls, so the intent must carry extras.
		WHERE_FROM = getIntent().getExtras().getInt("flag", 0);
		if (WHERE_FROM == COME_FROM_STUDENT) {// 学生的评价详情
			if (
					BondApplication.getInstance().getUser_2() != null
					&& !Utils.isNull(BondApplication.getInstance().getUser_2().getStar())) {
				// The star value must be an integer string, since parseInt rejects a value such as
				// "4.5". In this branch the teacher's own star below replaces it when present.
				allEvaBar.setRating(Integer.parseInt(BondApplication
						.getInstance().getUser_2().getStar()));
			}
			// The "teacher" extra is required here, because its fields are read right away.
			teacher = (Teacher) getIntent().getExtras().get("teacher");
			title_text.setText("评价");
			if (!StringUtil.isNull(teacher.getEvaluate_count())) {
				allEvaNum.setText("["+ teacher.getEvaluate_count()+ "]");
			}else{
				allEvaNum.setText("[0]");
			}
			if (!Utils.isNull(teacher.getStar())) {
				allEvaBar.setRating(Integer.parseInt(teacher.getStar()));
			}
			HashMap<String, String> map = new HashMap<>();
			// Prefers teacher_id as MNO and falls back to the teacher's id when that is empty.
			if (!StringUtil.isNull(teacher.getTeacher_id())) {
				map.put("MNO", teacher.getTeacher_id());
			} else {
				map.put("MNO", teacher.getId());
			}
			map.put("type", "2");
			map.put("page", page + "");
			map.put("size", size + "");
			String json = JsonUtils.mapToJson(map);
			httpPost("https://service.example/UserAppController.do?evaluation",
					GET_STUDNET_EVA, json);
		} else if (WHERE_FROM == COME_FROM_TEACHERMSG) {// 老师自己查看自己的评价详情
			// This branch reads getUser_2() without a null check, so it needs a signed-in user.
			if (!Utils.isNull(BondApplication.getInstance().getUser_2()
					.getStar())) {
				allEvaBar.setRating(Integer.parseInt(BondApplication
						.getInstance().getUser_2().getStar()));
			}
			if (!Utils.isNull(BondApplication.getInstance().getUser_2()
					.getEvaluateCount())) {
				allEvaNum.setText("["+ BondApplication.getInstance().getUser_2().getEvaluateCount()+ "]");
			}else{
				allEvaNum.setText("[0]");
			}
			title_text.setText("累计评价");
			HashMap<String, String> map = new HashMap<>();
			map.put("MNO", BondApplication.getInstance().getUser_2().getId());
			map.put("type", "2");
			map.put("page", page + "");
			map.put("size", size + "");
			String json = JsonUtils.mapToJson(map);
			httpPost("https://service.example/UserAppController.do?evaluation",
					GET_TEACHER_EVA, json);
		}
	}

	/**
	 * Both back views close the activity; other view ids are ignored.
	 */
	private class mOnClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.back_rl:
			case R.id.backBtn:
				finish();
				break;
			}
		}

	}

	@Override
	public void onAfterUIRun(ExchangeBean bean) {
		// Dismissed first, so the dialog closes on every outcome below.
		dissmissDialog();
		if (bean.getCallBackContent() != null) {
			Log.e(TAG, bean.getCallBackContent());
			// Parsed once with EvaBean as the item type; both action branches read this same
			// result.
			ResultBean result = JsonUtils.jsonToObj(bean.getCallBackContent(),
					EvaBean.class);
			if (bean.getAction().equals(GET_STUDNET_EVA)) {
				if (result.isSuccess()) {
					if (result.getList() != null && result.getList().size() > 0) {
						// Appends to the list rather than replacing it, so earlier pages stay
						// shown.
						for (int i = 0; i < result.getList().size(); i++) {
							list.add((EvaBean) result.getList().get(i));
						}
						// Each time must match this pattern. A pair that fails to parse is caught
						// and left unswapped.
						SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
						if (list.size() > 0) {
							// sort newest first
							for (int i = 0; i < list.size() - 1; i++) {
								for (int j = i + 1; j < list.size(); j++) {
									try {
										long t1 = sdf.parse(
												list.get(i).getTime())
												.getTime();
										long t2 = sdf.parse(
												list.get(j).getTime())
												.getTime();
										if (t1 < t2) {
											EvaBean um = list.get(i);
											list.set(i, list.get(j));
											list.set(j, um);
										}
									} catch (ParseException e) {
										e.printStackTrace();
									}
								}
							}

							if (list.size() == 0) {
								no_content_text.setVisibility(View.VISIBLE);
							} else {
								no_content_text.setVisibility(View.GONE);
							}
							// The same list instance is passed on every page before the adapter is
							// told to redraw.
							mAdapter.setmList(list);
							mAdapter.notifyDataSetChanged();
						} else {
							isLoadBottom = true;
							Toast.makeText(this, "没有更多数据",
									Toast.LENGTH_SHORT).show();
						}
					} else {
						// A null or empty page ends paging and tells the user there is no more
						// data.
						isLoadBottom = true;
						Toast.makeText(this, "没有更多数据", Toast.LENGTH_SHORT)
								.show();
					}
					// The placeholder shows only when no items have built up across all pages.
					if (list.size() == 0) {
						no_content_text.setVisibility(View.VISIBLE);
					} else {
						no_content_text.setVisibility(View.GONE);
					}
				} else {
					no_content_text.setVisibility(View.VISIBLE);
					// Code "-1" goes to the login-error screen, and any other failure shows the
					// server's message. getCode() must not be null here.
					if (result.getCode().equals("-1")) {
						ViewUtils.showLoginError(this);
					} else {
						showToast(result.getMsg());
					}
				}
			} else if (bean.getAction().equals(GET_TEACHER_EVA)) {
				// Handled exactly like the student reply, because both requests return the same
				// evaluation list shape.
				if (result.isSuccess()) {
					if (result.getList() != null && result.getList().size() > 0) {
						for (int i = 0; i < result.getList().size(); i++) {
							list.add((EvaBean) result.getList().get(i));
						}
						SimpleDateFormat sdf = new SimpleDateFormat(
								"yyyy-MM-dd HH:mm:ss");
						if (list.size() > 0) {
							// sort newest first
							for (int i = 0; i < list.size() - 1; i++) {
								for (int j = i + 1; j < list.size(); j++) {
									try {
										long t1 = sdf.parse(
												list.get(i).getTime())
												.getTime();
										long t2 = sdf.parse(
												list.get(j).getTime())
												.getTime();
										if (t1 < t2) {
											EvaBean um = list.get(i);
											list.set(i, list.get(j));
											list.set(j, um);
										}
									} catch (ParseException e) {
										e.printStackTrace();
									}
								}
							}

							if (list.size() == 0) {
								no_content_text.setVisibility(View.VISIBLE);
							} else {
								no_content_text.setVisibility(View.GONE);
							}
							mAdapter.setmList(list);
							mAdapter.notifyDataSetChanged();
						} else {
							isLoadBottom = true;
							Toast.makeText(this, "没有更多数据",
									Toast.LENGTH_SHORT).show();
						}
					} else {
						isLoadBottom = true;
						Toast.makeText(this, "没有更多数据", Toast.LENGTH_SHORT)
								.show();
					}
					if (list.size() == 0) {
						no_content_text.setVisibility(View.VISIBLE);
					} else {
						no_content_text.setVisibility(View.GONE);
					}
				} else {
					no_content_text.setVisibility(View.VISIBLE);
					if (result.getCode().equals("-1")) {
						ViewUtils.showLoginError(this);
					} else {
						showToast(result.getMsg());
					}
				}

			}
		} else {
			// A reply with no content is treated as a network failure, so the placeholder is
			// shown.
			showToast("网络不给力,请检查网络后重试");
			no_content_text.setVisibility(View.VISIBLE);
		}
	}

}
