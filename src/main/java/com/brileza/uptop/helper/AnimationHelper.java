/*
 * Provides static factories for short ValueAnimator effects on views. These cover alpha fades, a
 * horizontal dip toward either side and back, and a slide in or out along the X axis. Each
 * animator sets the property on every frame through an update listener. All but
 * fadeOutAlphaAnimate start immediately and return the running animator so callers can cancel it
 * or add listeners. fadeOutAlphaAnimate returns an unstarted animator, which fadeOutAnimate uses
 * to attach its end listener before starting.
 */
package com.brileza.uptop.helper;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.OvershootInterpolator;

import com.brileza.uptop.overlay.OverlayTrashCanLayout;

public class AnimationHelper {

    private static final long DIP_DURATION = 200L;
    private static final long FADE_DURATION = 200L;
    /**
     * Slide in and slide out take longer than fades and dips, at 300 ms against 200 ms.
     */
    private static final long REVEAL_DURATION = 300L;

    /**
     * A percentage of the drop area width: 20 gives 0.2 of the width after the division by 100 in
     * the dip methods.
     */
    public static final float DIP_TRANSLATION_X = 20;

    /**
     * Always starts from 0 rather than the current alpha and leaves visibility unchanged, so the
     * view jumps to transparent before rising to alpha.
     */
    public static ValueAnimator fadeInToAnimate(View view, float alpha) {
        ValueAnimator va = ValueAnimator.ofFloat(0, alpha);
        va.addUpdateListener(animation -> {
            view.setAlpha((float) animation.getAnimatedValue());
        });
        va.setDuration(FADE_DURATION);
        va.start();
        return va;
    }

    public static ValueAnimator fadeInAnimate(View view) {
        ValueAnimator va = ValueAnimator.ofFloat(0, 1);
        va.addUpdateListener(animation -> {
            view.setAlpha((float) animation.getAnimatedValue());
        });
        // Made visible before the animation starts, so a view that was GONE is shown while its
        // alpha rises from 0.
        view.setVisibility(View.VISIBLE);
        va.setDuration(FADE_DURATION);
        va.start();
        return va;
    }

    /**
     * The end listener also runs if the animation is cancelled, so a cancelled fade still leaves
     * the view GONE.
     */
    public static ValueAnimator fadeOutAnimate(View view) {
        ValueAnimator va = fadeOutAlphaAnimate(view);
        va.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                view.setVisibility(View.GONE);
            }
        });
        va.start();
        return va;
    }

    /**
     * Starts from the view's current alpha, so an interrupted fade continues smoothly instead of
     * jumping.
     */
    public static ValueAnimator fadeToAlphaAnimate(View view, float alpha) {
        ValueAnimator va = ValueAnimator.ofFloat(view.getAlpha(), alpha);
        va.addUpdateListener(animation -> {
            view.setAlpha((float) animation.getAnimatedValue());
        });
        va.setDuration(FADE_DURATION);
        va.start();
        return va;
    }

    /**
     * Returned unstarted; the caller must call start, which lets listeners be attached first.
     */
    public static ValueAnimator fadeOutAlphaAnimate(View view) {
        ValueAnimator va = ValueAnimator.ofFloat(view.getAlpha(), 0);
        va.addUpdateListener(animation -> {
            view.setAlpha((float) animation.getAnimatedValue());
        });
        va.setDuration(FADE_DURATION);
        return va;
    }

    public static ValueAnimator fadeInToTrashCanAnimate(OverlayTrashCanLayout trashCanLayout, float alpha) {
        ValueAnimator va = ValueAnimator.ofFloat(trashCanLayout.getAlpha(), alpha);
        va.addUpdateListener(animation -> {
            trashCanLayout.setAlpha((float) animation.getAnimatedValue());
        });
        va.setDuration(FADE_DURATION);
        va.start();
        return va;
    }

    /**
     * Alpha 0 with no visibility change: the trash can stays laid out and touchable while
     * invisible.
     */
    public static ValueAnimator fadeOutTrashCanAnimate(OverlayTrashCanLayout trashCanLayout) {
        return fadeInToTrashCanAnimate(trashCanLayout, 0);
    }

    /**
     * Example: a width of 333 gives 333 × 0.2 = 66.6, which is truncated to 66, so the view moves
     * to -66.
     */
    public static ValueAnimator dipLeft(View view, int dropAreaWidth) {
        ValueAnimator va = ValueAnimator.ofFloat(view.getTranslationX(), -(int) (dropAreaWidth * (DIP_TRANSLATION_X / 100)));

        return dipAnimate(view, va);
    }

    public static ValueAnimator dipRight(View view, int dropAreaWidth) {
        // Same offset as dipLeft but positive, moving the view right.
        ValueAnimator va = ValueAnimator.ofFloat(view.getTranslationX(), (int)(dropAreaWidth * (DIP_TRANSLATION_X / 100)));

        return dipAnimate(view, va);
    }

    private static ValueAnimator dipAnimate(View view, ValueAnimator animator) {
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                view.setTranslationX((float) animation.getAnimatedValue());
            }
        });

        // A tension of 10 overshoots well past the target before settling, which gives the dip its
        // bounce.
        animator.setInterpolator(new OvershootInterpolator(10));
        animator.setDuration(DIP_DURATION);
        animator.start();
        return animator;
    }

    public static ValueAnimator dipBack(View view) {
        // Returns to 0 in half the dip time, 100 ms, with the default interpolator.
        ValueAnimator va = ValueAnimator.ofFloat(view.getTranslationX(), 0);
        va.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                view.setTranslationX((float) animation.getAnimatedValue());
            }
        });
        va.setDuration(DIP_DURATION / 2);
        va.start();
        return va;
    }

    /**
     * Slides the view from wherever it is back to its laid-out position.
     */
    public static ValueAnimator revealAnimation(View view) {
        ValueAnimator va = ValueAnimator.ofFloat(view.getTranslationX(), 0);
        va.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                view.setTranslationX((float) animation.getAnimatedValue());
            }
        });
        va.setInterpolator(new AccelerateInterpolator());
        va.setDuration(REVEAL_DURATION);
        va.start();
        return va;
    }

    /**
     * dest is an absolute translation, not an offset from the current position.
     */
    public static ValueAnimator hideAnimation(View view, float dest) {
        ValueAnimator va = ValueAnimator.ofFloat(view.getTranslationX(), dest);
        va.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                view.setTranslationX((float) animation.getAnimatedValue());
            }
        });
        va.setInterpolator(new AccelerateInterpolator());
        va.setDuration(REVEAL_DURATION);
        va.start();
        return va;
    }
}
