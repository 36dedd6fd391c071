/*
 * Static helpers keyed by package name. A name is either an installed app, looked up through the
 * PackageManager, or one of the two "extra:" names for the flashlight and the app chooser.
 * getDrawable, getTitle and launchAppFromPackage check the extra names first and then fall back to
 * the PackageManager. An unknown name therefore gives a null icon, its own text as title, or no
 * launch. The flashlight's state is not stored: isFlashlightOn asks the ActivityManager whether
 * FlashLightService is running, and a launch toggles it by starting that service or
 * FlashLightKillService.
 */
package com.brileza.uptop.util;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.util.TypedValue;

import androidx.core.content.ContextCompat;

import com.brileza.uptop.R;
import com.brileza.uptop.activity.BaseActivity;
import com.brileza.uptop.domain.ExecutableFunction;
import com.brileza.uptop.flashlight.FlashLightKillService;
import com.brileza.uptop.flashlight.FlashLightService;
import com.brileza.uptop.task_dto.ViewUpdateTaskDTO;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Static helpers for installed apps and the built-in "extra:" functions, screen units, and the
 * device services the overlay uses.
 */
public class Utility {

    /**
     * Pseudo package names that getDrawable, getTitle and launchAppFromPackage recognise before
     * asking the PackageManager.
     */
    public static final String EXTRA_FLASHLIGHT = "extra:flashlight";
    public static final String EXTRA_ADD_APP = "extra:add_app";

    /**
     * Width in dp given to each grid column.
     */
    private static final int GRID_ITEM_WIDTH_DP = 90;
    /**
     * Counter behind getUniqueId; the first id is 1, and the count restarts with the process
     * because the field is static.
     */
    private static final AtomicLong uniqueId = new AtomicLong();

    public static int pixelsDp(int dp, Context context) {
        // Scales by display density and truncates: 60 dp at density 2.0 gives 120 px.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }

    public static long getUniqueId() {
        // An atomic increment, so concurrent callers in this process never get the same value.
        return uniqueId.incrementAndGet();
    }

    public static void vibrateDevice(Context context, int milliseconds) {
        Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        if (vibrator != null) {
            // One pulse of the given length at the device's default strength.
            vibrator.vibrate(VibrationEffect.createOneShot(milliseconds, VibrationEffect.DEFAULT_AMPLITUDE));
        }
    }

    public static boolean isWifiAvailable(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkCapabilities capabilities = connectivityManager.getNetworkCapabilities(connectivityManager.getActiveNetwork());
        // Only the active network counts; Wi-Fi that is connected but not active gives false.
        return capabilities != null && capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI);
    }

    /**
     * As many columns as GRID_ITEM_WIDTH_DP fits in the screen width, at least one.
     */
    public static int calculateGridLayoutSpanCount(Context context) {
        // Integer division: a 411 dp wide screen gives 411 / 90 = 4 columns, and anything under 90
        // dp gives 0, raised to 1.
        return Math.max(1, context.getResources().getConfiguration().screenWidthDp / GRID_ITEM_WIDTH_DP);
    }

