/*
 * Adjusts an item's drawable, such as its alpha, from its wheel state.
 */
package com.brileza.uptop.wheelview.transformer;

import android.graphics.drawable.Drawable;

import com.brileza.uptop.wheelview.WheelView;

public interface WheelSelectionTransformer {
    public void transform(Drawable drawable, WheelView.ItemState state);
}
