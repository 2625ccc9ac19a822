/*
 * Lets a teacher withdraw money to a chosen bank card or payment account. initUi puts the
 * available balance from the "money" intent extra into all_money_text. Tapping bank_text opens
 * SelectBankActivity, and onActivityResult stores the returned cardid and cardno and shows a
 * masked account with a bank icon. sure_btn checks the typed amount against that balance and posts
 * it with cardid, cardno and the user's token. onAfterUIRun then shows the server's message or the
 * login error, while a TextWatcher keeps the clear control del_text visible only while the amount
 * field holds text.
 */
package com.zendatia.bond.activity.home.teacher;

import android.content.Intent;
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
import com.zendatia.bond.bean.ResultBean;
import com.zendatia.bond.utils.JsonUtils;
import com.zendatia.bond.utils.Utils;
import com.zendatia.bond.utils.ViewUtils;
import com.windwolf.exchange.ExchangeBean;

import java.util.HashMap;

/**老师提现界面*/
public class WithdrawDepositActivity extends TeacherActivity {

	private RelativeLayout back_rl;
	private RelativeLayout backRl;
	private TextView back_text;
	private TextView bank_text;
	private TextView del_text;
	private EditText money_edit;
	private TextView bank_img_text;
	private Button sure_btn;
	private TextView all_money_text;
	/**
	 * Action tag for the withdrawal request, matched in onAfterUIRun.
	 */
	private String GETMONEY="getmoney";
	/**
	 * Id and number of the chosen card, set in onActivityResult and sent by sure_btn; both are
	 * null until a card has been picked.
	 */
	private String cardid;
	private String cardno;

	@Override
	protected void initUi() {
		setContentView(R.layout.withdraw_deposit_layout);
		back_text=(TextView) findViewById(R.id.back_text);
		bank_text=(TextView) findViewById(R.id.bank_text);
		del_text=(TextView) findViewById(R.id.del_text);
		money_edit=(EditText) findViewById(R.id.money_edit);
		sure_btn=(Button) findViewById(R.id.sure_btn);
		all_money_text=(TextView) findViewById(R.id.all_money_text);
		bank_img_text=(TextView) findViewById(R.id.bank_img_text);
		backRl = (RelativeLayout) findViewById(R.id.backRl);
		back_rl = (RelativeLayout) findViewById(R.id.back_rl);
		back_rl.setOnClickListener(new mOnClickListener());
		backRl.setOnClickListener(new mOnClickListener());
		back_text.setOnClickListener(new mOnClickListener());
		bank_text.setOnClickListener(new mOnClickListener());
		sure_btn.setOnClickListener(new mOnClickListener());
		del_text.setOnClickListener(new mOnClickListener());
		money_edit.addTextChangedListener(watcher);
		String all_money=getIntent().getStringExtra("money");
		// This text is also the balance that sure_btn parses and compares against, so it has to
		// hold a plain number.
		all_money_text.setText(all_money);
	}

	private class mOnClickListener implements View.OnClickListener{

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.back_text:
			case R.id.back_rl:
				finish();
				break;
			case R.id.backRl:
				ViewUtils.closeBoard(WithdrawDepositActivity.this);
				break;
			case R.id.bank_text:
				Intent intent_bank=new Intent(WithdrawDepositActivity.this,SelectBankActivity.class);
				// The picker gets request code 2 and "code" "0". Its answer is taken in
				// onActivityResult, which checks the result code, not the request code.
				intent_bank.putExtra("code", "0");
				startActivityForResult(intent_bank, 2);
				break;
			case R.id.sure_btn:
				// Checks run in this order: empty, not a number, above the balance, zero. Each one
				// shows a toast and stops. Example: with a balance of "100.5", an input of "120"
				// fails the balance check, and "0.00" parses to 0.0 and fails the zero check.
				String money=money_edit.getText().toString().trim();
				if (Utils.isNull(money)) {
					showToast("请输入提现金额");
					break;
				}
				Double edit_money;
				try {
					edit_money=Double.valueOf(money);
				} catch (NumberFormatException e) {
					// Text that is no number, such as a lone ".", is no amount either.
					showToast("请输入提现金额");
					break;
				}
				String can_get_money=all_money_text.getText().toString().trim();
				Double can_get_money_double=Double.valueOf(can_get_money);
				if (can_get_money_double<edit_money) {
					showToast("提现金额不足");
					break;
				}
				if (Utils.isNull(money)) {
					showToast("请输入提现金额");
					break;
				}
				if (edit_money==0) {
					showToast("提现金额不能为0");
					break;
				}
				HashMap<String, String> map=new HashMap<String, String>();
				
				map.put("MNO", BondApplication.getInstance().getUser_2().getId());
				map.put("id", cardid);
				// The trimmed text is sent as typed rather than the parsed Double, so "050" goes
				// out as "050".
				map.put("money", money_edit.getText().toString().trim());
				map.put("account", cardno);
				map.put("token", BondApplication.getInstance().getUser_2().getToken());
				String json = JsonUtils.mapToJson(map);
				
