// Stands in for the windwolf library's toast helper (com.windwolf.common.utils.ToastUtils).
package com.windwolf.common.utils;

import android.content.Context;
import android.widget.Toast;

public class ToastUtils {
    public static void showTextToast(Context context, String text) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }
}
