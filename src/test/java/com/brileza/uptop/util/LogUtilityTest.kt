/*
 * Checks that LogUtility's analytics events fail before launchBaseActivity has run and go through
 * after it. Failure shows up only as a "Failed to send logs" message under the LogUtility tag,
 * which failures() reads back from Robolectric's ShadowLog.
 */
package com.brileza.uptop.util

import com.brileza.uptop.launchBaseActivity
import com.brileza.uptop.resetSettings
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLog

@RunWith(RobolectricTestRunner::class)
class LogUtilityTest {
    @Before
    fun setUp() = resetSettings()

    private fun failures() = ShadowLog.getLogsForTag("LogUtility").map { it.msg }

    @Test
    fun eventsReachAnalyticsOnceTheAppHasJoinedIt() {
        // before BaseActivity joins analytics an event fails, and only the log says so
        LogUtility.paletteOpenEvent()
        assertEquals(listOf("Failed to send logs"), failures())

        launchBaseActivity()
        LogUtility.paletteOpenEvent()
        LogUtility.paletteCloseEvent()
        LogUtility.savedAppsEvent(3)
        LogUtility.setTranslatedEdgeModeEvent(true)
        // The list still holds just the first failure, so none of the four events sent after the
        // launch logged one.
        assertEquals(listOf("Failed to send logs"), failures())
    }
}
