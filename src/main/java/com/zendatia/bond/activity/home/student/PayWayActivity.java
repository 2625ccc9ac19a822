/*
 * Lets the user pay for the order passed as the "invBean" extra, either online through the Alipay
 * SDK or offline. Online payment is a chain: query the order state, then if it is "2" choose pay
 * way "1", then on success build the pay string with PayUtil and run PayTask on a worker thread,
 * whose result comes back through mHandler. Offline payment chooses pay way "2" and on success
 * goes straight to PaySuccessfulActivity. Every server reply reaches onAfterUIRun and is routed by
 * its action tag. Both paths hand the order bundle to PaySuccessfulActivity with "comefrom" set to
 * "online" or "outline".
 */
package com.zendatia.bond.activity.home.student;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.zendatia.bond.BondApplication;
import com.zendatia.bond.R;
import com.zendatia.bond.base.BaseActivity;
import com.zendatia.bond.bean.InvBean;
import com.zendatia.bond.pay.PayResult;
import com.zendatia.bond.pay.PayUtil;
import com.zendatia.bond.utils.JsonUtils;
import com.windwolf.common.utils.ToastUtils;
import com.windwolf.exchange.ExchangeBean;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 支付界面
 */
public class PayWayActivity extends BaseActivity {

	private static final int SDK_PAY_FLAG = 1;
	/**
	 * Action tags sent with each request and matched in onAfterUIRun to choose the follow-up step.
	 */
	private String ONLINEPAY = "ONLINEPAY";
	private String OUTLINEPAY = "OUTLINEPAY";
	private String PAYSTATUS = "PAYSTATUS";
	private TextView back_text;
	private RelativeLayout pay_online_rl;
	private RelativeLayout pay_outline_rl;
	private RelativeLayout back_rl;
	private InvBean invBean;
	private PayUtil payUtil;

	@Override
	protected void initUi() {
		setContentView(R.layout.pay_way_layout);
		back_text = (TextView) findViewById(R.id.back_text);
		pay_online_rl = (RelativeLayout) findViewById(R.id.pay_online_rl);
		pay_outline_rl = (RelativeLayout) findViewById(R.id.pay_outline_rl);
		back_rl = (RelativeLayout) findViewById(R.id.back_rl);
		invBean = (InvBean) getIntent().getSerializableExtra("invBean");

		payUtil = new PayUtil();
		setAutoStop(false);
		back_rl.setOnClickListener(mOnClickListener);

		back_text.setOnClickListener(mOnClickListener);

		pay_online_rl.setOnClickListener(mOnClickListener);

		pay_outline_rl.setOnClickListener(mOnClickListener);

	}

	private View.OnClickListener mOnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.back_text:
			case R.id.back_rl:
				finish();

				break;
			case R.id.pay_online_rl:
				// 线上支付
				if (getLoadingDialog() != null
						&& !getLoadingDialog().isShowing()) {
					getLoadingDialog().show();
				}
				// Online payment first checks the order state instead of choosing the pay way
				// directly.
				getPayStatus();
				Log.e("test", "==fsdgd==线上支付=====");
				break;
			case R.id.pay_outline_rl:
				if (getLoadingDialog() != null
						&& !getLoadingDialog().isShowing()) {
					getLoadingDialog().show();
				}
				getPayway("2", OUTLINEPAY);
				// 线下支付
				break;

