/*
 * Builds a modal spinner dialog in code through createDialog. The dialog shows a spinner over a
 * white label on a translucent black panel, in a window with no title and a transparent
 * background.
 */
package com.zendatia.bond.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/** Loading spinner shown while a request runs. */
public class LoadingProgressDialog extends Dialog {

	/**
	 * The constructor is private, so every dialog comes from createDialog, which supplies its
	 * content.
	 */
	private LoadingProgressDialog(Context context) {
		super(context);
	}

	public static LoadingProgressDialog createDialog(Context context) {
		LoadingProgressDialog dialog = new LoadingProgressDialog(context);
		// This must come before setContentView, because the platform rejects window feature
		// requests once content is set.
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		LinearLayout ll = new LinearLayout(context);
		ll.setOrientation(LinearLayout.VERTICAL);
		ll.setGravity(Gravity.CENTER);
		ll.setPadding(40, 30, 40, 30);
		ll.setBackgroundColor(0xcc000000);
		ll.addView(new ProgressBar(context));
		TextView tv = new TextView(context);
		tv.setText("加载中...");
		tv.setTextColor(Color.WHITE);
		ll.addView(tv);
		dialog.setContentView(ll);
		// The transparent window background means only the dark panel shows, not the default
		// dialog frame.
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		// Touching outside does not dismiss the dialog, but the back key still can, since the
		// dialog stays cancelable.
		dialog.setCanceledOnTouchOutside(false);
		return dialog;
	}
}
