package com.zendatia.bond.view.base;

import android.app.Activity;
import android.view.View;

import com.zendatia.bond.R;

/** "Not certified yet" popup: cancel_text and apply_text both go to the caller's listener. */
public class NoRegisterPopupWindow extends DimmedPopupWindow {

	public NoRegisterPopupWindow(Activity context, View.OnClickListener itemsOnClick) {
		super(context, R.layout.no_register_popupwindow_layout);
		view.findViewById(R.id.cancel_text).setOnClickListener(itemsOnClick);
		view.findViewById(R.id.apply_text).setOnClickListener(itemsOnClick);
	}
}
