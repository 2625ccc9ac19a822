// Stands in for the windwolf library's image pager (com.windwolf.view.base.ImageBrowseView): swipeable pages with dots.
package com.windwolf.view.base;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

public class ImageBrowseView extends FrameLayout {
    private final ViewPager pager;
    private final LinearLayout dots;
    private final List<View> pages = new ArrayList<View>();
    private View lastView;
    private int markResId;

    public ImageBrowseView(Context context) {
        super(context);
        pager = new ViewPager(context);
        addView(pager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        dots = new LinearLayout(context);
        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        lp.bottomMargin = dp(24);
        addView(dots, lp);
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                mark(position);
            }
        });
    }

    /** A page shown after the images. */
    public void setNavigationLastView(View view) {
        lastView = view;
    }

    /** Drawable of the page dots. */
    public void setMarkResId(int resId) {
        markResId = resId;
    }

    /** One page per drawable resource, then the last view. Only local resources, not looped. */
    public void loadData(String mode, int[] resIds, boolean loop) {
        pages.clear();
        dots.removeAllViews();
        for (int id : resIds) {
            ImageView image = new ImageView(getContext());
            image.setScaleType(ImageView.ScaleType.CENTER_CROP);
            image.setImageResource(id);
            pages.add(image);
        }
        if (lastView != null) {
            pages.add(lastView);
        }
        for (int i = 0; i < pages.size(); i++) {
            ImageView dot = new ImageView(getContext());
            if (markResId != 0) {
                dot.setImageResource(markResId);
            }
            LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            p.leftMargin = p.rightMargin = dp(4);
            dots.addView(dot, p);
        }
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return pages.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                View page = pages.get(position);
                container.addView(page);
                return page;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        mark(0);
    }

    /** Drops the pages and their images. */
    public void clearSpace() {
        pager.setAdapter(null);
        for (View page : pages) {
            if (page instanceof ImageView) {
                ((ImageView) page).setImageDrawable(null);
            }
        }
        pages.clear();
        dots.removeAllViews();
    }

    private void mark(int position) {
        for (int i = 0; i < dots.getChildCount(); i++) {
            View dot = dots.getChildAt(i);
            dot.setSelected(i == position);
            dot.setAlpha(i == position ? 1f : 0.4f);
        }
    }

    private int dp(int v) {
        return Math.round(v * getResources().getDisplayMetrics().density);
    }
}
