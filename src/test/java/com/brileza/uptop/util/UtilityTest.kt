/*
 * Runs Utility against a Robolectric package manager holding three apps, one of them without a
 * launcher entry. The tests check which apps and built-in functions are offered and in what order.
 * They also check what launchAppFromPackage starts and returns for a real app, a non-launchable
 * app, the flashlight built-in and the add-app built-in. Started activities and services are read
 * back from the shadow context.
 */
package com.brileza.uptop.util

import android.app.ActivityManager
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.graphics.drawable.Drawable
import com.brileza.uptop.flashlight.FlashLightKillService
import com.brileza.uptop.flashlight.FlashLightService
import com.brileza.uptop.installApp
import com.brileza.uptop.resetSettings
import com.brileza.uptop.task_dto.ViewUpdateTaskDTO
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class UtilityTest {
    private val context = RuntimeEnvironment.getApplication()
    private val icons = mutableListOf<Drawable?>()
    /**
     * Collects every drawable the code under test hands to the DTO callback, so the flashlight
     * test can count them.
     */
    private val dto = ViewUpdateTaskDTO { icons += it }

    @Before
    fun setUp() {
        resetSettings()
        // The apps are installed in the reverse of the expected order, so the order checked later
        // comes from sortExecutableFunctions and not from the install order.
        installApp("com.example.zeta", "zeta")
        installApp("com.example.alpha", "Alpha")
        // launchable = false installs a package with no launcher entry: it must stay out of the
        // offered functions yet still count as a real app.
        installApp("com.example.service", "Service", launchable = false)
    }

    @Test
    fun availableFunctionsAreLaunchableAppsAndBuiltInsSorted() {
        val functions = Utility.getAvailableFunctions(context).toMutableList()
        functions.addAll(Utility.getAvailableCustomFunctions(context))
        Utility.sortExecutableFunctions(functions)
        // The filter keeps only the names under test so that other entries cannot affect the
        // check; keeping "Service" in it makes that app's absence part of the assertion.
        val names = functions.map { it.functionName }.filter { it in listOf("zeta", "Alpha", "Flashlight", "Service") }
        assertEquals(listOf("Alpha", "Flashlight", "zeta"), names)
        // The flashlight built-in is known by the package name "extra:flashlight" and must be
        // flagged custom; single() also fails if it appears twice.
        assertTrue(functions.single { it.packageName == "extra:flashlight" }.isCustom)
    }

    @Test
    fun launchingAnAppStartsItsLaunchIntent() {
        assertTrue(Utility.launchAppFromPackage("com.example.alpha", context, dto))
        val started = shadowOf(context).nextStartedActivity
        assertEquals("com.example.alpha", started.component!!.packageName)
        // Android needs FLAG_ACTIVITY_NEW_TASK to start an activity from a context that is not an
        // activity.
        assertTrue(started.flags and Intent.FLAG_ACTIVITY_NEW_TASK != 0)
        // no launcher entry: nothing starts and the palette stays
        assertFalse(Utility.launchAppFromPackage("com.example.service", context, dto))
        assertEquals(null, shadowOf(context).nextStartedActivity)
        // An installed package counts as real even without a launcher entry, while the built-in
        // pseudo-package does not.
        assertTrue(Utility.checkIfRealApp("com.example.service", context))
        assertFalse(Utility.checkIfRealApp("extra:flashlight", context))
    }

    @Test
    fun flashlightSwitchesOnThenOffInPlace() {
        // With no running service reported, this first call starts FlashLightService, and it
        // returns false.
        assertFalse(Utility.launchAppFromPackage("extra:flashlight", context, dto))
        assertEquals(ComponentName(context, FlashLightService::class.java), shadowOf(context).nextStartedService.component)
        // the host reports the torch service running
        val running = ActivityManager.RunningServiceInfo().apply { service = ComponentName(context, FlashLightService::class.java) }
        // The shadow ActivityManager now reports FlashLightService as running, so the next call
        // takes the switch-off path.
        shadowOf(context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager).setServices(listOf(running))

        assertFalse(Utility.launchAppFromPackage("extra:flashlight", context, dto))
        assertEquals(ComponentName(context, FlashLightKillService::class.java), shadowOf(context).nextStartedService.component)
        // There is one icon for each toggle; only the first one, for switching on, is required to
        // be non-null.
        assertEquals(2, icons.size)
        assertNotNull(icons[0])
    }

    @Test
    fun addAppOpensTheChooseAppsPage() {
        assertTrue(Utility.launchAppFromPackage("extra:add_app", context, dto))
        val started = shadowOf(context).nextStartedActivity
        // The add-app built-in returns true and opens BaseActivity with the "fragment" extra set
        // to "choose_apps".
        assertEquals("com.brileza.uptop.activity.BaseActivity", started.component!!.className)
        assertEquals("choose_apps", started.getStringExtra("fragment"))
    }
}
