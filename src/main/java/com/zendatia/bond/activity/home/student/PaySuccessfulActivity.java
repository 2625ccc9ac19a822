/*
 * Shows the summary of a paid order (teacher, subject, hours, total, order number and payment
 * channel) from the Bundle passed under "teacher", then opens OfferDetailsActivity either on the
 * details button or after a countdown. A background MThread ticks once a second and posts message
 * codes to myHandler on the main thread, which counts late_time down and navigates when it is used
 * up. stopThread both ends the loop and clears mThread, and the handler checks mThread, so
 * navigation happens at most once.
 */
package com.zendatia.bond.activity.home.student;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.zendatia.bond.R;
import com.zendatia.bond.base.BaseActivity;
import com.zendatia.bond.bean.InvBean;
import com.zendatia.bond.utils.ViewUtils;

/**
 * 支付成功
 */
public class PaySuccessfulActivity extends BaseActivity {

	private TextView orderId;
	private TextView nameText;
	private TextView subjectsText;
	private TextView timeText;
	private TextView pay_way_text;
	private TextView moneyText;
	private Button detailsBtn;
	private InvBean mInvBean;
	private String comefrom;// 判断是线上还是线下支付的字符串

	@Override
	protected void initUi() {
		setContentView(R.layout.pay_successful_layout);
		orderId = (TextView) findViewById(R.id.orderId);
		nameText = (TextView) findViewById(R.id.nameText);
		subjectsText = (TextView) findViewById(R.id.subjectsText);
		timeText = (TextView) findViewById(R.id.timeText);
		moneyText = (TextView) findViewById(R.id.moneyText);
		detailsBtn = (Button) findViewById(R.id.detailsBtn);
		pay_way_text = (TextView) findViewById(R.id.pay_way_text);
		// The countdown starts before mInvBean is filled in below; the handler reads mInvBean only
		// once late_time has run out, roughly three seconds later.
		startThread();

		detailsBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(PaySuccessfulActivity.this,
						OfferDetailsActivity.class).putExtra("inv",
						mInvBean.getBundle()));
				stopThread();
				finish();
			}
		});
		mInvBean = new InvBean();
		// The order data is read from the "teacher" bundle; getExtras() must be non-null here or
		// this throws.
		mInvBean = mInvBean.getBean(getIntent().getExtras().getBundle(
				"teacher"));
		nameText.setText(mInvBean.getReal_name());
		comefrom = getIntent().getExtras().getString("comefrom");
		if (mInvBean.getSex().equals("男")) {
				ViewUtils.setDrawableText(this, nameText, R.drawable.icon_male,3);
		} else {
				ViewUtils.setDrawableText(this, nameText, R.drawable.icon_man,3);
		}
		subjectsText
				.setText(getString(R.string.subjects, mInvBean.getSubject()));
		timeText.setText(getString(R.string.timelong, mInvBean.getClass_hour()));
		// The price string is parsed then truncated to int, so "128.9" shows as 128; a non-numeric
		// value throws NumberFormatException.
		moneyText.setText((int) Double.parseDouble(mInvBean.getTotal_price())
				+ "");
		orderId.setText(getString(R.string.orderNum, mInvBean.getOrder_no()));
		// comefrom must be present, since calling equals on a null value throws; any value other
		// than the two handled ones leaves pay_way_text unchanged.
		if (comefrom.equals("online")) {
			pay_way_text.setText("支付方式: 线上支付");
		} else if (comefrom.equals("outline")) {
			pay_way_text.setText("支付方式: 线下支付");
			// Order state is changed on the same bean that is later bundled for
			// OfferDetailsActivity.
			mInvBean.setOrder_state("5");
		}
	}

	/**
	 * Countdown in ticks; with 3, ticks at about 0s, 1s and 2s send 1234 and lower it to 0, and
	 * the tick at about 3s sends 668.
	 */
	private int late_time = 3;
	private Handler myHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 668:
				// After stopThread has nulled mThread, any 668 messages still queued are ignored,
				// which prevents a second navigation.
				if (mThread != null) {
					startActivity(new Intent(PaySuccessfulActivity.this,
							OfferDetailsActivity.class).putExtra("inv",
							mInvBean.getBundle()));
					stopThread();
					finish();
				}
				break;
			case 1234:
				late_time--;
				break;
			}
		}
	};

	private MThread mThread;

	private class MThread extends Thread {
		boolean isStop = false;

		@Override
		public void run() {
			super.run();
			while (!isStop) {
				if (isStop) {
					return;
				}
				if (late_time > 0) {
					myHandler.sendEmptyMessage(1234);
				} else {
					myHandler.sendEmptyMessage(668);
				}
				try {
					// One-second pause between ticks.
					Thread.sleep(1 * 1000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}
	}

	private void startThread() {
		// 开启线程计时
		if (mThread != null) {
			mThread.isStop = true;
		}
		mThread = new MThread();
		mThread.start();
	}

	private void stopThread() {
		if (mThread != null) {
			mThread.isStop = true;
			mThread = null;
		}
	}

	@Override
	protected void onDestroy() {
		// Stopping here also nulls mThread, so a queued 668 cannot open the details screen after
		// destruction.
		stopThread();
		super.onDestroy();
	}
}
