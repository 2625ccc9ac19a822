/*
 * Builds one ImageView cell per face name, resolving the item string to the drawable of the same
 * name on every bind. Cells are reused through convertView, so only the image changes on reuse.
 */
package com.zendatia.bond.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import java.util.List;

/** Face grid cells: each item names a drawable (ee_1.., delete_expression). */
public class ExpressionAdapter extends ArrayAdapter<String> {

	public ExpressionAdapter(Context context, int textViewResourceId, List<String> objects) {
		super(context, textViewResourceId, objects);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ImageView iv = (ImageView) convertView;
		if (iv == null) {
			iv = new ImageView(getContext());
			// The cell is 40dp tall, for example 120 pixels at density 3, and fills the column's
			// width.
			int size = (int) (40 * getContext().getResources().getDisplayMetrics().density);
			iv.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, size));
			iv.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
		}
		// The item string must match a drawable name exactly; getIdentifier returns 0 when no
		// drawable matches.
		iv.setImageResource(getContext().getResources().getIdentifier(getItem(position), "drawable", getContext().getPackageName()));
		return iv;
	}
}
