/*
 * Resizes each wheel item's square drawable bounds around the center of its circle. Items shrink
 * as their angle from the selection grows.
 */
package com.brileza.uptop.wheelview.transformer;

import android.graphics.Rect;

import com.brileza.uptop.wheelview.Circle;
import com.brileza.uptop.wheelview.WheelView;

/**
 * Scales the bounds of the item based on its position
 */
public class ScalingItemTransformer implements WheelItemTransformer {

    private static final float BASELINE = 1.15f;
    private static final float MAX_SCALE = 1.12f;
    private static final float MAX_SHRINK = .25f;
    private static final float angleMultiplier = .014f;

    @Override
    public void transform(WheelView.ItemState state, Rect drawableBounds) {
         // At angle 0 the scale would be 1.15, but it is capped at 1.12. At angle 10 it is 1.15 −
         // 0.14 = 1.01. From about 17.9 on, the shrink reaches its 0.25 limit, so the scale stays
         // at 0.90.
         final float scale = Math.min(MAX_SCALE, BASELINE - Math.min(MAX_SHRINK, Math.abs(state.getAngleFromSelection() * angleMultiplier)));
        final Circle fromBounds = state.getBounds();
        final float radiusScaled = fromBounds.getRadius() * scale;
        final float centerX = fromBounds.getCenterX();
        final float centerY = fromBounds.getCenterY();

        drawableBounds.set(
                Math.round(centerX - radiusScaled),
                Math.round(centerY - radiusScaled),
                Math.round(centerX + radiusScaled),
                Math.round(centerY + radiusScaled));
    }

}