				httpPost("https://api.example/teacherAppController.do?withdrawal", GETMONEY, json);
				break;
			case R.id.del_text:
				money_edit.setText("");
				break;
			default:
				break;
			}
		}
		
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only result code 2 is handled; any other result, such as the standard cancel code 0,
		// leaves the previous card in place.
		if (resultCode==2) {
			String name=data.getStringExtra("name");
			cardno=data.getStringExtra("cardno");
			cardid=data.getStringExtra("cardid");
			int length=cardno.length();
			// Names without the payment-account marker are treated as bank cards and show their
			// last four characters: a 16-character cardno gives substring(12, 16).
			if (!name.contains("支付宝")) {
				bank_text.setText("尾号"+cardno.substring(length-4, cardno.length())+"储蓄卡");
			}
			// The icon comes from the first marker found in the name, tested in this order; a name
			// matching none of them keeps the previous icon.
			if (name.contains("工商")) {
				bank_img_text.setBackgroundResource(R.drawable.bank_icbc_small);
			}else if (name.contains("支付宝")) {
				bank_img_text.setBackgroundResource(R.drawable.bank_alipay);
				// For a payment account the text is replaced: one containing "@" is masked by
				// payStrin, and any other is passed through Utils.parPhone.
				if (cardno.contains("@")) {
					bank_text.setText("帐号"+payStrin(cardno));
				}else {
					bank_text.setText("帐号"+Utils.parPhone(cardno));
				}
			}else if (name.contains("平安")) {
				bank_img_text.setBackgroundResource(R.drawable.bank_pingan_small);
			}else if (name.contains("农业")) {
				bank_img_text.setBackgroundResource(R.drawable.bank_agriculturel_small);
			}else if (name.contains("中信")) {
				bank_img_text.setBackgroundResource(R.drawable.bank_citicl_small);
			}else if (name.contains("交通银行")) {
				bank_img_text.setBackgroundResource(R.drawable.bank_communication_small);
			}else if (name.contains("建设银行")) {
				bank_img_text.setBackgroundResource(R.drawable.bank_custruction_small);
			}else if (name.contains("中国光大银行")) {
				bank_img_text.setBackgroundResource(R.drawable.bank_eveybright_small);
			}else if (name.contains("兴业银行")) {
				bank_img_text.setBackgroundResource(R.drawable.bank_industrial_small);
			}else if (name.contains("招商银行")) {
				bank_img_text.setBackgroundResource(R.drawable.bank_merchants_small);
			}else if (name.contains("中国民生银行")) {
				bank_img_text.setBackgroundResource(R.drawable.bank_minsheng_small);
			}else if (name.contains("邮政")) {
				bank_img_text.setBackgroundResource(R.drawable.bank_savings_small);
			}else if (name.contains("浦发银行")) {
				bank_img_text.setBackgroundResource(R.drawable.bank_spd_small);
			}
		}
	}

	public TextWatcher watcher=new TextWatcher() {
		
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			
		}
		
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
			 if (money_edit.getText().length()>0) {
				 del_text.setVisibility(View.VISIBLE);
			}else {
				del_text.setVisibility(View.GONE);
			}
		}
		
		@Override
		public void afterTextChanged(Editable s) {
			// Runs after each edit, including the one del_text makes when it clears the field, so
			// the clear control hides as soon as the field is empty.
			if (money_edit.getText().length()>0) {
				del_text.setVisibility(View.VISIBLE);
			}else {
				del_text.setVisibility(View.GONE);
			}
		}
	};

	/**
	 * 支付宝
	 */
	private String payStrin(String account) {
		// Keeps up to three characters before the last "@", then "***", then the "@" and
		// everything after it: "ab@host" becomes "ab***@host" and "abcdef@host" becomes
		// "abc***@host".
		String localPart = account.substring(0, account.lastIndexOf("@"));
		String masked = "";
		System.out.println("==>>>" + localPart);
		// Lengths 1 to 3 keep the whole part before the "@"; longer ones keep only its first three
		// characters.
		switch (localPart.length()) {
		case 1:
			masked = account.substring(0, account.lastIndexOf("@")) + "***"
					+ account.substring(account.lastIndexOf("@"));
			break;
		case 2:
			masked = account.substring(0, account.lastIndexOf("@")) + "***"
					+ account.substring(account.lastIndexOf("@"));
			break;
		case 3:
			masked = account.substring(0, account.lastIndexOf("@")) + "***"
					+ account.substring(account.lastIndexOf("@"));
			break;
		default:
			masked = account.substring(0, 3) + "***"
					+ account.substring(account.lastIndexOf("@"));
			break;
		}
		return masked;
	}

	@Override
	public void onAfterUIRun(ExchangeBean bean) {
		dissmissDialog();
		if (bean.getCallBackContent()!=null) {
			Log.e("backData", bean.getCallBackContent());
			// The reply is parsed with no element class, because only its code and message are
			// read.
			ResultBean resultBean=JsonUtils.jsonToObj(bean.getCallBackContent(), null);
			if (bean.getAction().equals(GETMONEY)) {
				// Code "-1" leads to the login-error handling; any other code, success or not,
				// shows the server message as a toast.
				if (resultBean.getCode().equals("-1")) {
					ViewUtils.showLoginError(WithdrawDepositActivity.this);
				}else {
					showToast(resultBean.getMsg());
				}
			}
		}else {
			showToast(R.string.networkerror);
		}
	}
}
