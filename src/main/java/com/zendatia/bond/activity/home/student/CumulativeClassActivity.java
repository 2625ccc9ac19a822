/*
 * Shows the user's learning records page by page, newest first, together with a total class-hour
 * figure from the server. initUi sets up the list, requests the first page through getData and
 * adds a scroll listener that asks for the next page when scrolling stops at the last row. Paging
 * state lives in two fields. page advances only after a non-empty page arrives, and isLoadBottom
 * is set once a page comes back empty and then blocks further loads. Each reply is appended to
 * mList, the whole list is re-sorted and the adapter is refreshed.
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
import com.zendatia.bond.adapter.CumulativeClassAdapter;
import com.zendatia.bond.base.BaseActivity;
import com.zendatia.bond.bean.ConsumeRecord;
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
 * 累计时长页面
 */
public class CumulativeClassActivity extends BaseActivity {

    private String TAG = CumulativeClassActivity.class.getSimpleName();
    private String ACTION_GET_LEARNLIST = "ACTION_GET_LEARNLIST";

    private RecyclerView class_reclerview;
    private CumulativeClassAdapter adapter;
    private LinearLayoutManager layoutManager;
    private TextView back_text;
    private TextView time_text;
    private TextView no_content_text;
    /**
     * One-based page number sent with each request; because it advances only after records arrive,
     * a failed reply means the same page is asked for again.
     */
    private int page  = 1;
    /**
     * Page size sent to the server; it is never compared with the number of records received, so
     * only an empty page marks the end.
     */
    private int size = 10;
    private ArrayList<ConsumeRecord> mList;
    /**
     * Set true when a page comes back empty; nothing resets it, so after that the scroll listener
     * never loads more.
     */
    private boolean isLoadBottom = false;
    private boolean isFrist = true;
    private RelativeLayout back_rl;

    @Override
    protected void initUi() {
        setContentView(R.layout.cumulative_class_layout);
        time_text = (TextView)findViewById(R.id.time_text);
        class_reclerview = (RecyclerView) findViewById(R.id.class_reclerview);
        back_text = (TextView) findViewById(R.id.back_text);
        no_content_text = (TextView) findViewById(R.id.no_content_text);
        back_rl=(RelativeLayout)findViewById(R.id.back_rl);
        back_rl.setOnClickListener(new mOnClickListener());
        back_text.setOnClickListener(new mOnClickListener());
        layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        class_reclerview.setLayoutManager(layoutManager);
        mList = new ArrayList<>();
        adapter = new CumulativeClassAdapter();
        adapter.setmList(mList);
        class_reclerview.setAdapter(adapter);
        // The first page is requested before the scroll listener is attached; later pages come
        // only from the listener.
        getData();
        class_reclerview.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {

            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                switch (newState) {
                    case RecyclerView.SCROLL_STATE_IDLE:
                        // A load starts only when scrolling comes to rest with the last adapter
                        // row visible. With 10 rows loaded, getItemCount() - 1 is 9, so a last
                        // visible position of 9 requests the next page.
                        int end = layoutManager.findLastVisibleItemPosition();
                        // The dialog check skips a load while the progress dialog is showing.
                        if (end == adapter.getItemCount() - 1 && !isLoadBottom && !isDialogIsShow()) {
                            getData();
                        }
                        break;
                }
            }
        });
    }

    /**
     * Builds the request from the current page and size fields, with "type" fixed to "1" and the
     * user id under "MNO"; the reply reaches onAfterUIRun under ACTION_GET_LEARNLIST.
     */
    public void getData() {
        HashMap<String, String> map = new HashMap<>();
        map.put("MNO", BondApplication.getInstance().getUser_2().getId());
        map.put("type", "1");
        map.put("size", String.valueOf(size));
        map.put("page", String.valueOf(page));
        String json = JsonUtils.mapToJson(map);
        httpPost("https://api.example/UserAppController.do?learningList", ACTION_GET_LEARNLIST, json);
    }

    @Override
    public void onAfterUIRun(ExchangeBean bean) {
        dissmissDialog();
        if (bean.getCallBackContent() != null) {
            Log.d(TAG, bean.getCallBackContent());
            if (bean.getAction().equals(ACTION_GET_LEARNLIST)) {
                // jsonToObj2 yields both a list of ConsumeRecord items and a string map, from
                // which the total hours are read below.
                ResultBean result = JsonUtils.jsonToObj2(bean.getCallBackContent(), ConsumeRecord.class);
                if (result.isSuccess()) {
                    // Read before the empty-list check but shown only when the page has records,
                    // so an empty page leaves the earlier figure in time_text.
                    String hours = result.getMap().get("total_class_hour");
                    if (result.getList().size() > 0) {
                        no_content_text.setVisibility(View.GONE);
                        class_reclerview.setVisibility(View.VISIBLE);
                        for (int i = 0; i < result.getList().size(); i++) {
                            ConsumeRecord cr = (ConsumeRecord) result.getList().get(i);
                            mList.add(cr);
                        }
                        // Advanced only after records were appended, so the next getData call asks
                        // for the following page.
                        page++;

                        // Re-sorts the whole accumulated list, not just the new page, newest first
                        // by succee time. Records from a later page can therefore move above
                        // records loaded earlier, and a pair whose time fails to parse is left
                        // unswapped.
                        DateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                        for (int i = 0; i < mList.size() - 1; i++) {
                            for (int j = i + 1; j < mList.size(); j++) {
                                try {
                                    Date date = format.parse(mList.get(i).getSucceetime());
                                    long t1 = date.getTime();
                                    date = format.parse(mList.get(j).getSucceetime());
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
                        time_text.setText(hours);
                        adapter.notifyDataSetChanged();
                    }else{
                        // An empty page marks the end of the data. The list stays visible if
                        // earlier pages loaded anything; otherwise the empty-state text is shown.
                        isLoadBottom = true;
                        if (mList.size() > 0) {
                            no_content_text.setVisibility(View.GONE);
                            class_reclerview.setVisibility(View.VISIBLE);
                        }else{
                            no_content_text.setVisibility(View.VISIBLE);
                            class_reclerview.setVisibility(View.GONE);
                        }
                    }
                } else {
                    if (result.getCode().equals("-1")) {
                        ViewUtils.showLoginError(this);
                    } else {
                        showToast(result.getMsg());
                    }
                }
            }
        }
        else{
            // On a network failure the list is kept if earlier pages loaded; only an empty list
            // switches to the empty-state text.
            if (mList.size() == 0) {
                no_content_text.setVisibility(View.VISIBLE);
                class_reclerview.setVisibility(View.GONE);
            }
            showToast("当前网络不给力,请检查网络后重试");
        }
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




}
