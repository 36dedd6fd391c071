/*
 * Robolectric tests that start OverlayService through startOverlay, drive its floating button,
 * palettes, trash can and edge handle with synthetic MotionEvents, and then check window params,
 * visibility, stored settings and the activities or services started. Service state lives in
 * static fields of OverlayService, so setUp resets settings and overlay state and tearDown
 * destroys the controller. Positions come from the button's window params, and events are paced
 * with Thread.sleep and idle because the service's click, long-press and snap behaviour depends on
 * elapsed time.
 */
package com.brileza.uptop.overlay

import android.app.NotificationManager
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import com.brileza.uptop.R
import com.brileza.uptop.domain.model.AppItem
import com.brileza.uptop.domain.model.ProfilePicture
import com.brileza.uptop.helper.AdsInitializationHelper
import com.brileza.uptop.helper.AppUpdateHelper
import com.brileza.uptop.helper.RoomHelper
import com.brileza.uptop.helper.SettingsHelper
import com.brileza.uptop.idle
import com.brileza.uptop.installApp
import com.brileza.uptop.overlayWindows
import com.brileza.uptop.resetOverlay
import com.brileza.uptop.resetSettings
import com.brileza.uptop.startOverlay
import com.brileza.uptop.view.TouchImageView
import com.brileza.uptop.waitForTheNextMillisecond
import com.brileza.uptop.wheelview.WheelView
import com.google.android.gms.ads.AdView
import com.google.android.play.core.appupdate.testing.FakeAppUpdateManager
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ServiceController
import org.robolectric.shadows.ShadowNetworkCapabilities
import java.io.File

/**
 * Robolectric's default screen: 320 x 470 px at mdpi. The button starts at the bottom right.
 */
@RunWith(RobolectricTestRunner::class)
class OverlayServiceTest {
    private val app = RuntimeEnvironment.getApplication()
    /**
     * Nullable so tearDown skips tests that never start the service, and so the last test can
     * clear it after destroying the service itself.
     */
    private var service: ServiceController<OverlayService>? = null

    @Before
    fun setUp() {
        resetSettings()
        resetOverlay()
        installApp("com.example.notes", "Notes")
        // One installed and saved app gives the wheel and the folder something to launch.
        RoomHelper.addAppItem(app, AppItem("com.example.notes"))
    }

    @After
    fun tearDown() {
        service?.destroy()
    }

    /**
     * With asDevice = false both corner windows sit at (0, 0), which the service reads as a
     * fullscreen app (see the fullscreen test).
     */
    private fun start(asDevice: Boolean = true) {
        service = startOverlay(asDevice)
    }

    /**
     * Read fresh on every call, because edge mode replaces overlayButtonLayout with a different
     * view.
     */
    private fun button() = OverlayService.overlayButton.overlayButtonLayout

    private fun params(view: View) = view.layoutParams as WindowManager.LayoutParams

    /**
     * The event time is what the service's timing sees; the down time is left at 0.
     */
    private fun touch(view: View, action: Int, x: Float, y: Float, time: Long) =
        view.dispatchTouchEvent(MotionEvent.obtain(0, time, action, x, y, 0))

    /**
     * The centre in window coordinates is the params' x and y plus half the view's size.
     */
    private fun center(): Pair<Float, Float> =
        params(button()).let { it.x + button().width / 2f to it.y + button().height / 2f }

    /** The button takes one click in 500 ms of real time. */
    private fun tap() {
        // Waits first so the previous click's 500 ms window has passed before the new click.
        Thread.sleep(500)
        val (x, y) = center()
        val now = SystemClock.uptimeMillis()
        touch(button(), MotionEvent.ACTION_DOWN, x, y, now)
        touch(button(), MotionEvent.ACTION_UP, x, y, now + 50)
        idle(1000)
    }

    /**
     * Drags the button's centre to (x, y) and rests there, then lets go unless told not to. The
     * button moves in the area under the status bar (startOverlay), so the finger is 24 px lower.
     */
    private fun drag(x: Float, y: Float, release: Boolean = true) {
        val (fromX, fromY) = center()
        val now = SystemClock.uptimeMillis()
        touch(button(), MotionEvent.ACTION_DOWN, fromX, fromY, now)
        // Two moves to the same point 300 ms apart leave the finger resting there.
        touch(button(), MotionEvent.ACTION_MOVE, x, y + 24, now + 100)
        touch(button(), MotionEvent.ACTION_MOVE, x, y + 24, now + 400)
        if (release) {
            touch(button(), MotionEvent.ACTION_UP, x, y + 24, now + 500)
            // Gives the snap to the nearer side time to finish.
            idle(3000)
        }
    }

