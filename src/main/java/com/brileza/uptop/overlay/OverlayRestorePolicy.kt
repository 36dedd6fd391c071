/*
 * Decides whether to restore the overlay when a system dialog closes. It restores only if the
 * overlay is enabled, in view, not dimmed and has no window token, and the reason is the home key
 * or recent apps.
 */
package com.brileza.uptop.overlay

object OverlayRestorePolicy {

    private const val SYSTEM_DIALOG_REASON_HOME_KEY = "homekey"
    private const val SYSTEM_DIALOG_REASON_RECENT_APPS = "recentapps"

    @JvmStatic
    fun shouldRestoreOverlayOnSystemDialogs(
        reason: String?,
        overlayEnabled: Boolean,
        isInView: Boolean,
        dimmed: Boolean,
        hasWindowToken: Boolean,
    ): Boolean {
        if (!overlayEnabled || !isInView || dimmed || hasWindowToken) {
            return false
        }

        return reason == SYSTEM_DIALOG_REASON_HOME_KEY ||
            reason == SYSTEM_DIALOG_REASON_RECENT_APPS
    }
}
