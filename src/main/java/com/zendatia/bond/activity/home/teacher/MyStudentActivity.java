/*
 * Shows the current user's student entries in a vertical RecyclerView, fetched from the server
 * page by page with 20 per page. The first request uses ACTION_MY_STUDENT and replaces the list;
 * each time scrolling stops with the last row visible and isLoadBottom still false, page goes up
 * by one and an ACTION_MY_STUDENT_PAGE request appends the next page. onAfterUIRun handles both
 * replies alike apart from clearing first: a successful empty page sets isLoadBottom, and every
 * failure steps page back. myList is the list given to the adapter and is changed in place.
 */
package com.zendatia.bond.activity.home.teacher;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zendatia.bond.BondApplication;
import com.zendatia.bond.R;
import com.zendatia.bond.adapter.MyStudentAdapter;
import com.zendatia.bond.base.TeacherActivity;
import com.zendatia.bond.bean.MyStudentBean;
import com.zendatia.bond.bean.ResultBean;
import com.zendatia.bond.utils.JsonUtils;
import com.zendatia.bond.utils.ViewUtils;
import com.windwolf.exchange.ExchangeBean;

import java.util.ArrayList;
import java.util.HashMap;

public class MyStudentActivity extends TeacherActivity {

	private TextView back_text;
	private RecyclerView student_recyclerview;
	private MyStudentAdapter mAdapter;
	private String ACTION_MY_STUDENT = "ACTION_MY_STUDENT";
	private ArrayList<MyStudentBean> myList;
	private TextView no_content_text;
	private RelativeLayout back_rl;
	private String ACTION_MY_STUDENT_PAGE="ACTION_MY_STUDENT_PAGE";
	private LinearLayoutManager layoutManager;
	/**
	 * Number of entries asked for per page, sent as a string.
	 */
	private int size = 20;
	/**
	 * Page number starting at 1; raised before each page request and lowered again when a reply
	 * fails.
	 */
	private int page = 1 ;
	private boolean isLoadBottom = false;//判断是否到底部了
	private boolean isFrist = true;//是否第一次加载

