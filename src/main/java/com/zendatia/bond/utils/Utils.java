/*
 * Groups unrelated static helpers for string checks, process queries, a device identifier,
 * dialing, saving a bitmap and popup input settings; the class keeps no state of its own.
 */
package com.zendatia.bond.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.view.WindowManager;
import android.widget.PopupWindow;

import java.io.File;
import java.io.FileOutputStream;
import java.util.UUID;

/** 通用静态工具 */
public class Utils {

	/** null、空串、空白或"null"都算空 */
	public static boolean isNull(String str) {
		// Trimming first means values like "  null " or a run of spaces also count as empty.
		return str == null || str.trim().length() == 0 || str.trim().equals("null");
	}

	/** 路径是否已带.png后缀 */
	public static boolean isPng(String path) {
		return path != null && path.toLowerCase().endsWith(".png");
	}

	/** 手机号中间四位打码:12345678901 -> 123****8901 */
	public static String parPhone(String phone) {
		// Numbers shorter than 7 characters come back unchanged; everything from index 7 on is
		// kept, so a 7-character input becomes its first three digits plus ****.
		if (phone == null || phone.length() < 7) {
			return phone;
		}
		return phone.substring(0, 3) + "****" + phone.substring(7);
	}

	/** 只含中文和英文字母 */
	public static boolean isChineseAndEnglish(String str) {
		// The range covers the basic CJK ideograph block; digits, spaces and punctuation fail, and
		// so does an empty string because of the +.
		return str != null && str.matches("[\\u4e00-\\u9fa5a-zA-Z]+");
	}

	/** 本应用是否在前台 */
	public static boolean isRunningForeground(Context context) {
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		if (am.getRunningAppProcesses() == null) {
			return false;
		}
		for (ActivityManager.RunningAppProcessInfo info : am.getRunningAppProcesses()) {
			if (info.processName.equals(context.getPackageName())) {
				// Only this app's own process entry decides; if that entry is not listed, the
				// answer is false.
				return info.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
			}
		}
		return false;
	}

	/** 进程pid的进程名,找不到为null */
	public static String getAppName(Context context, int pid) {
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		if (am.getRunningAppProcesses() != null) {
			for (ActivityManager.RunningAppProcessInfo info : am.getRunningAppProcesses()) {
				if (info.pid == pid) {
					return info.processName;
				}
			}
		}
		return null;
	}

	/** 设备标识(只含字母数字),取不到时用一次生成并保存的随机值 */
	public static String getTelephonyDeviceID(Context context) {
		String id = null;
		try {
			id = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
		} catch (Exception e) {
			// 无权限或无电话模块
		}
		// Falls back from the telephony device ID to ANDROID_ID and then to a UUID stored in the
		// system preferences, so once saved, later calls return the same value.
		if (isNull(id)) {
			id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		}
		if (isNull(id)) {
			id = context.getSharedPreferences("system", Context.MODE_PRIVATE).getString("device_id", null);
			if (id == null) {
				id = UUID.randomUUID().toString();
				context.getSharedPreferences("system", Context.MODE_PRIVATE).edit().putString("device_id", id).commit();
			}
		}
		// Non-alphanumerics are dropped on every return, so a stored UUID loses its four hyphens
		// and yields 32 characters.
		return id.replaceAll("[^A-Za-z0-9]", "");
	}

	/** 版本号versionCode */
	public static int getVersion(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			return 0;
		}
	}

	/** 打开拨号界面 */
	public static void callPhone(Context context, String phone) {
		if (isNull(phone)) {
			return;
		}
		Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone));
		// NEW_TASK lets a non-Activity context start the dialer.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	/** 保存图片到文件(按后缀选格式),父目录不存在时创建 */
	public static void saveFile(Bitmap bm, String path) {
		File file = new File(path);
		file.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(file)) {
			// Quality 100 applies to JPEG; PNG is lossless and ignores it. Failures are only
			// printed, so callers cannot tell that a save failed.
			bm.compress(path.toLowerCase().endsWith(".png") ? Bitmap.CompressFormat.PNG
					: Bitmap.CompressFormat.JPEG, 100, out);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/** 弹窗含输入框时:可获取焦点并随软键盘上移 */
	public static void BouncePopupWindows(PopupWindow popupWindow) {
		popupWindow.setFocusable(true);
		popupWindow.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
		popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
	}
}
