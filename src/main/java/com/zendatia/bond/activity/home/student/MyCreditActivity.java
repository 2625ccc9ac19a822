/*
 * Shows the signed-in student's credit records in three tabs: completed classes, cancelled orders
 * and orders that timed out unpaid. Each tab pages through one POST endpoint, ten rows at a time.
 * A tab click or a scroll to the bottom sets the shared fields currIndex, page, isPageLoad and
 * isLoadBottom, then calls queryStuCredit with an action string. onAfterUIRun receives the reply
 * and routes it by that string to setCreditList, which fills the list the adapter shares and sorts
 * it. onCreate uses views that initUi looks up, so they must already be bound when super.onCreate
 * returns.
 */
package com.zendatia.bond.activity.home.student;

import android.annotation.SuppressLint;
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
import android.widget.Toast;

import com.zendatia.bond.BondApplication;
import com.zendatia.bond.R;
import com.zendatia.bond.adapter.MyCreditAdapter;
import com.zendatia.bond.base.BaseActivity;
import com.zendatia.bond.bean.MyCreditBean;
import com.zendatia.bond.bean.ResultBean;
import com.zendatia.bond.utils.JsonUtils;
import com.zendatia.bond.utils.ViewUtils;
import com.windwolf.exchange.ExchangeBean;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

/**
 * 
 *  类描述：我的诚信记录
*/
public class MyCreditActivity extends BaseActivity {

	private String TAG = MyCreditActivity.class.getSimpleName();
	/**
	 * The same list instance is handed to the adapter, so it is always cleared and filled in place
	 * and followed by notifyDataSetChanged.
	 */
	private ArrayList<MyCreditBean> mList;
	private RecyclerView class_reclerview;
	private TextView back_text;
	private MyCreditAdapter adapter;
	private LinearLayoutManager layoutManager;

	/**Flag值,判断查看的订单状态*/
	private int ORDER_COMPLETE = 1 ;//上课完成
	/**
	 * Tab numbers 1 to 3 are also sent as the request "type" and used as the (currIndex - 1)
	 * multiplier for the cursor position.
	 */
	private int ORDER_CANCEL = 2;//订单取消
	private int ORDER_OUT_TIME = 3 ; //超时未支付

	/**ExchangeBean,以便区分*/
	private String QUERY_COMPLETE_ORDER = "QUERY_COMPLETE_ORDER";
	/**
	 * Each request carries one of these strings, and the response's getAction() returns it so
	 * onAfterUIRun can tell which tab the rows belong to.
	 */
	private String QUERY_CANCEL_ORDER = "QUERY_CANCEL_ORDER";
	private String QUERY_OUT_TIME_ORDER = "QUERY_OUT_TIME_ORDER";

	private TextView finish_text, cancel_text, overtop_text, no_content_text, total_text, del_text;// 页面头文字显示区域
	private ImageView mark_img;// ImageView显示区
	private RelativeLayout back_rl;
	private int screenWidth; // 屏幕宽度
	private int offset = 0;// 动画图片偏移量
	private int bmpW = 0;// 动画图片宽度
	private int currIndex = 1;// 当前页卡编号
	/**
	 * Set once a paged request returns no rows; it blocks further scroll loads until a tab click
	 * resets it.
	 */
	private boolean isLoadBottom = false; // 是否到达底部
	private int page = 1 ;//当前页面
	/**
	 * False for the first page of a tab and true for scroll-triggered pages; setCreditList uses it
	 * to choose between the empty-state text and a "no more data" toast.
	 */
	private boolean isPageLoad = false ; //是否分页加载

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		layoutManager = new LinearLayoutManager(MyCreditActivity.this);//声明布局管理器
		layoutManager.setOrientation(LinearLayoutManager.VERTICAL);

		class_reclerview.setLayoutManager(layoutManager);//为 RecyclerView 设置布局管理器

