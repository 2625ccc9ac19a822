package com.zendatia.bond.view.base;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zendatia.bond.R;

/** Confirm popup: sure_btn goes to the caller's listener, the cancel button and a touch outside dismiss. */
public class DeletePopupWindow extends PopupWindow {
	private TextView content_text;

	public DeletePopupWindow(Activity context, View.OnClickListener itemsOnClick) {
		super(context);
		View view = LayoutInflater.from(context).inflate(R.layout.delete_popupwindow_layout, null);
		content_text = (TextView) view.findViewById(R.id.delete_content_text);
		view.findViewById(R.id.sure_btn).setOnClickListener(itemsOnClick);
		view.findViewById(R.id.delete_cancel_btn).setOnClickListener(new View.OnClickListener() {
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

	/** Sets the prompt; without it the popup asks to confirm a delete. */
	public void setContext(String text) {
		content_text.setText(text);
	}
}
