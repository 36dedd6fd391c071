/*
 * Tracks the on-screen positions of two 1×1 pixel windows pinned to the top-left and bottom-right
 * corners, and drives the OverlayButton's visibility from them. addView creates the views through
 * init and adds them. Each global layout on the top-left view schedules one check 500 ms later,
 * and further layout events are ignored until that check runs. When the corner pair differs from
 * the last metrics, the check asks the button to hide or show its overlay and update its metrics,
 * and releases the button when the overlay stays shown. setOverlayButton must be called before the
 * first check runs, since the button is dereferenced with !!.
 */
package com.brileza.uptop.overlay

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.Gravity
import android.view.View
import android.view.ViewTreeObserver
import com.brileza.uptop.domain.Position
import com.brileza.uptop.util.Utility
import com.brileza.uptop.util.WindowManagerUtility

class OverlayCornerViewHolder(private val context: Context) {

    /**
     * Filled in place by getLocationOnScreen on each check; other code can read these latest
     * corner positions.
     */
    val topLeftLocationOnScreen = intArrayOf(0, 0)
    val bottomRightLocationOnScreen = intArrayOf(0, 0)

    private var overlayButton: OverlayButton? = null
    private var topLeftView: View? = null
    private var bottomRightView: View? = null

    /**
     * Top-left position from the last check that found a change; readjustOverlayButtonPosition
     * measures shifts against it.
     */
    private val lastTopLeftLocation = intArrayOf(0, 0)

    /**
     * Last flags reported by the visibility listener, used when the view's own systemUiVisibility
     * reads 0.
     */
    private var lastSystemUiVisibility = 0

    /**
     * Null until the first check, so the first check always applies.
     */
    private var lastMetrics: OverlayMetrics? = null

    private var delayedGlobalLayoutHandler: Handler? = null
    /**
     * Set when a check is scheduled and cleared when it runs, so a burst of layout events yields
     * one check per 500 ms window.
     */
    private var isLayoutUpdatePending = false

    /**
     * Creates new views on each call, and only the top-left view gets the layout and visibility
     * listeners.
     */
    private fun init() {
        topLeftView = View(context).also { view ->
            view.viewTreeObserver.addOnGlobalLayoutListener(
                object : ViewTreeObserver.OnGlobalLayoutListener {
                    override fun onGlobalLayout() {
                        if (isLayoutUpdatePending) {
                            return
                        }

                        // The handler is created once on the main looper and reused.
                        val delayedHandler = delayedGlobalLayoutHandler ?: Handler(Looper.getMainLooper())
                        delayedGlobalLayoutHandler = delayedHandler

                        isLayoutUpdatePending = true
                        delayedHandler.postDelayed({
                            // Cleared before any work so an exception in the check cannot block
                            // later checks.
                            isLayoutUpdatePending = false

                            try {
                                topLeftView?.let {
                                    it.getLocationOnScreen(topLeftLocationOnScreen)
                                    bottomRightView!!.getLocationOnScreen(
                                        bottomRightLocationOnScreen
                                    )

                                    // Update metrics if they changed
                                    val metrics = OverlayMetrics(
                                        topLeftLocationOnScreen[0],
                                        topLeftLocationOnScreen[1],
                                        bottomRightLocationOnScreen[0],
                                        bottomRightLocationOnScreen[1]
                                    )

                                    // Unchanged corners skip the visibility request, the metrics
                                    // update and the release.
                                    if (lastMetrics != null && !metrics.isDifferent(lastMetrics!!)) {
                                        // Avoid performing any following actions for no reason
                                        return@postDelayed
                                    }

                                    lastMetrics = metrics
                                    lastTopLeftLocation[0] = topLeftLocationOnScreen[0]
                                    lastTopLeftLocation[1] = topLeftLocationOnScreen[1]

                                    // A y of 0 means the top-left window sits at the very top of
                                    // the screen.
                                    val reachesScreenTop = topLeftLocationOnScreen[1] == 0
                                    // At or below Utility.pixelsDp(400, context) the screen height
                                    // counts as small.
                                    val isScreenHeightSmall = overlayButton!!.screenHeight <= Utility.pixelsDp(400, context)

                                    // Uses the view's current flags, falling back to the
                                    // listener's last value when they read 0.
                                    inFullScreenMode(if (it.systemUiVisibility != 0) it.systemUiVisibility else lastSystemUiVisibility)

                                    // Either condition alone hides the overlay; e.g. a top y of 0
                                    // hides it even on a tall screen.
                                    val shouldHideOverlay = reachesScreenTop || isScreenHeightSmall

                                    // Hide overlay if the top edge sits at the screen top
                                    // or the screen is rather small
                                    overlayButton!!.requestTransientOverlayVisibility(
                                        shouldHideOverlay,
                                        "cornerMetrics"
                                    )
                                    overlayButton!!.updateOverlayMetrics()

                                    if (!shouldHideOverlay) {
                                        // Releases the button when the overlay stays shown.
                                        overlayButton!!.letGo("cornerMetricsChanged")
                                    }
                                }
                            } catch (e: Exception) {
                                e.printStackTrace()
                                Log.e(
                                    "OverlayCornerViewHolder",
                                    "Failed layout update processing"
                                )
                            }
                        }, 500)
                    }
                }
            )

            view.setOnSystemUiVisibilityChangeListener { visibility ->
                lastSystemUiVisibility = visibility
            }
        }

        bottomRightView = View(context)
    }

