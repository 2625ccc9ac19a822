/*
 * Wraps each adapter row in a Row that holds the content at full width and lays the menu out just
 * past its right edge; a swipe scrolls the Row sideways to reveal the menu. dispatchTouchEvent
 * records the down point and closes any other open row. onInterceptTouchEvent and onTouchEvent
 * detect a horizontal drag and scroll the row with the finger, and lifting the finger snaps the
 * row open or closed. openRow tracks the open row, and menuCreator must be set before rows are
 * built, because each Row calls it once.
 */
package com.zendatia.bond.widget.swipemenulistview;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;

/** ListView whose rows slide left to reveal a menu built by the SwipeMenuCreator; normal taps still click the row. */
public class SwipeMenuListView extends ListView {

	public interface OnMenuItemClickListener {
		/**
		 * position is the row's adapter position, and index is the item's place in the menu's
		 * list.
		 */
		void onMenuItemClick(int position, SwipeMenu menu, int index);
	}

	public interface OpenOrCloseListener {
		/**
		 * Called on every setOpen with the new state, even when that state has not changed.
		 */
		void isOpen(boolean isOpen);
	}

	private SwipeMenuCreator menuCreator;
	private OnMenuItemClickListener onMenuItemClickListener;
	private OpenOrCloseListener openOrCloseListener;
	/**
	 * The platform's minimum distance a finger must move before it counts as a drag.
	 */
	private final int touchSlop;
	private float downX, downY;
	/**
	 * The row's scrollX at the down event, so a drag on an already open row continues from its
	 * current offset.
	 */
	private int startScroll;
	private boolean swiping;
	/**
	 * touchRow is the row under the finger at the down event; openRow is the row currently open,
	 * or null.
	 */
	private Row touchRow, openRow;

	public SwipeMenuListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public void setMenuCreator(SwipeMenuCreator menuCreator) {
		this.menuCreator = menuCreator;
	}

	public void setOnMenuItemClickListener(OnMenuItemClickListener l) {
		onMenuItemClickListener = l;
	}

	public void setOnOpenOrCloseListener(OpenOrCloseListener l) {
		openOrCloseListener = l;
	}

	@Override
	public void setAdapter(final ListAdapter adapter) {
		// Every call is delegated to the given adapter except getView. Observers are registered on
		// that adapter, so its notifyDataSetChanged still reaches the list.
		super.setAdapter(adapter == null ? null : new BaseAdapter() {
			public int getCount() { return adapter.getCount(); }
			public Object getItem(int position) { return adapter.getItem(position); }
			public long getItemId(int position) { return adapter.getItemId(position); }
			public boolean hasStableIds() { return adapter.hasStableIds(); }
			public int getViewTypeCount() { return adapter.getViewTypeCount(); }
			public int getItemViewType(int position) { return adapter.getItemViewType(position); }
			public boolean areAllItemsEnabled() { return adapter.areAllItemsEnabled(); }
			public boolean isEnabled(int position) { return adapter.isEnabled(position); }
			public void registerDataSetObserver(DataSetObserver o) { adapter.registerDataSetObserver(o); }
			public void unregisterDataSetObserver(DataSetObserver o) { adapter.unregisterDataSetObserver(o); }

			public View getView(int position, View convertView, ViewGroup parent) {
				// A recycled view from this list is always a Row, because getView returns nothing
				// else.
				Row row = (Row) convertView;
				// The inner adapter gets the Row's old content to reuse.
				View content = adapter.getView(position, row == null ? null : row.content, parent);
				// A new Row is built when the adapter returns a different view, because a Row's
				// content is final. A reused Row keeps its menu, so the creator runs once per Row.
				if (row == null || row.content != content) {
					row = new Row(content);
				}
				row.position = position;
				// A recycled row that was open now shows another item, so it stops being the open
				// row.
				if (openRow == row) {
					openRow = null;
				}
				// Every bound row starts closed.
				row.scrollTo(0, 0);
				return row;
			}
		});
	}

	private void setOpen(Row row, boolean open) {
		// Open means scrolled left by the menu's width, so the content slides out of view and the
		// menu fills the right side.
		row.scrollTo(open ? row.menuView.getWidth() : 0, 0);
		// Closing a row other than openRow leaves openRow unchanged.
		openRow = open ? row : (openRow == row ? null : openRow);
		if (openOrCloseListener != null) {
			openOrCloseListener.isOpen(open);
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
			downX = ev.getX();
			downY = ev.getY();
			swiping = false;
			// pointToPosition returns -1 away from any row, and getChildAt returns null for an
			// out-of-range index. Header and footer views are not Rows, so touchRow is null in all
			// three cases.
			View v = getChildAt(pointToPosition((int) downX, (int) downY) - getFirstVisiblePosition());
			touchRow = v instanceof Row ? (Row) v : null;
			// Touching anywhere else closes the open row; touching the open row itself leaves it
			// open so it can be dragged.
			if (openRow != null && openRow != touchRow) {
				setOpen(openRow, false);
			}
			startScroll = touchRow == null ? 0 : touchRow.getScrollX();
		}
		// The event is always passed on, so the ListView still sees the down for clicks and
		// scrolling.
		return super.dispatchTouchEvent(ev);
	}

