// Stands in for the windwolf library's string helper (com.windwolf.common.utils.StringUtil).
package com.windwolf.common.utils;

public class StringUtil {
    public static boolean isNull(String s) {
        return s == null || s.length() == 0;
    }
}
