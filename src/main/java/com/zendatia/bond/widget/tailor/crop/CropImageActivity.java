/*
 * onCreate decodes the source uri at a reduced size and takes the centre square when the circle
 * flag is set. It then shows the result, or finishes with RESULT_ERROR when nothing decoded.
 * onClick on the confirm view compresses the held bitmap into the output uri and returns that uri;
 * any other click cancels.
 */
package com.zendatia.bond.widget.tailor.crop;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;

import com.zendatia.bond.R;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/** Crop screen: shows the centre square (circle crop, for heads) or the whole picture (free crop); "确定" writes it to the output Uri. */
public class CropImageActivity extends Activity implements View.OnClickListener {
	/**
	 * The longest side the decoded bitmap may have, in px.
	 */
	private static final int MAX_SIDE = 1024;
	/**
	 * The bitmap held between onCreate, which builds it, and onClick, which saves it.
	 */
	private Bitmap cropped;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.crop_image_layout);
		try {
			// Any exception is caught here, which leaves cropped null.
			cropped = crop(load(getIntent().getData()), getIntent().getBooleanExtra(Crop.EXTRA_CIRCLE, false));
		} catch (Exception e) {
			e.printStackTrace();
		}
		// A null bitmap covers every failure to open, decode or crop.
		if (cropped == null) {
			setResult(Crop.RESULT_ERROR);
			finish();
			return;
		}
		((ImageView) findViewById(R.id.crop_image)).setImageBitmap(cropped);
		findViewById(R.id.crop_cancel_text).setOnClickListener(this);
		findViewById(R.id.crop_sure_text).setOnClickListener(this);
	}

	private Bitmap load(Uri uri) throws IOException {
		BitmapFactory.Options o = new BitmapFactory.Options();
		// The first pass reads only the image's dimensions; the stream is opened again because
		// that pass consumed it.
		o.inJustDecodeBounds = true;
		InputStream in = getContentResolver().openInputStream(uri);
		BitmapFactory.decodeStream(in, null, o);
		in.close();
		o.inSampleSize = 1;
		// Doubles the sample size until the longest side fits: 3000 px goes 3000, then 1500, then
		// 750, stopping at 4. Unknown bounds of -1 skip the loop.
		while (Math.max(o.outWidth, o.outHeight) / o.inSampleSize > MAX_SIDE) {
			o.inSampleSize *= 2;
		}
		o.inJustDecodeBounds = false;
		in = getContentResolver().openInputStream(uri);
		Bitmap bm = BitmapFactory.decodeStream(in, null, o);
		in.close();
		return bm;
	}

	private static Bitmap crop(Bitmap src, boolean circle) {
		if (src == null || !circle) {
			return src;
		}
		int side = Math.min(src.getWidth(), src.getHeight());
		// Offsets the square to the centre: an 800x600 image gives a side of 600 at x 100, y 0.
		return Bitmap.createBitmap(src, (src.getWidth() - side) / 2, (src.getHeight() - side) / 2, side, side);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.crop_sure_text) {
			Uri output = Crop.getOutput(getIntent());
			try {
				OutputStream os = getContentResolver().openOutputStream(output);
				// PNG is used when the output path ends in .png, and JPEG at quality 90 otherwise;
				// PNG ignores the quality value.
				cropped.compress(output.getPath().endsWith(".png") ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG, 90, os);
				os.close();
				// The output uri goes back in the result, so Crop.getOutput can read it.
				setResult(RESULT_OK, new Intent().putExtra(MediaStore.EXTRA_OUTPUT, output));
			} catch (Exception e) {
				e.printStackTrace();
				setResult(Crop.RESULT_ERROR);
			}
		} else {
			setResult(RESULT_CANCELED);
		}
		// Every branch finishes the screen after setting its result.
		finish();
	}
}
