/*
 * Shows the logged-in student's orders as a paged, expandable list and turns row button presses
 * into server requests or screens, chosen by each order's state. A pull-to-refresh or a resume
 * requests page 1 and replaces mList. Reaching the bottom of the list at rest requests the next
 * page and appends it. Responses arrive in onAfterUIRun and are told apart by the action string
 * passed to httpPost. current_page, isLast and the two saved row positions are shared between the
 * request methods and that callback.
 */
package com.zendatia.bond.activity.home.student;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AbsListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.zendatia.bond.BondApplication;
import com.zendatia.bond.R;
import com.zendatia.bond.adapter.InvAdapter;
import com.zendatia.bond.base.BaseActivity;
import com.zendatia.bond.bean.InvBean;
import com.zendatia.bond.bean.ResultBean;
import com.zendatia.bond.pay.PayResult;
import com.zendatia.bond.pay.PayUtil;
import com.zendatia.bond.utils.JsonUtils;
import com.zendatia.bond.utils.Utils;
import com.zendatia.bond.utils.ViewUtils;
import com.zendatia.bond.widget.ActionSlideExpandableListView.ActionSlideExpandableListView;
import com.zendatia.bond.widget.BadgeView;
import com.windwolf.common.utils.ToastUtils;
import com.windwolf.exchange.ExchangeBean;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class MyInvitationActivity extends BaseActivity{
	private ActionSlideExpandableListView invList;
	private String TAG = MyInvitationActivity.class.getSimpleName();
	private InvAdapter invAdapter;
	private BadgeView smartBadgeView;
	private TextView smartInv,no_content_text;
	private TextView backBtn;
	/**
	 * Action tags passed to httpPost and compared in onAfterUIRun; STU_ORDER responses replace the
	 * list with page 1, while STU_PAGE responses append a later page.
	 */
	private String ACTION_QUERY_STU_ORDER = "ACTION_QUERY_STU_ORDER";
	private String ACTION_QUERY_STU_PAGE = "ACTION_QUERY_STU_PAGE";
	private String ACTION_DELETE_ORDER = "ACTION_DELETE_ORDER";
	private String ACTION_CANCEL_ORDER = "ACTION_CANCEL_ORDER";
	private String ACTION_PAY_ORDER = "ACTION_PAY_ORDER";
	private String ACTION_SUCCESS_ORDER = "ACTION_SUCCESS_ORDER";
	/**
	 * Handed to invAdapter through setmList; the code changes it in place and then calls a notify
	 * method on the adapter.
	 */
	private ArrayList<InvBean> mList;
	private mOnClickListener clickListener;
	
	/**
	 * Request code for opening OfferDetailsActivity; onActivityResult only reacts when this comes
	 * back paired with ORDER_FOR_RESULT.
	 */
	private int ORDER_TYPE = 4386;
	public static final int ORDER_FOR_RESULT = 4403;
	
	/**
	 * Row index of the latest delete or cancel request, read back when its response arrives to
	 * know which entry to remove or mark as state "4".
	 */
	private int DELETE_POSITION = 0;
	private int CANCEL_POSITION = 0;
	
	private onSystemReceiver mOnSystemReceiver;
	
	/**
	 * Next page to request. Pull-to-refresh resets it to 1, and each response that carries at
	 * least one order adds one, so after a refresh the scroll load asks for page 2.
	 */
	private int current_page = 1;
	
	/**
	 * Set when a page response comes back empty, which stops the scroll listener from requesting
	 * more until a refresh clears it.
	 */
	private boolean isLast = false;
	
	private PtrClassicFrameLayout refreshView;
	
	private RelativeLayout back_rl;
	
	private String ONLINEPAY="ONLINEPAY";//线上支付
	private String OUTLINEPAY="OUTLINEPAY"; //线下支付
	
	private InvBean payInvBean;
	private PayUtil payUtil;
	
	private MediaPlayer mMediaPlayer;
	
	/**
	 * What-code that marks payment result messages for mHandler.
	 */
	private static final int SDK_PAY_FLAG = 1;
	@Override
	protected void initUi() {
		setContentView(R.layout.my_invitation_layout);
		no_content_text = (TextView) findViewById(R.id.no_content_text);
		mList = new ArrayList<InvBean>();
		
		payUtil = new PayUtil();
		
		clickListener = new mOnClickListener();
		
		invList = (ActionSlideExpandableListView) findViewById(R.id.invList);
		
		back_rl = (RelativeLayout) findViewById(R.id.back_rl);
		
		invAdapter = new InvAdapter(this);
		invAdapter.setmOnClickListener(clickListener);
		invAdapter.setmList(mList);
		invList.setAdapter(invAdapter);
		smartInv = (TextView) findViewById(R.id.smartInv);
		backBtn = (TextView) findViewById(R.id.backBtn);
		backBtn.setOnClickListener(clickListener);
		smartInv.setOnClickListener(clickListener);
		back_rl.setOnClickListener(clickListener);
		
		// Badge drawn on the smart-invitation button; its count comes from setSmartInv after each
		// list query.
		smartBadgeView = new BadgeView(this, smartInv);
		
		refreshView = (PtrClassicFrameLayout) findViewById(R.id.refreshView);

		refreshView.setLastUpdateTimeRelateObject(this);
		refreshView.setPtrHandler(new PtrHandler() {
			@Override
			public void onRefreshBegin(PtrFrameLayout frame) {
				if(BondApplication.getInstance().getUser_2()!=null){
					// A refresh starts over: isLast is cleared so paging can resume, and page 1 is
					// requested under ACTION_QUERY_STU_ORDER, whose response clears mList.
					isLast = false;
					current_page = 1;
					Map<String, String> map = new HashMap<String,String>();
					map.put("student_id", BondApplication.getInstance().getUser_2().getId());
					map.put("current_page", String.valueOf(current_page));
					String mapToJson = JsonUtils.mapToJson(map);
					httpPost("https://tutor-service.example/orderAppController.do?queryStuOrder", ACTION_QUERY_STU_ORDER, mapToJson);
				}
			}

			@Override
			public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
				return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
			}
		});
		// Pull feel: resistance 1.7, a refresh triggers once the header is pulled 1.2 times its
		// height, and the closing animations take 200 and 1000 ms.
		refreshView.setResistance(1.7f);
		refreshView.setRatioOfHeaderHeightToRefresh(1.2f);
		refreshView.setDurationToClose(200);
		refreshView.setDurationToCloseHeader(1000);
		// 松手后才开始刷新
		refreshView.setPullToRefresh(false);
		// 刷新时保持头部显示
		refreshView.setKeepHeaderWhenRefresh(true);
		setDialogIsShow(false);
		
		invList.setOnScrollListener(new  AbsListView.OnScrollListener() {  
        	@Override  
            public void onScrollStateChanged(AbsListView view, int scrollState) {  
                switch (scrollState) {  
                // 当不滚动时  
                case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:  
                    // 判断滚动到底部  
                    if (invList.getLastVisiblePosition() == (invList.getCount() - 1)) {
                    	if(!isLast){
                    		queryOrder();
                    	}
                    }  
                    // 判断滚动到顶部  
                    if(invList.getFirstVisiblePosition() == 0){  
                    }  

                    break;  
                }  
            }  
            @Override  
            public void onScroll(AbsListView view,  
                    int firstVisibleItem, int visibleItemCount,  
                    int totalItemCount) {  
            } 
        });  
	}
	
	/**
	 * Requests page current_page under ACTION_QUERY_STU_PAGE, so the response is appended to mList
	 * rather than replacing it.
	 */
	private void queryOrder(){
		showDialog();
		Map<String, String> map = new HashMap<String,String>();
		map.put("student_id", BondApplication.getInstance().getUser_2().getId());
		map.put("current_page", String.valueOf(current_page));
		String mapToJson = JsonUtils.mapToJson(map);
		httpPost("https://tutor-service.example/orderAppController.do?queryStuOrder", ACTION_QUERY_STU_PAGE, mapToJson);
	}
	
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		
	}
	@Override
	protected void onResume() {
		super.onResume();
		// Each return to the screen reloads page 1 and listens for system-message broadcasts, both
		// only while a user is logged in.
		if(BondApplication.getInstance().getUser_2()!=null){
			refreshView.autoRefresh();
			registerReceiver();
		}
	}
	@Override
	protected void onPause() {
		super.onPause();
		// Paired with registerReceiver in onResume; the null check covers resumes where no user
		// was present and nothing was registered.
		unRegisterReceiver();
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Frees any voice clip player still held when the screen closes.
		if (mMediaPlayer != null) {
			mMediaPlayer.release();
			mMediaPlayer = null;
		}
	}
	
	/**
	 * Shows the smart-invitation entry with a badge when the count is above zero, and hides both
	 * when it is zero. For example, "150" shows "99" and "3" shows "3". A value Utils.isNull
	 * rejects leaves everything as it was, and a non-integer string makes parseInt throw.
	 */
	private void setSmartInv(String number){
		if(!Utils.isNull(number)){
			if(Integer.parseInt(number)>0){
				smartBadgeView.hide();
				smartInv.setVisibility(View.VISIBLE);
				if(Integer.parseInt(number)>99){
					smartBadgeView.setText("99");
				}else{
					smartBadgeView.setText(number);
				}
				smartBadgeView.setBackgroundResource(R.drawable.icon_new_red);
				smartBadgeView.setBadgePosition(BadgeView.POSITION_TOP_RIGHT);
				smartBadgeView.setTextColor(Color.WHITE);
				smartBadgeView.show();
			}else{
				smartBadgeView.hide();
				smartInv.setVisibility(View.GONE);
			}
		}
	}
	
	/**
	 * Handles the cancel button by order state: states "9", "4" and "3" delete the order, "1" and
	 * "2" cancel it, and "5", "6" and "7" open its details for a result; any other state does
	 * nothing. Delete and cancel remember the row so the response can update it.
	 */
	private void cancelEvent(int position){
		InvBean ivnBean = mList.get(position);
		if(ivnBean.getOrder_state().equals("9")){
			showDialog();
			Map<String, String> map = new HashMap<String,String>();
			map.put("user_id", BondApplication.getInstance().getUser_2().getId());
			map.put("order_id", ivnBean.getId());
			// Delete also sends the user type, which cancel does not.
			map.put("user_type", BondApplication.getInstance().getUser_2().getUserType());
			String mapToJson = JsonUtils.mapToJson(map);
			httpPost("https://tutor-service.example/orderAppController.do?delOrder", ACTION_DELETE_ORDER, mapToJson);
			DELETE_POSITION = position;
		}else if(ivnBean.getOrder_state().equals("2")||ivnBean.getOrder_state().equals("1")){
			showDialog();
			Map<String, String> map = new HashMap<String,String>();
			map.put("user_id", BondApplication.getInstance().getUser_2().getId());
			map.put("order_id", ivnBean.getId());
			httpPost("https://tutor-service.example/orderAppController.do?cancelOrder", ACTION_CANCEL_ORDER, JsonUtils.mapToJson(map));
			CANCEL_POSITION = position;
		}else if(ivnBean.getOrder_state().equals("4")){
			showDialog();
			Map<String, String> map = new HashMap<String,String>();
			map.put("user_id", BondApplication.getInstance().getUser_2().getId());
			map.put("order_id", ivnBean.getId());
			map.put("user_type", BondApplication.getInstance().getUser_2().getUserType());
			String mapToJson = JsonUtils.mapToJson(map);
			httpPost("https://tutor-service.example/orderAppController.do?delOrder", ACTION_DELETE_ORDER, mapToJson);
			DELETE_POSITION = position;
		}else if(ivnBean.getOrder_state().equals("6")){
			InvBean inv = mList.get(position);
			Intent intent = new Intent(this, OfferDetailsActivity.class);
			intent.putExtra("inv", inv.getBundle());
			startActivityForResult(intent,ORDER_TYPE);
		}else if(ivnBean.getOrder_state().equals("7")){
			InvBean inv = mList.get(position);
			Intent intent = new Intent(this, OfferDetailsActivity.class);
			intent.putExtra("inv", inv.getBundle());
			startActivityForResult(intent,ORDER_TYPE);
		}else if(ivnBean.getOrder_state().equals("3")){
			showDialog();
			Map<String, String> map = new HashMap<String,String>();
			map.put("user_id", BondApplication.getInstance().getUser_2().getId());
			map.put("order_id", ivnBean.getId());
			map.put("user_type", BondApplication.getInstance().getUser_2().getUserType());
			String mapToJson = JsonUtils.mapToJson(map);
			httpPost("https://tutor-service.example/orderAppController.do?delOrder", ACTION_DELETE_ORDER, mapToJson);
			DELETE_POSITION = position;
		}else if(ivnBean.getOrder_state().equals("5")){
			InvBean inv = mList.get(position);
			Intent intent = new Intent(this, OfferDetailsActivity.class);
			intent.putExtra("inv", inv.getBundle());
			startActivityForResult(intent,ORDER_TYPE);
		}
	}
	
	/**
	 * Handles the pay button: state "2" opens PayWayActivity with the order, "5" confirms the
	 * order with the server, and "8" opens evaluation with the order id; other states do nothing.
	 * State "5" may have been set locally in onAfterUIRun for orders with pay_way "2".
	 */
	private void toPayEvent(int position){
		InvBean ivnBean = mList.get(position);
		if(ivnBean.getOrder_state().equals("2")){
			Intent intent = new Intent(this, PayWayActivity.class);
			intent.putExtra("invBean", ivnBean);
			startActivity(intent);
		}else if(ivnBean.getOrder_state().equals("5")){
			showDialog();
			Map<String, String> map = new HashMap<String,String>();
			map.put("user_id", BondApplication.getInstance().getUser_2().getId());
			map.put("order_id", ivnBean.getId());
			String mapToJson = JsonUtils.mapToJson(map);
			httpPost("https://tutor-service.example/orderAppController.do?successOrder", ACTION_SUCCESS_ORDER, mapToJson);
		}else if(ivnBean.getOrder_state().equals("8")){
			Intent i = new Intent(this, EvaluationActivity.class);
			i.putExtra("orderID", ivnBean.getId());
			startActivity(i);
		}
	}
	
	private void payStaue(final String payInfo) {
		Runnable payRunnable = new Runnable() {
			@Override
			public void run() {
				// 构造PayTask 对象
				PayTask alipay = new PayTask(MyInvitationActivity.this);
				// 调用pay 方法获取支付宝返回签名信息
				String result = alipay.pay(payInfo);

				// The result string is handed to mHandler as a Message tagged SDK_PAY_FLAG, so
				// handleMessage parses it on the handler's thread.
				Message msg = new Message();
				msg.what = SDK_PAY_FLAG;
				msg.obj = result;
				mHandler.sendMessage(msg);
			}
		};
		new Thread(payRunnable);
	}
	
	@Override
	public void onAfterUIRun(ExchangeBean bean) {
		dissmissDialog();
		refreshView.refreshComplete();
		if(bean.getCallBackContent()!=null){
			Log.d(TAG, bean.getCallBackContent());
			if(bean.getAction().equals(ACTION_QUERY_STU_ORDER)){
				ResultBean result = JsonUtils.parseStuOrder(bean.getCallBackContent());
				if(result.isSuccess()){
					mList.clear();
					if(result.getList()!=null&&result.getList().size()>0){
						current_page++;
						invList.setVisibility(View.VISIBLE);
						no_content_text.setVisibility(View.GONE);
						for(int i = 0;i<result.getList().size();i++){
							InvBean invBean = (InvBean) result.getList().get(i);
							// Orders with pay_way "2" still in state "2" are shown as state "5",
							// so their pay button confirms the order instead of opening payment.
							if(invBean.getPay_way().equals("2")&&invBean.getOrder_state().equals("2")){
								invBean.setOrder_state("5");
							}
							mList.add(invBean);
						}
						
						// Sorts mList newest first by create_time with pairwise swaps. For 10:00,
						// 12:00, 11:00, the first pass moves 12:00 to the front and the next puts
						// 11:00 before 10:00. A time that fails to parse skips that pair and
						// leaves it in place.
						SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
						for(int i = 0;i<mList.size()-1;i++){
							for(int j = i+1;j<mList.size();j++){
								try {
									String time1 = mList.get(i).getCreate_time();
									Date date = sdf.parse(time1);
									long t1 = date.getTime();
									String time2 = mList.get(j).getCreate_time();
									Date date2 = sdf.parse(time2);
									long t2 = date2.getTime();
									
									if(t1<t2){
										InvBean um = mList.get(i);
										mList.set(i, mList.get(j));
										mList.set(j, um);
									}
								} catch (ParseException e) {
									e.printStackTrace();
								}
							}
						}
						
						invAdapter.notifyDataSetInvalidated();
					}else{
						no_content_text.setVisibility(View.VISIBLE);
						invList.setVisibility(View.GONE);
					}
					// The smart count arrives with every successful query, in the result map under
					// "smart_count".
					setSmartInv(result.getMap().get("smart_count"));
				}else{
					if(result.getCode().equals("-1")){
						ViewUtils.showLoginError(this);
					}else{
						showToast(result.getMsg());
					}
				}
			}else if(bean.getAction().equals(ACTION_QUERY_STU_PAGE)){
				ResultBean result = JsonUtils.parseStuOrder(bean.getCallBackContent());
				if(result.isSuccess()){
					if(result.getList()!=null&&result.getList().size()>0){
						isLast = false;
						current_page++;
						invList.setVisibility(View.VISIBLE);
						no_content_text.setVisibility(View.GONE);
						for(int i = 0;i<result.getList().size();i++){
							InvBean invBean = (InvBean) result.getList().get(i);
							if(invBean.getPay_way().equals("2")&&invBean.getOrder_state().equals("2")){
								invBean.setOrder_state("5");
							}
							mList.add(invBean);
						}
						
						// The whole list, earlier pages included, is re-sorted after each append,
						// so rows from a later page can land above rows already shown.
						SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
						for(int i = 0;i<mList.size()-1;i++){
							for(int j = i+1;j<mList.size();j++){
								try {
									String time1 = mList.get(i).getCreate_time();
									Date date = sdf.parse(time1);
									long t1 = date.getTime();
									String time2 = mList.get(j).getCreate_time();
									Date date2 = sdf.parse(time2);
									long t2 = date2.getTime();
									
									if(t1<t2){
										InvBean um = mList.get(i);
										mList.set(i, mList.get(j));
										mList.set(j, um);
									}
								} catch (ParseException e) {
									e.printStackTrace();
								}
							}
						}
						
						invAdapter.notifyDataSetChanged();
					}else{
						Toast.makeText(this, "没有更多的数据", Toast.LENGTH_SHORT).show();
						// An empty page ends paging; the next refresh sets isLast back to false.
						isLast = true;
					}
					setSmartInv(result.getMap().get("smart_count"));
				}else{
					if(result.getCode().equals("-1")){
						ViewUtils.showLoginError(this);
					}else{
						showToast(result.getMsg());
					}
				}
			}else if(bean.getAction().equals(ACTION_DELETE_ORDER)){
				ResultBean result = JsonUtils.pareJson(bean.getCallBackContent());
				if(result.isSuccess()){
					// Removes the row saved by cancelEvent, collapses the expanded row, and
					// switches to the empty text when no rows remain.
					mList.remove(DELETE_POSITION);
					invList.collapse();
					if(mList.size()>0){
						no_content_text.setVisibility(View.GONE);
						invList.setVisibility(View.VISIBLE);
					}else{
						no_content_text.setVisibility(View.VISIBLE);
						invList.setVisibility(View.GONE);
					}
					invAdapter.notifyDataSetChanged();
				}else{
					if(result.getCode().equals("-1")){
						ViewUtils.showLoginError(this);
					}else{
						showToast(result.getMsg());
					}
				}
			}else if(bean.getAction().equals(ACTION_CANCEL_ORDER)){
				ResultBean result = JsonUtils.pareJson(bean.getCallBackContent());
				if(result.isSuccess()){
					// A successful cancel only changes the row's state to "4" locally, without a
					// reload, so cancelEvent then treats that row as deletable.
					mList.get(CANCEL_POSITION).setOrder_state("4");
					invAdapter.notifyDataSetChanged();
				}else{
					if(result.getCode().equals("-1")){
						ViewUtils.showLoginError(this);
					}else{
						showToast(result.getMsg());
					}
				}
			}else if(bean.getAction().equals(ACTION_PAY_ORDER)){
				ResultBean result = JsonUtils.pareJson(bean.getCallBackContent());
				if(result.isSuccess()){
					startActivity(new Intent(this, PaySuccessfulActivity.class).putExtra("teacher", payInvBean.getBundle()));
				}else{
					if(result.getCode().equals("-1")){
						ViewUtils.showLoginError(this);
					}else{
						showToast(result.getMsg());
					}
				}
			}else if(bean.getAction().equals(ACTION_SUCCESS_ORDER)){
				ResultBean result = JsonUtils.pareJson(bean.getCallBackContent());
				if(result.isSuccess()){
					// A confirmed order is reloaded from the server by triggering a refresh,
					// rather than edited in place.
					refreshView.autoRefresh();
					showToast(result.getMsg());
				}else{
					if(result.getCode().equals("-1")){
						ViewUtils.showLoginError(this);
					}else{
						showToast(result.getMsg());
					}
				}
			}
		}else{
			showToast("网络不给力,请检查网络后重试!");
		}
	}
	
	/**
	 * A new receiver is made on each resume and removed on pause, so only a visible screen reloads
	 * on "RECEIVER_SYSTEM_MSG".
	 */
	private void registerReceiver() {
		mOnSystemReceiver = new onSystemReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction("RECEIVER_SYSTEM_MSG");
		registerReceiver(mOnSystemReceiver, filter);
	}
	
	private void unRegisterReceiver() {
		if (mOnSystemReceiver != null) {
			unregisterReceiver(mOnSystemReceiver);
			mOnSystemReceiver = null;
		}
	}
	
	private class onSystemReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			if(intent.getAction().equals("RECEIVER_SYSTEM_MSG")){
				refreshView.autoRefresh();
			}
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only redraws the rows from current data; no request is sent.
		if(requestCode == ORDER_TYPE&&resultCode==ORDER_FOR_RESULT){
			invAdapter.notifyDataSetChanged();
		}
	}
	
	/**
	 * Routes clicks by view id; row buttons are expected to carry their list position as an
	 * Integer tag, and the cast fails without one.
	 */
	private class mOnClickListener implements View.OnClickListener{
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.cancelBtn:
				int position = (Integer) v.getTag();
				cancelEvent(position);
				break;
			case R.id.payBtn:
				toPayEvent((Integer) v.getTag());
				break;
			case R.id.backBtn:
			case R.id.back_rl:
				finish();
				break;
			case R.id.smartInv:
				startActivity(new Intent(MyInvitationActivity.this, SmartInvitationListActivity.class));
				break;
			case R.id.detailsBtn:
				int position2 = (Integer) v.getTag();
				InvBean inv = mList.get(position2);
				Intent intent = new Intent(MyInvitationActivity.this, OfferDetailsActivity.class);
				intent.putExtra("inv", inv.getBundle());
				startActivityForResult(intent,ORDER_TYPE);
				break;
			case R.id.audio_text:
				int pos = (Integer) v.getTag();
				// Only one clip plays at a time: any earlier player is released before a new one
				// streams the row's voice_url, appended to the service base URL.
				try { 
					if (mMediaPlayer != null) { 
						mMediaPlayer.release(); 
						mMediaPlayer = null;
					} 
					mMediaPlayer = new MediaPlayer(); 
					mMediaPlayer.setDataSource("https://tutor-service.example/"+mList.get(pos).getVoice_url()); 
					mMediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
						
						@Override
						public void onPrepared(MediaPlayer mp) {
							mp.start();
						}
					});
					// 加载失败时到此为止，不走播放结束的监听
					mMediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
						
						@Override
						public boolean onError(MediaPlayer mp, int what, int extra) {
							return true;
						}
					});
					// prepareAsync returns at once; playback begins in onPrepared.
					mMediaPlayer.prepareAsync(); 
					mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
						
						@Override
						public void onCompletion(MediaPlayer mp) {
							// Releases the player after the clip ends, so the next tap starts
							// fresh and onDestroy finds nothing to free.
							if (mMediaPlayer != null) { 
								mMediaPlayer.stop();
								mMediaPlayer.release();
								mMediaPlayer = null;
							} 
						}
					});
				} catch (IllegalArgumentException | SecurityException | IllegalStateException | IOException e) { 
					e.printStackTrace(); 
					// A failed setup also drops the player, so the next tap builds a new one.
					mMediaPlayer.release();
					mMediaPlayer = null;
				}
				break;
			default:
				break;
			}
		}
	}
	
	/**
	 * Receives payment results posted with SDK_PAY_FLAG and reads their status: "9000" opens
	 * PaySuccessfulActivity with payInvBean's bundle, "8000" shows the pending notice, and
	 * anything else shows a failure notice. Both non-success cases clear payInvBean.
	 */
	private Handler mHandler = new Handler() {
		@SuppressWarnings("unused")
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case SDK_PAY_FLAG: {
				Log.e(TAG, "支付结果-->>" + msg.obj);
				PayResult payResult = new PayResult((String) msg.obj);
				String resultInfo = payResult.getResult();
				String resultStatus = payResult.getResultStatus();
				// resultStatus 为“9000”代表支付成功
				System.out.println(resultStatus+"<<<=======");
				if (TextUtils.equals(resultStatus, "9000")) {
					Intent intent = new Intent(MyInvitationActivity.this,PaySuccessfulActivity.class);
					intent.putExtra("teacher", payInvBean.getBundle());
					startActivity(intent);
				} else {
					payInvBean = null;
					// “8000”代表支付结果还在等待确认
					if (TextUtils.equals(resultStatus, "8000")) {
						ToastUtils.showTextToast(MyInvitationActivity.this, "支付结果确认中");
					} else {
						ToastUtils.showTextToast(MyInvitationActivity.this, "支付失败");
					}
				}
				break;
			}
			default:
				break;
			}
		};
	};
}
