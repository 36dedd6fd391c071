package com.brileza.uptop.animation

import com.brileza.uptop.overlay.OverlayMetrics

interface GravityContext {
    /**
     * Tells whether x counts as resting on a side wall; the tracks use it to end motion.
     */
    fun sided(x: Int): Boolean
    val height: Int
    val width: Int
    val screenHeight: Int
    val overlayMetrics: OverlayMetrics
}
