/*
 * Shows a progress popup, downloads the file at downloadUrl on a worker thread into
 * bond_update.apk under the app picture path, then asks the system to install it. The worker and
 * the UI thread share the cancel flag and the popup: the cancel button sets the flag, the loop
 * checks it, and every popup change is posted to the main-thread handler. setDownloadurl must be
 * called before checkUpdate.
 */
package com.zendatia.bond.utils;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.widget.Toast;

import com.zendatia.bond.BondApplication;
import com.zendatia.bond.view.base.VisionUpdateDailogPopupWindow;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/** 下载新版本安装包并启动安装,下载时显示进度弹窗 */
public class UpdateManager {

	private Activity mContext;
	private String downloadUrl;
	/**
	 * Volatile because the UI thread writes it and the download thread reads it.
	 */
	private volatile boolean cancel;
	private VisionUpdateDailogPopupWindow progressWindow;
	private final Handler handler = new Handler(Looper.getMainLooper());

	/** versionName:当前版本名(可为null) */
	public UpdateManager(Activity context, String versionName) {
		this.mContext = context;
	}

	public void setDownloadurl(String downloadUrl) {
		this.downloadUrl = downloadUrl;
	}

	/** 开始下载:点取消则停止下载并关闭弹窗 */
	public void checkUpdate(Activity activity) {
		mContext = activity;
		cancel = false;
		progressWindow = new VisionUpdateDailogPopupWindow(activity, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				cancel = true;
				progressWindow.dismiss();
			}
		});
		progressWindow.getUpdate_progress().setMax(100);
		progressWindow.showAtLocation(activity.getWindow().getDecorView(), Gravity.CENTER, 0, 0);
		new Thread() {
			@Override
			public void run() {
				download();
			}
		}.start();
	}

	private void download() {
		final File apk = new File(BondApplication.getInstance().getPicPath(), "bond_update.apk");
		try {
			apk.getParentFile().mkdirs();
			HttpURLConnection conn = (HttpURLConnection) new URL(downloadUrl).openConnection();
			conn.setConnectTimeout(30000);
			conn.setReadTimeout(30000);
			final int length = conn.getContentLength();
			InputStream in = conn.getInputStream();
			OutputStream out = new FileOutputStream(apk);
			byte[] buf = new byte[8192];
			int n, count = 0;
			// The flag is checked before each read, so cancelling stops within one buffer.
			while (!cancel && (n = in.read(buf)) != -1) {
				out.write(buf, 0, n);
				count += n;
				// count * 100L uses long arithmetic so large files do not overflow: 5,242,880 of
				// 10,485,760 bytes gives 50. An unknown length of -1 keeps the bar at 0.
				final int progress = length > 0 ? (int) (count * 100L / length) : 0;
				handler.post(new Runnable() {
					@Override
					public void run() {
						progressWindow.getUpdate_progress().setProgress(progress);
					}
				});
			}
			out.close();
			in.close();
			conn.disconnect();
			// A cancelled download deletes the partial file and skips the install; the click that
			// cancelled has already dismissed the popup.
			if (cancel) {
				apk.delete();
				return;
			}
			handler.post(new Runnable() {
				@Override
				public void run() {
					progressWindow.dismiss();
					Intent intent = new Intent(Intent.ACTION_VIEW);
					intent.setDataAndType(Uri.fromFile(apk), "application/vnd.android.package-archive");
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					mContext.startActivity(intent);
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
			handler.post(new Runnable() {
				@Override
				public void run() {
					progressWindow.dismiss();
					Toast.makeText(mContext, "新版本下载失败", Toast.LENGTH_SHORT).show();
				}
			});
		}
	}
}
