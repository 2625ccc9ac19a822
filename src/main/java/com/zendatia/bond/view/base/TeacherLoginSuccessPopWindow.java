/*
 * Builds a full-screen popup with two buttons over a translucent backdrop, and both buttons report
 * to the caller's click listener. The constructor inflates the layout and wires the buttons, then
 * sets size, focus, animation and background. setBtnState can later relabel the become-teacher
 * button.
 */
package com.zendatia.bond.view.base;

import android.app.Activity;
import android.content.Context;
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

/**
 * 提交成功PopupWindow
 *
 */
public class TeacherLoginSuccessPopWindow extends PopupWindow {
	private View v;
	private Button go_home_btn,go_become_teacher_btn;
	public TeacherLoginSuccessPopWindow(Activity context,
			OnClickListener itemsOnClick) {
		LayoutInflater factory = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		v = factory.inflate(R.layout.teacher_login_success_popupwindow_layout, null);
		go_home_btn = (Button) v.findViewById(R.id.go_home_btn);
		go_become_teacher_btn = (Button) v.findViewById(R.id.go_become_teacher_btn);
		// Both buttons share one listener, so the caller tells them apart by view id.
		go_become_teacher_btn.setOnClickListener(itemsOnClick);
		go_home_btn.setOnClickListener(itemsOnClick);
		// 设置弹出窗体的View
		this.setContentView(v);
		// 设置弹出窗体的宽
		this.setWidth(LayoutParams.MATCH_PARENT);
		// 设置弹出窗体的高
		this.setHeight(LayoutParams.MATCH_PARENT);
		// 设置弹出窗体可点击
		this.setFocusable(true);
		// 设置弹出窗体动画效果
		this.setAnimationStyle(R.style.PopupAnimation);
		// 实例化一个ColorDrawable颜色为半透明
	    ColorDrawable dw = new ColorDrawable(0x7f000000);
	    // 设置弹出窗体的背景
	    this.setBackgroundDrawable(dw);
	    // Touches that no child consumes reach the root view. Returning true claims the gesture
	    // and dismisses on its first event, so tapping the backdrop closes the popup while button
	    // taps still reach the buttons.
	    v.setOnTouchListener(new OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				dismiss();
				return true;
			}
		});
	}
	
	 /**
	  * 为按钮设置文字
	  * @param text
	  */
	 public void setBtnState(String text)
	 {
		 go_become_teacher_btn.setText(text);
	 }
}
