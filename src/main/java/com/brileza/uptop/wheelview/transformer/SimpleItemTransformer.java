package com.brileza.uptop.wheelview.transformer;

import android.graphics.Rect;

import com.brileza.uptop.wheelview.Circle;
import com.brileza.uptop.wheelview.WheelView;

/**
 * Draws the item into the square that holds its circle, at the same size everywhere on the wheel.
 */
public class SimpleItemTransformer implements WheelItemTransformer {

    @Override
    public void transform(WheelView.ItemState state, Rect drawableBounds) {
        final Circle bounds = state.getBounds();
        final float radius = bounds.getRadius();

        // Each edge is rounded on its own. For example, centre 10.5 and radius 4 give edges 7 and
        // 15, because Math.round takes 6.5 up to 7.
        drawableBounds.set(
                Math.round(bounds.getCenterX() - radius),
                Math.round(bounds.getCenterY() - radius),
                Math.round(bounds.getCenterX() + radius),
                Math.round(bounds.getCenterY() + radius));
    }
}
