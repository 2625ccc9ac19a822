/*
 * Full-screen photo-source popup. The gallery and take-photo buttons pass clicks to the caller's
 * listener. The cancel button and any touch on the root view dismiss the popup without involving
 * the caller.
 */
package com.zendatia.bond.view.base;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.PopupWindow;

import com.zendatia.bond.R;

public class TakePhotoWindos extends PopupWindow {
	private Button gallery_btn, take_phto_btn, canal_btn;
	private View view;

	/**
	 * One listener serves both source buttons, so it must branch on the clicked view and dismiss
	 * the popup itself. Cancel closes the popup directly.
	 */
	@SuppressWarnings("deprecation")
	public TakePhotoWindos(Activity context,
			View.OnClickListener mOnClickListener) {
		super(context);
		view = LayoutInflater.from(context).inflate(R.layout.take_photo_popwindw, null);
		gallery_btn = (Button) view.findViewById(R.id.gallery_btn);
		take_phto_btn = (Button) view.findViewById(R.id.take_phto_btn);
		canal_btn = (Button) view.findViewById(R.id.canal_btn);
		gallery_btn.setOnClickListener(mOnClickListener);
		take_phto_btn.setOnClickListener(mOnClickListener);
		canal_btn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		// The window is focusable and outside-touchable and fills its parent, with a background
		// drawable.
		this.setFocusable(true);
		this.setOutsideTouchable(true);
		ColorDrawable dw = new ColorDrawable(0xb0000000);
		this.setBackgroundDrawable(dw);
		this.setContentView(view);
		this.setWidth(LayoutParams.FILL_PARENT);
		this.setHeight(LayoutParams.FILL_PARENT);
		view.setFocusableInTouchMode(true);
		// Every touch on the root view dismisses the popup and is consumed.
		view.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				dismiss();
				return true;
			}
		});
	}
}
