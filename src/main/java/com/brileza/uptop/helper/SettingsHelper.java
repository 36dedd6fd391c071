/*
 * Stores app settings in one private SharedPreferences file through a lazily created singleton,
 * together with one Editor shared by every write. The static get methods fetch the singleton and
 * read a key with a fallback. The static put methods write through the shared editor and commit at
 * once. The constants name the keys and their defaults.
 */
package com.brileza.uptop.helper;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.provider.Settings;

public class SettingsHelper {

    public static final boolean DEFAULT_OVERLAY_ENABLED = true;
    public static final boolean DEFAULT_USE_FOLDER = false;
    public static final boolean DEFAULT_USE_UPTOP = false;
    public static final boolean DEFAULT_USE_EDGE_MODE = false;
    public static final int DEFAULT_THEME_COLOR = 0xFF81D8D0;
    public static final int DEFAULT_THEME_MODE = -1;
    public static final int DEFAULT_BUTTON_TRANSPARENCY = 10;

    public static final long DEFAULT_PROFILE_ID = -1L;

    public static final String OVERLAY_ENABLED = "overlay_enabled";
    public static final String USE_EDGE_MODE = "use_edge_mode";
    public static final String USE_FOLDER = "use_folder_mode";
    public static final String USE_UPTOP = "use_uptop";
    public static final String THEME_COLOR = "theme_color";
    public static final String THEME_MODE = "theme_mode";
    public static final String PROFILE_ID = "profile_id";
    public static final String PROFILE_PATH = "profile_path";
    public static final String BUTTON_TRANSPARENCY = "button_transparency";
    public static final String BUTTON_SIZE = "button_size";
    public static final String ENABLE_BOUNCE = "enable_bounce";

    public static final String KEY_LAST_ALIVE_TIMESTAMP = "last_alive_timestamp";
    public static final String KEY_SERVICE_STARTED = "service_started";
    public static final String KEY_BATTERY_CARD_COLLAPSED = "battery_card_collapsed";
    public static final String KEY_OVERLAY_SETUP_COLLAPSED = "overlay_setup_collapsed";
    public static final String KEY_NOTIFICATION_CARD_COLLAPSED = "notification_card_collapsed";

    /**
     * Kept as the application context, so the singleton does not hold on to an activity passed by
     * the first caller.
     */
    private Context context;

    private final String SETTINGS_KEY = "SETTINGS_KEY";
    private final int MODE = Context.MODE_PRIVATE;
    private SharedPreferences pref;
    private Editor editor;

    /**
     * Created on the first fetchHelper call; later calls return it and ignore the context they
     * pass.
     */
    private static SettingsHelper helper;

    private SettingsHelper(Context context) {
        this.context = context.getApplicationContext();
        // Every context of the same app resolves this name to the same preferences file, so the
        // context used here does not change what is read.
        pref = context.getSharedPreferences(SETTINGS_KEY, MODE);
        // This one editor is reused for all writes, so any pending change made through getEditor
        // is committed by the next put call.
        editor = pref.edit();
    }

    public static SettingsHelper fetchHelper(Context context) {
        if (helper == null) {
            helper = new SettingsHelper(context);
        }
        return helper;
    }

    public static boolean canDrawOverlays(Context context) {
        return Settings.canDrawOverlays(context);
    }

    public static String getString(Context context, final String key, final String def) {
        return SettingsHelper.fetchHelper(context).getPref().getString(key, def);
    }
    /**
     * commit writes synchronously and returns a success flag, which is discarded here.
     */
    public static void putString(Context context, final String key, final String val) {
        SettingsHelper.fetchHelper(context).getEditor().putString(key, val);
        SettingsHelper.fetchHelper(context).getEditor().commit();
    }
    public static boolean getBoolean(Context context, final String key, final boolean def) {
        return SettingsHelper.fetchHelper(context).getPref().getBoolean(key, def);
    }
    public static void putBoolean(Context context, final String key, final boolean val) {
        SettingsHelper.fetchHelper(context).getEditor().putBoolean(key, val);
        SettingsHelper.fetchHelper(context).getEditor().commit();
    }
    /**
     * Returns def only when the key is absent. A value stored under the key with another type
     * throws ClassCastException.
     */
    public static int getInt(Context context, final String key, final int def) {
        return SettingsHelper.fetchHelper(context).getPref().getInt(key, def);
    }
    public static void putInt(Context context, final String key, final int val) {
        SettingsHelper.fetchHelper(context).getEditor().putInt(key, val);
        SettingsHelper.fetchHelper(context).getEditor().commit();
    }
    public static long getLong(Context context, final String key, final long def) {
        return SettingsHelper.fetchHelper(context).getPref().getLong(key, def);
    }
    public static void putLong(Context context, final String key, final long val) {
        SettingsHelper.fetchHelper(context).getEditor().putLong(key, val);
        SettingsHelper.fetchHelper(context).getEditor().commit();
    }

    public SharedPreferences getPref() {
        return pref;
    }

    /**
     * Replacing pref does not replace editor, so afterwards writes can go to a different file than
     * reads.
     */
    public void setPref(SharedPreferences pref) {
        this.pref = pref;
    }

    public Editor getEditor() {
        return editor;
    }

    public void setEditor(Editor editor) {
        this.editor = editor;
    }
}
