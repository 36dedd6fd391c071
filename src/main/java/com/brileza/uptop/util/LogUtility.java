/*
 * Sends app analytics to Firebase as events and user properties through one static
 * FirebaseAnalytics instance, which setFirebaseAnalytics must supply before any other call. Every
 * send goes through sendLog or setUserAttribute, which catch any exception, including the one a
 * missing instance causes, and log it instead of throwing. Palette open and close events pair up
 * through a shared start timestamp to report how long the palette stayed open.
 */
package com.brileza.uptop.util;

import android.os.Bundle;
import android.util.Log;

import com.google.firebase.analytics.FirebaseAnalytics;

public class LogUtility {
    private static FirebaseAnalytics firebaseAnalytics;
    /**
     * -1 marks that no palette is open; otherwise this holds the open time in milliseconds.
     */
    private static long paletteOpenedAt = -1;

    /**
     * These strings are sent as the values of the palette-mode and edge-mode user properties.
     */
    private static String FOLDER_MODE = "FOLDER_MODE";
    private static String PALETTE_MODE = "PALETTE_MODE";
    private static String EDGE_MODE = "EDGE_MODE";
    private static String SPHERE_MODE = "SPHERE_MODE";

    public static void setFirebaseAnalytics(FirebaseAnalytics firebaseAnalytics) {
        LogUtility.firebaseAnalytics = firebaseAnalytics;
    }

    private static void sendLog(FirebaseAnalytics firebaseAnalytics, String eventName, Bundle properties) {
        try {
            firebaseAnalytics.logEvent(eventName, properties);
        } catch (Exception ex) {
            ex.printStackTrace();
            Log.e("LogUtility", "Failed to send logs");
        }
    }

    public static void setUserAttribute(String name, String value) {
        try {
            firebaseAnalytics.setUserProperty(name, value);
        } catch (Exception ex) {
            ex.printStackTrace();
            Log.e("LogUtility", "Failed to set user attribute");
        }
    }

    public static void appOpenEvent(String packageName) {
        Bundle bundle = new Bundle();
        bundle.putString("package_name", packageName);

        sendLog(firebaseAnalytics, "app_open_event", bundle);
    }

    public static void paletteOpenEvent() {
        Bundle bundle = new Bundle();
        paletteOpenedAt = System.currentTimeMillis();

        sendLog(firebaseAnalytics, "palette_open_event", bundle);
    }

    /**
     * A close with no recorded open sends nothing. Example: an open at 1000 ms and a close at 4500
     * ms send left_opened_for 3500 and reset the timestamp, so a repeated close is ignored; a
     * second open before closing overwrites the start.
     */
    public static void paletteCloseEvent() {
        Bundle bundle = new Bundle();
        if (paletteOpenedAt == -1) {
            return;
        }

        int leftOpenedFor = (int) (System.currentTimeMillis() - paletteOpenedAt);
        paletteOpenedAt = -1;

        bundle.putInt("left_opened_for", leftOpenedFor);

        sendLog(firebaseAnalytics, "palette_close_event", bundle);
    }

    public static void adLoadRequestEvent() {
        Bundle bundle = new Bundle();

        sendLog(firebaseAnalytics, "real_ad_load_request", bundle);
    }

    public static void adViewTimeEvent(Integer interval) {
        Bundle bundle = new Bundle();
        bundle.putInt("ad_viewed_for", interval);

        sendLog(firebaseAnalytics, "ad_view_time_event", bundle);
    }

    /**
     * Counts are stored as string user properties, not as events.
     */
    public static void savedAppsEvent(Integer count) {
        setUserAttribute("saved_apps", count.toString());
    }

    public static void profileImagesCountEvent(Integer count) {
        setUserAttribute("saved_profile_images", count.toString());
    }

    public static void usingPaletteModeEvent(String value) {
        setUserAttribute("using_palette_mode", value);
    }

    /**
     * True records FOLDER_MODE and false records PALETTE_MODE under using_palette_mode.
     */
    public static void setTranslatedPaletteModeEvent(boolean usingFolderMode) {
        if (usingFolderMode) {
            usingPaletteModeEvent(FOLDER_MODE);
        } else {
            usingPaletteModeEvent(PALETTE_MODE);
        }
    }

    public static void usingEdgeModeEvent(String value) {
        setUserAttribute("using_edge_mode", value);
    }

    /**
     * True records EDGE_MODE and false records SPHERE_MODE under using_edge_mode.
     */
    public static void setTranslatedEdgeModeEvent(boolean usingEdgeMode) {
        if (usingEdgeMode) {
            usingEdgeModeEvent(EDGE_MODE);
        } else {
            usingEdgeModeEvent(SPHERE_MODE);
        }
    }
}
