/*
 * Lists the teacher's orders and lets each row be accepted, refused, deleted, inspected or have
 * its voice message played. queryOrder runs on each resume, on pull-down and on a system
 * broadcast, and posts the teacher id. Every reply, whether query or action, arrives in
 * onAfterUIRun. It either rebuilds mList newest first or patches the row remembered in
 * ACTION_POSITION, then toggles the empty text and refreshes the adapter. The adapter shares mList
 * and the click listener, and the receiver and media player live only between onResume and
 * onPause.
 */
package com.zendatia.bond.activity.home.teacher;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.MediaPlayer;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zendatia.bond.BondApplication;
import com.zendatia.bond.R;
import com.zendatia.bond.adapter.TeacherInvAdapter;
import com.zendatia.bond.base.TeacherActivity;
import com.zendatia.bond.bean.GetTeacherInv;
import com.zendatia.bond.bean.InvBean;
import com.zendatia.bond.bean.ResultBean;
import com.zendatia.bond.utils.JsonUtils;
import com.zendatia.bond.utils.ViewUtils;
import com.zendatia.bond.widget.ActionSlideExpandableListView.ActionSlideExpandableListView;
import com.windwolf.exchange.ExchangeBean;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;

/** The teacher's "我的邀约": the student requests and orders, accepted, refused or deleted from their rows. */
public class TeacherMyInvitationActivity extends TeacherActivity {
	/**
	 * Base for both the order endpoints and the relative voice paths played from audio_text.
	 */
	private static final String HOST = "https://tutor-service.example/";
	private String TAG = TeacherMyInvitationActivity.class.getSimpleName();
	/**
	 * These action tags go out with each post and come back on the ExchangeBean, which is how
	 * onAfterUIRun tells replies apart.
	 */
	private String ACTION_QUERY_TEA_ORDER = "ACTION_QUERY_TEA_ORDER";
	private String ACTION_ACCEPT_ORDER = "ACTION_ACCEPT_ORDER";
	private String ACTION_REFUSE_ORDER = "ACTION_REFUSE_ORDER";
	private String ACTION_DELETE_ORDER = "ACTION_DELETE_ORDER";
	private ActionSlideExpandableListView invList;
	private TeacherInvAdapter invAdapter;
	private TextView no_content_text, backBtn;
	private RelativeLayout back_rl;
	private PtrClassicFrameLayout refreshView;
	private ArrayList<InvBean> mList = new ArrayList<InvBean>();
	/**
	 * Holds the row of the last accept, refuse or delete request. The reply is applied to whatever
	 * index is stored here, so only the latest action's row is tracked.
	 */
	private int ACTION_POSITION = 0;
	private onSystemReceiver mOnSystemReceiver;
	private MediaPlayer mMediaPlayer;