		DisplayMetrics dm = getResources().getDisplayMetrics();
		screenWidth = dm.widthPixels;
		// 设置满屏横向游标线
		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mark_img.getLayoutParams();
		lp.width = screenWidth / 3;
		mark_img.setLayoutParams(lp);
		// The cursor is exactly a third of the screen, so offset works out to 0. For example, a
		// width of 1080 gives lp.width 360 and offset (360 - 360) / 3 = 0.
		bmpW = lp.width;
		// 设置动画图片偏移量
		offset = (screenWidth / 3 - bmpW) / 3;

		//初始化adapter
		adapter = new MyCreditAdapter();
		mList = new ArrayList<MyCreditBean>();
		adapter.setmList(mList);
		class_reclerview.setAdapter(adapter);

		//默认请求完成订单 
		currIndex = ORDER_COMPLETE;
		isPageLoad = false;
		// page is still 1 here, so the first reply clears the list before adding rows.
		queryStuCredit(QUERY_COMPLETE_ORDER,page);

		//监听滑动事件
		class_reclerview.setOnScrollListener(new RecyclerView.OnScrollListener() {
			@Override
			public void onScrolled(RecyclerView recyclerView, int dx, int dy){
			}
			@Override
			public void onScrollStateChanged(RecyclerView recyclerView, int newState){
				switch(newState){
				case RecyclerView.SCROLL_STATE_IDLE://拖动停止状态
					// 获取当前显示的最后的item的position，注意是position不是id  
					int end = layoutManager.findLastVisibleItemPosition();  
					// 如果最后显示的item的position是最后一个位置，说明它已经到底了
					if (end == adapter.getItemCount() - 1 ) {  
						// Runs only after scrolling stops with the last adapter item visible, and
						// only while more data may exist.
						if(!isLoadBottom){//没有更多数据时不再加载
							isPageLoad = true;
							// page is advanced before the request because queryStuCredit sends it
							// and setCreditList checks it for page 1.
							page = page + 1 ; //加载分页数据
							if(currIndex == ORDER_COMPLETE){
								queryStuCredit(QUERY_COMPLETE_ORDER,page);
							}else if(currIndex == ORDER_CANCEL){
								queryStuCredit(QUERY_CANCEL_ORDER,page);
							}else if(currIndex == ORDER_OUT_TIME){
								queryStuCredit(QUERY_OUT_TIME_ORDER,page);
							}
						}
					}  
					break;  
				}  
			}
		});
	}

	// 对页面进行设置
	@Override
	protected void initUi() {
		setContentView(R.layout.my_credit_layout);
		class_reclerview = (RecyclerView) findViewById(R.id.credit_reclerview);
		back_text = (TextView) findViewById(R.id.back_text);
		finish_text = (TextView) findViewById(R.id.finish_text);
		cancel_text = (TextView) findViewById(R.id.cancel_text);
		overtop_text = (TextView) findViewById(R.id.overtop_text);
		mark_img = (ImageView) findViewById(R.id.mark_img);
		no_content_text = (TextView) findViewById(R.id.no_content_text);
		back_rl = (RelativeLayout) findViewById(R.id.back_rl);

		finish_text.setSelected(true);
		back_rl.setOnClickListener(new mOnClickListener());
		back_text.setOnClickListener(new mOnClickListener());
		finish_text.setOnClickListener(new mOnClickListener());
		cancel_text.setOnClickListener(new mOnClickListener());
		overtop_text.setOnClickListener(new mOnClickListener());

		//剩余显示项
		total_text = (TextView) findViewById(R.id.total_text);
		del_text = (TextView) findViewById(R.id.del_text);
		del_text.setVisibility(View.GONE);
	}

	/**
	 * The tab type comes from the currIndex field, not from action, so callers set currIndex
	 * first. On the cancel tab at page 2 the body holds MNO, size "10", page "2" and type "2".
	 */
	private void queryStuCredit(String action,int page){
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("MNO", BondApplication.getInstance().getUser_2().getId());
		map.put("size", "10");
		map.put("page", page+"");
		map.put("type", currIndex+"");
		String json = JsonUtils.mapToJson(map);

		// The action passed here comes back on the ExchangeBean handed to onAfterUIRun.
		httpPost("https://api.service.example/orderAppController.do?stuCredit", action, json);
		
	}

	/**
	 * One handler serves the back views and the three tabs. Each tab branch clears the rows, moves
	 * the cursor, marks only its own tab as selected and reloads page 1.
	 */
	private class mOnClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.back_text ://返回
			case R.id.back_rl ://返回
				MyCreditActivity.this.finish();
				break;
			case R.id.finish_text ://课程已完成
				//清空原来的数据然后继续加载
				mList.clear(); 
				adapter.notifyDataSetChanged();
				// currIndex must change before animation() and queryStuCredit, because both read
				// it.
				currIndex = ORDER_COMPLETE;
				animation();//游标移动动画
				finish_text.setSelected(true);
				cancel_text.setSelected(false);
				overtop_text.setSelected(false);
				page = 1;
				isPageLoad = false;
				isLoadBottom = false;
				queryStuCredit(QUERY_COMPLETE_ORDER,page);
				// The deleted-count label is hidden on the completed tab and shown on the other
				// two.
				del_text.setVisibility(View.GONE);
				break;
			case R.id.cancel_text ://订单取消
				//清空原来的数据然后继续加载
				mList.clear(); 
				adapter.notifyDataSetChanged();
				currIndex = ORDER_CANCEL;
				animation();//游标移动动画
				finish_text.setSelected(false);
				cancel_text.setSelected(true);
				overtop_text.setSelected(false);
				page = 1;
				isPageLoad = false;
				isLoadBottom = false;
				queryStuCredit(QUERY_CANCEL_ORDER,page);
				del_text.setVisibility(View.VISIBLE);
				break;
			case R.id.overtop_text ://超时未支付
				//清空原来的数据然后继续加载
				mList.clear(); 
				adapter.notifyDataSetChanged();
				currIndex = ORDER_OUT_TIME;
				animation();//游标移动动画
				finish_text.setSelected(false);
				cancel_text.setSelected(false);
				overtop_text.setSelected(true);
				page = 1;
				isPageLoad = false;
				isLoadBottom = false;
				queryStuCredit(QUERY_OUT_TIME_ORDER,page);
				del_text.setVisibility(View.VISIBLE);
				break;
			}
		}
	}

	@Override
	public void onAfterUIRun(ExchangeBean exchangeBean) {
		// The action string set in queryStuCredit picks the branch. A null body is treated as a
		// network failure and shows the empty state when no rows are shown.
		dissmissDialog();
		if (null != exchangeBean.getCallBackContent()) {
			Log.e(TAG, "==>" + exchangeBean.getCallBackContent());

			if(exchangeBean.getAction().equals(QUERY_COMPLETE_ORDER)){
				ResultBean resultBean = JsonUtils.jsonToObj1(
						exchangeBean.getCallBackContent(), MyCreditBean.class);
				// In each branch, success goes to setCreditList, code "-1" opens the login-error
				// flow, and any other code shows the server message.
				if (resultBean.isSuccess()) {
					setCreditList(resultBean,QUERY_COMPLETE_ORDER);
				} else if (resultBean.getCode().equals("-1")) { 
					ViewUtils.showLoginError(this);
				}else {
					showToast(resultBean.getMsg());
				}
			}else if(exchangeBean.getAction().equals(QUERY_CANCEL_ORDER)){
				ResultBean resultBean = JsonUtils.jsonToObj1(
						exchangeBean.getCallBackContent(), MyCreditBean.class);
				if (resultBean.isSuccess()) {
					setCreditList(resultBean,QUERY_CANCEL_ORDER);
				} else if (resultBean.getCode().equals("-1")) { 
					ViewUtils.showLoginError(this);
				}else {
					showToast(resultBean.getMsg());
				}
			}else if(exchangeBean.getAction().equals(QUERY_OUT_TIME_ORDER)){
				ResultBean resultBean = JsonUtils.jsonToObj1(
						exchangeBean.getCallBackContent(), MyCreditBean.class);
				if (resultBean.isSuccess()) {
					setCreditList(resultBean,QUERY_OUT_TIME_ORDER);
				} else if (resultBean.getCode().equals("-1")) { 
					ViewUtils.showLoginError(this);
				}else {
					showToast(resultBean.getMsg());
				}
			}
		} else {
			// On a failed paging request the rows already shown stay visible; the empty state
			// appears only when nothing is listed.
			if (mList.size() == 0) {
				no_content_text.setVisibility(View.VISIBLE);
				class_reclerview.setVisibility(View.GONE);
			}
			showToast("当前网络不给力,请检查网络后重试");
		}
	}

	@SuppressLint("SimpleDateFormat")
	private void setCreditList(ResultBean resultBean,String type){
		if(resultBean.isSuccess()){
			// Both the first load and a tab switch set page back to 1, so a page-1 reply replaces
			// the list and later pages are appended.
			if(page == 1){//首次加载或者切换页面,先清空再添加
				mList.clear();
				adapter.notifyDataSetChanged();
			}
			if(resultBean.getList().size()>0){
				no_content_text.setVisibility(View.GONE);
				class_reclerview.setVisibility(View.VISIBLE);
				for (int i = 0; i < resultBean.getList().size(); i++) {
					// Each item is cast to MyCreditBean, the class given to jsonToObj1.
					mList.add((MyCreditBean) resultBean.getList().get(i));
				}
				//时间格式  
				DateFormat fmt =new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");  
				//按创建时间倒序排列
				for(int i=0;i<mList.size()-1;i++){
					// Exchange sort over the whole list, newest createtime first: whenever item i
					// is earlier than item j, the two swap. Every page re-sorts all accumulated
					// rows, so new rows can land among the earlier ones. A pair whose time fails
					// to parse only prints the stack trace and keeps its order.
					for(int j=i+1;j<mList.size();j++){
						try {
							String time1 = mList.get(i).getCreatetime();
							Date date1 = fmt.parse(time1);
							long t1 = date1.getTime();
							String time2 = mList.get(j).getCreatetime();
							Date date2 = fmt.parse(time2);
							long t2 = date2.getTime();
							if(t1<t2){
								MyCreditBean um = mList.get(i);
								mList.set(i, mList.get(j));
								mList.set(j, um);
							}
						} catch (ParseException e) {
							e.printStackTrace();
						}
					}
				}
				adapter.notifyDataSetChanged();
			}else{
				// An empty reply on a first load shows the tab's empty text and hides the list. On
				// a paged load it toasts and sets isLoadBottom so scrolling stops requesting.
				if(!isPageLoad){
					if(type.equals(QUERY_COMPLETE_ORDER)){
						no_content_text.setVisibility(View.VISIBLE);
						no_content_text.setText("无上课完成记录");
					}else if(type.equals(QUERY_CANCEL_ORDER)){
						no_content_text.setVisibility(View.VISIBLE);
						no_content_text.setText("无取消记录");
					}else if(type.equals(QUERY_OUT_TIME_ORDER)){
						no_content_text.setVisibility(View.VISIBLE);
						no_content_text.setText("无超时未支付记录");
					}
					class_reclerview.setVisibility(View.GONE);
				}else{
					Toast.makeText(this, "没有更多数据", Toast.LENGTH_SHORT).show();
					isLoadBottom = true;
				}
			}
			//显示总条数和已删除条数
			total_text.setText("共"+resultBean.getMap().get("count")+"条");
			del_text.setText("已删除"+resultBean.getMap().get("del")+"条");
		}else{
			showToast(resultBean.getMsg());
		}
	}
	private void animation(){
		// With offset 0, one equals screenWidth / 3. On a 1080-pixel screen, tab 3 places the
		// cursor at 360 * 2 = 720. From and to X are equal, so the marker is set at that spot
		// rather than sliding, and setFillAfter keeps it there.
		int one = offset * 3 + bmpW;// 页卡1 -> 页卡2 偏移量
		Animation animation = new TranslateAnimation(one * (currIndex - 1), one * (currIndex - 1), 0, 0);
		// 动画结束后停留在终止位置
		animation.setFillAfter(true);
		animation.setDuration(300);
		mark_img.startAnimation(animation);
	}

}
