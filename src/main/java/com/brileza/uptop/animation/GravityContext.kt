/*
 * Gives GradualGravity the button size, screen height, overlay bounds and the side-position test.
 */
package com.brileza.uptop.animation

import com.brileza.uptop.overlay.OverlayMetrics

interface GravityContext {
    fun sided(x: Int): Boolean
    fun getHeight(): Int
    fun getWidth(): Int
    val screenHeight: Int
    val overlayMetrics: OverlayMetrics
}
