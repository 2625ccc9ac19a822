/*
 * Collects a bank name, an account holder name and a card number, then posts them as JSON to the
 * server, tagged with the current user's id from BondApplication. The bank comes back from
 * SelectBankActivity, started for a result, and the returned BankBean decides through CARD_TYPE
 * which of the two number fields is shown and read. Text watchers on the three edit fields keep
 * the bind button enabled only while the name, the number field for the current type and a chosen
 * bank are all filled. The reply arrives in onAfterUIRun, which on success finishes with result
 * code 1 so MyBankActivity refetches its list.
 */
package com.zendatia.bond.activity.home.teacher;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zendatia.bond.BondApplication;
import com.zendatia.bond.R;
import com.zendatia.bond.base.TeacherActivity;
import com.zendatia.bond.bean.BankBean;
import com.zendatia.bond.bean.ResultBean;
import com.zendatia.bond.utils.JsonUtils;
import com.zendatia.bond.utils.ViewUtils;
import com.windwolf.common.utils.StringUtil;
import com.windwolf.common.utils.ToastUtils;
import com.windwolf.exchange.ExchangeBean;

import java.util.HashMap;

public class AddAccountActivity extends TeacherActivity {

	private TextView back_text;
	/**
	 * Action tag handed to httpPost and matched in onAfterUIRun to recognize the reply to the bind
	 * request.
	 */
	private String BACKSUCCESS = "backsuccess";
	private TextView bank_text;
	private EditText acount_name_edit;
	private EditText acount_num_edit;
	private Button band_btn;
	private RelativeLayout backRl;
	/**
	 * Set true only after a successful bind reply; the back path then reports result 1 instead of
	 * 2.
	 */
	private boolean is_success = false;
	private EditText zhifubao_num_edit;
	private RelativeLayout back_rl;
	/**
	 * 0 means acount_num_edit holds the number and 1 means zhifubao_num_edit does; set in
	 * onActivityResult from the chosen bank name, read by the watcher and by the bind click.
	 */
	private int CARD_TYPE = 0 ;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void initUi() {
		setContentView(R.layout.add_account_layout);
		back_text = (TextView) findViewById(R.id.back_text);
		bank_text = (TextView) findViewById(R.id.bank_text);
		acount_name_edit = (EditText) findViewById(R.id.acount_name_edit);
		acount_num_edit = (EditText) findViewById(R.id.acount_num_edit);
		band_btn = (Button) findViewById(R.id.band_btn);
		backRl = (RelativeLayout) findViewById(R.id.backRl);
		zhifubao_num_edit = (EditText) findViewById(R.id.zhifubao_num_edit);
		back_rl = (RelativeLayout) findViewById(R.id.back_rl);
		 // One listener class serves every clickable view and dispatches on the view id.
		 back_rl.setOnClickListener(new mOnClickListener());
		 backRl.setOnClickListener(new mOnClickListener());
		back_text.setOnClickListener(new mOnClickListener());
		bank_text.setOnClickListener(new mOnClickListener());
		band_btn.setOnClickListener(new mOnClickListener());
		// Each watcher rechecks all three inputs on every change, so editing any one field can
		// enable or disable the button.
		acount_name_edit.addTextChangedListener(new mTextWatcher());
		acount_num_edit.addTextChangedListener(new mTextWatcher());
		zhifubao_num_edit.addTextChangedListener(new mTextWatcher());
		// All fields start empty, so the button starts disabled and only the text watcher turns it
		// on.
		band_btn.setEnabled(false);
	}

