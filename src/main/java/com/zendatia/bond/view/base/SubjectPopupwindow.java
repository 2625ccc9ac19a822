/*
 * Full-screen popup for entering teaching subjects in a text field, with confirm and cancel text
 * buttons. Both buttons report to the caller's listener, which reads the entry through
 * getSubjects. A touch on the root view dismisses the popup. After each edit, the trimmed text is
 * checked with Utils.isNull and a toast warns the user when that check passes.
 */
package com.zendatia.bond.view.base;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zendatia.bond.R;
import com.zendatia.bond.utils.Utils;
import com.windwolf.common.utils.ToastUtils;

public class SubjectPopupwindow extends PopupWindow {

	private TextView sure_text, cancel_text;
	private EditText subjects_edit;
	private View v;

	/**
	 * Confirm and cancel share the caller's listener, so the caller must tell them apart by view
	 * and dismiss the popup itself. The popup uses an animation style and a background drawable.
	 */
	@SuppressWarnings("deprecation")
	@SuppressLint("InflateParams")
	public SubjectPopupwindow(final Activity context, View.OnClickListener itemsOnClick) {
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		v = inflater.inflate(R.layout.subject_popupwindow_layout, null);
		sure_text = (TextView) v.findViewById(R.id.sure_text);
		cancel_text = (TextView) v.findViewById(R.id.cancel_text);
		subjects_edit = (EditText) v.findViewById(R.id.subjects_edit);
		sure_text.setOnClickListener(itemsOnClick);
		cancel_text.setOnClickListener(itemsOnClick);
		this.setContentView(v);
		// 设置弹出窗体的宽
		this.setWidth(LayoutParams.FILL_PARENT);
		// 设置弹出窗体的高
		this.setHeight(LayoutParams.FILL_PARENT);
		// 设置弹出窗体可点击
		this.setFocusable(true);
		// 设置弹出窗体动画效果
		this.setAnimationStyle(R.style.PopupAnimation);
		// 实例化一个半透明的ColorDrawable
		ColorDrawable dw = new ColorDrawable(0x7F000000);
		// 设置弹出窗体的背景
		this.setBackgroundDrawable(dw);
		// Any touch reaching the root view dismisses the popup and is consumed.
		v.setOnTouchListener(new OnTouchListener() {

			@SuppressLint("ClickableViewAccessibility")
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				dismiss();
				return true;
			}
		});
		subjects_edit.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
			}
			
			// Runs after every change. It warns without blocking input or disabling the confirm
			// button.
			@Override
			public void afterTextChanged(Editable s) {
				if(Utils.isNull(subjects_edit.getText().toString().trim())){
					ToastUtils.showTextToast(context, "授课科目不能为空");
				}
			}
		});
	}
	
	/**
	 * Trims surrounding whitespace, so "  math " comes back as "math".
	 */
	public String getSubjects(){
		return subjects_edit.getText().toString().trim();
	}

	public EditText getSubjects_edit() {
		return subjects_edit;
	}

	/**
	 * Replaces the field that getSubjects reads. The text watcher stays attached to the field
	 * inflated in the constructor.
	 */
	public void setSubjects_edit(EditText subjects_edit) {
		this.subjects_edit = subjects_edit;
	}
}
