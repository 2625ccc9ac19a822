// Stands in for the windwolf library's input checks (com.windwolf.common.utils.RegexUtils).
package com.windwolf.common.utils;

public class RegexUtils {
    /** A mainland-China mobile number: 11 digits starting with 1. */
    public boolean checkMobile(String phone) {
        return phone != null && phone.matches("1\\d{10}");
    }
}
