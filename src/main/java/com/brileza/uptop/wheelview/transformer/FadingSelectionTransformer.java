/*
 * Fades wheel items by their distance from the selection, with alpha = (1 − |p|^2.5) × 255,
 * clamped to 0..255.
 */
package com.brileza.uptop.wheelview.transformer;

import android.graphics.drawable.Drawable;

import com.brileza.uptop.wheelview.WheelView;

public class FadingSelectionTransformer implements WheelSelectionTransformer {

    @Override
    public void transform(Drawable drawable, WheelView.ItemState state) {
        final double relativePosition = state.getRelativePosition();
        int alpha = (int) ((1 - Math.pow ( Math.abs ( relativePosition ), 2.5)) * 255);
        // For p = 0.5, alpha is about 209. Any |p| above 1 gives a negative value, which is
        // clamped to 0.
        if(alpha > 255){
            alpha = 255;
        }
        else if(alpha < 0){
            alpha = 0;
        }
        drawable.setAlpha (alpha);
    }
}
