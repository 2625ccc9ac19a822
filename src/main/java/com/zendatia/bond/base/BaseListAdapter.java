/*
 * Each list adapter builds one image-loader options object that subclasses pass when loading head
 * pictures. It shows the default head drawable while loading and for empty or failed images,
 * caches in memory and on disk, honours EXIF orientation and rounds the corners.
 */
package com.zendatia.bond.base;

import android.widget.BaseAdapter;

import com.zendatia.bond.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

/** ListView adapter base: gives subclasses the round-head image options. */
public abstract class BaseListAdapter extends BaseAdapter {
	public DisplayImageOptions options;

	public BaseListAdapter() {
		// The corner radius is 180 pixels, so head images up to 360 pixels square come out as
		// circles.
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.icon_hand_default_big)
				.showImageForEmptyUri(R.drawable.icon_hand_default_big)
				.showImageOnFail(R.drawable.icon_hand_default_big)
				.cacheInMemory(true).cacheOnDisk(true).considerExifParams(true)
				.displayer(new RoundedBitmapDisplayer(180)).build();
	}
}
