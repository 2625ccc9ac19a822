/*
 * Lets the user edit a price: both buttons share one listener, so the caller tells them apart by
 * view id and reads the value with getPrice.
 */
package com.zendatia.bond.view.base;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;

import com.zendatia.bond.R;

/** Lesson price editor: price_cancel_text and price_sure_text both go to the caller's listener. */
public class ModifyMoneyPopupWindow extends DimmedPopupWindow {
	private EditText price_edit;

	public ModifyMoneyPopupWindow(Activity context, View.OnClickListener itemsOnClick) {
		super(context, R.layout.modify_money_popupwindow_layout);
		price_edit = (EditText) view.findViewById(R.id.price_edit);
		view.findViewById(R.id.price_cancel_text).setOnClickListener(itemsOnClick);
		view.findViewById(R.id.price_sure_text).setOnClickListener(itemsOnClick);
	}

	public void setPrice(String price) {
		price_edit.setText(price);
		// Moves the cursor to the end of the new text so typing appends.
		price_edit.setSelection(price_edit.getText().length());
	}

	public String getPrice() {
		// Trimmed, so surrounding spaces are dropped and an all-space entry returns an empty
		// string.
		return price_edit.getText().toString().trim();
	}
}
