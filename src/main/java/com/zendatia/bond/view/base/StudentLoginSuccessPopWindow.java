/*
 * Full-screen popup shown after a student's booking request is sent, with a message line and one
 * button. setType chooses between a countdown layout without the button and a layout with a
 * confirm button. setChangeTime rewrites the countdown text.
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
import android.widget.TextView;

import com.zendatia.bond.R;

public class StudentLoginSuccessPopWindow extends PopupWindow {

	private Button go_home_btn;
	private View v;
	private TextView  typeText;

	/**
	 * No context is passed to the superclass, so the no-argument PopupWindow constructor runs. The
	 * caller's listener handles the single button, and any touch on the root view dismisses the
	 * popup.
	 */
	@SuppressWarnings("deprecation")
	public StudentLoginSuccessPopWindow(Activity context, View.OnClickListener itemsOnClick) {
		v = LayoutInflater.from(context).inflate(R.layout.student_login_success_popupwindow_layout, null);
		go_home_btn = (Button) v.findViewById(R.id.go_home_btn);
		typeText = (TextView) v.findViewById(R.id.typeText);
		go_home_btn.setOnClickListener(itemsOnClick);
		this.setFocusable(true);
		this.setOutsideTouchable(true);
		ColorDrawable dw = new ColorDrawable(0xb0000000);
		this.setBackgroundDrawable(dw);
		this.setContentView(v);
		this.setWidth(LayoutParams.FILL_PARENT);
		this.setHeight(LayoutParams.FILL_PARENT);
		v.setFocusableInTouchMode(true);

		v.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				dismiss();
				return true;
			}
		});

	}
	
	/**
	 * Type 1 shows the waiting text with a 5-second count and hides the button. Any other value
	 * keeps the layout's text and relabels the button as a confirmation.
	 */
	public void setType(int type){
		if(type == 1){
			typeText.setText("约课发送成功,请耐心等待回复......(5s)");
			go_home_btn.setVisibility(View.GONE);
		}else{
			go_home_btn.setText("确定");
		}
	}
	
	/**
	 * Rebuilds the same waiting message with the given count. For example, "3" makes the text end
	 * in "(3s)". The value is inserted as given, with no check on it.
	 */
	public void setChangeTime(String time){
		typeText.setText("约课发送成功,请耐心等待回复......("+time+"s)");
	}
}
