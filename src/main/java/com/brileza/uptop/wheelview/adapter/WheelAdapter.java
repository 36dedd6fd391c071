/*
 * Supplies the wheel's item count, each position's drawable and its flipped position.
 */
package com.brileza.uptop.wheelview.adapter;

import android.graphics.drawable.Drawable;

public interface WheelAdapter {
    public Drawable getDrawable(int position);
    int getFlippedPosition(int position);
    int getCount();
}
