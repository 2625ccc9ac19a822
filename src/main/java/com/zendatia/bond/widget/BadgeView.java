/*
 * Wraps the target view in a new FrameLayout placed exactly where the target was, then adds this
 * TextView above it as a small badge. setBadgePosition only stores a corner; show applies it as
 * FrameLayout gravity and makes the badge visible, and hide makes it gone again.
 */
package com.zendatia.bond.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

/** Count badge drawn over a corner of a target view; the target is wrapped in a FrameLayout. */
public class BadgeView extends TextView {
	public static final int POSITION_TOP_LEFT = 1, POSITION_TOP_RIGHT = 2, POSITION_BOTTOM_LEFT = 3,
			POSITION_BOTTOM_RIGHT = 4, POSITION_CENTER = 5;
	private int position = POSITION_TOP_RIGHT;

	public BadgeView(Context context, View target) {
		super(context);
		setTextColor(Color.WHITE);
		setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
		setGravity(Gravity.CENTER);
		setVisibility(View.GONE);
		ViewGroup parent = (ViewGroup) target.getParent();
		FrameLayout container = new FrameLayout(context);
		// The target must already have a parent; reusing its index and layout params keeps the
		// surrounding layout unchanged.
		int index = parent.indexOfChild(target);
		ViewGroup.LayoutParams lp = target.getLayoutParams();
		parent.removeView(target);
		parent.addView(container, index, lp);
		container.addView(target, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		// Added after the target, so the badge is drawn on top of it.
		container.addView(this, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
	}

	public void setBadgePosition(int position) {
		this.position = position;
	}

	public void show() {
		int g;
		switch (position) {
		case POSITION_TOP_LEFT: g = Gravity.LEFT | Gravity.TOP; break;
		case POSITION_BOTTOM_LEFT: g = Gravity.LEFT | Gravity.BOTTOM; break;
		case POSITION_BOTTOM_RIGHT: g = Gravity.RIGHT | Gravity.BOTTOM; break;
		case POSITION_CENTER: g = Gravity.CENTER; break;
		// Any value not listed above, including the default, maps to top-right.
		default: g = Gravity.RIGHT | Gravity.TOP;
		}
		// These are FrameLayout params because the constructor added the badge to the container.
		FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) getLayoutParams();
		lp.gravity = g;
		setLayoutParams(lp);
		setVisibility(View.VISIBLE);
	}

	public void hide() {
		setVisibility(View.GONE);
	}
}
