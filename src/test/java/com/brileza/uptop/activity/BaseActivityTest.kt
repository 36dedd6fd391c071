/*
 * Checks that BaseActivity opens on the ViewPager page its "fragment" extra names, and that the
 * bottom navigation and the pager stay in step. Each test clears the app's static singletons
 * first, builds the activity through Robolectric and drains the main looper before it reads the
 * pager, the bottom menu or the fragments.
 */
package com.brileza.uptop.activity

import android.content.Intent
import android.os.Looper
import androidx.viewpager.widget.ViewPager
import com.brileza.uptop.R
import com.brileza.uptop.fragment.SettingsFragment
import com.brileza.uptop.fragment.SettingsHostFragment
import com.brileza.uptop.resetSettings
import com.google.android.material.bottomnavigation.BottomNavigationView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class BaseActivityTest {
    /**
     * Each test gets a new Application, so settings, database and other singletons left by the
     * last test are cleared here.
     */
    @Before
    fun setUp() = resetSettings()

    /**
     * Returns the activity itself rather than its controller; a null page adds no extra at all,
     * which is how the default page is reached.
     */
    private fun launch(page: String?): BaseActivity {
        val intent = Intent(RuntimeEnvironment.getApplication(), BaseActivity::class.java)
        page?.let { intent.putExtra("fragment", it) }
        val activity = Robolectric.buildActivity(BaseActivity::class.java, intent).setup().get()
        // Runs what the activity posted during setup, so the pager's page and the checked bottom
        // item are settled before a test reads them.
        shadowOf(Looper.getMainLooper()).idle()
        return activity
    }

    @Test
    fun extraPicksTheStartPage() {
        // Each pair launches a fresh activity: "settings" and "profile_picture" both land on page
        // 2, while an unknown extra and a missing one both fall back to page 0.
        for ((extra, page) in listOf("choose_apps" to 1, "settings" to 2, "profile_picture" to 2, "nonsense" to 0, null to 0)) {
            val activity = launch(extra)
            assertEquals(page, activity.findViewById<ViewPager>(R.id.view_pager).currentItem)
            // The checked bottom item has the pager's index, so the menu's order must match the
            // pager's order.
            assertTrue(activity.findViewById<BottomNavigationView>(R.id.bottom_navigation).menu.getItem(page).isChecked)
        }
    }

    @Test
    fun bottomItemsSwitchPages() {
        val activity = launch(null)
        val pager = activity.findViewById<ViewPager>(R.id.view_pager)
        activity.findViewById<android.view.View>(R.id.nav_settings).performClick()
        assertEquals(2, pager.currentItem)
        activity.findViewById<android.view.View>(R.id.nav_add).performClick()
        assertEquals(1, pager.currentItem)

        // Home drops the settings page; coming back restores it with its one settings screen.
        activity.findViewById<android.view.View>(R.id.nav_home).performClick()
        activity.findViewById<android.view.View>(R.id.nav_settings).performClick()
        // Lets the fragment transactions from the taps commit before the host and its back stack
        // are read.
        shadowOf(Looper.getMainLooper()).idle()
        // single() fails on zero or on two hosts, so the restored page must not leave a second
        // SettingsHostFragment behind.
        val host = activity.supportFragmentManager.fragments.filterIsInstance<SettingsHostFragment>().single()
        assertEquals(1, host.childFragmentManager.backStackEntryCount)
        assertTrue(host.getCurrentFragment() is SettingsFragment)
    }
}