	@Override
	protected void initUi() {
		setContentView(R.layout.teacher_my_invitation_layout);
		mOnClickListener listener = new mOnClickListener();
		no_content_text = (TextView) findViewById(R.id.no_content_text);
		invList = (ActionSlideExpandableListView) findViewById(R.id.invList);
		backBtn = (TextView) findViewById(R.id.backBtn);
		back_rl = (RelativeLayout) findViewById(R.id.back_rl);
		backBtn.setOnClickListener(listener);
		back_rl.setOnClickListener(listener);
		invAdapter = new TeacherInvAdapter(this);
		invAdapter.setmOnClickListener(listener);
		// The adapter holds this same list object, so changes to mList appear after
		// notifyDataSetChanged without handing it a new list.
		invAdapter.setmList(mList);
		invList.setAdapter(invAdapter);
		refreshView = (PtrClassicFrameLayout) findViewById(R.id.refreshView);
		refreshView.setLastUpdateTimeRelateObject(this);
		refreshView.setPtrHandler(new PtrHandler() {
			@Override
			public void onRefreshBegin(PtrFrameLayout frame) {
				queryOrder();
			}

			@Override
			public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
				return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
			}
		});
		// With pull-to-refresh off, the refresh starts on release rather than while pulling. The
		// header stays shown until refreshComplete is called in onAfterUIRun.
		refreshView.setPullToRefresh(false);
		refreshView.setKeepHeaderWhenRefresh(true);
	}

	private void queryOrder() {
		GetTeacherInv getTeacherInv = new GetTeacherInv();
		getTeacherInv.MNO = BondApplication.getInstance().getUser_2().getId();
		httpPost(HOST + "orderAppController.do?queryTeaOrder", ACTION_QUERY_TEA_ORDER, JsonUtils.objToJson(getTeacherInv));
	}

	/** Accept, refuse or delete the order in row position. */
	private void orderAction(String word, String action, int position) {
		// The position is stored before the request so the asynchronous reply knows which row to
		// change.
		ACTION_POSITION = position;
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("user_id", BondApplication.getInstance().getUser_2().getId());
		map.put("order_id", mList.get(position).getId());
		// Every action sends user_id and order_id; only delete adds user_type.
		if (action.equals(ACTION_DELETE_ORDER)) {
			map.put("user_type", BondApplication.getInstance().getUser_2().getUserType());
		}
		httpPost(HOST + "orderAppController.do?" + word, action, JsonUtils.mapToJson(map));
	}

	private void showDetails(int position) {
		InvBean inv = mList.get(position);
		new AlertDialog.Builder(this).setTitle("邀约详情")
				.setMessage("订单号：" + inv.getOderno() + "\n科目：" + inv.getSubject() + "\n时长：" + inv.getClasshour()
						+ "小时\n上课地点：" + inv.getClassadd() + "\n联系电话：" + inv.getPhone() + "\n留言："
						+ inv.getLeavemsg() + "\n邀约时间：" + inv.getCreatetime())
				.setPositiveButton("确定", null).show();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// A push reopens this single-top screen; onResume, which follows, reloads the list.
		setIntent(intent);
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (BondApplication.getInstance().getUser_2() != null) {
			queryOrder();
			// A fresh receiver is registered on each resume and unregistered in onPause, so at
			// most one is live. When no user is logged in, none is registered, and onPause's null
			// check covers that case.
			mOnSystemReceiver = new onSystemReceiver();
			registerReceiver(mOnSystemReceiver, new IntentFilter("RECEIVER_SYSTEM_MSG"));
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (mOnSystemReceiver != null) {
			unregisterReceiver(mOnSystemReceiver);
			mOnSystemReceiver = null;
		}
		if (mMediaPlayer != null) {
			mMediaPlayer.release();
			mMediaPlayer = null;
		}
	}

	@Override
	public void onAfterUIRun(ExchangeBean bean) {
		// The dialog and the pull-down header are closed first, so they end even when the reply is
		// empty or an error.
		dissmissDialog();
		refreshView.refreshComplete();
		// A null body counts as a network failure and leaves the list as it was.
		if (bean.getCallBackContent() == null) {
			showToast("网络不给力,请检查网络后重试!");
			return;
		}
		Log.d(TAG, bean.getCallBackContent());
		boolean query = bean.getAction().equals(ACTION_QUERY_TEA_ORDER);
		// Query replies go through the order parser that fills the list with InvBean items; action
		// replies only need the status fields.
		ResultBean result = query ? JsonUtils.parseTeaOrder(bean.getCallBackContent()) : JsonUtils.pareJson(bean.getCallBackContent());
		if (!result.isSuccess()) {
			// Code -1 means the login has lapsed, so the login-error view replaces the usual
			// message toast.
			if (result.getCode().equals("-1")) {
				ViewUtils.showLoginError(this);
			} else {
				showToast(result.getMsg());
			}
			return;
		}
		if (query) {
			// The list is cleared even when the reply carries no list, so an empty result shows
			// the empty text.
			mList.clear();
			if (result.getList() != null) {
				for (Object o : result.getList()) {
					mList.add((InvBean) o);
				}
			}
			Collections.sort(mList, new Comparator<InvBean>() {
				@Override
				public int compare(InvBean a, InvBean b) {
					// Rows are sorted newest first by comparing createtime as text. This matches
					// time order only when the text order does, as with zero-padded year-first
					// timestamps.
					return b.getCreatetime().compareTo(a.getCreatetime());
				}
			});
		} else if (bean.getAction().equals(ACTION_DELETE_ORDER)) {
			// Delete removes the stored row and collapses the expanded item of the list.
			mList.remove(ACTION_POSITION);
			invList.collapse();
		} else {
			// Accept sets the row's ostate to 2 and refuse sets it to 9, mirroring the change
			// locally without a new query.
			mList.get(ACTION_POSITION).setOstate(bean.getAction().equals(ACTION_ACCEPT_ORDER) ? "2" : "9");
			showToast(result.getMsg());
		}
		no_content_text.setVisibility(mList.size() > 0 ? View.GONE : View.VISIBLE);
		invList.setVisibility(mList.size() > 0 ? View.VISIBLE : View.GONE);
		invAdapter.notifyDataSetChanged();
	}

	private class onSystemReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			queryOrder();
		}
	}

	private class mOnClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			if (v.getId() == R.id.backBtn || v.getId() == R.id.back_rl) {
				finish();
				return;
			}
			// Row buttons are read as carrying their list position in an Integer tag.
			int pos = (Integer) v.getTag();
			String state = mList.get(pos).getOstate();
			switch (v.getId()) {
			case R.id.payBtn:
				orderAction("acceptOrder", ACTION_ACCEPT_ORDER, pos);
				break;
			// cancelBtn depends on the row state: 1 refuses the request, 4 or 9 deletes it, and
			// any other state shows the details.
			case R.id.cancelBtn:
				if (state.equals("1")) {
					orderAction("refuseOrder", ACTION_REFUSE_ORDER, pos);
				} else if (state.equals("4") || state.equals("9")) {
					orderAction("delOrder", ACTION_DELETE_ORDER, pos);
				} else {
					showDetails(pos);
				}
				break;
			case R.id.detailsBtn:
				// detailsBtn opens details only for states 1, 4 and 9; in other states the tap
				// does nothing.
				if (state.equals("1") || state.equals("4") || state.equals("9")) {
					showDetails(pos);
				}
				break;
			case R.id.audio_text:
				try {
					// Any earlier player is released first so only one voice plays at a time.
					if (mMediaPlayer != null) {
						mMediaPlayer.release();
					}
					mMediaPlayer = new MediaPlayer();
					mMediaPlayer.setDataSource(HOST + mList.get(pos).getVoiceurl());
					// prepare is synchronous, so the UI thread waits here until the stream is
					// ready.
					mMediaPlayer.prepare();
					mMediaPlayer.start();
					mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
						@Override
						public void onCompletion(MediaPlayer mp) {
							mp.release();
							// The field is cleared only if it still points at this player, so a
							// newer player set by a later tap is kept.
							if (mMediaPlayer == mp) {
								mMediaPlayer = null;
							}
						}
					});
				} catch (IllegalArgumentException | SecurityException | IllegalStateException | IOException e) {
					e.printStackTrace();
					// After a failure the field is dropped, leaving no player for onPause or the
					// next tap to release.
					mMediaPlayer = null;
				}
				break;
			default:
				break;
			}
		}
	}
}
