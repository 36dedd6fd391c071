/*
 * A picture view that turns horizontal flings into picture changes on its OverlayOriginalImage and
 * scales itself for zoom. Each touch goes to the GestureDetector first, and ImageView's own
 * handling runs only when the detector does not consume the event. That fallback is how taps still
 * click. setZoom scales the whole view about its pivot, not the drawable inside it.
 */
package com.brileza.uptop.view

import android.content.Context
import android.util.AttributeSet
import android.view.GestureDetector
import android.view.MotionEvent
import android.widget.ImageView
import com.brileza.uptop.overlay.OverlayOriginalImage
import kotlin.math.abs

/**
 * The full-screen picture: a horizontal fling goes to the previous (left) or next (right) picture
 * of its OverlayOriginalImage; a tap still clicks.
 */
class TouchImageView(context: Context, attrs: AttributeSet?) : ImageView(context, attrs) {

    var isImageNull = true
    private var overlayImage: OverlayOriginalImage? = null

    private val gestureDetector = GestureDetector(context, object : GestureDetector.SimpleOnGestureListener() {
        override fun onFling(e1: MotionEvent?, e2: MotionEvent, velocityX: Float, velocityY: Float): Boolean {
            // Mostly vertical flings are left unhandled, and a tie counts as vertical.
            if (abs(velocityX) <= abs(velocityY)) {
                return false
            }
            // A negative velocity is a leftward fling; true is returned even when no overlayImage
            // is set.
            if (velocityX < 0) overlayImage?.leftSwipe() else overlayImage?.rightSwipe()
            return true
        }
    })

    fun setOverlayImage(overlayImage: OverlayOriginalImage) {
        this.overlayImage = overlayImage
    }

    fun setZoom(zoom: Float) {
        scaleX = zoom
        scaleY = zoom
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        return gestureDetector.onTouchEvent(event) || super.onTouchEvent(event)
    }
}
