package com.brileza.uptop.wheelview;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.animation.DecelerateInterpolator;

import com.brileza.uptop.R;
import com.brileza.uptop.wheelview.adapter.WheelAdapter;
import com.brileza.uptop.wheelview.transformer.FadingSelectionTransformer;
import com.brileza.uptop.wheelview.transformer.WheelItemTransformer;
import com.brileza.uptop.wheelview.transformer.WheelSelectionTransformer;

/**
 * Draws the adapter's drawables on wheelItemCount evenly spaced slots of a wheel whose centre sits
 * on the view's left edge (wheelPosition left) or right edge (right), moved by the offsets. Slot 0
 * starts at the selection, the point of the wheel facing into the view, and the slots follow
 * clockwise. A right wheel is flipped: it shows the adapter's items through getFlippedPosition.
 * A drag turns the wheel, a quick one keeps it turning for a moment, and a tap on an item reports
 * its adapter position.
 */
public class WheelView extends View {

    private static final int POSITION_RIGHT = 1;
    private static final int SELECTION_FADING = 1;
    private static final long FLING_MILLIS = 400;

    private final int itemCount;
    private final float radius;
    private final float itemRadius;
    private final float offsetX;
    private final float offsetY;
    private final boolean flipped;
    private final int touchSlop;

    private WheelAdapter adapter;
    private Drawable[] drawables;
    private WheelItemTransformer itemTransformer;
    private WheelSelectionTransformer selectionTransformer;
    private OnWheelItemClickListener onWheelItemClickListener;
    private final Rect drawableBounds = new Rect();

    /** Degrees the wheel has turned clockwise. */
    private float angle = 0;
    /**
     * Null until the first fling.
     */
    private ValueAnimator fling;

    private float downX;
    private float downY;
    private boolean dragged;
    private float lastTouchAngle;
    private long lastTouchTime;
    /** Degrees per millisecond of the last drag step. */
    private float angularVelocity;

    public interface OnWheelItemClickListener {
        void onWheelItemClick(WheelView parent, int position, boolean isSelected);
    }

    /**
     * Where a slot is: its angle from the selection in degrees (clockwise positive, -180 to 180),
     * the same as a fraction of half a turn, and the circle the item takes.
     */
    public static class ItemState {
        private final float relativePosition;
        private final float angleFromSelection;
        private final Circle bounds;

        private ItemState(float angleFromSelection, Circle bounds) {
            this.relativePosition = angleFromSelection / 180;
            this.angleFromSelection = angleFromSelection;
            this.bounds = bounds;
        }

        public float getRelativePosition() {
            return relativePosition;
        }

        public float getAngleFromSelection() {
            return angleFromSelection;
        }

        public Circle getBounds() {
            return bounds;
        }
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.WheelView);
        // The default is 12 slots, which places adjacent slots 30 degrees apart.
        itemCount = a.getInt(R.styleable.WheelView_wheelItemCount, 12);
        radius = a.getDimension(R.styleable.WheelView_wheelRadius, 0);
        itemRadius = a.getDimension(R.styleable.WheelView_wheelItemRadius, 0);
        offsetX = a.getDimension(R.styleable.WheelView_wheelOffsetX, 0);
        offsetY = a.getDimension(R.styleable.WheelView_wheelOffsetY, 0);
        // Any value other than 1 gives a left wheel.
        flipped = a.getInt(R.styleable.WheelView_wheelPosition, 0) == POSITION_RIGHT;
        if (a.getInt(R.styleable.WheelView_selectionTransformer, 0) == SELECTION_FADING) {
            selectionTransformer = new FadingSelectionTransformer();
        }
        a.recycle();

        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setAdapter(WheelAdapter adapter) {
        this.adapter = adapter;
        // The array is sized once. Items added to the adapter later need a new setAdapter call,
        // and invalidateItem past the end throws.
        drawables = new Drawable[adapter.getCount()];
        for (int position = 0; position < drawables.length; position++) {
            loadDrawable(position);
        }
        invalidate();
    }

    /**
     * Takes the adapter's current drawable for this position and redraws.
     */
    public void invalidateItem(int position) {
        loadDrawable(position);
        invalidate();
    }

    /**
     * Mutated, so the selection transformer's changes stay on this wheel. An app that is no longer
     * installed has no drawable and its slot stays blank.
     */
    private void loadDrawable(int position) {
        Drawable drawable = adapter.getDrawable(position);
        drawables[position] = drawable == null ? null : drawable.mutate();
    }

    public void setWheelItemTransformer(WheelItemTransformer itemTransformer) {
        this.itemTransformer = itemTransformer;
        invalidate();
    }

