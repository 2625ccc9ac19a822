/*
 * Holds one menu button's settings, plus a dp-to-pixel helper based on the given context's screen
 * density.
 */
package com.zendatia.bond.widget.swipemenulistview;

import android.content.Context;
import android.graphics.drawable.Drawable;

/** One button of a swipe menu: background, icon and width in px. */
public class SwipeMenuItem {
	private final Context context;
	private Drawable background;
	/**
	 * width is used directly as the button's layout width in px. icon is a drawable resource id,
	 * where 0 means no icon.
	 */
	private int width, icon;

	public SwipeMenuItem(Context context) {
		this.context = context;
	}

	public int dp2px(int dp) {
		// Rounds to the nearest pixel: 50 dp at density 2.75 gives 137.5 + 0.5, which truncates to
		// 138.
		return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
	}

	public Drawable getBackground() {
		return background;
	}

	public void setBackground(Drawable background) {
		this.background = background;
	}

	public int getWidth() {
		return width;
	}

	public void setWidth(int width) {
		this.width = width;
	}

	public int getIcon() {
		return icon;
	}

	public void setIcon(int icon) {
		this.icon = icon;
	}
}
