package com.brileza.uptop

import android.content.ComponentName
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import com.brileza.uptop.data.AppDatabase
import com.brileza.uptop.helper.SettingsHelper
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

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
