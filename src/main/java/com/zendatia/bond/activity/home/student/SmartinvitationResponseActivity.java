/*
 * Shows the teachers who answered one lesson invitation and lets the student book one of them.
 * `initUi` reads `lesson_id` from the launching intent and immediately posts a query with the
 * stored coordinates. `onAfterUIRun` routes each reply by its action string. Tapping a teacher row
 * opens that teacher's details. Tapping the go-now view records the row in `bookPosition` and
 * shows a confirm popup, whose `sureBtn` posts the booking. A successful booking opens
 * `MyInvitationActivity` and closes this screen.
 */
package com.zendatia.bond.activity.home.student;

import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zendatia.bond.BondApplication;
import com.zendatia.bond.R;
import com.zendatia.bond.adapter.SmartinvitationResponseAdapter;
import com.zendatia.bond.base.BaseActivity;
import com.zendatia.bond.bean.OnRecyclerItemListener;
import com.zendatia.bond.bean.ResultBean;
import com.zendatia.bond.bean.Teacher;
import com.zendatia.bond.utils.JsonUtils;
import com.zendatia.bond.view.base.StandardPopupWindow;
import com.windwolf.exchange.ExchangeBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SmartinvitationResponseActivity extends BaseActivity {
    private String TAG = SmartinvitationResponseActivity.class.getSimpleName();

    private TextView backBtn;

    private RecyclerView recyclerView;//内容列表

    private LinearLayoutManager linearLayoutManager;

    private List<Teacher> list;

    private SmartinvitationResponseAdapter adapter;

    private String lesson_id;

    /**
     * Set on every row click and read by the `sureBtn` case, so a booking always uses the most
     * recently clicked row.
     */
    private int bookPosition;

    private String ACTION_QUERY_GRAB_TEACHER = "ACTION_QUERY_GRAB_TEACHER";

    private String ACTION_GRAB_TEACHER = "ACTION_GRAB_TEACHER";

    private RelativeLayout smartRl;

    /**
     * A new popup is built per go-now click; the `sureBtn` case dismisses the current one.
     */
    private StandardPopupWindow popupWindow;//弹窗

    private RelativeLayout back_rl;

    @Override
    protected void initUi() {
        setContentView(R.layout.student_smartinvitation_response_layout);
        backBtn = (TextView) findViewById(R.id.backBtn);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        smartRl=(RelativeLayout)findViewById(R.id.smartRl);

        back_rl = (RelativeLayout) findViewById(R.id.back_rl);
        back_rl.setOnClickListener(mOnClickListener);

        backBtn.setOnClickListener(mOnClickListener);

        linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);

        list=new ArrayList<>();

        recyclerView.setLayoutManager(linearLayoutManager);
        adapter = new SmartinvitationResponseAdapter(list);
        recyclerView.setAdapter(adapter);
        adapter.setmOnRecyclerItemListener(new OnRecyclerItemListener(){

            @Override
            public void onItemClick(View view, int position) {
                bookPosition=position;
                // The adapter reports which child view was tapped, and its id decides between
                // opening the details screen and starting a booking.
                if(view.getId()==R.id.teacherItem){
                    Intent intent = new Intent(SmartinvitationResponseActivity.this,TeacherMessageActivity.class);
                    // The whole `Teacher` object travels as an extra, which requires the type to
                    // be Serializable or Parcelable.
                    intent.putExtra("teacher",list.get(position));
                    startActivity(intent);
                }else if(view.getId()==R.id.go_now_text){
                    // The popup receives `mOnClickListener`, so its confirm button lands in the
                    // `sureBtn` case below.
                    popupWindow = new StandardPopupWindow(SmartinvitationResponseActivity.this, mOnClickListener, "是否马上约课?");
                    popupWindow.showAtLocation(smartRl, Gravity.CENTER, 0, 0);
                }
            }
        });

        // The query runs once, here, rather than on resume, so the teacher list loads only when
        // the screen is created.
        lesson_id=getIntent().getStringExtra("lesson_id");

        HashMap<String, String> queryList = new HashMap<String, String>();
        queryList.put("lesson_id",lesson_id);
        // Coordinates come from shared preferences under the keys shown, with "0" sent when
        // nothing is stored.
        queryList.put("longitude",  BondApplication.getInstance().sp.getString("lontitude", "0"));
        queryList.put("latitude",  BondApplication.getInstance().sp.getString("latitude", "0"));
        httpPost("https://lesson.example/lessonAppController.do?queryGrabTeacher", ACTION_QUERY_GRAB_TEACHER, JsonUtils.mapToJson(queryList));
    }

    private View.OnClickListener mOnClickListener=new View.OnClickListener(){

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.back_rl:
                case R.id.backBtn://返回
                    finish();
                    break;
                case R.id.sureBtn:
                    final HashMap<String, String> queryList = new HashMap<String, String>();
                    queryList.put("lesson_id", lesson_id);
                    queryList.put("student_id", BondApplication.getInstance().getUser_2().getId());
                    // Price and teacher id are taken from the row at `bookPosition`, together with
                    // the lesson and the logged-in student.
                    queryList.put("teach_price", list.get(bookPosition).getTeach_price());
                    queryList.put("teacher_id", list.get(bookPosition).getTeacher_id());
                    httpPost("https://lesson.example/lessonAppController.do?grabTeacher", ACTION_GRAB_TEACHER, JsonUtils.mapToJson(queryList));
                    // The popup closes right after the request is sent, before any reply arrives.
                    popupWindow.dismiss();
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    public void onAfterUIRun(ExchangeBean bean) {
        dissmissDialog();
        if (bean.getCallBackContent() != null) {
            Log.d(TAG, bean.getCallBackContent());
            if (bean.getAction().equals(ACTION_QUERY_GRAB_TEACHER)) {
                ResultBean responseQueryTea = JsonUtils.jsonToObj(bean.getCallBackContent(), Teacher.class);
                if(responseQueryTea.isSuccess()){
                    // The list is cleared on success; a null or empty reply list adds nothing.
                    list.clear();
                    if(responseQueryTea.getList() != null && responseQueryTea.getList().size()>0){
                        for(int i=0;i<responseQueryTea.getList().size();i++){
                            list.add((Teacher) responseQueryTea.getList().get(i));
                        }
                        adapter.notifyDataSetChanged();
                    }
                }else {
                    showToast(responseQueryTea.getMsg());
                }
            }  else if (bean.getAction().equals(ACTION_GRAB_TEACHER)) {
                // Parsed generically, since only the success flag and the message are used.
                ResultBean grabReturn = JsonUtils.pareJson(bean.getCallBackContent());
                if (grabReturn.isSuccess()) {
                    //约课成功
                    showToast(grabReturn.getMsg());
                    // Finishing after navigation means Back from the invitations screen does not
                    // return here.
                    startActivity(new Intent(SmartinvitationResponseActivity.this,MyInvitationActivity.class));
                    finish();
                } else {
                    showToast(grabReturn.getMsg());
                }
            }
        }else {
            showToast(R.string.networkerror);
        }
    }
}
