package com.zendatia.bond.widget.ActionSlideExpandableListView;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/** Invitation list. Its rows carry their own buttons and never expand, so collapse() has nothing to close. */
public class ActionSlideExpandableListView extends ListView {

	public ActionSlideExpandableListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** Returns whether an expanded row was closed. */
	public boolean collapse() {
		return false;
	}
}
