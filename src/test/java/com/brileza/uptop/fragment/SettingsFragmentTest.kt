/*
 * Robolectric tests that drive the settings screen of BaseActivity through clicks, slider values
 * and popup choices, then check what each control stored through SettingsHelper. They also check
 * that the overlay switch starts and stops OverlayService, and follow a profile picture from the
 * crop activity into Room and external storage, through selection and finally deletion by long
 * press. setUp resets settings before each test, so assertions can use defaults such as false, 0
 * or -1 and still prove that a value was written.
 */
package com.brileza.uptop.fragment

import android.app.Activity
import android.content.ComponentName
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Rect
import android.net.Uri
import android.os.Looper
import android.graphics.Color
import android.view.View
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatDelegate
import androidx.recyclerview.widget.RecyclerView
import com.brileza.uptop.R
import com.brileza.uptop.clickPopupMenuItem
import com.brileza.uptop.helper.RoomHelper
import com.brileza.uptop.helper.SettingsHelper
import com.brileza.uptop.launchBaseActivity
import com.brileza.uptop.overlay.OverlayService
import com.brileza.uptop.resetSettings
import com.canhub.cropper.CropImage
import com.canhub.cropper.CropImageActivity
import com.google.android.material.slider.Slider
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowSettings
import java.awt.image.BufferedImage
import java.io.File
import javax.imageio.ImageIO

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h1000dp")
class SettingsFragmentTest {
    private val context = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() = resetSettings()

    @Test
    fun switchesSlidersColoursAndThemeModeWriteTheirKeys() {
        val activity = launchBaseActivity("settings").get()
        // Each switch click flips its key from the reset state to true.
        activity.findViewById<View>(R.id.edge_mode_switch).performClick()
        activity.findViewById<View>(R.id.folder_mode_switch).performClick()
        // Setting Slider.value notifies the slider's change listeners, so the fragment writes the
        // key without any touch.
        activity.findViewById<Slider>(R.id.opacity_slider).value = 30f
        activity.findViewById<Slider>(R.id.button_size_slider).value = 35f
        // The red circle stores #FFB7B2 as theme_color, and only its own check mark is shown.
        activity.findViewById<View>(R.id.color_circle_red).performClick()
        assertTrue(SettingsHelper.getBoolean(context, "use_edge_mode", false))
        assertTrue(SettingsHelper.getBoolean(context, "use_folder_mode", false))
        assertEquals(30, SettingsHelper.getInt(context, "button_transparency", 0))
        assertEquals(35, SettingsHelper.getInt(context, "button_size", 0))
        assertEquals(Color.parseColor("#FFB7B2"), SettingsHelper.getInt(context, "theme_color", 0))
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.check_red).visibility)
        assertEquals(View.GONE, activity.findViewById<View>(R.id.check_black).visibility)

        activity.findViewById<View>(R.id.theme_mode_row).performClick()
        // Index 2 is the third entry of the popup that the theme row opens, and it is expected to
        // store MODE_NIGHT_YES.
        clickPopupMenuItem(2)
        assertEquals(AppCompatDelegate.MODE_NIGHT_YES, SettingsHelper.getInt(context, "theme_mode", 0))
    }

    @Test
    fun overlaySwitchStartsAndStopsTheService() {
        // OverlayServiceTest shows that the service stops itself without this permission, so it is
        // granted before the activity launches.
        ShadowSettings.setCanDrawOverlays(true)
        val activity = launchBaseActivity("settings").get()
        // Services started during the launch are cleared, so nextStartedService is the one the
        // switch click starts.
        shadowOf(context).clearStartedServices()
        val overlaySwitch = activity.findViewById<View>(R.id.enable_overlay_switch)
        overlaySwitch.performClick()
        assertTrue(SettingsHelper.getBoolean(context, "use_uptop", false))
        assertEquals(ComponentName(context, OverlayService::class.java), shadowOf(context).nextStartedService.component)
        // The second click turns the switch off and stops the service, which shows up in
        // nextStoppedService.
        overlaySwitch.performClick()
        assertFalse(SettingsHelper.getBoolean(context, "use_uptop", true))
        assertEquals(ComponentName(context, OverlayService::class.java), shadowOf(context).nextStoppedService.component)
    }

    @Test
    fun aCroppedPictureIsSavedSelectedAndDeletedWithALongPress() {
        val activity = launchBaseActivity("settings").get()
        val pictures = activity.findViewById<RecyclerView>(R.id.button_images_recyclerview)
        // Position 0 is the tile that opens the cropper for a result.
        pictures.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        val crop = shadowOf(activity).nextStartedActivityForResult
        assertEquals(ComponentName(context, CropImageActivity::class.java), crop.intent.component)

        val cropped = File(context.cacheDir, "cropped.png").also { ImageIO.write(BufferedImage(8, 8, BufferedImage.TYPE_INT_ARGB), "png", it) }
        val result = CropImage.ActivityResult(Uri.fromFile(cropped), Uri.fromFile(cropped), null, floatArrayOf(), Rect(), 0, Rect(), 1)
        // Hands the pending request a RESULT_OK carrying the crop result, as if the crop activity
        // had returned.
        shadowOf(activity).receiveResult(crop.intent, Activity.RESULT_OK, Intent().putExtra(CropImage.CROP_IMAGE_EXTRA_RESULT, result))
        // Lets work posted to the main looper finish before Room is read.
        shadowOf(Looper.getMainLooper()).idle()
        // single() fails unless exactly one picture was saved.
        val saved = RoomHelper.getAllProfilePictures(context).single()
        assertTrue(saved.imagePath!!.startsWith(context.getExternalFilesDir(null)!!.path) && File(saved.imagePath!!).exists())
        // The new picture's code becomes profile_id, so it is the selected one.
        assertEquals(saved.code, SettingsHelper.getLong(context, "profile_id", -1))
        // Reads the selection overlay of the holder at a position: 1 is the saved picture and 2 is
        // the default picture.
        val overlay = { position: Int -> pictures.findViewHolderForAdapterPosition(position)!!.itemView.findViewById<View>(R.id.selection_overlay).visibility }
        assertEquals(View.VISIBLE, overlay(1))

        // the default picture, then the saved one again
        pictures.findViewHolderForAdapterPosition(2)!!.itemView.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // The default picture stores an empty path; using "x" as the fallback proves the key was
        // written rather than missing.
        assertEquals("", SettingsHelper.getString(context, "profile_path", "x"))
        assertEquals(listOf(View.GONE, View.VISIBLE), listOf(overlay(1), overlay(2)))
        pictures.findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        assertEquals(saved.imagePath, SettingsHelper.getString(context, "profile_path", ""))

        // The long press opens an AlertDialog whose positive button confirms deletion; the Room
        // row, the file and the selection must all be gone afterwards.
        pictures.findViewHolderForAdapterPosition(1)!!.itemView.performLongClick()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(RoomHelper.getAllProfilePictures(context).isEmpty())
        assertFalse(File(saved.imagePath!!).exists())
        // The fallback is 0, so -1 must really have been stored.
        assertEquals(-1L, SettingsHelper.getLong(context, "profile_id", 0))
    }
}
