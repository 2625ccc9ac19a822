/*
 * Loads the logged-in user's consumption records once, when the screen is built, and shows them
 * newest first with a record count and a money total. initUi connects a vertical RecyclerView to a
 * ConsumeRecordAdapter that shares the mList instance, so the list shows mList after each
 * notifyDataSetChanged. The single POST sends only the user id under "MNO". onAfterUIRun parses
 * the reply into ConsumeRecord items, sums their prices, appends them to mList, sorts mList by
 * time and updates the summary labels.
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
import com.zendatia.bond.adapter.ConsumeRecordAdapter;
import com.zendatia.bond.base.BaseActivity;
import com.zendatia.bond.bean.ConsumeRecord;
import com.zendatia.bond.bean.ResultBean;
import com.zendatia.bond.utils.JsonUtils;
import com.zendatia.bond.utils.Utils;
import com.zendatia.bond.utils.ViewUtils;
import com.windwolf.exchange.ExchangeBean;

import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

/**
 * 消费记录页面
 */
public class ConsumeRecordActivity extends BaseActivity {

    private String TAG = ConsumeRecordActivity.class.getSimpleName();

    private String ACTION_CONSUMPTION_LIST = "ACTION_CONSUMPTION_LIST";
    private RecyclerView class_reclerview;
    private ConsumeRecordAdapter adapter;
    private LinearLayoutManager layoutManager;
    private TextView back_text;
    /**
     * The same list object the adapter reads; change it in place and never replace it, or the
     * adapter keeps showing the old list.
     */
    private ArrayList<ConsumeRecord> mList;
    private TextView total_text;
    private TextView total_momey_text;
    private TextView no_content_text;
    private RelativeLayout back_rl;

    @Override
    protected void initUi() {
        setContentView(R.layout.my_consume_layout);
        class_reclerview = (RecyclerView) findViewById(R.id.consume_reclerview);
        layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        class_reclerview.setLayoutManager(layoutManager);
        adapter = new ConsumeRecordAdapter();
        mList = new ArrayList<>();
        // The adapter gets the list before the request is sent, so the view stays empty until the
        // reply arrives.
        adapter.setmList(mList);
        class_reclerview.setAdapter(adapter);
        back_text = (TextView) findViewById(R.id.back_text);
        back_text.setOnClickListener(new mOnClickListener());
        total_text = (TextView) findViewById(R.id.total_text);
        total_momey_text = (TextView) findViewById(R.id.total_momey_text);
        no_content_text = (TextView) findViewById(R.id.no_content_text);
        back_rl = (RelativeLayout) findViewById(R.id.back_rl);
        back_rl.setOnClickListener(new mOnClickListener());
        // The request starts as soon as the UI is built; there is no paging or reload, so this is
        // the only call that fills mList.
        HashMap<String, String> map = new HashMap<>();
        map.put("MNO", BondApplication.getInstance().getUser_2().getId());
        String json = JsonUtils.mapToJson(map);
        httpPost("https://api.example/orderAppController.do?consumptionList", ACTION_CONSUMPTION_LIST, json);
    }

    private class mOnClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.back_text:
                case R.id.back_rl:
                    finish();
                    break;
            }
        }
    }

    @Override
    public void onAfterUIRun(ExchangeBean bean) {
        dissmissDialog();
        if (bean.getCallBackContent() != null) {
            Log.d(TAG, bean.getCallBackContent());
            if (bean.getAction().equals(ACTION_CONSUMPTION_LIST)) {
                // jsonToObj parses the body into a ResultBean whose list holds ConsumeRecord
                // entries.
                ResultBean result = JsonUtils.jsonToObj(bean.getCallBackContent(), ConsumeRecord.class);
                if (result.isSuccess()) {
                    // Starts at zero, so an empty reply shows a total of 0.
                    double money = 0;
                    if (result.getList().size() > 0) {
                        class_reclerview.setVisibility(View.VISIBLE);
                        no_content_text.setVisibility(View.GONE);
                        for (int i = 0; i < result.getList().size(); i++) {
                            ConsumeRecord cr = (ConsumeRecord) result.getList().get(i);
                            // A record with no price still counts toward the number of records but
                            // adds nothing to the total; a price that is not a number makes
                            // parseDouble throw NumberFormatException.
                            if (!Utils.isNull(cr.getPrice())) {
                                money += Double.parseDouble(cr.getPrice());
                            }
                            mList.add(cr);
                        }

                        // Sorts mList in place by pairwise exchange. For each position i, any
                        // later record with a later time is swapped into i, which leaves the list
                        // newest first. For example, times 10:00, 12:00 and 11:00 become 12:00,
                        // 11:00 and 10:00. A pair whose time fails to parse is left unswapped, so
                        // such records can stay out of order.
                        DateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                        for (int i = 0; i < mList.size() - 1; i++) {
                            for (int j = i + 1; j < mList.size(); j++) {
                                try {
                                    Date date = format.parse(mList.get(i).getTime());
                                    long t1 = date.getTime();
                                    date = format.parse(mList.get(j).getTime());
                                    long t2 = date.getTime();
                                    if (t1 < t2) {
                                        ConsumeRecord um = mList.get(i);
                                        mList.set(i, mList.get(j));
                                        mList.set(j, um);
                                    }
                                } catch (ParseException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    } else {
                        no_content_text.setVisibility(View.VISIBLE);
                        class_reclerview.setVisibility(View.GONE);
                    }
                    // The count uses mList.size(), so it shows 0 when the reply had no records.
                    total_text.setText("共" + mList.size() + "条支出");
                    // "0.##" keeps at most two decimals and drops trailing zeros, so a sum of
                    // 15.75 shows as 15.75 and 20.0 shows as 20.
                    total_momey_text.setText("共" + new DecimalFormat("0.##").format(money) + "元");
                    adapter.notifyDataSetChanged();
                } else {
                    if (result.getCode().equals("-1")) {
                        ViewUtils.showLoginError(this);
                    } else {
                        showToast(result.getMsg());
                    }
                }
            }
        } else {
            // On a network failure the empty-state text replaces the list, whatever mList holds.
            no_content_text.setVisibility(View.VISIBLE);
            class_reclerview.setVisibility(View.GONE);
            showToast("当前网络不给力,请检查网络后重试");
        }
    }
}