	@Override
	protected void initUi() {
		setContentView(R.layout.my_student_layout);
		back_text = (TextView) findViewById(R.id.back_text);
		no_content_text = (TextView) findViewById(R.id.no_content_text);
		student_recyclerview = (RecyclerView) findViewById(R.id.student_reclerview);
		back_rl = (RelativeLayout) findViewById(R.id.back_rl);
		myList = new ArrayList<MyStudentBean>();
		mAdapter = new MyStudentAdapter();
		mAdapter.setmList(myList);
		//线性布局用这个
		layoutManager = new LinearLayoutManager(this);
		//纵向
		layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
		student_recyclerview.setLayoutManager(layoutManager);
		student_recyclerview.setAdapter(mAdapter);
		// The first request goes out with page 1 as soon as the adapter is attached.
		myStudent(ACTION_MY_STUDENT);
		back_text.setOnClickListener(new mOnClickListener());
		back_rl.setOnClickListener(new mOnClickListener());
		student_recyclerview.setOnScrollListener(new RecyclerView.OnScrollListener(){
			@Override
			public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
			}
			@Override
			public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
				//0是停止滚动，1是正在滚动，2调用方式，滚到一定距离
				switch(newState){
				// Loading is checked only when scrolling stops, not on every scrolled pixel.
				case RecyclerView.SCROLL_STATE_IDLE:   
					//上拉加载
					//判断最后一个view是否是list的最后一个view
					int lastVisiblePosition = layoutManager.findLastVisibleItemPosition();
					// Example: with 20 rows loaded, the last visible position 19 equals 20 - 1, so
					// page 2 is requested.
					if(lastVisiblePosition == mAdapter.getItemCount()-1){
						if(!isLoadBottom){
							//如果没有到底
							page++;
							// The page action tells onAfterUIRun to append instead of clearing.
							myStudent(ACTION_MY_STUDENT_PAGE);
						}
					}
					break;
				}

			}
		});
	}

	/**
	 * Posts the user id with the current size and page values, so page must be updated before the
	 * call; the action only tags the reply.
	 */
	private void myStudent(String action) {
		HashMap<String, String> map = new HashMap<String,String>();
		map.put("MNO", BondApplication.getInstance().getUser_2().getId());
		map.put("size", size+"");
		map.put("page", page+"");
		String json = JsonUtils.mapToJson(map);
		httpPost("https://api.example/teacherAppController.do?myStudent", action, json);
	}

	@Override
	public void onAfterUIRun(ExchangeBean bean) {
		dissmissDialog();
		if (bean.getCallBackContent() != null) {
			Log.e("", bean.getCallBackContent());
			// The first-load reply clears the list and notifies before parsing, so even a failed
			// reply leaves the view empty.
			if (bean.getAction().equals(ACTION_MY_STUDENT)) {
				ResultBean jsonObj = JsonUtils.jsonToObj(bean.getCallBackContent(), MyStudentBean.class);
				myList.clear();
				mAdapter.notifyDataSetChanged();
				if(jsonObj.isSuccess()){
					if(jsonObj.getList()!=null){
						// Items are cast to MyStudentBean because jsonToObj was given that class.
						ArrayList<MyStudentBean> list = new ArrayList<MyStudentBean>();
						for(int i = 0;i<jsonObj.getList().size();i++){
							list.add((MyStudentBean)jsonObj.getList().get(i));
						}
						if(list.size()>0){
							for(int i =0;i<list.size();i++){
								myList.add(list.get(i));
							}
							mAdapter.setmList(myList);
							mAdapter.notifyDataSetChanged();
						}else{
							// A successful but empty page marks the end; isLoadBottom is never
							// reset in this class, so no more page requests follow.
							isLoadBottom = true;
						}
						if(myList.size() == 0){
							no_content_text.setVisibility(View.VISIBLE);
						}else {
							no_content_text.setVisibility(View.GONE);
						}
					}
					if(myList.size() == 0){
						no_content_text.setVisibility(View.VISIBLE);
					}else {
						no_content_text.setVisibility(View.GONE);
					}
				}else{
					// The page that failed is asked for again at the next bottom.
					page--;
					no_content_text.setVisibility(View.VISIBLE);
					if(jsonObj.getCode().equals("-1")){
						ViewUtils.showLoginError(this);
					}else {
						showToast(jsonObj.getMsg());
					}
				}
			}else if (bean.getAction().equals(ACTION_MY_STUDENT_PAGE)) {
				// Page replies append to myList without clearing, so earlier pages stay on screen.
				ResultBean jsonObj = JsonUtils.jsonToObj(bean.getCallBackContent(), MyStudentBean.class);
				mAdapter.notifyDataSetChanged();
				if(jsonObj.isSuccess()){
					if(jsonObj.getList()!=null){
						ArrayList<MyStudentBean> list = new ArrayList<MyStudentBean>();
						for(int i = 0;i<jsonObj.getList().size();i++){
							list.add((MyStudentBean)jsonObj.getList().get(i));
						}
						if(list.size()>0){
							for(int i =0;i<list.size();i++){
								myList.add(list.get(i));
							}
							mAdapter.setmList(myList);
							mAdapter.notifyDataSetChanged();
						}else{
							isLoadBottom = true;
						}
						if(myList.size() == 0){
							no_content_text.setVisibility(View.VISIBLE);
						}else {
							no_content_text.setVisibility(View.GONE);
						}
					}
					if(myList.size() == 0){
						no_content_text.setVisibility(View.VISIBLE);
					}else {
						no_content_text.setVisibility(View.GONE);
					}
				}else{
					// The page that failed is asked for again at the next bottom.
					page--;
					no_content_text.setVisibility(View.VISIBLE);
					if(jsonObj.getCode().equals("-1")){
						ViewUtils.showLoginError(this);
					}else {
						showToast(jsonObj.getMsg());
					}
				}
			}
		} else {
			// The page that failed is asked for again at the next bottom.
			page--;
			// A network failure of either request shows the empty-state text and the network error
			// toast.
			no_content_text.setVisibility(View.VISIBLE);
			showToast(R.string.networkerror);
		}

	}

	private class mOnClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.back_rl:
			case R.id.back_text:
				finish();
				break;
			default:
			}
		}
	}

}
