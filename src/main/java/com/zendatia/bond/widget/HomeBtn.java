/*
 * Builds a menu button entirely in code: a centred icon above a grey label. A red number badge
 * sits over the top-right corner and stays hidden until setNumber gets a positive count.
 */
package com.zendatia.bond.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zendatia.bond.R;

/** Home menu button: icon over a label, with an unread count in the top right corner. Clicks go to the button itself. */
public class HomeBtn extends FrameLayout {
	private ImageView icon;
	private TextView label, number;

	public HomeBtn(Context context, AttributeSet attrs) {
		super(context, attrs);
		LinearLayout ll = new LinearLayout(context);
		ll.setOrientation(LinearLayout.VERTICAL);
		ll.setGravity(Gravity.CENTER);
		icon = new ImageView(context);
		label = new TextView(context);
		label.setGravity(Gravity.CENTER);
		label.setTextColor(0xff333333);
		ll.addView(icon);
		ll.addView(label);
		// The icon-and-label column fills the whole frame, so it stays centred whatever size the
		// button is given.
		addView(ll, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));
		number = new TextView(context);
		number.setTextColor(Color.WHITE);
		number.setTextSize(10);
		number.setGravity(Gravity.CENTER);
		number.setBackgroundResource(R.drawable.icon_new_red);
		number.setVisibility(View.GONE);
		// The badge is added after the column, so the FrameLayout draws it on top of the icon and
		// label.
		addView(number, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.RIGHT));
		// None of the children has a click listener, so the FrameLayout itself receives the
		// clicks.
		setClickable(true);
	}

	/**
	 * Sets the icon resource and the label text together.
	 */
	public void setBackgroud(int resId, String text) {
		icon.setImageResource(resId);
		label.setText(text);
	}

	public void setNumber(int count) {
		if (count > 0) {
			// Counts above 99 are capped, so 150 shows "99"; a count of zero or less hides the
			// badge instead.
			number.setText(count > 99 ? "99" : String.valueOf(count));
			number.setVisibility(View.VISIBLE);
		} else {
			number.setVisibility(View.GONE);
		}
	}
}
