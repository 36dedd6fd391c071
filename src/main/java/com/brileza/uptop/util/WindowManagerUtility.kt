/*
 * Builds window parameters for the overlay windows and wraps the window manager calls. Each params
 * getter calls overlayParams again, so every caller owns its object and may change it. Every
 * window is an application overlay that never takes focus, is laid out in screen coordinates and
 * allows translucency. setTouchable and setUntouchable flip FLAG_NOT_TOUCHABLE on a params object;
 * the change reaches a window only when that object is passed to safelyUpdateWindowView.
 */
package com.brileza.uptop.util

import android.graphics.PixelFormat
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import com.brileza.uptop.extension.addViewSafe
import com.brileza.uptop.extension.updateViewSafe
import com.brileza.uptop.extension.safelyRemoveWindowView as removeViewSafe

/**
 * Window parameters for the overlay's windows, a fresh instance on each read, and the safe window
 * calls of extension/WindowManager.kt.
 */
object WindowManagerUtility {

    /**
     * The given flags are added to the two that every overlay shares; TYPE_APPLICATION_OVERLAY
     * needs the draw-over-other-apps permission.
     */
    private fun overlayParams(width: Int, height: Int, flags: Int) = WindowManager.LayoutParams(
        width,
        height,
        WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY,
        flags or WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE or WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN,
        PixelFormat.TRANSLUCENT
    )

    @JvmStatic
    val paletteParams: WindowManager.LayoutParams
        get() = overlayParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, 0)

    @JvmStatic
    val overlayButtonParams: WindowManager.LayoutParams
        get() = overlayParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, 0)

    @JvmStatic
    val cornerParams: WindowManager.LayoutParams
        get() = overlayParams(1, 1, WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE)

    @JvmStatic
    val trashCanLayoutParams: WindowManager.LayoutParams
        get() = overlayParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE)

    @JvmStatic
    fun setTouchable(params: WindowManager.LayoutParams) {
        // Clears only FLAG_NOT_TOUCHABLE and leaves the other bits as they are.
        params.flags = params.flags and WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE.inv()
    }

    @JvmStatic
    fun setUntouchable(params: WindowManager.LayoutParams) {
        params.flags = params.flags or WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
    }

    @JvmStatic
    fun safelyAddWindowView(wm: WindowManager, view: View, params: ViewGroup.LayoutParams) = wm.addViewSafe(view, params)

    @JvmStatic
    fun safelyUpdateWindowView(wm: WindowManager, view: View, params: ViewGroup.LayoutParams) = wm.updateViewSafe(view, params)

    @JvmStatic
    fun safelyRemoveWindowView(wm: WindowManager, view: View) = wm.removeViewSafe(view)
}
