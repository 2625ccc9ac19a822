/*
 * Full-screen photo-source popup with three buttons. The gallery and take-photo buttons forward
 * clicks to the caller's listener, which must tell them apart by view and act on the choice. The
 * cancel button and any touch on the root view close the popup themselves.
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

public class SeniorityCertificationPhonePopupwindow extends PopupWindow{
	private Button gallery_btn, take_phto_btn,canal_btn;
	private View view;
	/**
	 * The gallery and take-photo buttons share one caller listener. The popup does not dismiss
	 * itself on those clicks, so closing is left to the caller.
	 */
	@SuppressWarnings("deprecation")
	public SeniorityCertificationPhonePopupwindow(Activity context, View.OnClickListener mOnClickListener){
		super(context);
		view = LayoutInflater.from(context).inflate(R.layout.center_info_phone_popupwindow_layout, null);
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
		// Focusable and outside-touchable, with a background drawable set, so the window takes key
		// input and reacts to touches outside its bounds.
		this.setFocusable(true);
		this.setOutsideTouchable(true);
		ColorDrawable dw = new ColorDrawable(0xb0000000);
		this.setBackgroundDrawable(dw);
		this.setContentView(view);
		this.setWidth(LayoutParams.FILL_PARENT);
		this.setHeight(LayoutParams.FILL_PARENT);
		view.setFocusableInTouchMode(true);

		// Any touch reaching the root view dismisses the popup regardless of where it lands.
		// Returning true stops further handling.
		view.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				dismiss();
				return true;
			}
		});

	}
}
