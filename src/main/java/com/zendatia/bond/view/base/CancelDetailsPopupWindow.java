package com.zendatia.bond.view.base;

import android.app.Activity;
import android.view.View;

import com.zendatia.bond.R;

/** "Cancel this invitation?" popup: update_btn goes to the caller's listener, the cancel button and a touch outside dismiss. */
public class CancelDetailsPopupWindow extends DimmedPopupWindow {

	public CancelDetailsPopupWindow(Activity context, View.OnClickListener itemsOnClick) {
		super(context, R.layout.cancel_details_popupwindow_layout);
		view.findViewById(R.id.update_btn).setOnClickListener(itemsOnClick);
		dismissOn(R.id.cancel_details_cancel_btn);
	}
}
