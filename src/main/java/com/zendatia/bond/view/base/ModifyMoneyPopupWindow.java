package com.zendatia.bond.view.base;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.EditText;
import android.widget.PopupWindow;

import com.zendatia.bond.R;

/** Lesson price editor: price_cancel_text and price_sure_text both go to the caller's listener. */
public class ModifyMoneyPopupWindow extends PopupWindow {
	private EditText price_edit;

	public ModifyMoneyPopupWindow(Activity context, View.OnClickListener itemsOnClick) {
		super(context);
		View view = LayoutInflater.from(context).inflate(R.layout.modify_money_popupwindow_layout, null);
		price_edit = (EditText) view.findViewById(R.id.price_edit);
		view.findViewById(R.id.price_cancel_text).setOnClickListener(itemsOnClick);
		view.findViewById(R.id.price_sure_text).setOnClickListener(itemsOnClick);
		view.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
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

	public void setPrice(String price) {
		price_edit.setText(price);
		price_edit.setSelection(price_edit.getText().length());
	}

	public String getPrice() {
		return price_edit.getText().toString().trim();
	}
}
