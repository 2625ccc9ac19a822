/*
 * Shows one picture full screen. initUi picks the source from the launching intent. download
 * fetches a remote picture on a background thread, then hands the saved path back to show on the
 * UI thread. show decodes the file at a reduced sample size. A missing source, a failed download
 * or a file that cannot be decoded ends in fail, which puts the default drawable in place and
 * shows a toast.
 */
package com.zendatia.bond.activity.home;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.zendatia.bond.R;
import com.zendatia.bond.base.BaseActivity;
import com.zendatia.bond.utils.ImageUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/** A chat image full screen: the local file ("uri"), or "remotepath" downloaded (with "secret") to the path the chat list checks. A tap closes it. */
public class ShowBigImage extends BaseActivity {
	private ImageView image;
	private ProgressBar pb;

	@Override
	protected void initUi() {
		setContentView(R.layout.show_big_image_layout);
		image = (ImageView) findViewById(R.id.big_image);
		pb = (ProgressBar) findViewById(R.id.big_image_pb);
		image.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		Uri uri = getIntent().getParcelableExtra("uri");
		String remote = getIntent().getStringExtra("remotepath");
		if (uri != null) {
			show(uri.getPath());
		} else if (remote != null && remote.startsWith("http")) {
			download(remote, getIntent().getStringExtra("secret"));
		} else {
			fail();
		}
	}

	private void download(final String remote, final String secret) {
		final String local = ImageUtils.getImagePath(remote);
		pb.setVisibility(View.VISIBLE);
		new Thread() {
			@Override
			public void run() {
				boolean ok = false;
				try {
					HttpURLConnection conn = (HttpURLConnection) new URL(remote).openConnection();
					// The share-secret header is sent only when the intent carried a secret.
					if (secret != null) {
						conn.setRequestProperty("share-secret", secret);
					}
					if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
						// The body goes to a .tmp file, and the final path is written only by the
						// rename after the whole stream has been copied. An exception midway
						// leaves ok false and the final path untouched.
						File tmp = new File(local + ".tmp");
						tmp.getParentFile().mkdirs();
						InputStream in = conn.getInputStream();
						OutputStream out = new FileOutputStream(tmp);
						byte[] buf = new byte[8192];
						for (int n; (n = in.read(buf)) > 0;) {
							out.write(buf, 0, n);
						}
						out.close();
						in.close();
						ok = tmp.renameTo(new File(local));
					}
					conn.disconnect();
				} catch (Exception e) {
					e.printStackTrace();
				}
				// ok is copied into a final local because the Runnable can only capture
				// effectively final values.
				final boolean done = ok;
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						pb.setVisibility(View.GONE);
						if (done) {
							show(local);
						} else {
							fail();
						}
					}
				});
			}
		}.start();
	}

	/** Decodes the file scaled down to about the screen size. */
	private void show(String path) {
		BitmapFactory.Options o = new BitmapFactory.Options();
		o.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, o);
		DisplayMetrics dm = getResources().getDisplayMetrics();
		o.inSampleSize = 1;
		// The sample size doubles while halving once more still leaves both sides at least the
		// screen's size. On a 1080x1920 screen, a 4320x7680 image goes 1, 2, 4 (4320/4=1080,
		// 7680/4=1920) and stops before 8. A 4000x3000 image stays at 1 because 3000/2 is below
		// 1920.
		while (o.outWidth / (o.inSampleSize * 2) >= dm.widthPixels && o.outHeight / (o.inSampleSize * 2) >= dm.heightPixels) {
			o.inSampleSize *= 2;
		}
		// The first pass only filled outWidth and outHeight; with the flag off, the second call
		// returns pixels.
		o.inJustDecodeBounds = false;
		Bitmap bm = BitmapFactory.decodeFile(path, o);
		if (bm == null) {
			fail();
		} else {
			image.setImageBitmap(bm);
		}
	}

	private void fail() {
		image.setImageResource(R.drawable.default_image);
		showToast("图片加载失败");
	}
}
