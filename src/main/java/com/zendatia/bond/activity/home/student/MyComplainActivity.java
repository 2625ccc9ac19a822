/*
 * Shows the signed-in user's complaints as a vertical list sorted newest first by their succeed
 * time. onCreate attaches the layout manager and adapter to class_reclerview and asks for page 1
 * with getComplain. That view is only looked up in initUi, so initUi must have run before those
 * lines. onAfterUIRun takes the reply tagged BACK_SUCCESS, parses it with
 * JsonUtils.pareComplainJson, appends and sorts the items, then refreshes the adapter. An empty
 * reply or a server error shows the empty text instead of the list. No scroll handling asks for
 * more pages.
 */
package com.zendatia.bond.activity.home.student;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zendatia.bond.BondApplication;
import com.zendatia.bond.R;
import com.zendatia.bond.adapter.MyComplainAdapter;
import com.zendatia.bond.base.BaseActivity;
import com.zendatia.bond.bean.ComplainBean;
import com.zendatia.bond.bean.ResultBean;
import com.zendatia.bond.utils.JsonUtils;
import com.zendatia.bond.utils.Utils;
import com.zendatia.bond.utils.ViewUtils;
import com.windwolf.exchange.ExchangeBean;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

public class MyComplainActivity extends BaseActivity {
	private RecyclerView class_reclerview;
	private TextView back_text, no_content_text;
	private LinearLayoutManager layoutManager;
	private MyComplainAdapter adapter;
	private ArrayList<ComplainBean> list;
	private ComplainBean complainBean;
	/**
	 * Action tag sent with the request and matched in onAfterUIRun.
	 */
	private String BACK_SUCCESS = "BACK_SUCCESS";
	private RelativeLayout back_rl;
	private int page = 1;
	private boolean isLoadBottom_finish = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		layoutManager = new LinearLayoutManager(this);
		layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
		class_reclerview.setLayoutManager(layoutManager);
		adapter = new MyComplainAdapter();
		list = new ArrayList<ComplainBean>();
		adapter.setList(list);
		class_reclerview.setAdapter(adapter);

		// Only request this screen makes; it asks for page 1.
		getComplain(1);

	}

	@Override
	protected void initUi() {
		setContentView(R.layout.my_complain_layout);
		class_reclerview = (RecyclerView) findViewById(R.id.complaint_reclerview);
		back_text = (TextView) findViewById(R.id.back_text);
		no_content_text = (TextView) findViewById(R.id.no_content_text);
		back_rl = (RelativeLayout) findViewById(R.id.back_rl);
		back_rl.setOnClickListener(new mOnClickListener());

		back_text.setOnClickListener(new mOnClickListener());
	}

	// 界面监听
	private class mOnClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.back_text:
			case R.id.back_rl:
				MyComplainActivity.this.finish();
				break;

			default:
				break;
			}
		}

	}

	public void getComplain(int page) {
		HashMap<String, String> hashMap = new HashMap<String, String>();
		// When Utils.isNull reports the user id, MNO is sent as an empty string, so the request
		// still goes out.
		if (!Utils
				.isNull(BondApplication.getInstance().getUser_2().getId())) {
			hashMap.put("MNO", BondApplication.getInstance().getUser_2()
					.getId());
		} else {
			hashMap.put("MNO", "");
		}

		// Page size is fixed at 10 here, while the page number comes from the argument.
		hashMap.put("size", "10");
		hashMap.put("page", page + "");
		String json = JsonUtils.mapToJson(hashMap);
		httpPost("https://api.example/orderAppController.do?complaintsList", BACK_SUCCESS, json);
	}

	@Override
	public void onAfterUIRun(ExchangeBean bean) {
		dissmissDialog();
		if (bean.getCallBackContent() != null) {
			if (bean.getAction().equals(BACK_SUCCESS)) {
				Log.e("back_data", bean.getCallBackContent());
				ResultBean result = JsonUtils.pareComplainJson(bean
						.getCallBackContent());
				if (result.isSuccess()) {
					if (result.getList() != null && result.getList().size() > 0) {
						class_reclerview.setVisibility(View.VISIBLE);
						no_content_text.setVisibility(View.GONE);
						ArrayList<Object> lists = result.getList();
						if (lists.size() > 0) {
							for (int i = 0; i < lists.size(); i++) {
								list.add((ComplainBean) lists.get(i));
							}
							DateFormat sdf = new SimpleDateFormat(
									"yyyy-MM-dd HH:mm:ss");
							// Same exchange sort as on the evaluation screen, keyed on
							// getSucceetime, newest first; times 09:00 and 15:00 swap so 15:00
							// comes first. A pair with an unparsable time stays unswapped.
							for (int i = 0; i < list.size() - 1; i++) {
								for (int j = i + 1; j < list.size(); j++) {
									try {
										Date parse1 = sdf.parse(list.get(i)
												.getSucceetime());
										long date1 = parse1.getTime();
										Date parse2 = sdf.parse(list.get(j)
												.getSucceetime());
										long date2 = parse2.getTime();
										if (date1 < date2) {// 如果前面的时间小于后面的时间，就交换
											ComplainBean um = list.get(i);
											list.set(i, list.get(j));
											list.set(j, um);
										}
									} catch (ParseException e) {
										e.printStackTrace();
									}
								}
							}
						} else {
							isLoadBottom_finish = true;
						}
						Log.e("test", "====list长度====" + list.size());
						adapter.notifyDataSetChanged();
					} else {
						// A successful reply with no items shows the empty text in place of the
						// list.
						class_reclerview.setVisibility(View.GONE);
						no_content_text.setVisibility(View.VISIBLE);
					}
				} else if (result.getCode().equals("-1")) {
					ViewUtils.showLoginError(this);
				} else {
					// Server errors other than "-1" also hide the list, then toast the server's
					// message.
					class_reclerview.setVisibility(View.GONE);
					no_content_text.setVisibility(View.VISIBLE);
					showToast(result.getMsg());
				}
			}
		} else {
			// A null response body only shows the network error string; the views are left as they
			// were.
			showToast(R.string.networkerror);
		}
	}
}
