/*
 * Shows the teacher's credit records in two tabs, completed lessons and refusals, which share one
 * RecyclerView and one adapter that is switched between two lists. Tapping a tab resets that tab's
 * list and paging state, sets type and the action tag, and calls myCredit. The reply comes back in
 * onAfterUIRun, which uses the action tag to decide which list to append to. Scrolling to the last
 * item of the current tab requests its next page until an empty page marks that tab exhausted. The
 * marker image is placed under the selected tab using the widths computed in onCreate.
 */
package com.zendatia.bond.activity.home.teacher;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zendatia.bond.BondApplication;
import com.zendatia.bond.R;
import com.zendatia.bond.adapter.MyCreditAdapter;
import com.zendatia.bond.base.TeacherActivity;
import com.zendatia.bond.bean.MyCreditBean;
import com.zendatia.bond.bean.ResultBean;
import com.zendatia.bond.utils.JsonUtils;
import com.zendatia.bond.utils.ViewUtils;
import com.windwolf.exchange.ExchangeBean;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 老师-我的-我的信用
 */
public class TeacherCreditActivity extends TeacherActivity {

	private TextView back_text, finish_text, cancel_text,del_text,total_text,no_content_text;// 返回,教学完成,拒绝

	private RecyclerView credit_reclerview;
	private ImageView mark_img;
	/**
	 * Tab marker geometry: bmpW is the marker width, offset the gap on each side of it within a
	 * tab, and currIndex the selected tab (0 completed, 1 refused).
	 */
	private int screenWidth;// 屏幕宽度
	private int offset = 0;
	private int bmpW = 0;
	private int currIndex = 0;

	private MyCreditAdapter adapter;

	private RelativeLayout back_rl;

	/**
	 * Action tag attached to each request and matched in onAfterUIRun; "FINISH" goes with type "1"
	 * and "CANCEL" with type "2".
	 */
	private String ACTION_MY_CREDIT="FINISH";
	private String type="1";

	/**
	 * Page size is fixed at 10; each tab keeps its own next page number, starting at 1.
	 */
	private int size=10,finish_page=1,cancel_page=1;
	/**
	 * Set once a tab's request returns an empty page, which stops further bottom-of-list requests
	 * until that tab is tapped again.
	 */
	private boolean isLoadBottom_finish =false,isLoadBottom_cancel =false;
	/**
	 * isFinish is true while the completed tab is shown and picks which list the scroll listener
	 * checks.
	 */
	private boolean isFrist,isFinish;
	private int is_first_cancel = 0;

	private ArrayList<MyCreditBean> myCreditList,loadList;// 教学完成数据,拒绝数据
	private LinearLayoutManager layoutManager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		DisplayMetrics dm = getResources().getDisplayMetrics();
		screenWidth = dm.widthPixels;
		// The marker is made half the screen wide, one tab wide; since bmpW equals that width,
		// offset works out to 0, e.g. screenWidth 1080 gives bmpW 540 and offset (540 - 540) / 2 =
		// 0. mark_img and credit_reclerview are read here, so initUi must already have found them.
		RelativeLayout.LayoutParams mar_lp = (RelativeLayout.LayoutParams) mark_img.getLayoutParams();
		mar_lp.width = screenWidth / 2;
		mark_img.setLayoutParams(mar_lp);
		bmpW = mar_lp.width;
		offset = (screenWidth / 2 - bmpW) / 2;
		isFrist =true;
		isFinish = true;

		layoutManager = new LinearLayoutManager(this);
		layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
		credit_reclerview.setLayoutManager(layoutManager);
		myCreditList = new ArrayList<MyCreditBean>();
		loadList = new ArrayList<MyCreditBean>();
		// The adapter starts on the completed list, matching finish_text being selected in initUi,
		// and page 1 of that tab is requested at once.
		adapter =new MyCreditAdapter();
		adapter.setmList(myCreditList);
		credit_reclerview.setAdapter(adapter);

