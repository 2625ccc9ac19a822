// Stands in for com.ta.utdid2.android.utils.StringUtils (the string check its caller uses).
package com.ta.utdid2.android.utils;

public class StringUtils {
    public static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }
}
