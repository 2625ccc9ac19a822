/*
 * Lists the current student's invitations, fetched from the server and shown newest first. Every
 * time the screen resumes, `autoRefresh` starts the pull-to-refresh handler, which posts the
 * student id under `ACTION_SMART_LIST`. `onAfterUIRun` routes the reply by that action string,
 * refills `list` in place, sorts it by `create_time` and switches between the list and the
 * empty-page text. Tapping a row opens `SmartinvitationResponseActivity` for that row's
 * `lesson_id`.
 */
package com.zendatia.bond.activity.home.student;

import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zendatia.bond.BondApplication;
import com.zendatia.bond.R;
import com.zendatia.bond.adapter.StudentSmartinvitationListAdapter;
import com.zendatia.bond.base.BaseActivity;
import com.zendatia.bond.bean.OnRecyclerItemListener;
import com.zendatia.bond.bean.ResultBean;
import com.zendatia.bond.bean.StudentSmartinvitationListBean;
import com.zendatia.bond.utils.JsonUtils;
import com.zendatia.bond.utils.ViewUtils;
import com.windwolf.exchange.ExchangeBean;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class SmartInvitationListActivity extends BaseActivity {

    private String TAG = SmartInvitationListActivity.class.getSimpleName();

    private TextView backBtn;

    private RecyclerView recyclerView;//内容列表

    private LinearLayoutManager linearLayoutManager;

    /**
     * This same instance is handed to the adapter and read by the row click listener, so click
     * positions index into it and its order is the order on screen.
     */
    private List<StudentSmartinvitationListBean> list;

    private PtrClassicFrameLayout refreshView;    // 刷新控件

    private StudentSmartinvitationListAdapter adapter;

    private TextView no_content_text;//空页面提示

    private RelativeLayout back_rl;

    /**
     * Tag passed to `httpPost` and compared in `onAfterUIRun` so the reply is matched to this
     * request.
     */
    private String ACTION_SMART_LIST = "ACTION_SMART_LIST";

    @Override
    protected void initUi() {
        setContentView(R.layout.student_smartinvitation_list_layout);
        backBtn = (TextView) findViewById(R.id.backBtn);
        backBtn.setOnClickListener(mOnClickListener);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        no_content_text = (TextView) findViewById(R.id.no_content_text);

        back_rl = (RelativeLayout) findViewById(R.id.back_rl);
        back_rl.setOnClickListener(mOnClickListener);

        linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);

        // Created before the adapter because the adapter's constructor receives it.
        list=new ArrayList<>();

        recyclerView.setLayoutManager(linearLayoutManager);
        adapter = new StudentSmartinvitationListAdapter(list);
        recyclerView.setAdapter(adapter);
        adapter.setmOnRecyclerItemListener(new OnRecyclerItemListener(){

            @Override
            public void onItemClick(View view, int position) {
                Intent intent = new Intent(SmartInvitationListActivity.this,SmartinvitationResponseActivity.class);
                // The extra key "lesson_id" is the one `SmartinvitationResponseActivity` reads in
                // its `initUi`.
                intent.putExtra("lesson_id",list.get(position).getLesson_id());
                startActivityForResult(intent, 3);
            }
        });

        refreshView = (PtrClassicFrameLayout) findViewById(R.id.refreshView);
        refreshView.setLastUpdateTimeRelateObject(this);
        refreshView.setPtrHandler(new PtrHandler() {
            @Override
            public void onRefreshBegin(final PtrFrameLayout frame) {
                // The request body is a JSON object with the single key `student_id`, taken from
                // the logged-in user.
                HashMap<String, String> queryList = new HashMap<String, String>();
                queryList.put("student_id",BondApplication.getInstance().getUser_2().getId());
                httpPost("https://lesson.example/lessonAppController.do?queryHaveTeaLesson", ACTION_SMART_LIST, JsonUtils.mapToJson(queryList));
            }
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // Uses the library's default rule: a pull starts a refresh only when the list is
                // scrolled to its top.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
            }
        });
        // The user must pull 1.2 times the header height, against a resistance of 1.7. Because
        // pull-to-refresh is off, the refresh fires on release, and the header stays visible while
        // loading.
        refreshView.setResistance(1.7f);
        refreshView.setRatioOfHeaderHeightToRefresh(1.2f);
        refreshView.setDurationToClose(200);
        refreshView.setDurationToCloseHeader(1000);
        refreshView.setPullToRefresh(false);
        refreshView.setKeepHeaderWhenRefresh(true);
        setDialogIsShow(false);
    }

    private View.OnClickListener mOnClickListener=new View.OnClickListener(){

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.back_rl:
                case R.id.backBtn://返回
                    finish();
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads on every resume, including a return from the response screen, so the list
        // reflects changes made there.
        refreshView.autoRefresh();
    }

    @Override
    public void onAfterUIRun(ExchangeBean bean) {
        // The dialog and the refresh header are closed before the reply is checked, so a failed or
        // empty reply still stops the spinner.
        dissmissDialog();
        refreshView.refreshComplete();
        // A null body is treated as a network failure.
        if (bean.getCallBackContent() != null) {
            Log.d(TAG, bean.getCallBackContent());
            if (bean.getAction().equals(ACTION_SMART_LIST)) {
                ResultBean responseBookList = JsonUtils.jsonToObj(bean.getCallBackContent(), StudentSmartinvitationListBean.class);
                if(responseBookList.isSuccess()){
                    // Cleared only on a successful reply, so a failed refresh keeps the rows
                    // already shown.
                    list.clear();
                    for(int i=0;i<responseBookList.getList().size();i++){
                        list.add((StudentSmartinvitationListBean) responseBookList.getList().get(i));
                    }
                    // This pattern must match the `create_time` strings. If either of a pair fails
                    // to parse, the stack trace is printed and that pair is left unswapped.
                    DateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

                    if(list.size()>0){
                        refreshView.setVisibility(View.VISIBLE);
                        no_content_text.setVisibility(View.GONE);
                        // Exchange sort: for each i, any later row newer than row i is swapped
                        // into i, so after pass i the newest remaining row sits at i. Example with
                        // times 10:00, 12:00, 11:00: at i=0, j=1 swaps to give 12, 10, 11, and j=2
                        // keeps it. At i=1, j=2 swaps to give 12, 11, 10.
                        for(int i = 0; i < list.size() - 1; i++) {
                            for(int j = i + 1; j < list.size(); j++) {
                                try {
                                    String time1 = list.get(i).getCreate_time();
                                    Date d1 = sdf.parse(time1);
                                    long dd1 = d1.getTime();
                                    String time2 = list.get(j).getCreate_time();
                                    Date d2 = sdf.parse(time2);
                                    long dd2 = d2.getTime();
                                    // Equal times do not swap.
                                    if (dd1 < dd2){//按创建时间降序排列
                                        StudentSmartinvitationListBean s = list.get(j);
                                        list.set(j, list.get(i));
                                        list.set(i, s);
                                    }
                                }catch (ParseException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                        adapter.notifyDataSetChanged();
                    }else{
                        no_content_text.setVisibility(View.VISIBLE);
                        refreshView.setVisibility(View.GONE);
                    }
                }else {
                    // Code "-1" goes to the login-error handling; any other failure shows the
                    // server message.
                    if(responseBookList.getCode().equals("-1")) {
                        ViewUtils.showLoginError(this);
                    }else{
                        showToast(responseBookList.getMsg());
                    }
                }
            }
        }else {
            showToast(R.string.networkerror);
        }
    }

    /**
     * The result of request code 3 is not used; the reload comes from `onResume` instead.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }
}