	private boolean checkSwipe(MotionEvent ev) {
		// Rows whose menu has no width never swipe. Once swiping starts, it stays on until the
		// finger lifts or the gesture is cancelled.
		if (!swiping && touchRow != null && touchRow.menuView.getWidth() > 0) {
			float dx = ev.getX() - downX, dy = ev.getY() - downY;
			// Only mostly horizontal moves count: with a slop of 8, dx 20 and dy 5 start a swipe,
			// but dx 20 and dy 30 leave a vertical scroll.
			if (Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(dy)) {
				swiping = true;
				// Sending a cancel ends the ListView's own pressed state, click and scroll
				// tracking for this gesture.
				MotionEvent cancel = MotionEvent.obtain(ev);
				cancel.setAction(MotionEvent.ACTION_CANCEL);
				super.onTouchEvent(cancel);
				cancel.recycle();
			}
		}
		return swiping;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// Intercepting takes the rest of the gesture away from the row's children, such as the
		// menu buttons, once a swipe begins.
		if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && checkSwipe(ev)) {
			return true;
		}
		return super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		int action = ev.getActionMasked();
		if (action == MotionEvent.ACTION_MOVE && checkSwipe(ev)) {
			// Subtracts the finger's movement from the starting scroll: on a closed row, a 60 px
			// move left gives x = 60. The result is then clamped between 0 and the menu's width.
			int x = startScroll - (int) (ev.getX() - downX);
			touchRow.scrollTo(Math.max(0, Math.min(x, touchRow.menuView.getWidth())), 0);
			return true;
		}
		if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) && swiping) {
			swiping = false;
			// Snaps past the halfway point: with a 200 px menu, a scrollX of 120 opens the row and
			// 90 closes it.
			setOpen(touchRow, touchRow.getScrollX() > touchRow.menuView.getWidth() / 2);
			return true;
		}
		return super.onTouchEvent(ev);
	}

	/** A row: the adapter's view at full width, the menu laid out just right of it. */
	private class Row extends ViewGroup {
		final View content;
		final LinearLayout menuView;
		final SwipeMenu menu;
		/**
		 * Updated by getView on each bind, so a menu click reports the item the row currently
		 * shows.
		 */
		int position;

		Row(View content) {
			super(content.getContext());
			this.content = content;
			addView(content);
			menu = new SwipeMenu(getContext());
			// Without a creator the menu stays empty and has zero width, so the row cannot be
			// swiped.
			if (menuCreator != null) {
				menuCreator.create(menu);
			}
			menuView = new LinearLayout(getContext());
			for (int i = 0; i < menu.getMenuItems().size(); i++) {
				SwipeMenuItem item = menu.getMenuItems().get(i);
				ImageView iv = new ImageView(getContext());
				iv.setBackground(item.getBackground());
				if (item.getIcon() != 0) {
					iv.setImageResource(item.getIcon());
				}
				iv.setScaleType(ImageView.ScaleType.CENTER);
				final int index = i;
				iv.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						if (onMenuItemClickListener != null) {
							onMenuItemClickListener.onMenuItemClick(position, menu, index);
						}
						// After the listener runs, the click closes the row.
						setOpen(Row.this, false);
					}
				});
				menuView.addView(iv, new LinearLayout.LayoutParams(item.getWidth(), LinearLayout.LayoutParams.MATCH_PARENT));
			}
			addView(menuView);
		}

		@Override
		protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
			int w = MeasureSpec.getSize(widthMeasureSpec);
			LayoutParams lp = content.getLayoutParams();
			// The content gets exactly the row's width; its height comes from its own layout
			// params, or WRAP_CONTENT when it has none.
			content.measure(MeasureSpec.makeMeasureSpec(w, MeasureSpec.EXACTLY),
					getChildMeasureSpec(heightMeasureSpec, 0, lp == null ? LayoutParams.WRAP_CONTENT : lp.height));
			int h = content.getMeasuredHeight();
			// The menu is measured at its natural width, the sum of its item widths, and at
			// exactly the content's height.
			menuView.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), MeasureSpec.makeMeasureSpec(h, MeasureSpec.EXACTLY));
			setMeasuredDimension(w, h);
		}

		@Override
		protected void onLayout(boolean changed, int l, int t, int r, int b) {
			int w = r - l, h = b - t;
			content.layout(0, 0, w, h);
			// The menu lies outside the row's bounds, right of the content, and shows only while
			// the row is scrolled.
			menuView.layout(w, 0, w + menuView.getMeasuredWidth(), h);
		}
	}
}
