/*
 * The RecyclerView counterpart of the list adapter base. Each instance builds the same
 * head-picture options: a placeholder for loading, empty and failed images, memory and disk
 * caching, EXIF rotation and rounded corners.
 */
package com.zendatia.bond.base;

import android.support.v7.widget.RecyclerView;

import com.zendatia.bond.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

/** RecyclerView adapter base: gives subclasses the round-head image options. */
public abstract class BaseRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
	public DisplayImageOptions options;

	public BaseRecyclerAdapter() {
		// The options are built once per adapter and left public for subclass code to read. A
		// radius of 180 pixels turns images up to 360 pixels square into circles.
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.icon_hand_default_big)
				.showImageForEmptyUri(R.drawable.icon_hand_default_big)
				.showImageOnFail(R.drawable.icon_hand_default_big)
				.cacheInMemory(true).cacheOnDisk(true).considerExifParams(true)
				.displayer(new RoundedBitmapDisplayer(180)).build();
	}
}
