/*
 * Starts the overlay services: the overlay service only after SettingsHelper reports overlay
 * permission, the task service unconditionally.
 */
package com.brileza.uptop.util;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.brileza.uptop.helper.SettingsHelper;
import com.brileza.uptop.overlay.OverlayService;
import com.brileza.uptop.overlay.OverlayTaskService;

public class ServiceUtility {

    public static void startOverlayServiceFromActivity(Context context) {
        if (!SettingsHelper.canDrawOverlays(context)) {
            Log.d("startOverlayServiceFromActivity", "aborting...!!!");
            return;
        }

        Intent intent = new Intent(context, OverlayService.class);
        // The enabled flag is stored before starting, so it stays true even when startService
        // throws the caught IllegalStateException, as it can when the app isn't allowed to start
        // services from the background.
        SettingsHelper.putBoolean(context, "overlay_enabled", true);

        try {
            context.startService(intent);
        } catch (IllegalStateException ex) {
            Log.e("ServiceUtility", "Unable to start overlay service from background context", ex);
        }
    }

    public static void executeOverlayTaskService(Context context) {
        context.startService(new Intent(context, OverlayTaskService.class));
    }
}
