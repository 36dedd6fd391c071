/*
 * Checks that ThemeModeHelper turns the stored THEME_MODE int into an AppCompat night mode, with
 * MODE_NIGHT_FOLLOW_SYSTEM after a reset or for an unknown value such as 7. isDarkModeEnabled
 * follows an explicit YES or NO, and otherwise reads the configuration, as the "night" qualifier
 * shows.
 */
package com.brileza.uptop.helper

import androidx.appcompat.app.AppCompatDelegate
import org.robolectric.RuntimeEnvironment
import com.brileza.uptop.resetSettings
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
class ThemeModeHelperTest {
    private val context = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() = resetSettings()

    @Test
    fun storedModeMapsToNightMode() {
        // Nothing is stored after resetSettings, so this reads follow-system.
        assertEquals(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM, ThemeModeHelper.getThemeMode(context))
        SettingsHelper.putInt(context, SettingsHelper.THEME_MODE, AppCompatDelegate.MODE_NIGHT_YES)
        assertEquals(AppCompatDelegate.MODE_NIGHT_YES, ThemeModeHelper.getThemeMode(context))
        assertTrue(ThemeModeHelper.isDarkModeEnabled(context))
        SettingsHelper.putInt(context, SettingsHelper.THEME_MODE, AppCompatDelegate.MODE_NIGHT_NO)
        assertFalse(ThemeModeHelper.isDarkModeEnabled(context))
        // an unknown stored value follows the system
        SettingsHelper.putInt(context, SettingsHelper.THEME_MODE, 7)
        assertEquals(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM, ThemeModeHelper.getThemeMode(context))
    }

    @Test
    @Config(qualifiers = "night")
    fun followSystemReadsTheConfiguration() {
        assertTrue(ThemeModeHelper.isDarkModeEnabled(context))
        SettingsHelper.putInt(context, SettingsHelper.THEME_MODE, AppCompatDelegate.MODE_NIGHT_NO)
        assertFalse(ThemeModeHelper.isDarkModeEnabled(context))
    }
}
