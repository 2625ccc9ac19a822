/*
 * Runs as an AsyncTask: doInBackground stores the seven arguments in fields, then decodes the
 * thumbnail or builds it from the full-size file. onPostExecute, on the UI thread, uses those same
 * fields to cache the bitmap, show it and set the click that opens the big image. A null result
 * leaves the ImageView untouched.
 */
package com.zendatia.bond.utils;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.view.View;
import android.widget.ImageView;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;
import com.easemob.chat.ImageMessageBody;
import com.zendatia.bond.activity.home.ShowBigImage;

import java.io.File;

/**
 * 加载聊天图片缩略图:参数依次为缩略图路径、本地原图路径、远程路径、ChatType、ImageView、Activity、EMMessage。
 * 缩略图不存在时由本地原图缩小生成;加载后放入ImageCache,点击打开大图。
 */
public class LoadImageTask extends AsyncTask<Object, Void, Bitmap> {

	private static final int THUMB_SIZE = 160;
	private String thumbnailPath;
	private String localFullSizePath;
	private String remotePath;
	private EMMessage.ChatType chatType;
	private ImageView iv;
	private Activity activity;
	private EMMessage message;

	@Override
	protected Bitmap doInBackground(Object... args) {
		thumbnailPath = (String) args[0];
		localFullSizePath = (String) args[1];
		remotePath = (String) args[2];
		chatType = (EMMessage.ChatType) args[3];
		iv = (ImageView) args[4];
		activity = (Activity) args[5];
		message = (EMMessage) args[6];
		// An existing thumbnail file is decoded as stored, without resizing.
		if (new File(thumbnailPath).exists()) {
			return BitmapFactory.decodeFile(thumbnailPath);
		}
		if (localFullSizePath == null || !new File(localFullSizePath).exists()) {
			return null;
		}
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(localFullSizePath, opts);
		int sample = 1;
		// Doubles the sample while halving still leaves the longer side at 160 or more: for
		// 1280x960, 1280/2, /4 and /8 all stay at or above 160, so sample becomes 8 and the bitmap
		// comes out 160x120. If bounds decoding fails, sample stays 1.
		while (Math.max(opts.outWidth, opts.outHeight) / (sample * 2) >= THUMB_SIZE) {
			sample *= 2;
		}
		opts.inJustDecodeBounds = false;
		opts.inSampleSize = sample;
		Bitmap bitmap = BitmapFactory.decodeFile(localFullSizePath, opts);
		if (bitmap != null) {
			// Saving the thumbnail lets the next load take the first branch.
			Utils.saveFile(bitmap, thumbnailPath);
		}
		return bitmap;
	}

	@Override
	protected void onPostExecute(Bitmap bitmap) {
		if (bitmap == null) {
			return;
		}
		ImageCache.getInstance().put(thumbnailPath, bitmap);
		iv.setImageBitmap(bitmap);
		iv.setClickable(true);
		iv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(activity, ShowBigImage.class);
				File file = new File(localFullSizePath);
				if (file.exists()) {
					intent.putExtra("uri", Uri.fromFile(file));
				} else {
					intent.putExtra("secret", ((ImageMessageBody) message.getBody()).getSecret());
					intent.putExtra("remotepath", remotePath);
				}
				// A read receipt is sent only for an unacknowledged received message in a
				// one-to-one chat; if ackMessageRead throws, isAcked stays false so the next click
				// tries again, and the viewer opens either way.
				if (message.direct == EMMessage.Direct.RECEIVE && !message.isAcked
						&& chatType != EMMessage.ChatType.GroupChat && chatType != EMMessage.ChatType.ChatRoom) {
					try {
						EMChatManager.getInstance().ackMessageRead(message.getFrom(), message.getMsgId());
						message.isAcked = true;
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				activity.startActivity(intent);
			}
		});
	}
}