    /**
     * Counts a view only if it is registered as an overlay window and also holds a window token.
     */
    private fun inWindow(view: View?) = view != null && view in overlayWindows() && view.windowToken != null

    @Test
    fun buttonShowsTheChosenPictureSizeAndTransparencyAndFollowsSettingChanges() {
        val picture = File(app.filesDir, "picture.png")
        // A height of 20 px tells this picture apart from the 96 px app icon used later.
        picture.outputStream().use { Bitmap.createBitmap(10, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        SettingsHelper.putString(app, "profile_path", picture.path)
        SettingsHelper.putInt(app, "button_size", 30)
        SettingsHelper.putInt(app, "button_transparency", 20)
        start()
        assertTrue(inWindow(button()))
        assertEquals(20, (button().actualPicture.drawable as BitmapDrawable).bitmap.height)
        // Both cases fit a size of 40 + button_size (30 gives 70, 10 gives 50) and an alpha of 1 -
        // transparency / 100 (20 gives 0.8, 50 gives 0.5).
        assertEquals(70, params(button()).width)
        assertEquals(0.8f, button().alpha)

        // The values change while the service runs, and the button must follow them without a
        // restart.
        SettingsHelper.putInt(app, "button_size", 10)
        SettingsHelper.putInt(app, "button_transparency", 50)
        picture.delete()
        // The trailing space makes the stored string differ from before, and the path names no
        // file, since the picture was just deleted.
        SettingsHelper.putString(app, "profile_path", picture.path + " ")
        assertEquals(50, params(button()).height)
        assertEquals(0.5f, button().alpha)
        assertEquals(96, (button().actualPicture.drawable as BitmapDrawable).bitmap.height) // app icon
    }

    @Test
    fun dragMovesTheButtonAndReleaseSnapsItToTheNearerSide() {
        start()
        // 260 is the bottom-right start on the 320 px screen.
        assertEquals(260, params(button()).x)
        drag(140f, 200f, release = false)
        // 110 is 140 minus half of the 60 px button, and 12 is a fifth of 60.
        assertEquals(110 + 12, params(button()).x) // the picture had dipped into the edge by a fifth

        // 170 is the centre's y of 200 minus half of the 60 px height.
        assertEquals(170, params(button()).y)
        touch(button(), MotionEvent.ACTION_UP, 140f, 224f, SystemClock.uptimeMillis())
        idle(3000)
        // Releasing with the centre at 140, left of the middle at 160, snaps the button to x 0; a
        // drag to 200 snaps it back to 320 - 60 = 260.
        assertEquals(0, params(button()).x)
        drag(200f, 100f)
        assertEquals(260, params(button()).x)
    }

    @Test
    fun tapOpensTheWheelOnTheButtonsSideWhoseItemsLaunchAppsAndWhoseSettingsIconOpensSettings() {
        start()
        tap()
        val right = OverlayService.rightSidePaletteView
        assertEquals(View.VISIBLE, right.visibility)
        assertEquals(View.INVISIBLE, OverlayService.leftSidePaletteView.visibility)
        val wheel = right.findViewById<WheelView>(R.id.wheelview)
        // (32, 160) in wheel coordinates hits the item of the only saved app, Notes.
        touch(wheel, MotionEvent.ACTION_DOWN, 32f, 160f, 0)
        touch(wheel, MotionEvent.ACTION_UP, 32f, 160f, 50)
        assertEquals("com.example.notes", shadowOf(app).nextStartedActivity.`package`)
        idle(1000)
        assertEquals(View.GONE, right.visibility)

        // x 30 snaps the button to the left edge, so the next tap opens the left palette.
        drag(30f, 200f)
        tap()
        val left = OverlayService.leftSidePaletteView
        assertEquals(View.VISIBLE, left.visibility)
        left.findViewById<View>(R.id.open_settings).performClick()
        val settings = shadowOf(app).nextStartedActivity
        // Settings opens through BaseActivity with the "settings" fragment extra, and the palette
        // closes.
        assertEquals("com.brileza.uptop.activity.BaseActivity", settings.component!!.className)
        assertEquals("settings", settings.getStringExtra("fragment"))
        idle(1000)
        assertFalse(OverlayService.overlayButton.getViewingPalette())
    }

    @Test
    fun folderModeOpensTheGridWhoseAppsLaunchAndWhoseSettingsIconClosesIt() {
        SettingsHelper.putBoolean(app, "use_folder_mode", true)
        start()
        tap()
        val folder = OverlayService.folderPaletteView
        assertEquals(View.VISIBLE, folder.visibility)
        assertEquals(View.INVISIBLE, OverlayService.rightSidePaletteView.visibility)
        val list = folder.findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.folder_list)
        assertEquals(2, list.adapter!!.itemCount) // the app and "add app"
        list.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        assertEquals("com.example.notes", shadowOf(app).nextStartedActivity.`package`)
        idle(1000)
        assertEquals(View.GONE, folder.visibility)

        tap()
        // The tap reopens the folder; its settings icon starts settings and hides the folder.
        folder.findViewById<View>(R.id.open_settings).performClick()
        assertEquals("settings", shadowOf(app).nextStartedActivity.getStringExtra("fragment"))
        idle(1000)
        assertEquals(View.GONE, folder.visibility)
    }

    @Test
    fun longPressShowsThePictureFullScreenAndASwipeSelectsTheNextOne() {
        val pictures = listOf("/pictures/0.png", "/pictures/1.png", "/pictures/2.png").map { path ->
            ProfilePicture(imagePath = path).also { waitForTheNextMillisecond(); RoomHelper.addProfilePicture(app, it) }
        }
        // Codes increase in the order pictures are added, so pictures[1] sits between pictures[0]
        // and pictures[2].
        SettingsHelper.putLong(app, "profile_id", pictures[1].code) // next is the older one
        start()
        val (x, y) = center()
        touch(button(), MotionEvent.ACTION_DOWN, x, y, SystemClock.uptimeMillis())
        // Holding for 900 ms makes the press a long press, which opens the full-screen
        // OverlayOriginalImage window.
        idle(900)
        val image = overlayWindows().filterIsInstance<OverlayOriginalImage>().single()
        val picture = image.findViewById<TouchImageView>(R.id.overlay_image)
        val now = SystemClock.uptimeMillis()
        // A 200 px rightward swipe in 40 ms selects the next, older picture, pictures[0], and
        // stores both its code and its path.
        touch(picture, MotionEvent.ACTION_DOWN, 40f, 200f, now)
        touch(picture, MotionEvent.ACTION_MOVE, 140f, 200f, now + 20)
        touch(picture, MotionEvent.ACTION_UP, 240f, 200f, now + 40)
        assertEquals(pictures[0].code, SettingsHelper.getLong(app, "profile_id", -1L))
        assertEquals("/pictures/0.png", SettingsHelper.getString(app, "profile_path", ""))
    }

    @Test
    fun droppingOnTheTrashCanRemovesTheButtonAndTheNotificationBringsItBack() {
        start()
        // (160, 340) is over the trash can. Robolectric only records startService, so the test
        // creates OverlayTaskService itself.
        drag(160f, 340f)
        val removal = shadowOf(app).nextStartedService
        assertEquals(OverlayTaskService::class.java.name, removal.component!!.className)
        Robolectric.buildService(OverlayTaskService::class.java, removal).create()
        assertFalse(inWindow(button()))
        assertFalse(SettingsHelper.getBoolean(app, "overlay_enabled", true))

        val notification = shadowOf(app.getSystemService(NotificationManager::class.java)).allNotifications.single()
        // The notification's content intent re-creates the task service, which puts the button
        // back and sets overlay_enabled to true again.
        Robolectric.buildService(OverlayTaskService::class.java, shadowOf(notification.contentIntent).savedIntent).create()
        assertTrue(inWindow(button()))
        assertTrue(SettingsHelper.getBoolean(app, "overlay_enabled", false))
    }

    @Test
    fun edgeModeShowsAHandleOnTheSideThatASwipeOpensAndALongPressSlidesAlong() {
        start()
        val round = button()
        // Edge mode is switched on while the service runs; after idling, the handle replaces the
        // round button.
        SettingsHelper.putBoolean(app, "use_edge_mode", true)
        val handle = button()
        idle(100)
        assertTrue(handle is OverlayEdgeLayout && inWindow(handle) && !inWindow(round))
        // The 20 x 75 handle sits at x 300 = 320 - 20, flush with the right edge.
        assertEquals(listOf(300, 20, 75), params(handle).let { listOf(it.x, it.width, it.height) })
        val (x, y) = center()
        var now = SystemClock.uptimeMillis()
        touch(handle, MotionEvent.ACTION_DOWN, x, y, now)
        // A 40 px leftward move within 50 ms opens the right palette before the finger lifts.
        touch(handle, MotionEvent.ACTION_MOVE, x - 40, y, now + 50)
        assertEquals(View.VISIBLE, OverlayService.rightSidePaletteView.visibility)
        touch(handle, MotionEvent.ACTION_UP, x - 40, y, now + 300)
        idle(1000)

        now = SystemClock.uptimeMillis()
        touch(handle, MotionEvent.ACTION_DOWN, x, y, now)
        // A 900 ms hold makes this a long press, so the following move slides the handle 100 px up
        // at x 300 instead of opening a palette.
        idle(900)
        val top = params(handle).y
        touch(handle, MotionEvent.ACTION_MOVE, x, y - 100 + 24, now + 1000)
        assertEquals(listOf(300, top - 100), params(handle).let { listOf(it.x, it.y) })
        assertFalse(OverlayService.overlayButton.getViewingPalette())
    }

    @Test
    fun afterAFullscreenAppHidesTheButtonHomeAndRecentsBringItBack() {
        start(asDevice = false) // both corner windows at (0, 0): a fullscreen app
        assertFalse(inWindow(button()))
        // globalactions leaves the button hidden, while homekey brings it back, matching
        // OverlayRestorePolicyTest.
        app.sendBroadcast(Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS).putExtra("reason", "globalactions"))
        idle(1000)
        assertFalse(inWindow(button()))
        app.sendBroadcast(Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS).putExtra("reason", "homekey"))
        idle(1000)
        assertTrue(inWindow(button()))
    }

    @Test
    fun adBannerShowsWhileAPaletteIsOpen() {
        start()
        tap()
        val ad = OverlayService.overlayAdView
        assertTrue(inWindow(ad))
        assertTrue(ad.findViewById<ViewGroup>(R.id.adview_container).getChildAt(0) is AdView)
        val scrim = OverlayService.rightSidePaletteView.findViewById<View>(R.id.black_overlay)
        // A touch on the palette's black scrim closes it, and after 3 s the ad window is removed
        // as well.
        touch(scrim, MotionEvent.ACTION_DOWN, 20f, 20f, SystemClock.uptimeMillis())
        touch(scrim, MotionEvent.ACTION_UP, 20f, 20f, SystemClock.uptimeMillis() + 50)
        idle(3000)
        assertFalse(inWindow(ad))
        assertFalse(OverlayService.overlayButton.getViewingPalette())
    }

    @Test
    fun anUpdateFoundOnWifiShowsTheUpdateViewOnTheNextTouch() {
        start()
        val helper = AppUpdateHelper(app)
        // Reflection swaps in a FakeAppUpdateManager that reports an available update with version
        // code 2, and sets the static "helper" field so that timerCheckForUpdate uses this
        // instance.
        AppUpdateHelper::class.java.getDeclaredField("appUpdateManager").apply { isAccessible = true }
            .set(helper, FakeAppUpdateManager(app).apply { setUpdateAvailable(2) })
        AppUpdateHelper::class.java.getDeclaredField("helper").apply { isAccessible = true }.set(null, helper)
        val connectivity = app.getSystemService(ConnectivityManager::class.java)
        val wifi = ShadowNetworkCapabilities.newInstance().also { shadowOf(it).addTransportType(NetworkCapabilities.TRANSPORT_WIFI) }
        AppUpdateHelper.timerCheckForUpdate(app) // no Wi-Fi: no check
        idle(100)
        // The first tap opens the palette and the second closes it; no update view appears,
        // because the check ran without Wi-Fi.
        tap()
        tap()
        assertFalse(inWindow(OverlayService.updateAppView))
        shadowOf(connectivity).setNetworkCapabilities(connectivity.activeNetwork, wifi)
        AppUpdateHelper.timerCheckForUpdate(app)
        idle(100)
        tap()
        val update = OverlayService.updateAppView
        assertTrue(inWindow(update))
        update.findViewById<View>(R.id.update_button).performClick()
        // The update button opens the app's store page; the next tap removes the update view.
        assertEquals("market://details?id=com.brileza.uptop", shadowOf(app).nextStartedActivity.dataString)
        tap()
        assertFalse(inWindow(OverlayService.updateAppView))
    }

    @Test
    fun trashCanIsInvisibleUntilADragAndLightsUpOverTheBin() {
        start()
        val trashCan = OverlayService.overlayTrashCanLayout
        // The trash can is transparent at first, turns to 0.3 while a drag rests, and to 0.9 once
        // the finger is over the bin at (160, 340).
        assertEquals(0f, params(trashCan).alpha)
        drag(100f, 100f, release = false)
        idle(500)
        assertEquals(0.3f, params(trashCan).alpha)
        touch(button(), MotionEvent.ACTION_MOVE, 160f, 340f + 24, SystemClock.uptimeMillis())
        assertEquals(0.9f, params(trashCan).alpha)
    }

    private fun rotate(qualifier: String) {
        RuntimeEnvironment.setQualifiers(qualifier)
        // setQualifiers doesn't notify the service, so onConfigurationChanged is called directly
        // with the new configuration.
        service!!.get().onConfigurationChanged(app.resources.configuration)
    }

    @Test
    fun rotationToLandscapeHidesTheButtonOnAPhoneAndPortraitBringsItBackWhereItWas() {
        start()
        drag(30f, 100f)
        val y = params(button()).y
        rotate("+land")
        assertFalse(inWindow(button()))
        rotate("+port")
        idle(100)
        assertTrue(inWindow(button()))
        // The button returns within 1 px of the y it had before the rotation.
        assertEquals(y.toFloat(), params(button()).y.toFloat(), 1f)
    }

    @Test
    fun theNotificationRightAfterATapRemovesTheBannerWindowJustAdded() {
        start()
        // Calling clickCallback directly skips the 500 ms click gap; the task service, created
        // right away as the notification would create it, must remove the banner window that was
        // just added.
        OverlayService.overlayButton.clickCallback()
        Robolectric.buildService(OverlayTaskService::class.java).create()
        assertFalse(OverlayService.overlayAdView in overlayWindows())
    }

    @Test
    fun withoutTheOverlayPermissionTheServiceStopsBeforeAddingTheButton() {
        // Built directly instead of through startOverlay; without the overlay permission the
        // service stops itself and overlayButton stays null.
        service = Robolectric.buildService(OverlayService::class.java).create()
        assertTrue(shadowOf(service!!.get()).isStoppedBySelf)
        assertNull(OverlayService.overlayButton)
    }

    @Test
    fun aRotationWhileTheBannerLoadsLeavesTheNextBannerFreeToLoad() {
        // Marked as initialized so that opening the palette starts loading a banner.
        AdsInitializationHelper.markInitialized()
        start()
        RuntimeEnvironment.setQualifiers("+land") // the service hears of it below
        OverlayService.overlayButton.clickCallback() // a banner for the old width starts loading
        service!!.get().onConfigurationChanged(app.resources.configuration)
        // The sleep respects the 500 ms gap between clicks.
        Thread.sleep(500)
        OverlayService.overlayButton.clickCallback()
        idle(1000)
        val banner = OverlayService.overlayAdView.findViewById<ViewGroup>(R.id.adview_container).getChildAt(0) as AdView
        // The banner from the second open is expected to show the text "Ad".
        assertEquals("Ad", banner.text.toString())
    }

    @Test
    fun reopeningThePaletteWhileItsBannerIsClosingKeepsTheBanner() {
        start()
        tap()
        // These sleeps keep each click outside the previous one's 500 ms window.
        Thread.sleep(500)
        OverlayService.overlayButton.clickCallback() // closes; the banner stays for its minimum time
        Thread.sleep(500)
        OverlayService.overlayButton.clickCallback()
        idle(1000)
        assertTrue(inWindow(OverlayService.overlayAdView))
    }

    @Test
    fun aSecondDestroyFindsTheButtonGoneAndLeavesIt() {
        start()
        val round = button()
        // A second service is created while the first one runs; destroying the first removes the
        // button, and destroying the second must still finish without the button.
        val second = Robolectric.buildService(OverlayService::class.java).create()
        service!!.destroy()
        assertFalse(inWindow(round))
        second.destroy()
        // Cleared so that tearDown doesn't destroy the service a second time.
        service = null
    }
}
