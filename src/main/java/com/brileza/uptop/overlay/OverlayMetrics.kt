/*
 * Holds the screen bounds as left, top, right and bottom. It answers which half a coordinate falls
 * in and whether a box touches a side.
 */
package com.brileza.uptop.overlay

class OverlayMetrics @JvmOverloads constructor(var left : Int = 0, var top : Int = 0, var right : Int = 0, var bottom : Int = 0) {
    fun isLeft(x : Int) : Boolean {
        // The test is relative to left. With left 0 and right 1080, x 539 counts as left and x 540
        // does not.
        return x - left < getScreenWidth() / 2
    }

    fun isTop(y : Int) : Boolean {
        return y - top < getScreenHeight() / 2
    }

    fun getScreenWidth() : Int {
        return right - left
    }

    fun getScreenHeight() : Int {
        return bottom - top
    }

    fun isTouchingLeft(x : Int) : Boolean {
        return x <= left
    }

    fun isTouchingRight(x : Int, width : Int) : Boolean {
        // A box touches the right when its right edge, x + width, reaches right. For example, x
        // 1000 with width 80 touches right 1080.
        return x + width >= right
    }

    fun sided(x : Int, width : Int) : Boolean {
        return isTouchingLeft(x) || isTouchingRight(x, width)
    }

    fun getHalfScreen() : Int {
        return left + (right - left) / 2
    }

    /**
     * With returnCopy and isDifferent, a caller can keep a snapshot and detect when any bound has
     * changed.
     */
    fun returnCopy() : OverlayMetrics {
        return OverlayMetrics(left, top, right, bottom)
    }

    fun isDifferent(prev: OverlayMetrics): Boolean {
        return left != prev.left || top != prev.top || right != prev.right || bottom != prev.bottom
    }
}
