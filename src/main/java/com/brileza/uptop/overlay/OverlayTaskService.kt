package com.brileza.uptop.overlay

import android.app.Service
import android.content.Intent
import android.os.IBinder
import android.util.Log
import com.brileza.uptop.helper.SettingsHelper

/**
 * Started from the notification or the trash can to toggle the overlay: each start flips
 * "overlay_enabled" and then stops itself.
 */
class OverlayTaskService : Service() {

    override fun onBind(intent: Intent): IBinder? {
        return null
    }

    override fun onCreate() {
        super.onCreate()

        Log.d("OverlayTaskService", "Created")
        // With no live overlay button there is nothing to toggle, and the setting is left as it
        // is; the service still stops.
        OverlayService.overlayButton?.let { overlayButton ->
            if (!SettingsHelper.getBoolean(this, "overlay_enabled", true)) {
                // A dimmed button is reattached before the corner view is added back.
                if (overlayButton.dimmed) {
                    overlayButton.reattachOverlayButton()
                }

                overlayButton.addCornerView()
                SettingsHelper.putBoolean(this, "overlay_enabled", true)
                stopSelf()
                return
            }

            Log.d("OverlayTask", "Notification clicked!")

            // setInView is called only while the button window is attached.
            if (overlayButton.overlayButtonLayout.windowToken != null) {
                overlayButton.isInView = false
            }

            overlayButton.detachAllViews()
            SettingsHelper.putBoolean(this, "overlay_enabled", false)
            stopSelf()
        } ?: stopSelf()
    }

}
