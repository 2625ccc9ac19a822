/*
 * Lets the user rate one order with stars and a text review, and submits both to the server. A
 * shared click listener handles the back controls, keyboard hiding and the submit button.
 * Submitting needs a rating above zero and non-empty trimmed text. It then posts the user id,
 * token, the Intent's "orderID" extra, the text and the star value. onAfterUIRun acts only on
 * replies tagged with this screen's action.
 */
package com.zendatia.bond.activity.home.student;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RatingBar;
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
 * 评价页面
 */
public class EvaluationActivity extends BaseActivity {

    private String TAG = EvaluationActivity.class.getSimpleName();
    private String ACTION_DISCUSS_ORDER = "ACTION_DISCUSS_ORDER";

    private TextView back_text;
    private TextView submit_text;
    private EditText content_edit;
    private RatingBar allEvaBar;
    private LinearLayout backRl;
    private RelativeLayout back_rl;

    @Override
    protected void initUi() {
        setContentView(R.layout.evaluation_layout);
        back_text = (TextView) findViewById(R.id.back_text);
        submit_text = (TextView) findViewById(R.id.submit_text);
        content_edit = (EditText) findViewById(R.id.content_edit);
        allEvaBar = (RatingBar) findViewById(R.id.allEvaBar);
        backRl = (LinearLayout) findViewById(R.id.backRl);
        back_rl=(RelativeLayout)findViewById(R.id.back_rl);
        backRl.setOnClickListener(new mOnClickListener());
        back_text.setOnClickListener(new mOnClickListener());
        submit_text.setOnClickListener(new mOnClickListener());
        back_rl.setOnClickListener(new mOnClickListener());
    }

    private class mOnClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.backRl:
                    ViewUtils.closeBoard(EvaluationActivity.this);
                    break;
                case R.id.back_text:
                case R.id.back_rl:
                    finish();
                    break;
                case R.id.submit_text:
                    // A rating of zero is rejected first, so an unrated review is never sent even
                    // when there is text; the rating prompt comes before the text prompt.
                    if(allEvaBar.getRating() > 0) {
                        if (!Utils.isNull(content_edit.getText().toString().trim())) {
                            if (allEvaBar.getRating() > 0) {
                                HashMap<String, String> map = new HashMap<>();
                                map.put("user_id", BondApplication.getInstance().getUser_2().getId());
                                map.put("token", BondApplication.getInstance().getUser_2().getToken());
                                map.put("order_id", getIntent().getStringExtra("orderID"));
                                map.put("discuss", content_edit.getText().toString().trim());
                                // String.valueOf on the float rating gives decimal text, so 3.5
                                // stars are sent as "3.5" and 5 stars as "5.0".
                                map.put("star",String.valueOf(allEvaBar.getRating()));
                                httpPost("https://api.example/orderAppController.do?discussOrder", ACTION_DISCUSS_ORDER, JsonUtils.mapToJson(map));
                            } else {
                                showToast("请评分");
                            }
                        } else {
                            showToast("请输入评价内容");
                        }
                    }else{
                        showToast("请评分");
                    }
                    break;
            }
        }
    }

    @Override
    public void onAfterUIRun(ExchangeBean bean) {
        // Dismissed first, so every reply, matched or not, removes the progress dialog.
        dissmissDialog();
        if (bean.getCallBackContent() != null) {
            if (bean.getAction().equals(ACTION_DISCUSS_ORDER)) {
                ResultBean result = JsonUtils.pareJson(bean.getCallBackContent());
                if (result.isSuccess()) {
                    showToast(result.getMsg());
                    // The caller receives result 1 on success.
                    setResult(1);
                    finish();
                } else {
                    // Server code "-1" goes to ViewUtils.showLoginError and leaves this screen
                    // open.
                    if (result.getCode().equals("-1")) {
                        ViewUtils.showLoginError(this);
                    } else {
                        showToast(result.getMsg());
                        // Unlike the refund and complaint screens, a failure that is not a login
                        // error also closes this screen, returning -1 to the caller.
                        setResult(-1);
                        finish();
                    }
                }
            }
        } else {
            // A null reply body shows the networkerror string and keeps the screen open for
            // another try.
            showToast(R.string.networkerror);

        }
    }
}
