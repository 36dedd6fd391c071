/*
 * Shows a full-screen overlay window with a circular close target while the overlay button is
 * dragged, and reports whether the button's centre sits over that target. addInvisibleView
 * attaches the window at zero alpha, addView sizes the target and starts a fade to the inactive
 * alpha, handleInBounds switches between inactive and active alpha as the button moves, removeView
 * hides the window and detachView removes it. Alpha lives in the window's layout params rather
 * than on the view itself.
 */
package com.brileza.uptop.overlay

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ValueAnimator
import android.content.Context
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.view.animation.AccelerateInterpolator
import android.widget.RelativeLayout
import com.brileza.uptop.R
import com.brileza.uptop.helper.AnimationHelper
import com.brileza.uptop.util.WindowManagerUtility
import de.hdodenhof.circleimageview.CircleImageView

class OverlayTrashCanLayout : RelativeLayout {
    private lateinit var overlayButton : OverlayButton
    private lateinit var closeArea : CircleImageView
    private var inView = false
    private var myContext: Context? = null
    private var mainLayout: View? = null
    private var params: WindowManager.LayoutParams? = null
    private var animator: ValueAnimator? = null
    /**
     * Set false when the fade starts and true when it ends or is cancelled, so handleInBounds does
     * not reset alpha to inactive mid-fade.
     */
    private var animationFinished = true

    /**
     * The target is 1.2 times the button, so a 100 px button gives a 120 px target.
     */
    private val trashCanWidth : Int
        get() = (overlayButton.getWidth() * 1.2).toInt()
    private val trashCanHeight : Int
        get() = (overlayButton.getHeight() * 1.2).toInt()
    /**
     * For example, a screenHeight of 2000 gives a 400 px gap below the target.
     */
    private val marginBottom : Int
        get() {
            return (0.20f * overlayButton.screenHeight).toInt()
        }



    constructor(context: Context) : super(context)

    constructor(myContext: Context, overlayButton: OverlayButton) : this(myContext) {
        this.myContext = myContext
        this.overlayButton = overlayButton
        init()
    }

    private fun init() {
        mainLayout = View.inflate(context, R.layout.overlay_trash_can, this)
        closeArea = findViewById(R.id.close_area)
    }

    fun addInvisibleView() {
        params = WindowManagerUtility.trashCanLayoutParams.apply {
            width = overlayButton.screenWidth
            height = overlayButton.screenHeight
            alpha = 0f
        }

        // The same params are passed to both the add and the update, so the window also gets the
        // full-screen size and zero alpha if it was already attached.
        WindowManagerUtility.safelyAddWindowView(OverlayService.wm, this, params!!)
        WindowManagerUtility.safelyUpdateWindowView(OverlayService.wm, this, params!!)
    }

    fun addView() {
        // Returning here leaves inView false, so handleInBounds stays inert in edge mode.
        if (overlayButton.useEdge) {
            return
        }

        Log.d("OverlayTrashCan", "added")

        inView = true
        readjustTrashCanSize()

        // params is only null if addInvisibleView was never called; otherwise the existing params
        // are reused and only resized to the current screen.
        if (params == null) {
            params = WindowManagerUtility.trashCanLayoutParams.apply {
                width = overlayButton.screenWidth
                height = overlayButton.screenHeight
            }
        }

        params?.apply {
            width = overlayButton.screenWidth
            height = overlayButton.screenHeight
        }

        WindowManagerUtility.safelyUpdateWindowView(OverlayService.wm, this, params!!)

        var closeLayout = closeArea.layoutParams as ViewGroup.MarginLayoutParams
        // This is the same marginBottom value that inTrashCanBounds uses for the target's bottom
        // edge.
        closeLayout.bottomMargin = marginBottom

        clearAnimation()
        animator = AnimationHelper.fadeInToTrashCanAnimate(this, INACTIVE_ALPHA)
        animator?.interpolator = AccelerateInterpolator()
        animator?.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) {
                super.onAnimationEnd(animation)
                animationFinished = true
            }

            override fun onAnimationCancel(animation: Animator) {
                super.onAnimationCancel(animation)
                animationFinished = true
            }

            override fun onAnimationStart(animation: Animator) {
                super.onAnimationStart(animation)
                animationFinished = false
            }
        })
    }

    fun removeView() {
        Log.d("OverlayTrashCan", "removed")

        inView = false
        // end() jumps the animator to its final value and fires onAnimationEnd, so
        // animationFinished is true again before alpha drops to zero.
        animator?.end()
        clearAnimation()
        alpha = 0f
    }

    fun detachView() {
        WindowManagerUtility.safelyRemoveWindowView(OverlayService.wm, this)
    }

    private fun readjustTrashCanSize() {
        closeArea.layoutParams = (closeArea.layoutParams as RelativeLayout.LayoutParams).apply {
            width = trashCanWidth
            height = trashCanHeight
        }

        closeArea.requestLayout()
    }

    fun inTrashCanBounds(): Boolean {
        val middleX = overlayButton.getX() + overlayButton.getWidth() / 2
        val middleY = overlayButton.getY() + overlayButton.getHeight() / 2
        val halfTrashCanWidth = trashCanWidth / 2

        // The horizontal test is strict on both sides: with screenWidth 1080 and a 120 px target,
        // middleX must lie strictly between 480 and 600.
        if (middleX < overlayButton.screenWidth / 2 + halfTrashCanWidth && middleX > overlayButton.screenWidth / 2 - halfTrashCanWidth) {
            val trashCanBottom = overlayButton.screenHeight - marginBottom
            // With screenHeight 2000, marginBottom 400 and trashCanHeight 120, the band is 1481..1600
            // inclusive.
            val trashCanTop = trashCanBottom + 1 - trashCanHeight

            if (trashCanTop <= middleY && middleY <= trashCanBottom) {
                return true
            }
        }

        return false
    }

    fun handleInBounds() {
        if (inView) {
            if (inTrashCanBounds()) {
                // The active alpha is applied even while the fade is running.
                alpha = ACTIVE_ALPHA
            } else if (animationFinished) {
                alpha = INACTIVE_ALPHA
            }
        }
    }

    /**
     * Alpha goes into the window params, and the call is ignored while the view has no window
     * token.
     */
    override fun setAlpha(newAlpha: Float) {
        if (windowToken != null) {
            params!!.alpha = newAlpha
            WindowManagerUtility.safelyUpdateWindowView(OverlayService.wm, this, params!!)
        }
    }

    override fun getAlpha(): Float {
        // This throws if params is still null, that is, before addInvisibleView or addView has
        // run.
        return params!!.alpha
    }

    companion object {
        private val MARGIN_BOTTOM_DP = 120
        private val INACTIVE_ALPHA = 0.3f
        private val ACTIVE_ALPHA = 0.9f
    }
}
