/*
 * Callback that receives the RecyclerView view holder for which a drag should start.
 */
package com.brileza.uptop.touch_helper;

import androidx.recyclerview.widget.RecyclerView;

public interface OnStartDragListener {

    void onStartDrag(RecyclerView.ViewHolder holder);
}
