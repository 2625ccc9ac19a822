/*
 * Shows the signed-in user's evaluations as a vertical list, fetched in pages of 20 and kept
 * sorted newest first. initUi wires the back buttons and the list, then asks for page 1. A scroll
 * listener asks for the next page when scrolling stops with the last row visible. Each reply
 * reaches onAfterUIRun, which appends the items, moves page on, re-sorts the whole list by time,
 * and refreshes the adapter and the count text. The first empty page sets isLoadBottom, which
 * stops all further requests.
 */
package com.zendatia.bond.activity.home.student;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zendatia.bond.BondApplication;
import com.zendatia.bond.R;
import com.zendatia.bond.adapter.EvaAdaper;
import com.zendatia.bond.base.BaseActivity;
import com.zendatia.bond.bean.EvaBean;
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

public class MyCommentActivity extends BaseActivity {

	private String TAG = MyCommentActivity.class.getSimpleName();
	/**
	 * Action tag passed to httpPost and compared with bean.getAction() in onAfterUIRun, so only
	 * replies to this request are handled.
	 */
	private String ACTION_GET_MY_EVA = "ACTION_GET_MY_EVA";

	private RecyclerView comment_reclerview;
	private TextView back_text, comment_text, no_content_text;
	private EvaAdaper adapter;
	private RelativeLayout back_rl;
	/**
	 * Sent as the "size" field of every request; page is 1-based.
	 */
	private int size = 20;
	private int page = 1;
	private boolean isLoadBottom = false;
	/**
	 * Handed to the adapter once in initUi and afterwards only changed in place, so appended pages
	 * reach the list after notifyDataSetChanged.
	 */
	private ArrayList<EvaBean> mList;
	private LinearLayoutManager layoutManager;

	@Override
	protected void initUi() {
		setContentView(R.layout.my_comment_layout);

		comment_reclerview = (RecyclerView) findViewById(R.id.comment_reclerview);
		back_text = (TextView) findViewById(R.id.back_text);
		comment_text = (TextView) findViewById(R.id.comment_text);
		no_content_text = (TextView) findViewById(R.id.no_content_text);
		back_rl = (RelativeLayout) findViewById(R.id.back_rl);

		back_rl.setOnClickListener(new mOnClickListener());
		back_text.setOnClickListener(new mOnClickListener());

		layoutManager = new LinearLayoutManager(this);
		layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
		comment_reclerview.setLayoutManager(layoutManager);
		adapter = new EvaAdaper();
		mList = new ArrayList<EvaBean>();
		adapter.setmList(mList);
		comment_reclerview.setAdapter(adapter);
		comment_reclerview.setOnScrollListener(new RecyclerView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(RecyclerView recyclerView,
					int newState) {
				switch (newState) {
				case RecyclerView.SCROLL_STATE_IDLE:
					// load the next page once the last item is visible
					int lastVisibleItem = layoutManager
							.findLastVisibleItemPosition();
					if (lastVisibleItem == (adapter.getItemCount() - 1)) {
						// isLoadBottom becomes true on the first empty page and is never reset, so
						// paging stops for the life of this screen. While a page is on its way the
						// loading dialog shows, and no other page is asked for.
						if (!isLoadBottom && !isDialogIsShow()) {
							// Pages start at 1 and page moves on only when a page arrives, so the
							// first scroll to the end after the initial load asks for page 2.
							queryMyComment();
						}

					}

					break;

				default:
					break;
				}
			}

			@Override
			public void onScrolled(RecyclerView recyclerView, int dx, int dy) {

			}
		});
		// First request, for page 1; every later page comes from the scroll listener.
		queryMyComment();
	}

	private void queryMyComment() {
		HashMap<String, String> map = new HashMap<String, String>();
		// The request carries the user id as MNO, a fixed type of "1", and page and size as
		// strings, turned into a JSON body by JsonUtils.mapToJson.
		map.put("MNO", BondApplication.getInstance().getUser_2().getId());
		map.put("type", "1");
		map.put("page", page + "");
		map.put("size", size + "");
		String json = JsonUtils.mapToJson(map);
		httpPost("https://api.example/UserAppController.do?evaluation", ACTION_GET_MY_EVA, json);
	}

	// 界面监听
	private class mOnClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.back_text:
			case R.id.back_rl:
				MyCommentActivity.this.finish();
				break;
			default:
				break;
			}

		}
	}

	@Override
	public void onAfterUIRun(ExchangeBean bean) {
		// The dialog is dismissed before any branch, so once a reply is in, the scroll listener's
		// isDialogIsShow guard no longer holds back the next request.
		dissmissDialog();
		if (bean.getCallBackContent() != null) {
			Log.d(TAG, bean.getCallBackContent());
			if (bean.getAction().equals(ACTION_GET_MY_EVA)) {
				ResultBean result = JsonUtils.jsonToObj(
						bean.getCallBackContent(), EvaBean.class);
				if (result.isSuccess()) {
					if (result.getList() != null && result.getList().size() > 0) {
						comment_reclerview.setVisibility(View.VISIBLE);
						no_content_text.setVisibility(View.GONE);
						for (int i = 0; i < result.getList().size(); i++) {
							mList.add((EvaBean) result.getList().get(i));
						}
						// Advanced only after a non-empty page, so an error or null reply leaves
						// page as it is and the next scroll to the end asks for the same page
						// again.
						page += 1;
						DateFormat sdf = new SimpleDateFormat(
								"yyyy-MM-dd HH:mm:ss");
						// Exchange sort over every loaded item, not just the new page, so older
						// rows can move below new ones; times 10:00, 12:00, 11:00 end as 12:00,
						// 11:00, 10:00. A pair whose time fails to parse is left unswapped and its
						// stack trace printed.
						for (int i = 0; i < mList.size() - 1; i++) {
							for (int j = i + 1; j < mList.size(); j++) {
								try {
									Date parse1 = sdf.parse(mList.get(i)
											.getTime());
									long date1 = parse1.getTime();
									Date parse2 = sdf.parse(mList.get(j)
											.getTime());
									long date2 = parse2.getTime();
									if (date1 < date2) {// 如果前面的时间小于后面的时间，就交换
										EvaBean um = mList.get(i);
										mList.set(i, mList.get(j));
										mList.set(j, um);
									}
								} catch (ParseException e) {
									e.printStackTrace();
								}
							}
						}
						adapter.notifyDataSetChanged();
						// Shows the number of items loaded so far, which grows by up to 20 per
						// page.
						comment_text.setText(mList.size() + "");
					} else {
						isLoadBottom = true;
						// An empty page after earlier pages only shows a toast and keeps the list;
						// an empty first page swaps the list for the empty text.
						if (mList.size() != 0) {
							showToast("没有更多数据");
						} else {
							no_content_text.setVisibility(View.VISIBLE);
							comment_reclerview.setVisibility(View.GONE);
						}

					}
				} else if (result.getCode().equals("-1")) {
					// A code of "-1" is handled as a login failure instead of showing the server
					// message.
					ViewUtils.showLoginError(this);
				} else {
					showToast(result.getMsg());
				}
			}
		} else {
			// A null response body is treated as a network failure. Pages already shown stay.
			if (mList.size() == 0) {
				no_content_text.setVisibility(View.VISIBLE);
				comment_reclerview.setVisibility(View.GONE);
			}
			showToast("网络不给力,请检查网络后重试");
		}

	}
}
