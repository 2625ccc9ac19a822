package com.zendatia.bond.view.base;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.zendatia.bond.R;

/** Confirm popup: sure_btn goes to the caller's listener, the cancel button and a touch outside dismiss. */
public class DeletePopupWindow extends DimmedPopupWindow {
	private TextView content_text;

	public DeletePopupWindow(Activity context, View.OnClickListener itemsOnClick) {
		super(context, R.layout.delete_popupwindow_layout);
		content_text = (TextView) view.findViewById(R.id.delete_content_text);
		view.findViewById(R.id.sure_btn).setOnClickListener(itemsOnClick);
		dismissOn(R.id.delete_cancel_btn);
	}

	/** Sets the prompt; without it the popup asks to confirm a delete. */
	public void setContext(String text) {
		content_text.setText(text);
	}
}
