/*
 * Runs the floating overlay button and its palettes for the life of the service, keeping the views
 * in static fields that other overlay classes share. onCreate builds the button layout (edge or
 * plain), the palettes, trash can and update view, then listens for preference changes, an in-app
 * refresh broadcast and close-system-dialogs broadcasts, starts a repeating timer and posts a
 * notification. onDestroy undoes the registrations and clears the button state. Configuration
 * changes remap the button to the new screen size, close any open palette, and recolor the views
 * when the system night mode changes while the user follows the system.
 */
package com.brileza.uptop.overlay;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.app.job.JobScheduler;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.util.Log;
import android.view.WindowManager;
import android.widget.RemoteViews;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.core.app.NotificationCompat;

import com.brileza.uptop.R;
import com.brileza.uptop.helper.AppUpdateHelper;
import com.brileza.uptop.helper.SettingsHelper;
import com.brileza.uptop.helper.ThemeModeHelper;
import com.brileza.uptop.palette_view.FolderPaletteView;
import com.brileza.uptop.palette_view.LeftSidePaletteView;
import com.brileza.uptop.palette_view.PaletteView;
import com.brileza.uptop.palette_view.RightSidePaletteView;
import com.brileza.uptop.palette_view.UpdateAppView;
import com.brileza.uptop.util.Utility;

import java.util.Timer;
import java.util.TimerTask;

public class OverlayService extends Service {

    /**
     * Each close-system-dialogs broadcast removes the pending restore and reposts it, so a burst
     * of broadcasts within this wait leads to one check.
     */
    private static final long SYSTEM_DIALOG_RESTORE_DELAY_TIME = 300L;
    /**
     * The timer task first runs 5 s after start, then once every 60 s.
     */
    private static final long TIMER_DELAY_TIME = 5000L;
    private static final long TIMER_REPEAT_PERIOD = 60000L;
    private static final int NOTIFICATION_ID = 1000;
    private static final String NOTIFICATION_CHANNEL_ID = "UpTop overlay channel";

    /**
     * Static, so a button outlives one service instance; onCreate builds a new one only when none
     * exists, and onDestroy sets it back to null.
     */
    public static OverlayButton overlayButton;
    /**
     * Per-instance; the use_edge_mode listener case replaces it.
     */
    public OverlayButtonLayout overlayButtonLayout;
    public static PaletteView rightSidePaletteView;
    public static PaletteView leftSidePaletteView;
    public static PaletteView folderPaletteView;
    public static UpdateAppView updateAppView;

    public static OverlayAdView overlayAdView;
    public static OverlayTrashCanLayout overlayTrashCanLayout;
    public static WindowManager wm;
    static PackageManager packageManager;

    private JobScheduler jobScheduler;
    /**
     * SharedPreferences keeps change listeners only weakly, so this field is what keeps the lambda
     * reachable.
     */
    private SharedPreferences.OnSharedPreferenceChangeListener listener;
    private IBinder binder = new LocalBinder();
    private Timer timer;
    private TimerTask timerTask;
    private final Handler systemDialogHandler = new Handler(Looper.getMainLooper());
    /**
     * Reason extra from the latest broadcast; the restore runnable reads it and clears it.
     */
    private String pendingSystemDialogReason;
    /**
     * Night bits of uiMode last seen, letting onConfigurationChanged tell a night-mode switch
     * apart from other changes such as rotation.
     */
    private int lastAppliedNightModeMask = 0;

    static boolean bounce;
    static boolean useEdge;

