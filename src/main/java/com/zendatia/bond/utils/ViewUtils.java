/*
 * Static UI helpers that share no state: logging the user out to the login screen, hiding the
 * keyboard and placing one icon on a TextView.
 */
package com.zendatia.bond.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;
import android.widget.Toast;

import com.zendatia.bond.BondApplication;
import com.zendatia.bond.activity.login.LoginActivity;

/** 界面相关静态工具 */
public class ViewUtils {

	/** 服务器返回code "-1"(登录失效):清除本地用户并打开登录页 */
	public static void showLoginError(Activity activity) {
		Toast.makeText(activity, "登录已失效，请重新登录", Toast.LENGTH_SHORT).show();
		// Both the in-memory user and the stored user_id are cleared before the login screen
		// opens; the current activity is not finished here.
		BondApplication.getInstance().setUser(null);
		BondApplication.getInstance().sp.edit().putString("user_id", null).commit();
		activity.startActivity(new Intent(activity, LoginActivity.class));
	}

	/** 隐藏软键盘 */
	public static void closeBoard(Activity activity) {
		View view = activity.getWindow().peekDecorView();
		if (view != null) {
			InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
		}
	}

	/** 给TextView设置图标,position:1左 2上 3右 4下 */
	public static void setDrawableText(Context context, TextView textView, int drawableRes, int position) {
		Drawable drawable = context.getResources().getDrawable(drawableRes);
		// Bounds must be set because setCompoundDrawables draws with the drawable's own bounds;
		// the other three sides are null, so existing icons are removed, and a position outside 1
		// to 4 throws.
		drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
		Drawable[] d = new Drawable[4];
		d[position - 1] = drawable;
		textView.setCompoundDrawables(d[0], d[1], d[2], d[3]);
	}
}
