/*
 * Reads the stored theme preference, narrows it to one of three AppCompat night modes, and decides
 * whether dark colors apply. The current configuration is consulted only when the preference
 * follows the system. Each widget color getter picks its dark or light constant from that
 * decision, so the colors track both the stored mode and the system night mode.
 */
package com.brileza.uptop.helper;

import android.content.Context;
import android.content.res.Configuration;

import androidx.appcompat.app.AppCompatDelegate;

public final class ThemeModeHelper {

    private ThemeModeHelper() {
    }

    @AppCompatDelegate.NightMode
    public static int getThemeMode(Context context) {
        int themeMode = SettingsHelper.getInt(context, "theme_mode", SettingsHelper.DEFAULT_THEME_MODE);
        // Any stored value other than the explicit yes or no modes falls back to following the
        // system.
        if (themeMode == AppCompatDelegate.MODE_NIGHT_YES
                || themeMode == AppCompatDelegate.MODE_NIGHT_NO) {
            return themeMode;
        }
        return AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM;
    }

    public static void applyThemeMode(Context context) {
        AppCompatDelegate.setDefaultNightMode(getThemeMode(context));
    }

    public static boolean isDarkModeEnabled(Context context) {
        int themeMode = getThemeMode(context);
        if (themeMode == AppCompatDelegate.MODE_NIGHT_YES) {
            return true;
        }
        if (themeMode == AppCompatDelegate.MODE_NIGHT_NO) {
            return false;
        }
        // For follow-system, the night bits of this context's configuration decide, so a context
        // holding an out-of-date configuration gives an out-of-date answer.
        int currentNightMode = context.getResources().getConfiguration().uiMode
                & Configuration.UI_MODE_NIGHT_MASK;
        return currentNightMode == Configuration.UI_MODE_NIGHT_YES;
    }

    public static int getWidgetOverlayScrimColor(Context context) {
        return isDarkModeEnabled(context) ? 0xD90C1015 : 0xBB111111;
    }

    public static int getWidgetSettingsIconColor(Context context) {
        return isDarkModeEnabled(context) ? 0xFFF2F5F8 : 0xFFFFFFFF;
    }

    public static int getWidgetFolderSurfaceColor(Context context) {
        return isDarkModeEnabled(context) ? 0xE016202A : 0xD9EAF1F8;
    }

    public static int getWidgetFolderItemSurfaceColor(Context context) {
        return isDarkModeEnabled(context) ? 0xFF24313C : 0xFFEAF5FD;
    }

    public static int getWidgetFolderTextColor(Context context) {
        return isDarkModeEnabled(context) ? 0xFFEAF2F9 : 0xFF1F2937;
    }

    public static int getWidgetWheelItemSurfaceColor(Context context) {
        return isDarkModeEnabled(context) ? 0xD927323C : 0xBBEFEFEF;
    }
}
