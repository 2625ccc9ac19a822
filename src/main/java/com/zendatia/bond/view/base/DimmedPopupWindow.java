/*
 * Base for the app's confirm popups: it inflates one layout over the whole screen on a translucent
 * black background, and subclasses wire each button either to the caller's listener or to
 * dismissOn.
 */
package com.zendatia.bond.view.base;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.PopupWindow;

import com.zendatia.bond.R;

/** Full-screen dimmed popup of one layout: a touch outside its buttons dismisses it. */
class DimmedPopupWindow extends PopupWindow {
	protected final View view;

	DimmedPopupWindow(Activity context, int layout) {
		super(context);
		view = LayoutInflater.from(context).inflate(layout, null);
		view.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Touches that no child button consumes reach the root and dismiss the popup;
				// returning true swallows them.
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

	/** The button with this id only dismisses the popup. */
	protected void dismissOn(int id) {
		// The id must exist in the inflated layout, or findViewById returns null and this call
		// throws.
		view.findViewById(id).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
	}
}