	private class mOnClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			// MyBankActivity reloads only for result code 1, so code 2 leaves its list untouched.
			case R.id.back_rl:
			case R.id.back_text:
				if(is_success){
					setResult(1);
				}else{
					setResult(2);
				}
				finish();
				break;
			case R.id.backRl:
				// Tapping this area only hides the keyboard; the activity stays open.
				ViewUtils.closeBoard(AddAccountActivity.this);
				break;
			case R.id.bank_text:
				Intent i = new Intent(AddAccountActivity.this,
						SelectBankActivity.class);
				i.putExtra("code", "1");
				// Request code 2 is not checked on return; onActivityResult reacts to result code
				// 2 instead.
				startActivityForResult(i, 2);
				break;
			case R.id.band_btn:
				HashMap<String, String> map = new HashMap<String, String>();
				// The bank name sent is the text on bank_text, so it is whatever name the last
				// bank choice set there.
				map.put("MNO", BondApplication.getInstance().getUser_2().getId());
				map.put("bankName", bank_text.getText().toString());
				map.put("accountPeople", acount_name_edit.getText().toString());
				// Only the number field matching CARD_TYPE is sent; the other one was emptied when
				// the type switched.
				if(CARD_TYPE == 0){
				map.put("cardNo", acount_num_edit.getText().toString());
				}else{
					map.put("cardNo", zhifubao_num_edit.getText().toString());
				}
				// The reply comes back through onAfterUIRun tagged with BACKSUCCESS.
				String band_json = JsonUtils.mapToJson(map);
				httpPost("https://api.example/teacherAppController.do?addBankCard" ,	BACKSUCCESS, band_json);
				break;
			default:
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any result with code 2 is treated as a bank choice, whatever the request code, and its
		// Intent is expected to carry a "bankBean" extra.
		if (resultCode == 2) {
			BankBean bankBean = (BankBean) data.getSerializableExtra("bankBean");
			bank_text.setTextColor(getResources().getColor(R.color.black));
			bank_text.setText(bankBean.getBankName());
			ViewUtils.setDrawableText(this, bank_text, bankBean.getPicNum(), 1);
			// Choosing the bank name compared here sets CARD_TYPE 1, empties and hides
			// acount_num_edit and shows the other field; any other bank does the reverse, so a
			// stale number from the hidden field is never kept.
			if(bankBean.getBankName().equals("支付宝")){
				CARD_TYPE = 1;
				zhifubao_num_edit.setVisibility(View.VISIBLE);
				acount_num_edit.setText("");
				acount_num_edit.setVisibility(View.GONE);
			}else{
				CARD_TYPE = 0;
				zhifubao_num_edit.setText("");
				zhifubao_num_edit.setVisibility(View.GONE);
				acount_num_edit.setVisibility(View.VISIBLE);
			}

			// Only recolors the button for the new bank choice; setEnabled keeps whatever the text
			// watcher last set.
			if (!StringUtil.isNull(acount_name_edit.getText().toString())
					&& !StringUtil.isNull(acount_num_edit.getText().toString())
					&& !bank_text.getText().toString().equals("请选择银行卡类型")) {
				band_btn.setBackgroundResource(R.drawable.btn_blue_click);
			} else {
				band_btn.setBackgroundResource(R.drawable.btn_grayborder_click);
			}
		}
	}

	@Override
	public void onAfterUIRun(ExchangeBean bean) {
		// The loading dialog is closed before any branch, on success and failure alike.
		dissmissDialog();
		// A null body is treated as a network failure.
		if (bean.getCallBackContent() != null) {
			Log.e("backData", bean.getCallBackContent());
			ResultBean jsonObj = JsonUtils
					.jsonToObj(bean.getCallBackContent(), null);

			if (bean.getAction().equals(BACKSUCCESS)) {
				if (jsonObj.isSuccess()) {		
					is_success = true;
					ToastUtils.showTextToast(this, jsonObj.getMsg() + "");
					// Result 1 makes MyBankActivity refetch the card list.
					setResult(1);
					finish();
				} else {
					// Code "-1" goes to the login error handling; any other failure shows the
					// server message.
					if (jsonObj.getCode().equals("-1")) {
						ViewUtils.showLoginError(this);
					} else {
						showToast(jsonObj.getMsg());
					}
				}
			}
		} else {
			showToast(R.string.networkerror);
		}

	}

	private class mTextWatcher implements TextWatcher {

		@Override
		public void afterTextChanged(Editable s) {
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			// The rule depends on CARD_TYPE: with 0 the button needs the name, acount_num_edit and
			// a bank text that differs from the fixed string it is compared with; with 1 the same
			// but zhifubao_num_edit instead, so an empty hidden field never blocks it.
			if(CARD_TYPE == 0){
			if (!StringUtil.isNull(acount_name_edit.getText().toString())
					&& !StringUtil.isNull(acount_num_edit.getText().toString())
					&& !bank_text.getText().toString().equals("请选择银行卡类型")) {
				band_btn.setEnabled(true);
				band_btn.setBackgroundResource(R.drawable.btn_blue_click);
			} else {
				band_btn.setEnabled(false);
				band_btn.setBackgroundResource(R.drawable.btn_grayborder_click);
			}
			}else{
				if (!StringUtil.isNull(acount_name_edit.getText().toString())
						&& !StringUtil.isNull(zhifubao_num_edit.getText().toString())
						&& !bank_text.getText().toString().equals("请选择银行卡类型")) {
					band_btn.setEnabled(true);
					band_btn.setBackgroundResource(R.drawable.btn_blue_click);
				} else {
					band_btn.setEnabled(false);
					band_btn.setBackgroundResource(R.drawable.btn_grayborder_click);
				}
			}
		}

	}
}
