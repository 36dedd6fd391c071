/*
 * Shows a small indicator window beside the edge tab while the tab is being dragged. Its position
 * comes from the tab's edgeX and edgeY, the tab's height and the side the tab is on.
 * OverlayEdgeLayout writes edgeX and edgeY, calls addView on a long press, calls
 * updateViewPosition while dragging and calls detachView on release. The removedIndicator flag
 * records that a detach was asked for, so a later layout pass can remove the view again.
 */
package com.brileza.uptop.overlay

import android.content.Context
import android.util.Log
import android.view.Gravity
import android.view.WindowManager
import android.widget.LinearLayout
import com.brileza.uptop.R
import com.brileza.uptop.extension.addViewSafe
import com.brileza.uptop.extension.safelyRemoveWindowView
import com.brileza.uptop.extension.updateViewSafe
import com.brileza.uptop.util.Utility
import com.brileza.uptop.util.WindowManagerUtility

class OverlayEdgeIndicator(var overlayEdgeLayout: OverlayEdgeLayout) : LinearLayout(overlayEdgeLayout.context) {
    var wm: WindowManager = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
    private var indicatorWidth = Utility.pixelsDp(24, context)
    private var indicatorHeight = Utility.pixelsDp(24, context)
    private var marginSize = Utility.pixelsDp(36, context)
    var edgeX: Int = 0
    var edgeY: Int = 0
    private var removedIndicator = false

    init {
        init()
    }

    fun init() {
        inflate(context, R.layout.overlay_edge_indicator, this)
        // On each layout pass, if the view is still attached after detachView was called, it is
        // taken out of the window again.
        viewTreeObserver.addOnGlobalLayoutListener {
            Log.i("Layout", "Changed")
            if (windowToken != null && removedIndicator) {
                wm.safelyRemoveWindowView(this)
            }
        }
    }

    fun addView() {
        val overlayButtonParams = WindowManagerUtility.overlayButtonParams
        overlayButtonParams.gravity = Gravity.TOP or Gravity.LEFT

        // The position is set before the add or update, and removedIndicator is cleared so the
        // layout listener does not remove the view that was just added.
        updateViewParams(overlayButtonParams)
        removedIndicator = false
        Log.i("OverlayEdgeIndicator", "Added")
        // A null windowToken means the view is not attached, so it is added; otherwise the
        // existing window is only moved.
        if (windowToken == null) {
            try {
                Log.i("addView", "Edge " + overlayButtonParams.x + " " + overlayButtonParams.y)
                wm.addViewSafe(this, overlayButtonParams)
            } catch (e: IllegalStateException) {
            } catch (e: NullPointerException) {
                Log.d("OverlayButton", "Uninitialized")
            }
        } else {
            Log.i("addView", "Edge " + overlayButtonParams.x + " " + overlayButtonParams.y)
            wm.updateViewSafe(this, overlayButtonParams)
        }
    }

    fun updateViewPosition() {
        var overlayButtonParams: WindowManager.LayoutParams
        // Before the first add the view has no layoutParams, so the params from
        // WindowManagerUtility are used instead.
        if (layoutParams == null) {
            overlayButtonParams = WindowManagerUtility.overlayButtonParams
        } else {
            overlayButtonParams = layoutParams as WindowManager.LayoutParams
        }
        updateViewParams(overlayButtonParams)
    }

    private fun updateViewParams(params: WindowManager.LayoutParams) {
        // This centres the indicator vertically on the tab. With edgeY 100, a tab height of 150
        // and an indicator height of 48, y = 100 + 75 − 24 = 151.
        params.y = edgeY + overlayEdgeLayout.height / 2 - indicatorHeight / 2
        // On the left, the indicator sits marginSize past the tab's right edge (edgeX +
        // edgeWidth). On the right, it sits marginSize before edgeX, shifted left by its own
        // width.
        if (overlayEdgeLayout.isLeft) {
            params.x = edgeX + marginSize + overlayEdgeLayout.edgeWidth
        } else {
            params.x = edgeX - indicatorWidth - marginSize
        }
        wm.updateViewSafe(this, params)
    }

    fun detachView() {
        wm.safelyRemoveWindowView(this)
        removedIndicator = true
    }
}
