package com.zendatia.bond.widget.swipemenulistview;

/** Fills the menu each row of a SwipeMenuListView reveals. */
public interface SwipeMenuCreator {
	void create(SwipeMenu menu);
}
