package com.brileza.uptop

import android.content.ComponentName
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.os.Looper
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import com.brileza.uptop.data.AppDatabase
import com.brileza.uptop.helper.AppUpdateHelper
import com.brileza.uptop.helper.SettingsHelper
import com.brileza.uptop.overlay.OverlayService
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ServiceController
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowSettings
import org.robolectric.shadows.ShadowWindowManagerImpl
import java.time.Duration

/**
 * Robolectric gives each test a new Application: the app's static singletons (settings, database)
 * must not keep the last one's.
 */
fun resetSettings() {
    SettingsHelper::class.java.getDeclaredField("helper").apply { isAccessible = true }.set(null, null)
    AppDatabase::class.java.getDeclaredField("INSTANCE").apply { isAccessible = true }.set(null, null)
}

/** Installs an app in Robolectric's package manager, with a launcher activity unless told otherwise. */
fun installApp(packageName: String, label: String, launchable: Boolean = true) {
    val packageManager = shadowOf(RuntimeEnvironment.getApplication().packageManager)
    packageManager.installPackage(PackageInfo().apply {
        this.packageName = packageName
        applicationInfo = ApplicationInfo().apply { this.packageName = packageName; nonLocalizedLabel = label }
    })
    if (launchable) {
        val main = ComponentName(packageName, "$packageName.Main")
        packageManager.addActivityIfNotPresent(main)
        packageManager.addIntentFilterForActivity(main, IntentFilter(Intent.ACTION_MAIN).apply { addCategory(Intent.CATEGORY_LAUNCHER) })
    }
}

/** OverlayService keeps its views, AppUpdateHelper its manager and check times, in static fields. */
fun resetOverlay() {
    OverlayService.overlayButton = null
    for (name in listOf("helper", "lastCheckTime", "lastCheckSuccessTime")) {
        AppUpdateHelper::class.java.getDeclaredField(name).apply { isAccessible = true }
            .set(null, if (name == "helper") null else -1L)
    }
}

/**
 * Starts OverlayService with the overlay permission granted, as Android does. Robolectric puts a
 * window at its x/y whatever its gravity and has no status bar, so both 1x1 corner windows sit at
 * (0, 0), which the service reads as a fullscreen app; [asDevice] moves them where a phone has them:
 * under a 24 px status bar and in the bottom-right corner.
 */
fun startOverlay(asDevice: Boolean = true): ServiceController<OverlayService> {
    ShadowSettings.setCanDrawOverlays(true)
    val controller = Robolectric.buildService(OverlayService::class.java).create()
    val screen = RuntimeEnvironment.getApplication().resources.displayMetrics
    for (view in overlayWindows().filter { asDevice && it.layoutParams.width == 1 }) {
        val params = view.layoutParams as WindowManager.LayoutParams
        if ((params.gravity and Gravity.BOTTOM) == Gravity.BOTTOM) {
            params.x = screen.widthPixels - 1
            params.y = screen.heightPixels - 1
        } else {
            params.y = 24
        }
        OverlayService.wm.updateViewLayout(view, params)
    }
    idle(2000)
    return controller
}

fun overlayWindows(): List<View> = Shadow.extract<ShadowWindowManagerImpl>(OverlayService.wm).views

fun idle(millis: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis))
