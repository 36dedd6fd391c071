/*
 * Checks Google Play for a newer version of the app, either quietly in the background or on
 * request from an activity. The companion object lazily creates one cached instance and reuses its
 * AppUpdateManager for both paths. On the background path, timerCheckForUpdate calls
 * checkForUpdate at most once every three hours, and only while Utility.isWifiAvailable returns
 * true. checkForUpdate then sets an update flag on the overlay button, at most once every eight
 * hours. On the activity path, requestUpdate starts Play's update flow, preferring an immediate
 * update over a flexible one. Both timestamps live in companion fields, so they reset when the
 * process restarts.
 */
package com.brileza.uptop.helper

import android.app.Activity
import android.content.Context
import android.content.IntentSender
import android.util.Log
import com.brileza.uptop.overlay.OverlayService
import com.brileza.uptop.util.Utility
import com.google.android.gms.tasks.Task
import com.google.android.play.core.appupdate.AppUpdateInfo
import com.google.android.play.core.appupdate.AppUpdateManager
import com.google.android.play.core.appupdate.AppUpdateManagerFactory
import com.google.android.play.core.install.model.AppUpdateType
import com.google.android.play.core.install.model.UpdateAvailability

class AppUpdateHelper(context: Context) {
    /**
     * Holds the application context rather than the caller's context, so the cached singleton
     * never keeps a reference to an activity.
     */
    private val context : Context
    private val appUpdateManager: AppUpdateManager

    companion object {
        private var helper: AppUpdateHelper? = null
        private const val APP_UPDATE_REQUEST_CODE = 4141
        /**
         * Equals 10,800,000 ms, the minimum gap between two background checks.
         */
        private const val UPDATE_CHECK_THRESHOLD = 1000L*60*60*3 // 3 hours
        /**
         * Equals 28,800,000 ms, the minimum gap between two times the overlay button is flagged.
         */
        private const val UPDATE_SUCCESS_THRESHOLD = 1000L*60*60*8 // 8 hours

        /**
         * Starts at -1, so the first comparison of the form now - (-1) always exceeds the
         * threshold.
         */
        private var lastCheckTime: Long = -1L
        private var lastCheckSuccessTime: Long = -1L

        /**
         * Only the first caller's context builds the instance; contexts passed later are ignored.
         */
        private fun fetchHelper(context: Context): AppUpdateHelper{
            if(helper == null){
                helper = AppUpdateHelper(context)
            }
            return helper!!
        }

        private fun checkForUpdate(context: Context) {
            Log.d("checkForUpdate", "called")
            val helper = fetchHelper(context)
            val appUpdateInfoTask: Task<AppUpdateInfo> = helper.appUpdateManager.appUpdateInfo

            Log.d("checkForUpdate", "Checking for update")

            appUpdateInfoTask.addOnSuccessListener { appUpdateInfo: AppUpdateInfo ->
                Log.d("UpdateSuccessListener", appUpdateInfo.toString())
                Log.d(
                    "UpdateCheck: ",
                    "${appUpdateInfo.availableVersionCode()} ${appUpdateInfo.packageName()}"
                )
                if (appUpdateInfo.updateAvailability() == UpdateAvailability.UPDATE_AVAILABLE) {
                    Log.d("NewVersionUpdate", "available")
                    val currentTime = System.currentTimeMillis()
                    // lastCheckSuccessTime changes only when the button is actually flagged. If
                    // overlayButton is null, the next check can still flag it without waiting
                    // eight hours.
                    if(OverlayService.overlayButton != null && currentTime - lastCheckSuccessTime > UPDATE_SUCCESS_THRESHOLD){
                        lastCheckSuccessTime = currentTime
                        OverlayService.overlayButton.setAppUpdateNeeded(true)
                    }

                }
            }
        }

        fun requestUpdate(activity: Activity){
            val helper = fetchHelper(activity)
            val appUpdateManager = helper.appUpdateManager
            val appUpdateInfoTask: Task<AppUpdateInfo> = appUpdateManager.appUpdateInfo

            Log.d("checkForUpdate", "Checking for update")

            // Checks that the platform will allow an immediate or flexible update.
            appUpdateInfoTask.addOnSuccessListener { appUpdateInfo: AppUpdateInfo ->
                Log.d("UpdateSuccessListener", appUpdateInfo.toString())
                Log.d(
                    "UpdateCheck: ",
                    "${appUpdateInfo.availableVersionCode()} ${appUpdateInfo.packageName()}"
                )
                if (appUpdateInfo.updateAvailability() == UpdateAvailability.UPDATE_AVAILABLE) {
                    // If neither update type is allowed, the listener returns without starting a
                    // flow.
                    val type = if (appUpdateInfo.isUpdateTypeAllowed(AppUpdateType.IMMEDIATE)) {
                        AppUpdateType.IMMEDIATE
                    } else if (appUpdateInfo.isUpdateTypeAllowed(AppUpdateType.FLEXIBLE)) {
                        AppUpdateType.FLEXIBLE
                    } else {
                        return@addOnSuccessListener
                    }
                    // Request the update.
                    Log.d("NewVersionUpdate", "available")
                    try {
                        // Play delivers the flow's result back to this activity tagged with
                        // request code 4141.
                        appUpdateManager.startUpdateFlowForResult(
                            // Pass the info that is returned by 'getAppUpdateInfo()'.
                            appUpdateInfo,
                            type,
                            // The current activity making the update request.
                            activity,
                            // Include a request code to later monitor this update request.
                            APP_UPDATE_REQUEST_CODE
                        )
                    } catch (e: IntentSender.SendIntentException) {
                        // A failed launch is only logged and is not retried.
                        e.printStackTrace()
                        Log.d("requestUpdate", "failed")
                    }
                }
            }
        }

        fun timerCheckForUpdate(context: Context){
            val currentTime = System.currentTimeMillis()
            Log.d("TimerCheck", Utility.getFormattedTimeFromTimestamp(currentTime))

            // Example: if the last check ran at t=0 and now is t=10,800,001 ms with Wi-Fi
            // available, a check runs; at t=10,800,000 ms it does not, because the comparison is
            // strict.
            if(Utility.isWifiAvailable(context) && currentTime - lastCheckTime > UPDATE_CHECK_THRESHOLD){
                Log.d("TimerCheck", "checking")
                checkForUpdate(context)
                // The time is recorded when the asynchronous check starts, not when it finishes. A
                // check that fails or finds no update still blocks the next one for three hours.
                lastCheckTime = System.currentTimeMillis()
            }
        }

    }

    init {
        this.context = context.applicationContext
        appUpdateManager = AppUpdateManagerFactory.create(context)
    }

}
