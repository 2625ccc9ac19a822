/*
 * Only a read-write mount counts; a read-only mount reports a different state and yields false.
 */
package com.zendatia.bond.utils;

import android.os.Environment;

public class CommonUtils {

	/** SD卡是否可用 */
	public static boolean isExitsSdcard() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}
}