    public void setOnWheelItemClickListener(OnWheelItemClickListener onWheelItemClickListener) {
        this.onWheelItemClickListener = onWheelItemClickListener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (adapter == null) {
            return;
        }
        // Only the first min(itemCount, count) items are drawn. For example, with 15 items and 12
        // slots, items 12 to 14 are never drawn.
        for (int slot = 0; slot < getFilledSlots(); slot++) {
            ItemState state = getItemState(slot);
            Drawable drawable = drawables[getPosition(slot)];
            if (drawable == null) {
                continue;
            }
            // itemTransformer is read without a null check, so it must be set before the first
            // draw with an adapter.
            itemTransformer.transform(state, drawableBounds);
            drawable.setBounds(drawableBounds);
            if (selectionTransformer != null) {
                selectionTransformer.transform(drawable, state);
            }
            drawable.draw(canvas);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        final float x = event.getX();
        final float y = event.getY();
        // atan2 gives -180 to 180 degrees with 0 pointing right. Because y grows downward, a
        // positive change is clockwise on screen.
        final float touchAngle = (float) Math.toDegrees(Math.atan2(y - getWheelCenterY(), x - getWheelCenterX()));

        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // A touch stops a running fling.
                if (fling != null) {
                    fling.cancel();
                }
                downX = x;
                downY = y;
                dragged = false;
                break;

            case MotionEvent.ACTION_MOVE:
                // Movement within the touch slop is not yet a drag, so the gesture can still end
                // as a tap.
                if (!dragged && Math.hypot(x - downX, y - downY) <= touchSlop) {
                    return true;
                }
                dragged = true;
                // Normalising keeps steps across ±180 small. For example, moving from 170 to -170
                // turns +20 degrees, not -340.
                float turn = normalize(touchAngle - lastTouchAngle);
                // The 1 ms floor avoids dividing by zero when two events share a timestamp.
                angularVelocity = turn / Math.max(1, event.getEventTime() - lastTouchTime);
                setAngle(angle + turn);
                break;

            case MotionEvent.ACTION_UP:
                if (!dragged) {
                    click(x, y);
                } else if (event.getEventTime() - lastTouchTime < 100) {
                    fling();
                }
                break;
            default:
        }

        // The early return inside the slop skips this line, so the first drag step is measured
        // from the down point.
        lastTouchAngle = touchAngle;
        lastTouchTime = event.getEventTime();
        return true;
    }

    /**
     * Keeps turning at the last drag speed and slows to a stop; DecelerateInterpolator starts at
     * twice the average speed, hence half the distance.
     */
    private void fling() {
        // For example, 0.3 degrees per ms × 400 / 2 turns the wheel a further 60 degrees.
        fling = ValueAnimator.ofFloat(angle, angle + angularVelocity * FLING_MILLIS / 2);
        fling.setDuration(FLING_MILLIS);
        fling.setInterpolator(new DecelerateInterpolator());
        fling.addUpdateListener(animation -> setAngle((float) animation.getAnimatedValue()));
        fling.start();
    }

    private void click(float x, float y) {
        for (int slot = 0; slot < getFilledSlots(); slot++) {
            ItemState state = getItemState(slot);
            Circle bounds = state.getBounds();
            // The first slot whose circle holds the tap wins. onWheelItemClickListener is read
            // without a check, so it must be set.
            if (Math.hypot(x - bounds.getCenterX(), y - bounds.getCenterY()) <= bounds.getRadius()) {
                // Selected means within half a slot spacing of the selection: with 12 slots,
                // within 15 degrees.
                boolean isSelected = Math.abs(state.getAngleFromSelection()) < 180f / itemCount;
                onWheelItemClickListener.onWheelItemClick(this, getPosition(slot), isSelected);
                return;
            }
        }
    }

    private void setAngle(float angle) {
        this.angle = angle;
        invalidate();
    }

    /**
     * Slots past the adapter's items stay empty.
     */
    private int getFilledSlots() {
        return Math.min(itemCount, adapter.getCount());
    }

    private int getPosition(int slot) {
        return flipped ? adapter.getFlippedPosition(slot) : slot;
    }

    private ItemState getItemState(int slot) {
        // For example, with 12 slots and angle 0, slot 3 sits 90 degrees clockwise from the
        // selection.
        final float angleFromSelection = normalize(angle + slot * 360f / itemCount);
        // A flipped wheel adds 180 degrees, so its slot 0 faces left from a centre on the right
        // edge.
        final double radians = Math.toRadians((flipped ? 180 : 0) + angleFromSelection);
        return new ItemState(angleFromSelection, new Circle(
                getWheelCenterX() + radius * (float) Math.cos(radians),
                getWheelCenterY() + radius * (float) Math.sin(radians),
                itemRadius));
    }

    private float getWheelCenterX() {
        // The centre sits on the edge itself, moved by offsetX, so at most half of the wheel lies
        // inside the view.
        return (flipped ? getWidth() : 0) + offsetX;
    }

    private float getWheelCenterY() {
        return getHeight() / 2f + offsetY;
    }

    /**
     * The same angle between -180 and 180 degrees.
     */
    private static float normalize(float degrees) {
        // Java's % keeps the sign of the dividend, and adding 540 makes the value positive first.
        // The result lies in [-180, 180). For example, 190 gives -170 and -190 gives 170.
        return ((degrees % 360) + 540) % 360 - 180;
    }
}
