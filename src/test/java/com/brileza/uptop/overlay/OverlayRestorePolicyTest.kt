/*
 * Plain JUnit checks of shouldRestoreOverlayOnSystemDialogs, which takes a close-system-dialogs
 * reason and four flags. The only true results shown come from the reasons homekey or recentapps
 * with the flags (true, true, false, false); changing the reason or any single flag gives false.
 */
package com.brileza.uptop.overlay

import com.brileza.uptop.overlay.OverlayRestorePolicy.shouldRestoreOverlayOnSystemDialogs
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

class OverlayRestorePolicyTest {

    @Test
    fun homeAndRecentsRestoreADetachedVisibleButton() {
        // Baseline flags (true, true, false, false): homekey and recentapps restore the button,
        // while globalactions and a null reason don't.
        assertTrue(shouldRestoreOverlayOnSystemDialogs("homekey", true, true, false, false))
        assertTrue(shouldRestoreOverlayOnSystemDialogs("recentapps", true, true, false, false))
        assertFalse(shouldRestoreOverlayOnSystemDialogs("globalactions", true, true, false, false))
        assertFalse(shouldRestoreOverlayOnSystemDialogs(null, true, true, false, false))
    }

    @Test
    fun disabledHiddenDimmedOrAttachedButtonIsLeftAlone() {
        // Each line flips one flag from the baseline, and each of them blocks the restore.
        assertFalse(shouldRestoreOverlayOnSystemDialogs("homekey", false, true, false, false))
        assertFalse(shouldRestoreOverlayOnSystemDialogs("homekey", true, false, false, false))
        assertFalse(shouldRestoreOverlayOnSystemDialogs("homekey", true, true, true, false))
        assertFalse(shouldRestoreOverlayOnSystemDialogs("homekey", true, true, false, true))
    }
}
