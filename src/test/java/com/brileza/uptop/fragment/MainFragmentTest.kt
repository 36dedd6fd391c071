/*
 * Tests the home grid of saved apps: the order taken from the database, the app popup and its
 * delete, the empty state and the refresh broadcast, drag to reorder through
 * DragAndReorderTouchHelper, and the About dialog from the more menu. Apps are saved straight
 * through RoomHelper or the DAO before or during a test. Position 0 of the grid is always the
 * header, so app rows start at position 1.
 */
package com.brileza.uptop.fragment

import android.content.ComponentName
import android.content.Intent
import android.content.IntentFilter
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.brileza.uptop.R
import com.brileza.uptop.activity.BaseActivity
import com.brileza.uptop.adapter.SavedAppsAdapter
import com.brileza.uptop.clickPopupMenuItem
import com.brileza.uptop.data.AppDatabase
import com.brileza.uptop.domain.model.AppItem
import com.brileza.uptop.helper.RoomHelper
import com.brileza.uptop.installApp
import com.brileza.uptop.launchBaseActivity
import com.brileza.uptop.resetSettings
import com.brileza.uptop.touch_helper.DragAndReorderTouchHelper
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h1000dp")
class MainFragmentTest {
    private val context = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        resetSettings()
        installApp("com.example.alpha", "Alpha")
        installApp("com.example.beta", "Beta")
        installApp("com.example.gamma", "Gamma")
    }

    /**
     * Gives the apps ids 1, 2, 3 in argument order, and the grid shows them in that order.
     */
    private fun save(vararg packages: String) =
        packages.forEachIndexed { i, p -> RoomHelper.addAppItem(context, AppItem(i + 1L, 0, p)) }

    private fun BaseActivity.grid() = findViewById<RecyclerView>(R.id.selected_list)

    /**
     * Starts at 1 to skip the header row.
     */
    private fun RecyclerView.titles() = (1 until adapter!!.itemCount).map {
        findViewHolderForAdapterPosition(it)!!.itemView.findViewById<TextView>(R.id.app_title).text.toString()
    }

    /**
     * Strips the shared prefix so the assertions compare short names.
     */
    private fun saved() = RoomHelper.getAppItems(context).map { it.packageName.removePrefix("com.example.") }

    @Test
    fun gridListsSavedAppsInOrderAndThePopupDeletesOne() {
        save("com.example.gamma", "com.example.alpha", "com.example.beta")
        val activity = launchBaseActivity().get()
        val grid = activity.grid()
        assertEquals(SavedAppsAdapter.TYPE_HEADER, grid.adapter!!.getItemViewType(0))
        assertEquals(listOf("Gamma", "Alpha", "Beta"), grid.titles())

        // Position 2 is Alpha, because Gamma was saved first and takes position 1.
        grid.findViewHolderForAdapterPosition(2)!!.itemView.findViewById<View>(R.id.app_card_view).performClick()
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.progress_bar_container).visibility)
        assertEquals("Alpha", activity.findViewById<TextView>(R.id.app_popup_title).text.toString())
        assertEquals("com.example.alpha", activity.findViewById<TextView>(R.id.app_package_name).text.toString())
        // an app without a description hides the description and its label
        assertEquals(View.GONE, activity.findViewById<View>(R.id.app_description_text_label).visibility)

        activity.findViewById<View>(R.id.popup_delete).performClick()
        // Lets the delete finish and the grid rebind before both the database and the titles are
        // checked.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(listOf("gamma", "beta"), saved())
        assertEquals(listOf("Gamma", "Beta"), grid.titles())
    }

    @Test
    fun emptyStateUntilARefreshBroadcastBringsAnApp() {
        val grid = launchBaseActivity().get().grid()
        // With nothing saved the grid holds the header and one empty row, so it has 2 items and
        // the type at position 1 is TYPE_EMPTY.
        assertEquals(SavedAppsAdapter.TYPE_EMPTY, grid.adapter!!.getItemViewType(1))
        assertEquals(2, grid.adapter!!.itemCount)

        // Inserted through the DAO, not RoomHelper, so the grid can only learn of it from the
        // broadcast below.
        AppDatabase.getDatabase(context).appItemDao().insert(AppItem(1, 0, "com.example.beta"))
        // setPackage sends the broadcast only to this app's package.
        context.sendBroadcast(Intent("com.brileza.uptop.REFRESH_APPS").setPackage(context.packageName))
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(listOf("Beta"), grid.titles())
    }

    @Test
    fun dragSavesTheNewOrderButNeverOntoTheHeader() {
        save("com.example.alpha", "com.example.beta", "com.example.gamma")
        val grid = launchBaseActivity().get().grid()
        val helper = DragAndReorderTouchHelper(grid.adapter as SavedAppsAdapter)
        val header = grid.findViewHolderForAdapterPosition(0)!!
        val alpha = grid.findViewHolderForAdapterPosition(1)!!
        // The header returns no movement flags, so it cannot be dragged, and onMove refuses to
        // drop an app onto it.
        assertEquals(0, helper.getMovementFlags(grid, header))
        assertFalse(helper.onMove(grid, alpha, header))

        // Moves Alpha from position 1 to Gamma's position 3; the new order is saved only on
        // clearView, when the drag ends.
        assertTrue(helper.onMove(grid, alpha, grid.findViewHolderForAdapterPosition(3)!!))
        helper.clearView(grid, alpha)
        // Alpha goes from first to last, and the other two each move up one place.
        assertEquals(listOf("beta", "gamma", "alpha"), saved())
    }

    @Test
    fun aboutFromTheMoreMenuShowsTheVersionAndMailsFeedback() {
        val activity = launchBaseActivity().get()
        activity.findViewById<View>(R.id.btn_more_menu).performClick()
        // Item 0 of the more menu opens the About dialog.
        clickPopupMenuItem(0)
        val about = ShadowDialog.getLatestDialog()
        assertEquals("Version 6.02", about.findViewById<TextView>(R.id.version_name).text.toString())

        // no mail app: the tap does nothing
        about.findViewById<View>(R.id.send_feedback).performClick()
        // No activity takes a SENDTO mailto intent yet, so the tap starts nothing.
        assertNull(shadowOf(activity).nextStartedActivity)
        val mail = ComponentName("com.example.mail", "com.example.mail.Compose")
        shadowOf(context.packageManager).addActivityIfNotPresent(mail)
        // A fake mail app with a SENDTO filter for the mailto scheme and CATEGORY_DEFAULT, which
        // implicit intents need in order to match.
        shadowOf(context.packageManager).addIntentFilterForActivity(mail, IntentFilter(Intent.ACTION_SENDTO).apply { addCategory(Intent.CATEGORY_DEFAULT); addDataScheme("mailto") })
        about.findViewById<View>(R.id.send_feedback).performClick()
        val sent = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_SENDTO, sent.action)
        // The feedback intent is a SENDTO with a mailto address.
        assertEquals("mailto", sent.data!!.scheme)
    }
}
