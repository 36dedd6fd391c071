package com.brileza.uptop.wheelview;

/**
 * A circle by its centre and radius, in the wheel view's coordinates.
 */
public class Circle {
    /**
     * Immutable. WheelView uses it both to place items and to hit-test taps.
     */
    private final float centerX;
    private final float centerY;
    private final float radius;

    public Circle(float centerX, float centerY, float radius) {
        this.centerX = centerX;
        this.centerY = centerY;
        this.radius = radius;
    }

    public float getCenterX() {
        return centerX;
    }

    public float getCenterY() {
        return centerY;
    }

    public float getRadius() {
        return radius;
    }
}
