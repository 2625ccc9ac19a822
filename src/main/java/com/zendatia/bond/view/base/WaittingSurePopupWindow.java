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
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zendatia.bond.R;

/**
 * 自定义PupopWindow
 * 
 */
public class WaittingSurePopupWindow extends PopupWindow {

	private View v;
	private TextView sure_text;
	/**
	 * Full-screen popup; sure_text forwards clicks to the caller's listener and does not dismiss.
	 */
	public WaittingSurePopupWindow(Activity context,
			OnClickListener itemsOnClick) {
		
		LayoutInflater factory = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		v = factory.inflate(R.layout.waitting_sure_pupopwindow_layout, null);
		sure_text = (TextView) v.findViewById(R.id.sure_text);
		// 设置按钮监听
		sure_text.setOnClickListener(itemsOnClick);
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
		// v添加OnTouchListener监听判断获取触屏位置如果在选择框外面则销毁弹出框
		v.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// pop_note_rl's top and bottom are read on every event, so they follow the current
				// layout position.
				int height = v.findViewById(R.id.pop_note_rl).getTop();
				int y = (int) event.getY();
				// Only a release above or below the box can dismiss. Returning true for every
				// event, ACTION_DOWN included, is what lets this view receive the later ACTION_UP.
				if (event.getAction() == MotionEvent.ACTION_UP) {
					if (y < height || y > v.findViewById(R.id.pop_note_rl).getBottom()) {
						dismiss();
					}
				}
				return true;
			}
		});
	}

}
