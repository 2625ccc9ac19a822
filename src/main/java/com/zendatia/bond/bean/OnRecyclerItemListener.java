/*
 * Callback for a tapped list item, given the tapped view and its position.
 */
package com.zendatia.bond.bean;

import android.view.View;

public interface OnRecyclerItemListener {
    void onItemClick(View view, int position);
}
