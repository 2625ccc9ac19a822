/*
 * Builds the Intent for CropImageActivity: the source uri is the data, and the output uri and
 * circle flag are extras. start() launches it for a result with REQUEST_CROP. pickImage asks the
 * system for any image with REQUEST_PICK, and the returned uri becomes a new Crop's source.
 * getOutput reads the output uri back from the result.
 */
package com.zendatia.bond.widget.tailor.crop;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

/** Picks an image (9162) and crops it on CropImageActivity (6709), writing the result to the output Uri. */
public class Crop {
	public static final int REQUEST_PICK = 9162;
	public static final int REQUEST_CROP = 6709;
	/**
	 * The result code CropImageActivity sets when it cannot load or save the image.
	 */
	public static final int RESULT_ERROR = 404;
	/**
	 * Package-private, so only CropImageActivity reads it.
	 */
	static final String EXTRA_CIRCLE = "circle";
	private final Intent intent = new Intent();

	public Crop(Uri source) {
		intent.setData(source);
	}

	public Crop output(Uri output) {
		intent.putExtra(MediaStore.EXTRA_OUTPUT, output);
		return this;
	}

	public Crop setCropType(boolean isCircle) {
		intent.putExtra(EXTRA_CIRCLE, isCircle);
		return this;
	}

	public void start(Activity activity) {
		intent.setClass(activity, CropImageActivity.class);
		activity.startActivityForResult(intent, REQUEST_CROP);
	}

	public static Uri getOutput(Intent result) {
		// The result Intent carries the uri under the same key the request used.
		return result.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
	}

	public static void pickImage(Activity activity) {
		activity.startActivityForResult(new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), REQUEST_PICK);
	}
}
