/*
 * Full-screen confirmation popup that shows a caller-supplied message with cancel and confirm
 * buttons. Cancel dismisses the popup itself, while confirm only runs the caller's listener.
 */
package com.zendatia.bond.view.base;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zendatia.bond.R;

public class StandardPopupWindow extends PopupWindow {
	private Button cancelBtn, sureBtn;
	private TextView tipsText;
	/**
	 * The tips string is written into the text view once here. Confirm does not dismiss the popup,
	 * so the caller's listener must close it if needed. No touch listener is set on the root view.
	 */
	@SuppressWarnings("deprecation")
	public StandardPopupWindow(Context context, OnClickListener moClickListener, String tips){
		super(context);
		View view = View.inflate(context, R.layout.standard_popupwindow, null);
		tipsText = (TextView) view.findViewById(R.id.tipsText);
		cancelBtn = (Button) view.findViewById(R.id.cancelBtn);
		sureBtn = (Button) view.findViewById(R.id.sureBtn);
		cancelBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		sureBtn.setOnClickListener(moClickListener);
		tipsText.setText(tips);
		this.setFocusable(true);
		this.setOutsideTouchable(true);
		ColorDrawable dw = new ColorDrawable(0xb0000000);
		this.setBackgroundDrawable(dw);
		this.setContentView(view);
		this.setWidth(LayoutParams.FILL_PARENT);
		this.setHeight(LayoutParams.FILL_PARENT);
		view.setFocusableInTouchMode(true);
	}
}
