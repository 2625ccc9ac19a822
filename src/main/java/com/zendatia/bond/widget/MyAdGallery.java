/*
 * Runs a ViewPager banner. start() builds one ImageView page and one indicator dot per image,
 * loading pages from urls through Universal Image Loader or from drawable ids. It then installs an
 * adapter over that page array. A main-looper Runnable moves one page forward per interval and
 * wraps around at the end, and a page listener recolours the dots. start, startTimer and stopTimer
 * share the handler and the single Runnable, and each first removes any pending post, so at most
 * one advance is ever queued.
 */
package com.zendatia.bond.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.zendatia.bond.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

/** Banner slider: pages of images (urls or drawables), one dot each, turning every interval ms. */
public class MyAdGallery extends ViewPager {
	/**
	 * The Handler is bound to the main looper, so the Runnable changes pages on the UI thread.
	 */
	private final Handler handler = new Handler(Looper.getMainLooper());
	/**
	 * Both fields start as the same empty array, so the listener and the Runnable have arrays to
	 * read before start() replaces them.
	 */
	private ImageView[] images = new ImageView[0], dots = images;
	private int interval, focusedRes, normalRes;
	private int defaultRes = R.drawable.image_default_big;
	private final Runnable next = new Runnable() {
		@Override
		public void run() {
			// Wraps to the first page: with 3 pages, page 2 goes to (2+1)%3 = 0. The Runnable then
			// reposts itself and keeps running until it is removed.
			setCurrentItem((getCurrentItem() + 1) % images.length);
			handler.postDelayed(this, interval);
		}
	};

	public MyAdGallery(Context context, AttributeSet attrs) {
		super(context, attrs);
		addOnPageChangeListener(new SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				for (int i = 0; i < dots.length; i++) {
					// Only the dot at the selected position gets the focused resource; every other
					// dot gets the normal one.
					dots[i].setImageResource(i == position ? focusedRes : normalRes);
				}
			}
		});
	}

	/** Placeholder while url images load: "1" student home, "2" teacher home. */
	public void setDefualImageType(String type) {
		// defaultRes is read only when start() builds the image options, so this has to be called
		// before start() to affect those pages.
		defaultRes = "1".equals(type) ? R.drawable.imager_teacher_student
				: "2".equals(type) ? R.drawable.imager_banner_student : R.drawable.image_default_big;
	}

	public void start(Context ctx, String[] urls, int[] resIds, int intervalMs, LinearLayout dotLayout, int focusedDot, int normalDot) {
		// Cancels any pending advance before the page and dot arrays are replaced.
		stopTimer();
		interval = intervalMs;
		focusedRes = focusedDot;
		normalRes = normalDot;
		// urls take precedence when both are given; when urls is null, resIds must be non-null.
		int n = urls != null ? urls.length : resIds.length;
		// The same placeholder is shown while loading, for an empty uri and on failure, and images
		// are cached in both memory and on disk.
		DisplayImageOptions options = new DisplayImageOptions.Builder().showImageOnLoading(defaultRes)
				.showImageForEmptyUri(defaultRes).showImageOnFail(defaultRes).cacheInMemory(true).cacheOnDisk(true).build();
		images = new ImageView[n];
		dots = new ImageView[n];
		dotLayout.removeAllViews();
		for (int i = 0; i < n; i++) {
			images[i] = new ImageView(ctx);
			images[i].setScaleType(ImageView.ScaleType.CENTER_CROP);
			if (urls != null) {
				ImageLoader.getInstance().displayImage(urls[i], images[i], options);
			} else {
				images[i].setImageResource(resIds[i]);
			}
			dots[i] = new ImageView(ctx);
			dots[i].setPadding(5, 0, 5, 0);
			// The first dot starts focused to match page 0 of the new adapter.
			dots[i].setImageResource(i == 0 ? focusedDot : normalDot);
			dotLayout.addView(dots[i]);
		}
		// The adapter keeps its own reference to this call's page array.
		final ImageView[] pages = images;
		setAdapter(new PagerAdapter() {
			@Override
			public int getCount() {
				return pages.length;
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				return view == object;
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				// Each position has exactly one view instance, added here and removed in
				// destroyItem, so it is never in the container twice.
				container.addView(pages[position]);
				return pages[position];
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				container.removeView((View) object);
			}
		});
		startTimer();
	}

	public void startTimer() {
		handler.removeCallbacks(next);
		// No timer starts when the interval is zero or less, or when there is only one page to
		// show.
		if (interval > 0 && images.length > 1) {
			handler.postDelayed(next, interval);
		}
	}

	public void stopTimer() {
		handler.removeCallbacks(next);
	}
}
