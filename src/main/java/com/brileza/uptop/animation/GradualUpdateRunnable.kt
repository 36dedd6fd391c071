/*
 * Runnable that moves the overlay button to one precomputed position, doing nothing if the
 * animation id changed, the button is touched, or it is not in view.
 */
package com.brileza.uptop.animation

import com.brileza.uptop.overlay.OverlayButton

class GradualUpdateRunnable(
    private val x: Int,
    private val y: Int,
    private val overlayButton: OverlayButton,
    private val animationId: Long
) :
    Runnable {
    override fun run() {
        if (overlayButton.getAnimationId() != animationId || overlayButton.isTouched() || !overlayButton.isInView) return
        overlayButton.setViewPosition(x, y)
    }
}
