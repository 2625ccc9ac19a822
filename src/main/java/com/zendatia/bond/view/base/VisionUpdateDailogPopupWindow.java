/*
 * Full-screen update progress popup with a cancel button and a progress bar. The cancel button
 * reports to the caller's listener and does not dismiss the popup, so the caller decides when to
 * close it. The caller drives progress through the bar returned by getUpdate_progress.
 */
package com.zendatia.bond.view.base;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.ProgressBar;

import com.zendatia.bond.R;

public class VisionUpdateDailogPopupWindow extends PopupWindow {

	private View view;

	private Button cancel_btn;
	private ProgressBar update_progress;
	
	
	@SuppressWarnings("deprecation")
	public VisionUpdateDailogPopupWindow(Context context,
			OnClickListener itemListener) {
		super(context);
		view = LayoutInflater.from(context).inflate(
				R.layout.vision_update_dialog_layout, null);
		cancel_btn = (Button) view.findViewById(R.id.cancel_btn);
		update_progress  = (ProgressBar) view.findViewById(R.id.update_progress);
		// 设置按钮监听
		cancel_btn.setOnClickListener(itemListener);
		// 设置可以获取集点
		this.setFocusable(true);

		// 设置弹出窗体动画效果
		this.setAnimationStyle(R.style.PopupAnimation);
		// 设置弹出窗口外部可点击
		this.setOutsideTouchable(true);
		// 实例化一个ColorDrawable颜色为半透明
		ColorDrawable dw = new ColorDrawable(0xb0000000);
		// 设置弹出窗体的背景
		this.setBackgroundDrawable(dw);
		// 设置弹出窗体的View、宽和高
		this.setContentView(view);
		this.setWidth(LayoutParams.MATCH_PARENT);
		this.setHeight(LayoutParams.MATCH_PARENT);

		view.setFocusableInTouchMode(true);

	}

	/**
	 * @return the update_progress
	 */
	public ProgressBar getUpdate_progress() {
		// Returns the bar inflated in the constructor, unless setUpdate_progress has replaced the
		// reference.
		return update_progress;
	}

	/**
	 * @param update_progress the update_progress to set
	 */
	public void setUpdate_progress(ProgressBar update_progress) {
		// Only the field changes: the bar already in the popup's layout stays on screen, and later
		// calls to getUpdate_progress return the new object.
		this.update_progress = update_progress;
	}

}
