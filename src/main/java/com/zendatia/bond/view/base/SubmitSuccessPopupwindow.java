/*
 * Full-screen popup shown after a submission, offering a go-home button and a
 * continue-certification button. Both buttons report to the caller's listener. setState decides
 * whether the continue button is shown. Any touch on the root view dismisses the popup.
 */
package com.zendatia.bond.view.base;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.PopupWindow;

import com.zendatia.bond.R;

public class SubmitSuccessPopupwindow extends PopupWindow {

	private Button go_home_btn, continuer_certification_btn;
	private View view;

	/**
	 * Both buttons share the caller's listener, which must distinguish them by view and close the
	 * popup as needed.
	 */
	@SuppressWarnings("deprecation")
	public SubmitSuccessPopupwindow(Activity context,
			View.OnClickListener itemsOnClick) {
		super(context);
		view = LayoutInflater.from(context).inflate(
				R.layout.submit_success_popupwindow_layout, null);
		go_home_btn = (Button) view.findViewById(R.id.go_home_btn);
		continuer_certification_btn = (Button) view.findViewById(R.id.continuer_certification_btn);
		continuer_certification_btn.setOnClickListener(itemsOnClick);
		go_home_btn.setOnClickListener(itemsOnClick);
		this.setFocusable(true);
		this.setOutsideTouchable(true);
		ColorDrawable dw = new ColorDrawable(0xb0000000);
		this.setBackgroundDrawable(dw);
		this.setContentView(view);
		this.setWidth(LayoutParams.FILL_PARENT);
		this.setHeight(LayoutParams.FILL_PARENT);
		view.setFocusableInTouchMode(true);

		// A touch reaching the root view dismisses the popup and consumes the event.
		view.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				dismiss();
				return true;
			}
		});

	}
	
	/**
	 * Only the exact string "3" hides the continue button, and every other value shows it. A null
	 * state throws NullPointerException because equals is called on it.
	 */
	public void setState(String state){
		if(state.equals("3")){
			continuer_certification_btn.setVisibility(View.GONE);
		}else{
			continuer_certification_btn.setVisibility(View.VISIBLE);
		}
	}

}
