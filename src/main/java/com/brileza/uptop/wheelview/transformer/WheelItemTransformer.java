/*
 * Sets an item's drawable bounds from its wheel state by writing into the given Rect.
 */
package com.brileza.uptop.wheelview.transformer;

import android.graphics.Rect;

import com.brileza.uptop.wheelview.WheelView;

public interface WheelItemTransformer {
    public void transform(WheelView.ItemState state, Rect drawableBounds);
}
