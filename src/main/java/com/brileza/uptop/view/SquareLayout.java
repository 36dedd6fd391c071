/*
 * Passes the width spec to FrameLayout for both dimensions, so the height the parent offers is
 * ignored and the layout measures as a square.
 */
package com.brileza.uptop.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * A layout whose height equals its width.
 */
public class SquareLayout extends FrameLayout {

    public SquareLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, widthMeasureSpec);
    }
}
