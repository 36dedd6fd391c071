/*
 * Tests the cards on the home page. The overlay setup card's status moves through "Not started",
 * "Permission needed" and "Ready" as the use_uptop setting and the overlay permission change, and
 * the notification card appears only once it is ready. The battery card's text and target screen
 * depend on whether the service was ever started, and on whether the app is exempt from
 * optimisation. Settings are read and written through SettingsHelper, and the permission is set
 * through ShadowSettings.
 */
package com.brileza.uptop.fragment

import android.Manifest
import android.content.ComponentName
import android.os.Looper
import android.os.PowerManager
import android.provider.Settings
import android.view.View
import android.widget.TextView
import com.brileza.uptop.R
import com.brileza.uptop.activity.BaseActivity
import com.brileza.uptop.helper.SettingsHelper
import com.brileza.uptop.launchBaseActivity
import com.brileza.uptop.overlay.OverlayService
import com.brileza.uptop.resetSettings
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

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h1000dp")
class HomeCardsTest {
    private val context = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() = resetSettings()

    private fun BaseActivity.text(id: Int) = findViewById<TextView>(id).text.toString()
    /**
     * Only VISIBLE counts, so INVISIBLE and GONE both read as not shown.
     */
    private fun BaseActivity.shown(id: Int) = findViewById<View>(id).visibility == View.VISIBLE

    @Test
    fun overlayCardFollowsTheSettingAndThePermission() {
        val controller = launchBaseActivity()
        val activity = controller.get()
        assertEquals("Not started", activity.text(R.id.overlay_setup_status))
        assertFalse(activity.shown(R.id.notification_recommendation_card))

        // One tap both stores use_uptop as true and opens the overlay permission screen for this
        // package, started for a result.
        activity.findViewById<View>(R.id.overlay_setup_button).performClick()
        assertTrue(SettingsHelper.getBoolean(context, "use_uptop", false))
        val permissionScreen = shadowOf(activity).nextStartedActivityForResult.intent
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, permissionScreen.action)
        assertEquals("package:com.brileza.uptop", permissionScreen.dataString)
        shadowOf(Looper.getMainLooper()).idle()
        // With the setting on but no permission yet, the status changes to ask for the permission.
        assertEquals("Permission needed", activity.text(R.id.overlay_setup_status))

        ShadowSettings.setCanDrawOverlays(true)
        shadowOf(context).clearStartedServices() // the first start of analytics in a process starts its service
        // A pause and resume makes the page look at the permission again, and that is when it
        // starts OverlayService.
        controller.pause().resume()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(ComponentName(context, OverlayService::class.java), shadowOf(context).nextStartedService.component)
        assertEquals("Ready", activity.text(R.id.overlay_setup_status))
        assertFalse(activity.shown(R.id.overlay_setup_button))
        // The notification card shows only once the overlay is ready.
        assertTrue(activity.shown(R.id.notification_recommendation_card))
        activity.findViewById<View>(R.id.notification_recommendation_button).performClick()
        // Only the POST_NOTIFICATIONS permission is requested.
        assertEquals(Manifest.permission.POST_NOTIFICATIONS, shadowOf(activity).lastRequestedPermission.requestedPermissions.single())

        // a collapsed card stays collapsed
        activity.findViewById<View>(R.id.overlay_setup_header).performClick()
        // The collapsed state is stored, so a new activity built afterwards reads it and starts
        // with the content hidden.
        assertTrue(SettingsHelper.getBoolean(context, "overlay_setup_collapsed", false))
        val again = launchBaseActivity().get()
        assertFalse(again.shown(R.id.overlay_setup_content))
    }

    @Test
    fun turningOnWithThePermissionStartsTheService() {
        ShadowSettings.setCanDrawOverlays(true)
        val activity = launchBaseActivity().get()
        // Clears the starts made during launch so the assertion sees the start caused by the tap.
        shadowOf(context).clearStartedServices()
        activity.findViewById<View>(R.id.overlay_setup_button).performClick()
        assertEquals(ComponentName(context, OverlayService::class.java), shadowOf(context).nextStartedService.component)
    }

    @Test
    fun batteryCardEscalatesAfterASilentService() {
        ShadowSettings.setCanDrawOverlays(true)
        // The setting is on before launch, so the battery card is built for an app the user has
        // turned on.
        SettingsHelper.putBoolean(context, "use_uptop", true)
        var activity = launchBaseActivity().get()
        // While the service has not reported a start, the card shows its default text and its
        // button asks to ignore battery optimisation.
        assertEquals(context.getString(R.string.battery_recommendation_description), activity.text(R.id.battery_recommendation_description))
        activity.findViewById<View>(R.id.battery_recommendation_button).performClick()
        assertEquals(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS, shadowOf(activity).nextStartedActivity.action)

        // started, then no alive ping for over two minutes: stronger text, the alert, the app's settings page
        SettingsHelper.putBoolean(context, "service_started", true)
        // A new launch is needed because the card is built on launch; only the started flag is
        // written here and no alive time is stored.
        activity = launchBaseActivity().get()
        assertEquals(context.getString(R.string.battery_recommendation_killed_description), activity.text(R.id.battery_recommendation_description))
        // The alert can show because setUp cleared MainFragment's shown-this-process flag.
        assertTrue(ShadowDialog.getLatestDialog().isShowing)
        activity.findViewById<View>(R.id.battery_recommendation_button).performClick()
        // Once the service seems killed, the button opens the app's details page instead of the
        // optimisation request.
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, shadowOf(activity).nextStartedActivity.action)

        // exempted from optimisation: no card
        shadowOf(context.getSystemService(PowerManager::class.java)).setIgnoringBatteryOptimizations(context.packageName, true)
        // When the app is exempt, the card is hidden even though the started flag is still set.
        assertFalse(launchBaseActivity().get().shown(R.id.battery_recommendation_card))
    }
}
