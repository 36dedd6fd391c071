package com.brileza.uptop

import android.content.ComponentName
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.os.Looper
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.view.WindowManagerGlobal
import android.widget.ListView
import com.brileza.uptop.activity.BaseActivity
import com.brileza.uptop.data.AppDatabase
import com.brileza.uptop.fragment.MainFragment
import com.brileza.uptop.helper.AdsInitializationHelper
import com.brileza.uptop.helper.AppUpdateHelper
import com.brileza.uptop.helper.SettingsHelper
import com.brileza.uptop.overlay.OverlayService
import com.brileza.uptop.util.LogUtility
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.android.controller.ServiceController
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowSettings
import org.robolectric.shadows.ShadowWindowManagerImpl
import java.time.Duration

/**
 * Robolectric gives each test a new Application: the app's static singletons (settings, database,
 * analytics, the ads' start with the loads it holds back) must not keep the last one's.
 */
fun resetSettings() {
    // Clearing the cached instance stops the next test from reusing one built from the previous
    // test's Application.
    SettingsHelper::class.java.getDeclaredField("helper").apply { isAccessible = true }.set(null, null)
    AppDatabase::class.java.getDeclaredField("INSTANCE").apply { isAccessible = true }.set(null, null)
    // This is a per-process flag, and Robolectric keeps one process across tests, so it is set
    // back to false here.
    MainFragment::class.java.getDeclaredField("batteryKillAlertShownThisProcess").apply { isAccessible = true }.setBoolean(null, false)
    LogUtility::class.java.getDeclaredField("firebaseAnalytics").apply { isAccessible = true }.set(null, null)
    val ads = AdsInitializationHelper::class.java
    // Both are cleared together: dropping initialized alone would leave the previous Application's
    // held-back loads in the list.
    ads.getDeclaredField("initialized").apply { isAccessible = true }.setBoolean(null, false)
    (ads.getDeclaredField("pendingActions").apply { isAccessible = true }.get(null) as MutableList<*>).clear()
}

/**
 * Saved apps and pictures take the wall clock's millisecond as their key: waits for it to move on,
 * as it does between a user's separate adds (Robolectric's clock is not the wall clock).
 */
fun waitForTheNextMillisecond() {
    val now = System.currentTimeMillis()
    // This sleeps in 1 ms steps and returns only once the reading differs from the start, never
    // within the same millisecond.
    while (System.currentTimeMillis() == now) Thread.sleep(1)
}

/** Installs an app in Robolectric's package manager, with a launcher activity unless told otherwise. */
fun installApp(packageName: String, label: String, launchable: Boolean = true) {
    val packageManager = shadowOf(RuntimeEnvironment.getApplication().packageManager)
    packageManager.installPackage(PackageInfo().apply {
        this.packageName = packageName
        // The label comes from nonLocalizedLabel, so the package manager reports exactly the name
        // passed in, with no string resource.
        applicationInfo = ApplicationInfo().apply { this.packageName = packageName; nonLocalizedLabel = label }
    })
    // With launchable = false the package is installed but has no MAIN/LAUNCHER activity.
    if (launchable) {
        val main = ComponentName(packageName, "$packageName.Main")
        packageManager.addActivityIfNotPresent(main)
        packageManager.addIntentFilterForActivity(main, IntentFilter(Intent.ACTION_MAIN).apply { addCategory(Intent.CATEGORY_LAUNCHER) })
    }
}

/** Starts BaseActivity on the page its "fragment" extra names and runs what it posted. */
fun launchBaseActivity(page: String? = null): ActivityController<BaseActivity> {
    val intent = Intent(RuntimeEnvironment.getApplication(), BaseActivity::class.java)
    page?.let { intent.putExtra("fragment", it) }
    val controller = Robolectric.buildActivity(BaseActivity::class.java, intent).setup()
    // setup() runs create through resume, and idling then runs what the activity posted during
    // those steps.
    shadowOf(Looper.getMainLooper()).idle()
    return controller
}

/** Taps an item of the popup menu on screen (appcompat's PopupMenu lists its items in a window of its own). */
fun clickPopupMenuItem(position: Int) {
    shadowOf(Looper.getMainLooper()).idle()
    // Windows are searched newest first, so the popup opened last is found before the activity's
    // own lists.
    val list = WindowManagerGlobal.getInstance().windowViews.reversed().firstNotNullOf { findListView(it) }
    // position is a child index among the list's shown rows, which matches the adapter position
    // only while the list has not scrolled.
    list.performItemClick(list.getChildAt(position), position, 0)
}

private fun findListView(view: View): ListView? = when (view) {
    is ListView -> view
    is ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { findListView(view.getChildAt(it)) }
    else -> null
}

/** OverlayService keeps its views, AppUpdateHelper its manager and check times, in static fields. */
fun resetOverlay() {
    OverlayService.overlayButton = null
    // Every name except helper is a check time and gets -1L, so a field added here must take a
    // Long.
    for (name in listOf("helper", "lastCheckTime", "lastCheckSuccessTime")) {
        AppUpdateHelper::class.java.getDeclaredField(name).apply { isAccessible = true }
            .set(null, if (name == "helper") null else -1L)
    }
}

/** Starts OverlayService with the overlay permission granted, as Android does; see [placeCornerWindows]. */
fun startOverlay(asDevice: Boolean = true): ServiceController<OverlayService> {
    // The permission is granted before create(), so the service already has it when it starts.
    ShadowSettings.setCanDrawOverlays(true)
    val controller = Robolectric.buildService(OverlayService::class.java).create()
    // With asDevice = false both corner windows stay at (0, 0), which is the fullscreen case.
    if (asDevice) placeCornerWindows()
    // This gives delayed posts from create() 2000 ms of looper time to run.
    idle(2000)
    return controller
}

/**
 * The host's part: Robolectric puts a window at its x/y whatever its gravity and has no status bar,
 * so the overlay's two 1x1 corner windows both sit at (0, 0), which OverlayService reads as a
 * fullscreen app (it hides the button). Moves them where a phone has them: under a 24 px status bar
 * and in the bottom-right corner.
 */
fun placeCornerWindows() {
    val screen = RuntimeEnvironment.getApplication().resources.displayMetrics
    // Only the 1x1 corner windows are moved.
    for (view in overlayWindows().filter { it.layoutParams.width == 1 }) {
        val params = view.layoutParams as WindowManager.LayoutParams
        // Both BOTTOM bits are tested, because CENTER_VERTICAL shares a bit with Gravity.BOTTOM
        // and must not count as bottom.
        if ((params.gravity and Gravity.BOTTOM) == Gravity.BOTTOM) {
            // On a 1080x1920 screen this gives (1079, 1919), the last pixel, so the 1x1 window
            // sits in the corner.
            params.x = screen.widthPixels - 1
            params.y = screen.heightPixels - 1
        } else {
            params.y = 24
        }
        // This pushes the new x/y to the window manager; editing params alone leaves the window
        // where it was.
        OverlayService.wm.updateViewLayout(view, params)
    }
}

fun overlayWindows(): List<View> = Shadow.extract<ShadowWindowManagerImpl>(OverlayService.wm).views

/**
 * This advances Robolectric's clock and runs the tasks due within millis, with no wall-clock time
 * spent.
 */
fun idle(millis: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis))
