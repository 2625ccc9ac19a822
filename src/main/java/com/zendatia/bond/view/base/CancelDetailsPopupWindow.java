package com.zendatia.bond.view.base;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.PopupWindow;

import com.zendatia.bond.R;

/** "Cancel this invitation?" popup: update_btn goes to the caller's listener, the cancel button and a touch outside dismiss. */
public class CancelDetailsPopupWindow extends PopupWindow {

	public CancelDetailsPopupWindow(Activity context, View.OnClickListener itemsOnClick) {
		super(context);
		View view = LayoutInflater.from(context).inflate(R.layout.cancel_details_popupwindow_layout, null);
		view.findViewById(R.id.update_btn).setOnClickListener(itemsOnClick);
		view.findViewById(R.id.cancel_details_cancel_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		view.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				dismiss();
				return true;
			}
		});
		setContentView(view);
		setWidth(LayoutParams.MATCH_PARENT);
		setHeight(LayoutParams.MATCH_PARENT);
		setFocusable(true);
		setAnimationStyle(R.style.PopupAnimation);
		setBackgroundDrawable(new ColorDrawable(0xb0000000));
	}
}