    /**
     * The installed app's icon, or the built-in function's icon; null for anything else.
     */
    public static Drawable getDrawable(Context context, String packageName) {
        if (EXTRA_FLASHLIGHT.equals(packageName)) {
            // The icon shows the flashlight's current state, checked against the running services.
            return context.getDrawable(isFlashlightOn(context) ? R.drawable.round_flash_active_24 : R.drawable.round_flash_on_24);
        }
        if (EXTRA_ADD_APP.equals(packageName)) {
            return context.getDrawable(R.drawable.round_add_24);
        }
        try {
            // Any name that is not installed lands in the catch and yields null, so callers must
            // allow a null icon.
            return context.getPackageManager().getApplicationIcon(packageName);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    public static String getTitle(Context context, String packageName) {
        PackageManager packageManager = context.getPackageManager();
        try {
            return packageManager.getApplicationLabel(packageManager.getApplicationInfo(packageName, 0)).toString();
        } catch (PackageManager.NameNotFoundException e) {
            // For a name that is not installed, the extra functions get their string resource and
            // any other name is returned as it is.
            return getExtraFunctionTitle(context, packageName);
        }
    }

    public static String getExtraFunctionTitle(Context context, String packageName) {
        if (EXTRA_FLASHLIGHT.equals(packageName)) {
            return context.getString(R.string.flashlight);
        }
        if (EXTRA_ADD_APP.equals(packageName)) {
            return context.getString(R.string.add_app);
        }
        return packageName;
    }

    /**
     * The app's description, or "" when it has none or is not installed.
     */
    public static String getAppDescription(Context context, String packageName) {
        PackageManager packageManager = context.getPackageManager();
        try {
            CharSequence description = packageManager.getApplicationInfo(packageName, 0).loadDescription(packageManager);
            // loadDescription gives null when the app declares no description.
            return description == null ? "" : description.toString();
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    public static String getAppInstalledDate(Context context, String packageName) {
        try {
            // firstInstallTime is in milliseconds since the epoch and is shown as a medium-style
            // date in the default locale.
            return getFormattedDateFromTimestamp(context.getPackageManager().getPackageInfo(packageName, 0).firstInstallTime);
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    public static String getFormattedDateFromTimestamp(long timestamp) {
        return DateFormat.getDateInstance(DateFormat.MEDIUM).format(new Date(timestamp));
    }

    public static String getFormattedTimeFromTimestamp(long timestamp) {
        // The same medium style, but showing the time of day only.
        return DateFormat.getTimeInstance(DateFormat.MEDIUM).format(new Date(timestamp));
    }

    /**
     * Installed apps that have a launcher entry.
     */
    public static List<ExecutableFunction> getAvailableFunctions(Context context) {
        PackageManager packageManager = context.getPackageManager();
        List<ExecutableFunction> functions = new ArrayList<>();
        for (ApplicationInfo appInfo : packageManager.getInstalledApplications(0)) {
            // Apps the launcher cannot start are skipped.
            if (packageManager.getLaunchIntentForPackage(appInfo.packageName) != null) {
                // Kept in PackageManager order; sortExecutableFunctions sorts the list by name.
                functions.add(new ExecutableFunction(appInfo, packageManager));
            }
        }
        return functions;
    }

    /**
     * The built-in functions: the flashlight.
     */
    public static Collection<ExecutableFunction> getAvailableCustomFunctions(Context context) {
        ExecutableFunction flashlight = new ExecutableFunction(
                getExtraFunctionTitle(context, EXTRA_FLASHLIGHT), EXTRA_FLASHLIGHT, getDrawable(context, EXTRA_FLASHLIGHT));
        // Flagged custom; the entries from getAvailableFunctions are built without this call.
        flashlight.setCustom(true);
        // singletonList is immutable, so callers must copy it before adding to it.
        return Collections.singletonList(flashlight);
    }

    public static void sortExecutableFunctions(List<ExecutableFunction> functions) {
        // Sorts in place, ignoring case: "camera" comes before "Clock", and equal names keep their
        // order.
        functions.sort((first, second) -> first.getFunctionName().compareToIgnoreCase(second.getFunctionName()));
    }

    public static void setPaletteDrawable(Context context, String packageName, ViewUpdateTaskDTO viewUpdateTaskDTO) {
        // Goes through getDrawable, so an uninstalled package hands a null drawable to the view
        // update.
        viewUpdateTaskDTO.updateViewDrawable(getDrawable(context, packageName));
    }

    public static boolean checkIfRealApp(String packageName, Context context) {
        try {
            // Only the exception matters, so an extra name, which is not an installed app, gives
            // false.
            context.getPackageManager().getApplicationInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Launches the app, or runs the built-in function. Returns true when the palette should close:
     * an activity was opened. The flashlight is switched in place and its new icon handed to the
     * view that asked.
     */
    public static boolean launchAppFromPackage(String packageName, Context context, ViewUpdateTaskDTO viewUpdateTaskDTO) {
        if (EXTRA_FLASHLIGHT.equals(packageName)) {
            // Read once before toggling; the icon below shows the opposite of this old state
            // rather than checking again after the service call.
            boolean wasOn = isFlashlightOn(context);
            if (wasOn) {
                context.startService(new Intent(context, FlashLightKillService.class));
            } else {
                // Turning on starts a foreground service, and turning off starts a separate
                // service rather than calling stopService.
                ContextCompat.startForegroundService(context, new Intent(context, FlashLightService.class));
            }
            viewUpdateTaskDTO.updateViewDrawable(context.getDrawable(wasOn ? R.drawable.round_flash_on_24 : R.drawable.round_flash_active_24));
            // false keeps the palette open after the toggle.
            return false;
        }
        if (EXTRA_ADD_APP.equals(packageName)) {
            // Opens BaseActivity on the chooser page; returning true closes the palette.
            context.startActivity(getBaseActivityIntent(context, "choose_apps"));
            return true;
        }
        Intent launchIntent = context.getPackageManager().getLaunchIntentForPackage(packageName);
        // With no launcher entry (uninstalled or not launchable), nothing opens and the palette
        // stays.
        if (launchIntent == null) {
            return false;
        }
        // NEW_TASK is required to start an activity from a non-activity context such as a service.
        launchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(launchIntent);
        // Logged only after startActivity has returned.
        LogUtility.appOpenEvent(packageName);
        return true;
    }

    public static void startSettingsActivity(Context context) {
        context.startActivity(getBaseActivityIntent(context, "settings"));
    }

    public static void startProfilePictureActivity(Context context) {
        context.startActivity(getBaseActivityIntent(context, "profile_picture"));
    }

    /**
     * BaseActivity on the page named by its "fragment" extra.
     */
    private static Intent getBaseActivityIntent(Context context, String fragment) {
        Intent intent = new Intent(context, BaseActivity.class);
        // NEW_TASK lets these pages be started from a non-activity context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("fragment", fragment);
        return intent;
    }

    @SuppressWarnings("deprecation")
    private static boolean isFlashlightOn(Context context) {
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // The flashlight counts as on whenever a FlashLightService instance is running; the torch
        // itself is never queried.
        for (ActivityManager.RunningServiceInfo service : activityManager.getRunningServices(Integer.MAX_VALUE)) {
            if (FlashLightService.class.getName().equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }
}
