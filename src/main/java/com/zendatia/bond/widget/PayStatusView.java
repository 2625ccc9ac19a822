/*
 * Lays out five equal-width labels in a row, each a step number over a step name. setProgress
 * colours the first step labels blue and the rest grey. setTime rewrites the first label to add a
 * third line with the time.
 */
package com.zendatia.bond.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

/** Order timeline of five steps; steps up to the current one are highlighted, the first shows the order time. */
public class PayStatusView extends LinearLayout {
	private static final String[] STEPS = { "发起邀约", "老师接受", "支付完成", "上课完成", "评价完成" };
	private final TextView[] steps = new TextView[STEPS.length];

	public PayStatusView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(HORIZONTAL);
		for (int i = 0; i < steps.length; i++) {
			steps[i] = new TextView(context);
			steps[i].setGravity(Gravity.CENTER_HORIZONTAL);
			steps[i].setTextSize(11);
			steps[i].setText((i + 1) + "\n" + STEPS[i]);
			// Zero width with weight 1 splits the row's width equally among the five labels.
			addView(steps[i], new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
		}
		// A new view starts with only the first step highlighted.
		setProgress(1);
	}

	/** step 1..5 */
	public void setProgress(int step) {
		for (int i = 0; i < steps.length; i++) {
			// The test i < step means step 3 colours indices 0, 1 and 2 blue. A step of 0 or less
			// leaves every label grey, and 5 or more makes every label blue.
			steps[i].setTextColor(i < step ? 0xff2fa5f0 : 0xff999999);
		}
	}

	public void setTime(String time) {
		// A null time restores the plain two-line label.
		steps[0].setText("1\n" + STEPS[0] + (time == null ? "" : "\n" + time));
	}
}
