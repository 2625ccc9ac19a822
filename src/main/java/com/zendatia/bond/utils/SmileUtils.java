/*
 * Turns emoticon codes in text into images: the static block maps each code [ee_N] to the drawable
 * at ICONS index N-1, and getSmiledText finds codes with a regex and lays ImageSpans over them
 * without changing the underlying text. containsKey lets callers check a code against the same
 * map.
 */
package com.zendatia.bond.utils;

import android.content.Context;
import android.text.Spannable;
import android.text.style.ImageSpan;

import com.zendatia.bond.R;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** 表情:文字代码ee_1..ee_35与图片R.drawable.ee_1..ee_35互转(字段经反射读取,须为public) */
public class SmileUtils {

	public static final String ee_1 = "[ee_1]", ee_2 = "[ee_2]", ee_3 = "[ee_3]", ee_4 = "[ee_4]", ee_5 = "[ee_5]",
			ee_6 = "[ee_6]", ee_7 = "[ee_7]", ee_8 = "[ee_8]", ee_9 = "[ee_9]", ee_10 = "[ee_10]",
			ee_11 = "[ee_11]", ee_12 = "[ee_12]", ee_13 = "[ee_13]", ee_14 = "[ee_14]", ee_15 = "[ee_15]",
			ee_16 = "[ee_16]", ee_17 = "[ee_17]", ee_18 = "[ee_18]", ee_19 = "[ee_19]", ee_20 = "[ee_20]",
			ee_21 = "[ee_21]", ee_22 = "[ee_22]", ee_23 = "[ee_23]", ee_24 = "[ee_24]", ee_25 = "[ee_25]",
			ee_26 = "[ee_26]", ee_27 = "[ee_27]", ee_28 = "[ee_28]", ee_29 = "[ee_29]", ee_30 = "[ee_30]",
			ee_31 = "[ee_31]", ee_32 = "[ee_32]", ee_33 = "[ee_33]", ee_34 = "[ee_34]", ee_35 = "[ee_35]";

	/**
	 * Order matters: position i backs code [ee_(i+1)], so inserting or reordering an icon shifts
	 * every later code.
	 */
	private static final int[] ICONS = { R.drawable.ee_1, R.drawable.ee_2, R.drawable.ee_3, R.drawable.ee_4, R.drawable.ee_5, R.drawable.ee_6, R.drawable.ee_7,
			R.drawable.ee_8, R.drawable.ee_9, R.drawable.ee_10, R.drawable.ee_11, R.drawable.ee_12, R.drawable.ee_13, R.drawable.ee_14,
			R.drawable.ee_15, R.drawable.ee_16, R.drawable.ee_17, R.drawable.ee_18, R.drawable.ee_19, R.drawable.ee_20, R.drawable.ee_21,
			R.drawable.ee_22, R.drawable.ee_23, R.drawable.ee_24, R.drawable.ee_25, R.drawable.ee_26, R.drawable.ee_27, R.drawable.ee_28,
			R.drawable.ee_29, R.drawable.ee_30, R.drawable.ee_31, R.drawable.ee_32, R.drawable.ee_33, R.drawable.ee_34, R.drawable.ee_35 };
	/**
	 * Matches any number, such as [ee_99], so codes outside the map are found and then skipped by
	 * the null check.
	 */
	private static final Pattern PATTERN = Pattern.compile("\\[ee_\\d+\\]");
	private static final Map<String, Integer> emoticons = new HashMap<String, Integer>();

	static {
		for (int i = 0; i < ICONS.length; i++) {
			emoticons.put("[ee_" + (i + 1) + "]", ICONS[i]);
		}
	}

	/** 把文字中的表情代码换成表情图片 */
	public static Spannable getSmiledText(Context context, CharSequence text) {
		// Null text becomes an empty Spannable rather than an error.
		Spannable spannable = Spannable.Factory.getInstance().newSpannable(text == null ? "" : text);
		Matcher matcher = PATTERN.matcher(spannable);
		while (matcher.find()) {
			Integer res = emoticons.get(matcher.group());
			if (res != null) {
				// For hi[ee_2] the span covers characters 2 to 8 and shows ee_2 in place of the
				// code; exclusive ends keep text typed next to it out of the span.
				spannable.setSpan(new ImageSpan(context, res), matcher.start(), matcher.end(),
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
		}
		return spannable;
	}

	public static boolean containsKey(String key) {
		return emoticons.containsKey(key);
	}
}
