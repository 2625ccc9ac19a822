package com.zendatia.bond.view.base;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.PopupWindow;

import com.zendatia.bond.R;

/** "Not certified yet" popup: cancel_text and apply_text both go to the caller's listener. */
public class NoRegisterPopupWindow extends PopupWindow {

	public NoRegisterPopupWindow(Activity context, View.OnClickListener itemsOnClick) {
		super(context);
		View view = LayoutInflater.from(context).inflate(R.layout.no_register_popupwindow_layout, null);
		view.findViewById(R.id.cancel_text).setOnClickListener(itemsOnClick);
		view.findViewById(R.id.apply_text).setOnClickListener(itemsOnClick);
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
