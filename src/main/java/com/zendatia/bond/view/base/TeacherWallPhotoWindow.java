/*
 * Full-screen photo action popup in which the delete, take and pick buttons forward to the
 * caller's listener, while the cancel button and any backdrop touch dismiss it. The caller can
 * hide the delete button with setNoDelete. The caller can also store which image item the popup
 * concerns and an update flag; the window only holds these two values for later reads.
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

public class TeacherWallPhotoWindow extends PopupWindow {

	private View view;

	private Button take_btn, take_phto_btn, canal_btn, delete_photo_btn;
	private int imageItem;
	private boolean isUpdate;

	public TeacherWallPhotoWindow(Activity activity,
			OnClickListener mOnClickListener) {
		super(activity);
		view = LayoutInflater.from(activity).inflate(
				R.layout.teacher_wall_take_photo_popwindw, null);
		delete_photo_btn = (Button) view.findViewById(R.id.delete_photo_btn);
		take_btn = (Button) view.findViewById(R.id.take_btn);
		take_phto_btn = (Button) view.findViewById(R.id.take_phto_btn);
		canal_btn = (Button) view.findViewById(R.id.canal_btn);
		// 设置按钮监听
		delete_photo_btn.setOnClickListener(mOnClickListener);
		take_btn.setOnClickListener(mOnClickListener);
		take_phto_btn.setOnClickListener(mOnClickListener);

		// Cancel is handled here rather than by the shared listener, so the caller never receives
		// its click.
		canal_btn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		// 设置可以获取集点
		this.setFocusable(true);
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
		// 点击窗体任意位置关闭
		view.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				dismiss();
				return true;
			}
		});

	}

	/**
	 * 
	 * @param flag
	 *            0:显示删除按钮，1:不显示删除按钮
	 */
	public void setNoDelete(int flag) {
		// Only 0 and 1 change visibility; any other flag leaves the delete button as it was, which
		// on first use is what the layout declares.
		if (flag == 1) {
			delete_photo_btn.setVisibility(View.GONE);
		} else if (flag == 0) {
			delete_photo_btn.setVisibility(View.VISIBLE);
		}

	}

	public int getImageItem() {
		return imageItem;
	}

	/**
	 * Plain storage: this class never reads imageItem or isUpdate, so their meaning rests with the
	 * code that sets and reads them.
	 */
	public void setImageItem(int imageItem) {
		this.imageItem = imageItem;
	}

	/**
	 * @return the isUpdate
	 */
	public boolean isUpdate() {
		return isUpdate;
	}

	/**
	 * @param isUpdate
	 *            the isUpdate to set
	 */
	public void setUpdate(boolean isUpdate) {
		this.isUpdate = isUpdate;
	}
}
