package com.brileza.uptop.helper

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.PowerManager
import android.provider.Settings
import com.brileza.uptop.R
import com.google.android.material.dialog.MaterialAlertDialogBuilder

/**
 * Battery optimisation can stop the overlay service; these open the screens that exempt the app.
 */
object BatteryOptimizationHelper {

    fun isIgnoringBatteryOptimizations(context: Context): Boolean {
        val powerManager = context.getSystemService(Context.POWER_SERVICE) as PowerManager
        // True when the app is already exempt.
        return powerManager.isIgnoringBatteryOptimizations(context.packageName)
    }

    fun requestIgnoreBatteryOptimizations(context: Context) {
        // The system shows its own confirmation screen. No NEW_TASK flag is added, so context
        // should be an Activity.
        val intent = Intent(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS, Uri.parse("package:" + context.packageName))
        context.startActivity(intent)
    }

    /**
     * The app's own settings page, where the manufacturer's battery options for the app are found.
     */
    fun openManufacturerBatterySettings(context: Context) {
        // No NEW_TASK flag is added here either, so context should be an Activity.
        val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:" + context.packageName))
        context.startActivity(intent)
    }

    /**
     * onFix runs only from the positive button. The "later" button only dismisses the dialog.
     */
    fun showOptimizationDialog(context: Context, onFix: () -> Unit) {
        MaterialAlertDialogBuilder(context)
            .setTitle(R.string.battery_optimization_title)
            .setMessage(R.string.battery_optimization_message)
            .setPositiveButton(R.string.fix_now) { _, _ -> onFix() }
            .setNegativeButton(R.string.later, null)
            .show()
    }
}
