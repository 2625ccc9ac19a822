/*
 * Full-screen share popup offering four share targets plus a cancel button. Clicks on any of the
 * four target rows go to the single listener passed by the caller, which identifies the target by
 * view. Cancel and any touch on the root view dismiss the popup directly.
 */
package com.zendatia.bond.view.base;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.zendatia.bond.R;

public class SharePopupWindow extends PopupWindow {

	private View view;
	private Button canle_btn;
	private LinearLayout share_weibo_ll, share_wechat_ll, share_qqcircle_ll,share_circlefriend_ll;

	/**
	 * The caller's listener is set on all four target layouts, so it must branch on the clicked
	 * view's id and decide whether to close the popup.
	 */
	@SuppressWarnings("deprecation")
	public SharePopupWindow(Context mContext, OnClickListener mOnClickListener) {
		super(mContext);
		view = LayoutInflater.from(mContext).inflate(
				R.layout.share_pop_layout, null);
		canle_btn = (Button) view.findViewById(R.id.canle_btn);
		share_weibo_ll = (LinearLayout) view.findViewById(R.id.share_weibo_ll);
		share_wechat_ll = (LinearLayout) view
				.findViewById(R.id.share_wechat_ll);
		share_qqcircle_ll = (LinearLayout) view
				.findViewById(R.id.share_qqcircle_ll);
		share_circlefriend_ll = (LinearLayout) view
				.findViewById(R.id.share_circlefriend_ll);
		canle_btn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		share_weibo_ll.setOnClickListener(mOnClickListener);
		share_wechat_ll.setOnClickListener(mOnClickListener);
		share_qqcircle_ll.setOnClickListener(mOnClickListener);
		share_circlefriend_ll.setOnClickListener(mOnClickListener);
		// The window is focusable, outside-touchable and sized to fill its parent, with a
		// background drawable behind the inflated content.
		this.setFocusable(true);
		this.setOutsideTouchable(true);
		ColorDrawable dw = new ColorDrawable(0xb0000000);
		this.setBackgroundDrawable(dw);
		this.setContentView(view);
		this.setWidth(LayoutParams.FILL_PARENT);
		this.setHeight(LayoutParams.FILL_PARENT);
		view.setFocusableInTouchMode(true);

		// Every touch event on the root view dismisses the popup and is consumed, whatever its
		// position or action.
		view.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				int height = view.findViewById(R.id.pop_note_rl).getTop();
				int y = (int) event.getY();
				if (event.getAction() == MotionEvent.ACTION_UP) {
				}
				dismiss();
				return true;
			}
		});

	}

}
