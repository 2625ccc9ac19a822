/*
 * Adds a colored strip at the top of the window's decor view, sized to the platform status bar
 * height, and can pad the content view down by that height so the strip does not cover it.
 */
package com.zendatia.bond.utils;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/** 沉浸式状态栏:在状态栏下方放一块指定颜色的视图 */
public class SystemBarTintManager {

	private View mStatusBarTintView;

	public SystemBarTintManager(Activity activity) {
		ViewGroup decorView = (ViewGroup) activity.getWindow().getDecorView();
		int id = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
		// Without the platform dimension the height is 0, and the strip shows nothing even when
		// enabled.
		int height = id > 0 ? activity.getResources().getDimensionPixelSize(id) : 0;
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, height, Gravity.TOP);
		mStatusBarTintView = new View(activity);
		mStatusBarTintView.setLayoutParams(params);
		mStatusBarTintView.setVisibility(View.GONE);
		decorView.addView(mStatusBarTintView);
	}

	public void setStatusBarTintEnabled(boolean enabled) {
		mStatusBarTintView.setVisibility(enabled ? View.VISIBLE : View.GONE);
		// the content then starts below the tinted status bar
		View content = mStatusBarTintView.getRootView().findViewById(android.R.id.content);
		// Sets all four padding values of the content view, so any left, right or bottom padding
		// set elsewhere is cleared.
		content.setPadding(0, enabled ? mStatusBarTintView.getLayoutParams().height : 0, 0, 0);
	}

	public void setStatusBarTintResource(int res) {
		mStatusBarTintView.setBackgroundResource(res);
	}
}
