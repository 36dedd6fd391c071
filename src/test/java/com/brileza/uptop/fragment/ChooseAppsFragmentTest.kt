/*
 * Tests the choose-apps page: the list of launchable installed apps and built-in entries, taps
 * that save and remove apps with numbered badges, and the search bar's filter. Three apps are
 * installed before each test, one of them without a launcher activity. The list loads and saves
 * off the main thread, so the tests poll with waitFor, which advances the main looper and lets
 * background threads run before it checks again.
 */
package com.brileza.uptop.fragment

import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.brileza.uptop.R
import com.brileza.uptop.helper.RoomHelper
import com.brileza.uptop.idle
import com.brileza.uptop.installApp
import com.brileza.uptop.launchBaseActivity
import com.brileza.uptop.resetSettings
import com.brileza.uptop.waitForTheNextMillisecond
import org.junit.Assert.assertEquals
import org.junit.Assert.fail
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/**
 * The tall screen gives the RecyclerView room to bind every row, so
 * findViewHolderForAdapterPosition finds each one.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h1000dp")
class ChooseAppsFragmentTest {
    private val context = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        resetSettings()
        installApp("com.example.zeta", "Zeta")
        installApp("com.example.alpha", "Alpha")
        // Without a launcher activity this app must stay out of the list, and the expected names
        // below leave it out.
        installApp("com.example.service", "Service", launchable = false)
    }

    /** The list loads, and taps save, on threads of their own. */
    private fun waitFor(check: () -> Boolean) {
        // Up to 100 rounds of 500 ms of looper time plus a 20 ms real sleep for the background
        // work; if the check never passes, the test fails with "timed out".
        repeat(100) {
            idle(500)
            if (check()) return
            Thread.sleep(20)
        }
        fail("timed out")
    }

    /**
     * Throws if the row at that position is not bound.
     */
    private fun RecyclerView.row(position: Int) = findViewHolderForAdapterPosition(position)!!.itemView
    private fun RecyclerView.names() = (0 until adapter!!.itemCount).map { row(it).findViewById<TextView>(R.id.app_name).text.toString() }
    /**
     * Null when the number view is hidden, so an unselected row reads as null.
     */
    private fun RecyclerView.badge(position: Int) =
        row(position).findViewById<TextView>(R.id.selection_number).takeIf { it.visibility == View.VISIBLE }?.text?.toString()

    @Test
    fun listsAppsAndBuiltInsAndTapsSaveNumberedThenRemove() {
        val activity = launchBaseActivity("choose_apps").get()
        val list = activity.findViewById<RecyclerView>(R.id.apps_list)
        waitFor { list.adapter!!.itemCount > 0 }
        // Installed apps and the built-in Flashlight and UpTop entries are sorted together by
        // name.
        assertEquals(listOf("Alpha", "Flashlight", "UpTop", "Zeta"), list.names())

        list.row(0).performClick()
        waitFor { RoomHelper.getAppItems(context).size == 1 }
        waitForTheNextMillisecond() // a tap's time is the saved app's code
        // Position 3 is Zeta in the sorted list.
        list.row(3).performClick()
        waitFor { RoomHelper.getAppItems(context).size == 2 }
        // Badges number the apps in the order they were picked.
        assertEquals(listOf("1", "2"), listOf(list.badge(0), list.badge(3)))
        assertEquals("Add apps (2 selected)", activity.findViewById<TextView>(R.id.header_title).text.toString())

        // a second tap removes the app and the later badge moves up
        list.row(0).performClick()
        // Checks the exact package that is left, not just the count, so the test proves Alpha was
        // the one removed.
        waitFor { RoomHelper.getAppItems(context).map { it.packageName } == listOf("com.example.zeta") }
        // Alpha loses its badge and Zeta's moves from 2 to 1.
        assertEquals(listOf(null, "1"), listOf(list.badge(0), list.badge(3)))
    }

    @Test
    fun searchFiltersByNameAndClearingShowsAll() {
        val activity = launchBaseActivity("choose_apps").get()
        val list = activity.findViewById<RecyclerView>(R.id.apps_list)
        waitFor { list.adapter!!.itemCount > 0 }
        // Upper-case "FLASH" still matches "Flashlight", so the filter ignores case.
        activity.findViewById<EditText>(R.id.search_bar).setText("FLASH")
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(listOf("Flashlight"), list.names())
        // The search icon clears the text, and all four entries come back.
        activity.findViewById<View>(R.id.search_bar_icon).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(4, list.adapter!!.itemCount)
    }
}