		myCredit(finish_page);
	}

	@Override
	protected void initUi() {
		setContentView(R.layout.teacher_credit_layout);
		back_text = (TextView) findViewById(R.id.back_text);
		finish_text = (TextView) findViewById(R.id.finish_text);
		cancel_text = (TextView) findViewById(R.id.cancel_text);
		mark_img = (ImageView) findViewById(R.id.mark_img);
		credit_reclerview = (RecyclerView) findViewById(R.id.credit_reclerview);
		del_text = (TextView) findViewById(R.id.del_text);
		total_text = (TextView) findViewById(R.id.total_text);
		no_content_text = (TextView) findViewById(R.id.no_content_text);

		back_rl = (RelativeLayout) findViewById(R.id.back_rl);
		back_rl.setOnClickListener(new mOnClickListener());

		finish_text.setSelected(true);

		back_text.setOnClickListener(new mOnClickListener());
		cancel_text.setOnClickListener(new mOnClickListener());
		finish_text.setOnClickListener(new mOnClickListener());

		credit_reclerview.setOnScrollListener(new RecyclerView.OnScrollListener() {
			@Override
			public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
			}

			@Override
			public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
				switch (newState) {
					case RecyclerView.SCROLL_STATE_IDLE:
						// Loading triggers only when scrolling stops with the current tab's last
						// item visible; e.g. with 10 items loaded, last visible position 9
						// requests page 2.
						int end = layoutManager.findLastVisibleItemPosition();// 获取最后一个可见的位置
						if (isFinish) {
							if (end == myCreditList.size() - 1) {
								if (!isLoadBottom_finish) {
									finish_page++;
									myCredit(finish_page);
								}
							}
						} else {
							if (end == loadList.size() - 1) {
								if (!isLoadBottom_cancel) {
									cancel_page++;
									myCredit(cancel_page);
								}
							}
						}
						break;
				}
			}
		});

		del_text.setVisibility(View.GONE);

	}

	/**
	 * type, size and page go to the server with the user id as MNO; the reply is tagged with the
	 * current ACTION_MY_CREDIT, so the tab selected when the request was sent decides how the
	 * reply is handled.
	 */
	private void myCredit(int page){
		Map<String, String> map = new HashMap<String, String>();
		map.put("MNO", BondApplication.getInstance().getUser_2().getId());
		map.put("type",type);
		map.put("size",""+size);
		map.put("page",""+page);
		String json = JsonUtils.mapToJson(map);
		httpPost("https://lessons.example/"
				+ "teacherAppController.do?myCredit", ACTION_MY_CREDIT, json);
	}

	@Override
	public void onAfterUIRun(ExchangeBean exB) {
		dissmissDialog();
		if (exB.getCallBackContent() != null) {
			Log.e("", exB.getCallBackContent());
			if (exB.getAction().equals("FINISH")) {// 完成教学
				ResultBean result = JsonUtils.jsonToObj1(
						exB.getCallBackContent(), MyCreditBean.class);
				if (result.isSuccess()) {
					// The total and deleted counts come from the reply's map, so they are
					// refreshed with every page.
					total_text.setText("共"+result.getMap().get("count")+"条");
					del_text.setText("已删除"+result.getMap().get("del")+"条");
					if (result.getList() != null) {
						ArrayList<MyCreditBean> list = new ArrayList<MyCreditBean>();
						for (int i = 0; i < result.getList().size(); i++) {
							list.add((MyCreditBean) result.getList().get(i));
						}
						// Only a non-empty page is appended; an empty page marks this tab as
						// exhausted. Either way the adapter is bound to this tab's list again.
						if (list.size()>0) {
							for (int i = 0; i < list.size(); i++) {
								myCreditList.add(list.get(i));
							}
							//按消息时间排序
							DateFormat date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
							// Pairwise swaps order this page's entries by createtime, later first;
							// a pair whose time fails to parse is left unswapped.
							for (int i = 0; i < list.size()-1; i++) {
								for (int j = i+1; j < list.size(); j++) {
									try {
										long result1 = date.parse(list.get(i).getCreatetime()).getTime();
										long result2 = date.parse(list.get(j).getCreatetime()).getTime();
										if (result1<result2) {
											MyCreditBean temp = list.get(i);
											list.set(i, list.get(j));
											list.set(j, temp);
										}
									} catch (ParseException e) {
										e.printStackTrace();
									}
								}
							}
						}else {// 没有更多数据,不再加载
							isLoadBottom_finish = true;
						}
						adapter.setmList(myCreditList);
						adapter.notifyDataSetChanged();
						if (myCreditList.size() == 0) {
							no_content_text.setText("无教学完成记录");
							no_content_text.setVisibility(View.VISIBLE);
						}else {
							no_content_text.setVisibility(View.GONE);
						}
					}
				} else {
					// The page that failed is asked for again at the next bottom.
					finish_page--;
					no_content_text.setText("无教学完成记录");
					no_content_text.setVisibility(View.VISIBLE);
					// Code "-1" is handled by ViewUtils.showLoginError; any other failure shows
					// the server's message.
					if (result.getCode().equals("-1")) {
						ViewUtils.showLoginError(this);
					} else {
						showToast(result.getMsg());
					}
				}
			} else if (exB.getAction().equals("CANCEL")) {// 拒绝
				ResultBean result = JsonUtils.jsonToObj1(
						exB.getCallBackContent(), MyCreditBean.class);
				if (result.isSuccess()) {

					total_text.setText("共"+result.getMap().get("count")+"条");
					del_text.setText("已删除"+result.getMap().get("del")+"条");

					if (result.getList() != null) {
						ArrayList<MyCreditBean> list = new ArrayList<MyCreditBean>();
						for (int i = 0; i < result.getList().size(); i++) {
							list.add((MyCreditBean) result.getList().get(i));
						}
						if (list.size()>0) {
							for (int i = 0; i < list.size(); i++) {
								loadList.add(list.get(i));
							}
							//按消息时间排序
							DateFormat date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
							// Pairwise swaps over the whole refused list put later createtime
							// first, so each newly loaded page is merged into newest-first order;
							// a pair whose time cannot be parsed is left as it is.
							for (int i = 0; i < loadList.size()-1; i++) {
								for (int j = i+1; j < loadList.size(); j++) {
									try {
										long result1 = date.parse(loadList.get(i).getCreatetime()).getTime();
										long result2 = date.parse(loadList.get(j).getCreatetime()).getTime();
										if (result1<result2) {
											MyCreditBean temp = loadList.get(i);
											loadList.set(i, loadList.get(j));
											loadList.set(j, temp);
										}
									} catch (ParseException e) {
										e.printStackTrace();
									}
								}
							}

						}else {// 没有更多数据,不再加载
							isLoadBottom_cancel = true;
						}

					}

					// The empty label depends on the whole refused list, so it shows only when
					// nothing has loaded on this tab.
					if (loadList.size() == 0) {
						no_content_text.setText("无拒绝记录");
						no_content_text.setVisibility(View.VISIBLE);
					}else {
						no_content_text.setVisibility(View.GONE);
					}

					// The adapter is pointed back at loadList here, since it may still have been
					// showing the completed list when this tab was selected.
					adapter.setmList(loadList);
					adapter.notifyDataSetChanged();
				} else {
					// As on the completed tab, the failed page number is stepped back; e.g. a
					// failed page 3 leaves cancel_page at 2, so the next bottom asks for 3 again.
					cancel_page--;
					no_content_text.setText("无拒绝记录");
					no_content_text.setVisibility(View.VISIBLE);
					if (result.getCode().equals("-1")) {
						ViewUtils.showLoginError(this);
					} else {
						showToast(result.getMsg());
					}
				}
			}
		} else {
			// Null content means the request failed; the empty label matches the tab that sent it,
			// and its failed page is asked for again at the next bottom.
			if (exB.getAction().equals("FINISH")) {// 完成教学
				finish_page--;
				no_content_text.setText("无教学完成记录");
				no_content_text.setVisibility(View.VISIBLE);
			}else {
				cancel_page--;
				no_content_text.setText("无拒绝记录");
				no_content_text.setVisibility(View.VISIBLE);
			}
			showToast(R.string.networkerror);
		}
	}

	// 按钮监听器
	private class mOnClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
				// Both the back text and its surrounding layout close the screen.
				case R.id.back_text:
				case R.id.back_rl:
					finish();
					break;
				case R.id.finish_text:// 教学完成
					// The list is cleared and the page and its end reset before requesting, and
					// type and ACTION_MY_CREDIT are set before myCredit reads them.
					isFinish = true;
					myCreditList.clear();
					finish_page = 1;
					isLoadBottom_finish = false;
					currIndex = 0;
					type = "1";
					ACTION_MY_CREDIT = "FINISH";
					myCredit(finish_page);
					animation();
					finish_text.setSelected(true);
					cancel_text.setSelected(false);
					del_text.setVisibility(View.GONE);
					break;
				case R.id.cancel_text:// 拒绝
					isFinish = false;
					loadList.clear();
					cancel_page =1;
					isLoadBottom_cancel = false;
					currIndex = 1;
					ACTION_MY_CREDIT = "CANCEL";
					type = "2";
					myCredit(cancel_page);
					animation();
					finish_text.setSelected(false);
					cancel_text.setSelected(true);
					// The refused tab also shows the deleted count, which the completed tab hides.
					del_text.setVisibility(View.VISIBLE);
					break;
			}
		}
	}

	/**
	 * Start and end x are both one * currIndex, so the marker is placed straight at the selected
	 * tab and held there by fillAfter; with bmpW 540 and offset 0, tab 1 sits at 540 px and tab 0
	 * at 0.
	 */
	private void animation(){
		int one = offset * 2 + bmpW;// 两个相邻页面的偏移量
		Animation animation = new TranslateAnimation(one * currIndex, one
				* currIndex, 0, 0);

		animation.setFillAfter(true);
		animation.setDuration(300);
		mark_img.startAnimation(animation);
	}

}