			default:
				break;
			}
		}
	};
	private Handler mHandler = new Handler() {
		@Override
		@SuppressWarnings("unused")
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case SDK_PAY_FLAG: {
				// msg.obj holds the raw string returned by PayTask.pay in payStaue.
				PayResult payResult = new PayResult((String) msg.obj);
				/**
				 * 对于支付结果，请商户依赖服务端的异步通知结果。同步通知结果，仅作为支付结束的通知。
				 */
				String resultInfo = payResult.getResult();// 同步返回需要验证的信息
				String resultStatus = payResult.getResultStatus();
				// 判断resultStatus 为9000则代表支付成功
				if (TextUtils.equals(resultStatus, "9000")) {
					// 该笔订单是否真实支付成功，需要依赖服务端的异步通知。
					Intent intent = new Intent(PayWayActivity.this,
							PaySuccessfulActivity.class);
					// PaySuccessfulActivity reads the order from "teacher" and the channel from
					// "comefrom".
					intent.putExtra("teacher", invBean.getBundle());
					intent.putExtra("comefrom", "online");
					startActivity(intent);
					finish();
				} else {
					// 判断resultStatus 为非"9000"则代表可能支付失败
					// "8000"代表支付结果因为支付渠道原因或者系统原因还在等待支付结果确认，最终交易是否成功以服务端异步通知为准（小概率状态）
					if (TextUtils.equals(resultStatus, "8000")) {
						ToastUtils.showTextToast(PayWayActivity.this, "支付结果确认中");

					} else {
						// 其他值就可以判断为支付失败，包括用户主动取消支付，或者系统返回的错误
						ToastUtils.showTextToast(PayWayActivity.this, "支付失败");

					}
				}
				break;
			}
			default:
				break;
			}
		};
	};

	/**
	 * 
	 * @Title: getPayway
	 * @Description: 选择支付方式
	 * @param pay_way--支付方式 1.在线支付
	 *        2.线下支付
	 */

	private void getPayway(String pay_way, String type) {
		// Sends the user id, token, order id and chosen channel; type becomes the action tag, so
		// the reply lands in the ONLINEPAY or OUTLINEPAY branch.
		HashMap<String, String> hashMap = new HashMap<String, String>();
		hashMap.put("user_id", BondApplication.getInstance().getUser_2()
				.getId());
		hashMap.put("token", BondApplication.getInstance().getUser_2()
				.getToken());
		hashMap.put("order_id", invBean.getId());
		hashMap.put("pay_way", pay_way);
		String json = JsonUtils.mapToJson(hashMap);
		httpPost("https://app.example/orderAppController.do?choosePayWay", type, json);

	}

	/**
	 * 
	 * @Title: getPayStatus
	 * @Description: 获取订单状态
	 */

	private void getPayStatus() {
		HashMap<String, String> map = new HashMap<String, String>();
		// Only the order id is needed to look up its state.
		map.put("order_id", invBean.getId());
		String json = JsonUtils.mapToJson(map);
		httpPost("https://app.example/orderAppController.do?queryOrderState", PAYSTATUS, json);

	}

	@Override
	public void onAfterUIRun(ExchangeBean bo) {
		super.onAfterUIRun(bo);
		if (bo.getCallBackContent() == null) {
			// A null body means no reply, so the loading dialog is closed before the toast.
			dissmissDialog();
			showToast("请选择网络");
		} else {
			try {
				JSONObject jsonObject = new JSONObject(bo.getCallBackContent());
				// Missing fields fall back to a generic message and success false, so a reply
				// without "success" is handled as a failure and shows msg.
				String msg = jsonObject.optString("msg", "操作失败");
				boolean success = jsonObject.optBoolean("success", false);
				if (success) {
					if (bo.getAction().equals(ONLINEPAY)) {
						if (getLoadingDialog() != null
								&& getLoadingDialog().isShowing()) {
							getLoadingDialog().dismiss();
						}
						// The pay string is built from the teacher name, subject, total price and
						// order number.
						String payInfo = payUtil.paying(invBean.getReal_name(),
								invBean.getSubject(), invBean.getTotal_price(),
								invBean.getOrder_no());
						payStaue(payInfo);
					} else if (bo.getAction().equals(OUTLINEPAY)) {
						if (getLoadingDialog() != null
								&& getLoadingDialog().isShowing()) {
							getLoadingDialog().dismiss();
						}
						Intent intent = new Intent(PayWayActivity.this,
								PaySuccessfulActivity.class);
						intent.putExtra("teacher", invBean.getBundle());
						intent.putExtra("comefrom", "outline");
						startActivity(intent);
						finish();
					} else if (bo.getAction().equals(PAYSTATUS)) {
						// A missing "data" becomes "" and ends in the last branch. "2" chains the
						// online pay-way request with the dialog still showing, "3" shows a
						// timeout toast and closes, and any other value just closes the dialog.
						String oreder_status = jsonObject.optString("data", "");
						if (oreder_status.equals("2")) {
							getPayway("1", ONLINEPAY);

						} else if (oreder_status.equals("3")) {
							showToast("订单已超时");
							finish();
						} else {
							dissmissDialog();
						}
					}

				} else {
					dissmissDialog();
					showToast(msg);
				}

			} catch (JSONException e) {
				// A body that is not valid JSON is only logged; no toast is shown and no dialog is
				// dismissed here.
				e.printStackTrace();
			}
		}
	}

	/**
	 * PayTask.pay blocks until the payment UI returns, so it runs on a new thread and its result
	 * is posted to mHandler, which handles it on the main thread where the activity can be started
	 * or toasts shown.
	 */
	private void payStaue(final String payInfo) {
		Runnable payRunnable = new Runnable() {

			@Override
			public void run() {
				PayTask alipay = new PayTask(PayWayActivity.this);
				String result = alipay.pay(payInfo);

				Message msg = new Message();
				msg.what = SDK_PAY_FLAG;
				msg.obj = result;
				mHandler.sendMessage(msg);
			}
		};

		// 必须异步调用
		Thread payThread = new Thread(payRunnable);
		payThread.start();
	}

}
