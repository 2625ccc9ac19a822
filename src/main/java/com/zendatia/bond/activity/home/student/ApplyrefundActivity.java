/*
 * Collects a refund reason for one order, posts it to the server and reports the outcome back to
 * the calling screen. initUi builds the view and binds one listener class to the back and submit
 * controls. On submit, the listener builds a JSON body from the logged-in user, the order id
 * passed in the launching Intent under "orderID" and the trimmed text. The reply arrives later in
 * onAfterUIRun, which closes the progress dialog and sets result 110 on success or -1 on a
 * server-side failure.
 */
package com.zendatia.bond.activity.home.student;

import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zendatia.bond.BondApplication;
import com.zendatia.bond.R;
import com.zendatia.bond.base.BaseActivity;
import com.zendatia.bond.bean.ResultBean;
import com.zendatia.bond.utils.JsonUtils;
import com.zendatia.bond.utils.Utils;
import com.zendatia.bond.utils.ViewUtils;
import com.windwolf.exchange.ExchangeBean;

import java.util.HashMap;

/**
 * 申请退款页面
 */
public class ApplyrefundActivity extends BaseActivity {

    private String TAG = ApplyrefundActivity.class.getSimpleName();
    /**
     * Tag sent with the POST and handed back with the reply; onAfterUIRun here does not check it,
     * since this screen sends only one kind of request.
     */
    private String ACTION_APPLY_FOR_ORDER = "ACTION_APPLY_FOR_ORDER";

    private TextView back_text;
    private TextView submit_text;
    private EditText content_edit;
    private RelativeLayout backRl;
    private RelativeLayout back_rl;

    @Override
    protected void initUi() {

        setContentView(R.layout.apply_refund_layout);
        back_text = (TextView) findViewById(R.id.back_text);
        submit_text = (TextView) findViewById(R.id.submit_text);
        content_edit = (EditText) findViewById(R.id.content_edit);
        backRl = (RelativeLayout) findViewById(R.id.backRl);
        back_rl = (RelativeLayout) findViewById(R.id.back_rl);
        // Each control gets its own listener instance, but all of them share one switch keyed on
        // the view id.
        back_rl.setOnClickListener(new mOnClickListener());
        backRl.setOnClickListener(new mOnClickListener());
        back_text.setOnClickListener(new mOnClickListener());
        submit_text.setOnClickListener(new mOnClickListener());
    }

    private class mOnClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.backRl:
                    // Tapping this area only hides the soft keyboard; it does not leave the
                    // screen.
                    ViewUtils.closeBoard(ApplyrefundActivity.this);
                    break;
                case R.id.back_text:
                case R.id.back_rl:
                    finish();
                    break;
                case R.id.submit_text:
                    // Trimmed so that a reason made only of spaces counts as empty and is rejected
                    // below.
                    String str = content_edit.getText().toString().trim();
                    if (!Utils.isNull(str)) {
                        HashMap<String, String> map = new HashMap<>();
                        map.put("user_id", BondApplication.getInstance().getUser_2().getId());
                        map.put("token", BondApplication.getInstance().getUser_2().getToken());
                        // Null if the caller put no "orderID" extra in the Intent; the value is
                        // sent as it is.
                        map.put("order_id", getIntent().getStringExtra("orderID"));
                        map.put("apply_content", str);
                        httpPost("https://api.example/orderAppController.do?applyForOrder", ACTION_APPLY_FOR_ORDER, JsonUtils.mapToJson(map));
                    } else {
                        showToast("请输入退款原因");
                    }
                    break;
            }
        }
    }

    @Override
    public void onAfterUIRun(ExchangeBean bean) {
        // Runs for every reply, including a network failure, so the request's progress dialog is
        // always dismissed first.
        dissmissDialog();
        if (bean.getCallBackContent() != null) {
            ResultBean result = JsonUtils.pareJson(bean.getCallBackContent());
            if (result.isSuccess()) {
                showToast(result.getMsg());
                // The caller receives 110 only on success, and the activity then closes.
                setResult(110);
                finish();
            } else {
                // A failure keeps the screen open for a retry; the -1 result stays unless a later
                // attempt succeeds.
                setResult(-1);
                // Server code "-1" is handed to ViewUtils.showLoginError instead of showing the
                // server message.
                if (result.getCode().equals("-1")) {
                    ViewUtils.showLoginError(this);
                } else {
                    showToast(result.getMsg());
                }
            }
        } else {
            // A null reply body is treated as a network failure.
            showToast("当前网络不给力,请检查网络后重试");
        }
    }
}