    /**
     * Rebinds palette adapters when the app's refresh action arrives.
     */
    private final BroadcastReceiver refreshReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("com.brileza.uptop.REFRESH_APPS".equals(intent.getAction())) {
                updatePaletteContent();
            }
        }
    };

    private final BroadcastReceiver systemDialogReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Ignored while no button exists.
            if (Intent.ACTION_CLOSE_SYSTEM_DIALOGS.equals(intent.getAction())
                    && overlayButton != null) {
                pendingSystemDialogReason = intent.getStringExtra("reason");
                systemDialogHandler.removeCallbacks(restoreOverlayAfterSystemDialog);
                systemDialogHandler.postDelayed(
                        restoreOverlayAfterSystemDialog,
                        SYSTEM_DIALOG_RESTORE_DELAY_TIME
                );
            }
        }
    };

    private final Runnable restoreOverlayAfterSystemDialog = new Runnable() {
        @Override
        public void run() {
            // Returns early when the button or its layout is gone, e.g. after onDestroy cleared
            // them.
            if (overlayButton == null || overlayButton.getOverlayButtonLayout() == null) {
                return;
            }
            String reason = pendingSystemDialogReason;
            // Consumed here so a later run with no new broadcast sees a null reason.
            pendingSystemDialogReason = null;
            boolean overlayEnabled = SettingsHelper.getBoolean(
                    getApplicationContext(),
                    "overlay_enabled",
                    true
            );
            boolean isOverlayAttached = overlayButton.getOverlayButtonLayout().getWindowToken() != null;
            boolean isOverlayVisible = overlayButton.isInView();
            // OverlayRestorePolicy decides from the reason and four state flags; only when it
            // agrees are the palettes closed and the image removed.
            if (!OverlayRestorePolicy.shouldRestoreOverlayOnSystemDialogs(
                    reason,
                    overlayEnabled,
                    isOverlayVisible,
                    overlayButton.dimmed,
                    isOverlayAttached
            )) {
                return;
            }
            overlayButton.closePalettes();
            overlayButton.removeOverlayImage();
            // Asks the button to be not visible, with a tag naming the dialog reason and zero for
            // the last argument.
            overlayButton.requestTransientOverlayVisibility(
                    false,
                    "systemDialog:" + reason,
                    0L
            );
        }
    };

    /**
     * Lets a component bound in the same process reach this instance and call its public methods,
     * such as updatePaletteContent.
     */
    public class LocalBinder extends Binder {
        public OverlayService getServiceInstance(){
            return OverlayService.this;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public void onCreate(){
        super.onCreate();
        // A service has the system's default theme; the overlay's Material views need the app's.
        setTheme(R.style.AppTheme);
        Log.d("onCreate","called");
        // stopSelf only requests a stop, so onCreate returns before any overlay view is added.
        if(!SettingsHelper.canDrawOverlays(this)){
            stopSelf();
            return;
        }

        // Both are static and shared with other overlay classes; wm is also handed to the button.
        packageManager = getPackageManager();
        wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        // Recorded at start so the first configuration change is compared against the real
        // starting night mode.
        lastAppliedNightModeMask = getResources().getConfiguration().uiMode
                & Configuration.UI_MODE_NIGHT_MASK;

        String profilePath = SettingsHelper.getString(this, "profile_path", "");

        bounce = SettingsHelper.getBoolean(this, "enable_bounce", false);
        useEdge = SettingsHelper.getBoolean(this, "use_edge_mode", false);

        // Edge mode uses an edge layout without the profile image; otherwise the layout is built
        // from the profile path, which is empty when none is stored.
        if (useEdge) {
            overlayButtonLayout = new OverlayEdgeLayout(this);
        } else {
            overlayButtonLayout = new OverlayButtonLayout(this, profilePath);
        }

        if (overlayButton == null) {
            overlayButton = new OverlayButton(overlayButtonLayout, wm, useEdge);
        }

        // Each palette and helper view takes the shared button, so they are created only after it
        // exists.
        overlayAdView = new OverlayAdView(overlayButton);
        rightSidePaletteView = new RightSidePaletteView(this,overlayButton);
        leftSidePaletteView = new LeftSidePaletteView(this,overlayButton);
        folderPaletteView = new FolderPaletteView(this, overlayButton);
        updateAppView = new UpdateAppView(this,overlayButton);
        overlayTrashCanLayout = new OverlayTrashCanLayout(this,overlayButton);

        boolean useFolderMode = SettingsHelper.getBoolean(this, "use_folder_mode", false);
        overlayButton.setFolderMode(useFolderMode);

        boolean overlayEnabled = SettingsHelper.getBoolean(this, "overlay_enabled", true);
        // With the overlay disabled no window is added, yet letGo and the palette content refresh
        // below still run.
        if (overlayEnabled) {
            // The side palettes and trash can are attached invisible before the button is added
            // and given its image and color.
            leftSidePaletteView.addInvisibleView();
            rightSidePaletteView.addInvisibleView();
            overlayTrashCanLayout.addInvisibleView();
            overlayButton.addOverlayButton();
            overlayButton.updateOverlayButtonImage();
            overlayButton.updateOverlayButtonColor();
        }
        overlayButton.letGo();
        updatePaletteContent();

        listener =
                (sharedPreferences, key) -> {
                    // Preference changes made while the button is out of view are not applied by
                    // this listener.
                    if(overlayButton.isInView()){
                        switch (key) {
                            case "button_size":
                                overlayButton.updateOverlayButtonSize();
                                overlayButton.letGo();
                                break;
                            case "button_transparency":
                                overlayButton.updateOverlayButtonTransparency();
                                break;
                            // A new profile image refreshes the image, its color and the stored
                            // original-image profile id together.
                            case "profile_path":
                                overlayButton.updateOverlayButtonImage();
                                overlayButton.updateOverlayButtonColor();
                                overlayButton.updateOverlayOriginalImageProfileId();
                                break;
                            case "theme_color":
                                overlayButton.updateOverlayButtonColor();
                                break;
                            case "use_edge_mode":
                                // The old layout is detached before it is replaced; the new one is
                                // handed to the button and only then initialized. The setting is
                                // reread from SettingsHelper, and this inside the lambda is the
                                // service.
                                overlayButtonLayout.detachView();
                                useEdge = SettingsHelper.getBoolean(this, "use_edge_mode", false);
                                overlayButton.useEdge = useEdge;
                                if (useEdge) {
                                    overlayButtonLayout = new OverlayEdgeLayout(this);
                                } else {
                                    overlayButtonLayout = new OverlayButtonLayout(this,
                                            SettingsHelper.getString(this, "profile_path", ""));
                                }
                                overlayButton.setOverlayButtonLayout(overlayButtonLayout);
                                overlayButtonLayout.initView();
                                overlayButton.letGo();
                                break;
                            case "use_folder_mode":
                                overlayButton.setFolderMode(sharedPreferences.getBoolean("use_folder_mode", false));
                                break;
                            case "theme_mode":
                                // Recolors the existing views in place instead of recreating them.
                                refreshOverlayTheme();
                                break;
                        }
                    }
                };

        SettingsHelper.fetchHelper(this).getPref().registerOnSharedPreferenceChangeListener(listener);

        jobScheduler = (JobScheduler) getSystemService(Context.JOB_SCHEDULER_SERVICE);
        // Only jobs scheduled by this app are affected.
        jobScheduler.cancelAll();//cancel all pending jobs

        startTimer();

        // Posted under a fixed id so onDestroy cancels the same notification.
        getSystemService(NotificationManager.class).notify(NOTIFICATION_ID, getOverlayNotification());

        // The flag is cleared in onDestroy, and each timer run refreshes the timestamp.
        SettingsHelper.putBoolean(this, "service_started", true);
        SettingsHelper.putLong(this, "last_alive_timestamp", System.currentTimeMillis());
        IntentFilter refreshFilter = new IntentFilter();
        refreshFilter.addAction("com.brileza.uptop.REFRESH_APPS");
        registerReceiver(
                refreshReceiver,
                refreshFilter,
                Context.RECEIVER_NOT_EXPORTED
        );
        // A system broadcast, so it still reaches a receiver registered as not exported.
        registerReceiver(
                systemDialogReceiver,
                new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS),
                Context.RECEIVER_NOT_EXPORTED
        );
    }

    @Override
    public void onDestroy(){
        super.onDestroy();
        Log.d("onDestroy","called");
        SettingsHelper.putBoolean(this, "service_started", false);
        // Teardown runs only when the button and its layout exist; here only the side palette,
        // button, layout and trash can references are cleared.
        if(overlayButton != null && overlayButton.getOverlayButtonLayout() != null){
            overlayButton.detachAllViews();
            this.overlayButtonLayout = null;
            rightSidePaletteView = null;
            leftSidePaletteView = null;
            overlayButton = null;
            if(overlayTrashCanLayout != null){
                overlayTrashCanLayout.detachView();
                overlayTrashCanLayout = null;
            }
        }
        Log.d("OverlayService", "destroying");
        //unRegistering sharedPreferenceChangeListener
        SettingsHelper.fetchHelper(this).getPref().unregisterOnSharedPreferenceChangeListener(listener);
        // unregisterReceiver throws IllegalArgumentException for a receiver that was never
        // registered, as happens when onCreate stopped early for lack of overlay permission.
        try {
            unregisterReceiver(refreshReceiver);
        } catch (IllegalArgumentException ignored) {
        }
        try {
            unregisterReceiver(systemDialogReceiver);
        } catch (IllegalArgumentException ignored) {
        }
        // Drops any pending restore so it cannot run after teardown.
        systemDialogHandler.removeCallbacks(restoreOverlayAfterSystemDialog);
        stopTimer();
        getSystemService(NotificationManager.class).cancel(NOTIFICATION_ID);
    }

    /**
     * Stays while the service runs; a tap starts OverlayTaskService, which removes the button or
     * brings it back.
     */
    private Notification getOverlayNotification() {
        // Creating a channel whose id already exists leaves the user's settings for it in place,
        // so this is safe to repeat; low importance means no sound.
        getSystemService(NotificationManager.class).createNotificationChannel(new NotificationChannel(
                NOTIFICATION_CHANNEL_ID, getString(R.string.app_name), NotificationManager.IMPORTANCE_LOW));
        // FLAG_IMMUTABLE is required for PendingIntents on recent Android versions; the target
        // OverlayTaskService is started with no extras.
        PendingIntent pendingIntent = PendingIntent.getService(this, 0,
                new Intent(this, OverlayTaskService.class), PendingIntent.FLAG_IMMUTABLE);
        return new NotificationCompat.Builder(this, NOTIFICATION_CHANNEL_ID)
                .setSmallIcon(R.drawable.app_icon)
                .setCustomContentView(new RemoteViews(getPackageName(), R.layout.overlay_service_notification_layout))
                .setContentIntent(pendingIntent)
                .setOngoing(true)
                .build();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig){
        super.onConfigurationChanged(newConfig);
        Log.i("onConfigurationChanged","called");
        // The mask is updated on every change, so each later comparison is against the previous
        // configuration.
        int currentNightModeMask = newConfig.uiMode & Configuration.UI_MODE_NIGHT_MASK;
        boolean nightModeChanged = currentNightModeMask != lastAppliedNightModeMask;
        lastAppliedNightModeMask = currentNightModeMask;
        if(overlayButton != null){
            // The old width and height are read before updateScreenMetrics overwrites them, so the
            // position can be remapped from the old size to the new.
            overlayButton.updateSavedPosition();
            overlayButton.removeOverlayImage();
            int oldScreenWidth = overlayButton.getScreenWidth();
            int oldScreenHeight = overlayButton.getScreenHeight();

            overlayButton.updateScreenMetrics();
            overlayButton.remapPositionForScreenChange(oldScreenWidth, oldScreenHeight);
            overlayButton.revertOverlayButtonLayout();

            // Orientation is read from the service's resources, not newConfig. In landscape the
            // button is dimmed when the screen width is at most what pixelsDp returns for 1200; in
            // portrait it is reverted again unless dimmed.
            if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE){
                overlayButton.isPortrait = false;
                if(overlayButton.getScreenWidth() <= Utility.pixelsDp(1200,getApplicationContext())){
                    overlayButton.dimOverlayButtonLayout();
                }
            }
            else{
                overlayButton.isPortrait = true;
                if(!overlayButton.dimmed){
                    overlayButton.revertOverlayButtonLayout();
                }
            }
            // A non-null window token means the view is attached; each attached view is removed
            // and the button added back.
            if(rightSidePaletteView.getWindowToken() != null){
                rightSidePaletteView.removeView();
                overlayButton.addOverlayButton(); // re-add the overlay button after the palette is removed
            }
            if(leftSidePaletteView.getWindowToken() != null){
                leftSidePaletteView.removeView();
                overlayButton.addOverlayButton();// re-add the overlay button after the palette is removed
            }
            if(folderPaletteView.getWindowToken() != null){
                folderPaletteView.removeView();
                overlayButton.addOverlayButton();
            }
            if(updateAppView.getWindowToken() != null){
                updateAppView.detachView();
                overlayButton.addOverlayButton();// re-add the overlay button after the view is removed
            }
            // Fixed light or dark modes do not depend on the system, so only follow-system mode
            // recolors here.
            if (nightModeChanged
                    && ThemeModeHelper.getThemeMode(this) == AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM) {
                refreshOverlayTheme();
            }
        }
    }

    /**
     * Each view is null-checked because the static fields may be unset before onCreate or cleared
     * by onDestroy.
     */
    public void updatePaletteContent() {
        if (leftSidePaletteView != null) {
            leftSidePaletteView.updateAdapter();
        }
        if (rightSidePaletteView != null) {
            rightSidePaletteView.updateAdapter();
        }
        if (folderPaletteView != null) {
            folderPaletteView.updateAdapter();
        }
    }

    private void refreshOverlayTheme() {
        if (overlayButton == null) {
            return;
        }

        overlayButton.updateOverlayButtonColor();
        // The instanceof checks skip nulls and call refreshTheme only on the subclasses that
        // declare it.
        if (leftSidePaletteView instanceof LeftSidePaletteView) {
            ((LeftSidePaletteView) leftSidePaletteView).refreshTheme();
        }
        if (rightSidePaletteView instanceof RightSidePaletteView) {
            ((RightSidePaletteView) rightSidePaletteView).refreshTheme();
        }
        if (folderPaletteView instanceof FolderPaletteView) {
            ((FolderPaletteView) folderPaletteView).refreshTheme();
        }
    }

    public void startTimer() {// set a new Timer
        // Each call creates a new Timer and task; onCreate calls it once and onDestroy stops it.
        timer = new Timer();
        initializeTimerTask();
        timer.schedule(timerTask, TIMER_DELAY_TIME,TIMER_REPEAT_PERIOD);
    }

    public void stopTimer() {// stop the timer, if it's not already null
        if (timer != null) {
            // Cancelling stops future runs; a run already in progress finishes.
            timer.cancel();
            timer = null;
        }
    }

    public void initializeTimerTask() {// initialize the TimerTask's
        timerTask = new TimerTask(){
            @Override
            public void run() {
                // An uncaught exception would end the Timer's thread and all later runs, so every
                // exception is caught. The timestamp is written only when the update check does
                // not throw.
                try{
                    AppUpdateHelper.Companion.timerCheckForUpdate(getApplicationContext());
                    SettingsHelper.putLong(getApplicationContext(), "last_alive_timestamp", System.currentTimeMillis());
                }
                catch(Exception e){
                    e.printStackTrace();
                    Log.e("AppUpdate", "Error");
                }
            }
        };
    }
}
