package com.brileza.uptop.overlay

import android.content.Context
import android.util.Log
import android.view.MotionEvent
import android.view.VelocityTracker
import android.view.View
import com.brileza.uptop.helper.MathHelper
import com.brileza.uptop.util.Utility

/**
 * Drags the overlay button with the finger and on release decides between a click and a fling with
 * gravity.
 */
class OverlayTouchHandler(private val overlayButton: OverlayButton) : View.OnTouchListener {

    private val location = IntArray(2)
    private val context: Context = overlayButton.context
    private val clickThreshold: Int = Utility.pixelsDp(10, context)
    private var downX: Float = 0f
    private var downY: Float = 0f
    private var originalXPos: Int = 0
    private var originalYPos: Int = 0
    private var offsetX: Float = 0f
    private var offsetY: Float = 0f
    private var moving: Boolean = false
    private var mVelocityTracker: VelocityTracker? = null
    private var upXPos: Int = 0
    private var upYPos: Int = 0
    private var downtime: Long = 0
    private var uptime: Long = 0

    override fun onTouch(v: View, event: MotionEvent): Boolean {

        // Only the first pointer is handled, so extra fingers cannot move the button.
        val pointerId = event.getPointerId(event.actionIndex)

        overlayButton.let { overlayButton ->
            if (pointerId == 0) {
                if (event.action == MotionEvent.ACTION_DOWN) {
                    Log.d("TouchDown", "Event fired")
                    // Tracking the event's velocity
                    mVelocityTracker?.clear() ?: run {
                        mVelocityTracker = VelocityTracker.obtain()
                    }
                    mVelocityTracker!!.addMovement(event)

                    // Getting the downtime for the actiondown event
                    downtime = event.eventTime

                    downX = event.rawX
                    downY = event.rawY
                    moving = false

                    overlayButton.setTouched(true)

                    overlayButton.getLocationOnScreen(location)
                    originalXPos = location[0]
                    originalYPos = location[1]
                    // Offset from finger to the button's top-left corner, kept so the button does
                    // not jump under the finger. For example, a corner at 100 with the touch at
                    // 130 gives an offset of -30.
                    offsetX = originalXPos - downX
                    offsetY = originalYPos - downY

                    return true
                } else if (event.action == MotionEvent.ACTION_MOVE) {
                    // Adding motion event to velocity tracker
                    mVelocityTracker!!.addMovement(event)

                    // Moving the overlay button along with the finger
                    val screenLocation = overlayButton.getTopLeftLocationOnScreen()
                    val rawX = event.rawX
                    val rawY = event.rawY
                    val actualX = (offsetX + rawX).toInt()
                    val actualY = (offsetY + rawY).toInt()

                    // setViewPosition takes coordinates relative to topLeftLocationOnScreen, so
                    // that origin is subtracted from the absolute screen position.
                    val viewX = actualX - screenLocation[0]
                    val viewY = actualY - screenLocation[1]

                    overlayButton.setViewPosition(viewX, viewY)
                    moving = true
                    return true
                } else if (event.action == MotionEvent.ACTION_UP || event.action == MotionEvent.ACTION_POINTER_UP || event.action == MotionEvent.ACTION_CANCEL) {
                    // On finger up, show the OverlayService button with the corresponding gravity effect
                    Log.d("TouchUpEvent", "Fired")

                    // Getting the finger release velocity, scaled
                    // for the gravity effect
                    mVelocityTracker?.addMovement(event)
                    // The unit is 2 ms, so the velocities are pixels per 2 ms; for example, 1000
                    // px/s becomes 2, then 1.6 after scaling.
                    mVelocityTracker?.computeCurrentVelocity(2)
                    val xVelocity = mVelocityTracker?.xVelocity ?: 0F
                    val yVelocity = mVelocityTracker?.yVelocity ?: 0F
                    val xSpeed = RELEASE_SPEED_SCALE * xVelocity
                    val ySpeed = RELEASE_SPEED_SCALE * yVelocity

                    // Getting the uptime for the actionup event
                    uptime = event.eventTime

                    overlayButton.setTouched(false)

                    // Retrieving the upstate x,y position
                    overlayButton.getLocationOnScreen(location)
                    upXPos = location[0]
                    upYPos = location[1]

                    val x = event.rawX
                    val y = event.rawY

                    // Deciding between a drag and a click based on the
                    // distance moved and the touch duration
                    Log.i("Uptime - Downtime", ((uptime - downtime).toString()))
                    // A drag farther than 10 dp flings the button, except on the edge layout,
                    // which always takes the click/hold path.
                    if (MathHelper.euclideanDistance(downX, downY, x, y) > clickThreshold && overlayButton.overlayButtonLayout !is OverlayEdgeLayout) {
                        Log.d("Moving", "animate")
                        overlayButton.animateGravity(xSpeed, ySpeed)
                        return false
                    } else {
                        // A short touch under 125 ms counts as a click; a longer press that barely
                        // moved, or a gesture the system cancelled, settles the button with gravity
                        // instead.
                        if (uptime - downtime < 125 && event.action != MotionEvent.ACTION_CANCEL) {
                            Log.i("ClickEvent", "Fired")
                            overlayButton.clickCallback()
                        } else {
                            overlayButton.animateGravity(xSpeed, ySpeed)
                        }
                    }
                }
            }
        } ?: return false
        return false
    }

    companion object {
        private const val RELEASE_SPEED_SCALE = 0.8f
    }
}