    /**
     * Shifts the button by the opposite of each axis's corner movement since the last recorded
     * location. A coordinate of -1 skips that axis.
     */
    private fun readjustOverlayButtonPosition(topLocationOnScreen: IntArray) {
        val position = overlayButton!!.position
        var delta = 0
        val left = topLocationOnScreen[0]
        if (left != -1) {
            if (lastTopLeftLocation[0] != left) {
                // Moves the button against the corner's shift so it keeps its place on screen; for
                // example, a corner going from 0 to 24 shifts x by -24.
                delta = left - lastTopLeftLocation[0]
                overlayButton!!.position = Position(position.x - delta, position.y)
            }
        }
        val top = topLocationOnScreen[1]
        if (top != -1) {
            if (lastTopLeftLocation[1] != top) {
                delta = top - lastTopLeftLocation[1]
                // The x comes from the button again so a shift just applied on x is kept, while y
                // uses the position read at the start.
                overlayButton!!.position = Position(overlayButton!!.position.x, position.y - delta)
            }
        }
        Log.d("Delta", " $delta")
    }

    /**
     * Builds new views, then adds each as a 1×1 window with zero offsets and margins at its
     * corner.
     */
    fun addView() {
        init()

        // The params are filled and used for the top-left window before being set up again for the
        // bottom-right one.
        var params = WindowManagerUtility.cornerParams
        params.gravity = Gravity.TOP or Gravity.LEFT
        params.x = 0
        params.y = 0
        params.width = 1
        params.height = 1
        params.horizontalMargin = 0f
        params.verticalMargin = 0f
        WindowManagerUtility.safelyAddWindowView(OverlayService.wm, topLeftView!!, params)

        params = WindowManagerUtility.cornerParams
        params.gravity = Gravity.BOTTOM or Gravity.RIGHT
        params.x = 0
        params.y = 0
        params.width = 1
        params.height = 1
        params.horizontalMargin = 0f
        params.verticalMargin = 0f
        WindowManagerUtility.safelyAddWindowView(OverlayService.wm, bottomRightView!!, params)
    }

    /**
     * Requires an earlier addView; otherwise the !! on the views throws.
     */
    fun removeView() {
        WindowManagerUtility.safelyRemoveWindowView(OverlayService.wm, topLeftView!!)
        WindowManagerUtility.safelyRemoveWindowView(OverlayService.wm, bottomRightView!!)
    }

    fun setOverlayButton(overlayButton: OverlayButton) {
        this.overlayButton = overlayButton
    }

    /**
     * True when either fullscreen flag is fully present in the mask.
     */
    private fun inFullScreenMode(systemUiVisibility: Int): Boolean {
        return systemUiVisibility and View.SYSTEM_UI_FLAG_FULLSCREEN == View.SYSTEM_UI_FLAG_FULLSCREEN || systemUiVisibility and View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN == View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
    }
}
