/*
 * Lets the signed-in user submit a complaint or suggestion. The submit control checks that both
 * the title and the content are filled, then posts them with the user's id and token under
 * COMPLAINT_ADVICE. onAfterUIRun shows the server's message and closes the screen only on success.
 */
package com.zendatia.bond.activity.setup;

import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zendatia.bond.BondApplication;
import com.zendatia.bond.R;
import com.zendatia.bond.base.BaseActivity;
import com.zendatia.bond.bean.ResultBean;
import com.zendatia.bond.bean.UserBean;
import com.zendatia.bond.utils.JsonUtils;
import com.zendatia.bond.utils.Utils;
import com.zendatia.bond.utils.ViewUtils;
import com.windwolf.exchange.ExchangeBean;

import java.util.HashMap;

public class ComplaintSuggestionsActivity extends BaseActivity {
	private EditText title_edit;
	private EditText content_edit;
	private TextView back_text;
	private TextView submit_text;
	/**
	 * Action tag sent with the request and matched in onAfterUIRun.
	 */
	private String COMPLAINT_ADVICE = "COMPLAINT_ADVICE";
	private RelativeLayout backRl;

	@Override
	protected void initUi() {
		setContentView(R.layout.complaint_suggestion_layout);
		back_text = (TextView) findViewById(R.id.back_text);
		submit_text = (TextView) findViewById(R.id.submit_text);
		title_edit = (EditText) findViewById(R.id.title_edit);
		content_edit = (EditText) findViewById(R.id.content_edit);
		backRl=(RelativeLayout) findViewById(R.id.backRl);
		// Each view gets its own listener instance; the listeners hold no state, so this behaves
		// the same as sharing one.
		backRl.setOnClickListener(new mOnClickListener());
		back_text.setOnClickListener(new mOnClickListener());
		submit_text.setOnClickListener(new mOnClickListener());

	}

	@Override
	public void onAfterUIRun(ExchangeBean bean) {
		// The dialog is dismissed first so it closes whatever the outcome; a null body is reported
		// as a network problem.
		dissmissDialog();
		if (bean.getCallBackContent() != null) {
			System.out.println("=result=="+bean.getCallBackContent());
			if (bean.getAction().equals(COMPLAINT_ADVICE)) {
				ResultBean result = JsonUtils.jsonToHashMap(bean.getCallBackContent(), null);
				// On failure the screen stays open with the entered text, so the user can
				// resubmit.
				if (result.isSuccess()) {
					showToast(result.getMsg());
					finish();
				} else {
					showToast(result.getMsg());
				}
			}
		} else {
			showToast("网络不给力,请检查网络后重试");
		}
	}

	private class mOnClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.back_text:
				finish();
				break;
			case R.id.submit_text:
				// The title is checked before the content, so when both are empty only the title
				// prompt appears; both values are trimmed for the check and for the request.
				if (!Utils.isNull(title_edit.getText().toString().trim())) {
					if (!Utils.isNull(content_edit.getText().toString().trim())) {
						UserBean user = BondApplication.getInstance().getUser_2();
						HashMap<String, String> map = new HashMap<String, String>();
						map.put("title", title_edit.getText().toString().trim());
						map.put("user_id", user.getId());
						map.put("token", user.getToken());
						map.put("content", content_edit.getText().toString().trim());
						String json = JsonUtils.mapToJson(map);
						httpPost(
								"https://app.example/settingAppController.do?complaintAdvice",
								COMPLAINT_ADVICE, json);
					} else {
						showToast("请输入内容");
					}
				} else {
					showToast("请输入标题");
				}
				break;
			// Tapping the surrounding layout only calls ViewUtils.closeBoard and sends nothing.
			case R.id.backRl:
				ViewUtils.closeBoard(ComplaintSuggestionsActivity.this);
				break;
			default:
				break;

			}
		}
	}
}
