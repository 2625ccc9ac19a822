/*
 * Lists a teacher's past withdrawals newest first and shows their total. onCreate builds the views
 * through initUi, attaches a vertical RecyclerView whose WithdrawRecordAdapter is given
 * record_list, and posts a single request with the user id and token. onAfterUIRun handles the
 * reply. An empty list switches to the no-record view. Otherwise each row is appended to
 * record_list while its amount is added up, the rows are sorted by time, and the total is shown in
 * whole units.
 */
package com.zendatia.bond.activity.home.teacher;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zendatia.bond.BondApplication;
import com.zendatia.bond.R;
import com.zendatia.bond.adapter.WithdrawRecordAdapter;
import com.zendatia.bond.base.TeacherActivity;
import com.zendatia.bond.bean.GetMoneyRecordbean;
import com.zendatia.bond.bean.ResultBean;
import com.zendatia.bond.utils.JsonUtils;
import com.zendatia.bond.utils.ViewUtils;
import com.windwolf.exchange.ExchangeBean;

import java.math.BigDecimal;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

/**老师提现记录页面*/
public class WithdrawaRrecordActivity extends TeacherActivity {

	private RecyclerView record_reclerview;
	private WithdrawRecordAdapter adapter;
	private TextView back_text;
	private RelativeLayout back_rl;
	/**
	 * Untyped rows as parsed from the reply; replaced by the server list, then copied into
	 * record_list.
	 */
	private ArrayList<Object> list=new ArrayList<Object>();
	/**
	 * Action tag for the record-list request, matched in onAfterUIRun.
	 */
	private String SUCCESSDATA="successdata";
	private ArrayList<GetMoneyRecordbean> record_list;
	private LinearLayoutManager layoutManager;
	private RelativeLayout no_record_rl;
	private LinearLayout record_ll;
	private TextView all_money_text;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// initUi is called here directly, so the views exist before the RecyclerView is set up
		// below.
		initUi();
		layoutManager=new LinearLayoutManager(this);
		layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
		record_reclerview.setLayoutManager(layoutManager);
		record_list=new ArrayList<GetMoneyRecordbean>();
		adapter=new WithdrawRecordAdapter();
		adapter.setList(record_list);
		record_reclerview.setAdapter(adapter);
		
		HashMap<String, String> map=new HashMap<String, String>();
		map.put("MNO", BondApplication.getInstance().getUser_2().getId());
		map.put("token", BondApplication.getInstance().getUser_2().getToken());
		String json=JsonUtils.mapToJson(map);
		// Only this one request is made, so record_list is still empty when the reply arrives.
		httpPost("https://api.example/teacherAppController.do?myWithdrawalList", SUCCESSDATA, json);
	}

	@Override
	protected void initUi() {
		setContentView(R.layout.withdrawal_record_layout);
		record_reclerview=(RecyclerView) findViewById(R.id.record_reclerview);
		back_text=(TextView) findViewById(R.id.back_text);
		no_record_rl=(RelativeLayout) findViewById(R.id.no_record_rl);
		record_ll=(LinearLayout) findViewById(R.id.record_ll);
		all_money_text=(TextView) findViewById(R.id.all_money_text);
		back_rl=(RelativeLayout) findViewById(R.id.back_rl);
		back_text.setOnClickListener(new mOnClickListener());
		back_rl.setOnClickListener(new mOnClickListener());
	}
	
	private class mOnClickListener implements View.OnClickListener{

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.back_text:
			case R.id.back_rl:
				finish();
				break;
			default:
				break;
			}
		}
	}

	@Override
	public void onAfterUIRun(ExchangeBean bean) {
		dissmissDialog();
		if (bean.getCallBackContent()!=null) {
			Log.e("test", bean.getCallBackContent());
			ResultBean resultBean=JsonUtils.jsonToObj(bean.getCallBackContent(), GetMoneyRecordbean.class);
			if (bean.getAction().equals(SUCCESSDATA)) {
				if (resultBean.isSuccess()) {
					// Summed in BigDecimal so that decimal amounts add without binary rounding.
					BigDecimal all_money=BigDecimal.ZERO;
					if (resultBean.getList().size()>0) {
						list=resultBean.getList();
						no_record_rl.setVisibility(View.GONE);
						record_reclerview.setVisibility(View.VISIBLE);
						record_ll.setVisibility(View.VISIBLE);
					}else {
						no_record_rl.setVisibility(View.VISIBLE);
						record_reclerview.setVisibility(View.GONE);
						record_ll.setVisibility(View.GONE);
						// Returns before summing and sorting, so the total text is left unset.
						return;
					}
					// Relies on record_list being empty on entry, so the row just added sits at
					// the same index i as in list.
					for (int i=0; i<list.size(); i++) {
						record_list.add((GetMoneyRecordbean) list.get(i));
						String money = record_list.get(i).getMoney();
						// Every amount is summed as it is, cents too: "12.50", "7.99" and "30"
						// give 50.49, shown in whole yuan as 50 like the rows.
						all_money=all_money.add(new BigDecimal(money));
					}
					DateFormat df = new SimpleDateFormat(
							"yyyy-MM-dd HH:mm:ss");
					// The same pairwise swap sort as on the teaching screen: an earlier row i
					// trades places with any later row j, ending newest first, and a pair whose
					// time fails to parse stays as it was.
					for (int i = 0; i < record_list.size() - 1; i++) {
						for (int j = i + 1; j < record_list.size(); j++) {
							try {
								Date date1 = df.parse(record_list.get(i).getTime());
								long date1_time = date1.getTime();

								Date date2 = df.parse(record_list.get(j)
										.getTime());
								long date2_time = date2.getTime();
								if (date1_time < date2_time) {// 如果第一个时间比第二个早就交换他们的位置
									GetMoneyRecordbean temp = record_list.get(i);
									record_list.set(i, record_list.get(j));
									record_list.set(j, temp);
								}
							} catch (ParseException e) {
								e.printStackTrace();
							}
						}
					}
					// intValue drops the fraction without rounding, so a sum of 99.99 shows as 99.
					all_money_text.setText(all_money.intValue()+"");
					adapter.notifyDataSetChanged();
				}else {
					if (resultBean.getCode().equals("-1")) {
						ViewUtils.showLoginError(WithdrawaRrecordActivity.this);
					}else {
						showToast(resultBean.getMsg());
					}
				}
			}
		}else {
			showToast(R.string.networkerror);
		}
	}
}
