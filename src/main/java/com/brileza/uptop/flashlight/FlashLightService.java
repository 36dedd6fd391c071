/*
 * Runs the camera flash as a torch for as long as this service lives. On creation it opens the
 * camera, sets the flash mode to torch and starts a preview, then goes to the foreground with a
 * notification whose tap starts FlashLightKillService, which stops this service. On destruction it
 * turns the torch off and releases the camera. The camera handle and its parameters are shared
 * between these steps.
 */
package com.brileza.uptop.flashlight;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.Camera;
import android.os.Build;
import android.os.IBinder;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.NotificationCompat;

import com.brileza.uptop.R;

public class FlashLightService extends Service {
    /**
     * Null until getCamera succeeds, and stays null if the open call throws.
     */
    private Camera camera=null;
    Camera.Parameters params;
    Notification notif;

    public FlashLightService(){

    }

    @Override
    public void onCreate() {
        super.onCreate();

        // Any failure opening the camera or setting the torch is swallowed, so the service still
        // goes to the foreground with its notification.
        try{
            getCamera();
            FlashOn();

        }catch (Exception e){

        }

        notif= getFlashlightNotification();
        // 3000 is the notification id; posting again with the same id replaces this notification.
        startForeground(3000, notif);

    }



    private Notification getFlashlightNotification() {
        // Left empty below Android O, where notification channels do not exist and the builder
        // ignores the id.
        String CHANNEL_ID = "";
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O){
             CHANNEL_ID = createChannel();
        }

        Intent flashlightStopIntent  = new Intent(this, FlashLightKillService.class);
        // FLAG_ONE_SHOT lets the pending intent be sent only once, and FLAG_IMMUTABLE keeps its
        // contents from being changed by the sender.
        PendingIntent pendingIntent = PendingIntent.getService(this, 0, flashlightStopIntent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE);

        Bitmap bm = BitmapFactory.decodeResource(getResources(), R.drawable.round_flash_on_24);

        Notification notification = new NotificationCompat.Builder(this, CHANNEL_ID)
                .setLargeIcon(bm)
                .setSmallIcon(R.drawable.round_flash_on_24)
                .setContentTitle(getText(R.string.flashlight_running))
                .setContentText(getText(R.string.flashlight_turn_off))
                .setContentIntent(pendingIntent).build();

        return notification;
    }



    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        try{
            FlashOff();
        }catch (Exception e){

        }

    }


    private void getCamera() {
        // Does nothing if a camera is already held, so repeated calls keep a single handle.
        if (camera == null) {
            try {
                camera = Camera.open();
                params = camera.getParameters();
            } catch (RuntimeException e) {
            }
        }
    }

    private void FlashOn() {
        Log.i("info", "torch is turn on!");
        // Relies on getCamera having set params and camera; if either is null this throws, and the
        // catch in onCreate absorbs it.
        params.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
        camera.setParameters(params);
        // The torch mode is applied together with a running preview.
        camera.startPreview();
    }

    private void FlashOff() {
        Log.i("info", "torch is turn off!");
        params.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
        camera.setParameters(params);
        camera.stopPreview();
        // Released so a later start can open the camera again.
        camera.release();
    }



    @TargetApi(Build.VERSION_CODES.O)
    @NonNull
    private synchronized String createChannel() {
        NotificationManager mNotificationManager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE );

        String name = "UpTop Flashlight Notification";
        String id = "UpTop Flashlight channel";

        // Low importance makes the channel's notifications show without sound.
        int importance = NotificationManager.IMPORTANCE_LOW;

        NotificationChannel mChannel = new NotificationChannel(id, name, importance);

        // Creating a channel whose id already exists does not add a second one, so this can run on
        // every start.
        if (mNotificationManager != null){
            mNotificationManager.createNotificationChannel(mChannel);
        }else {
            // Without a notification manager the service stops itself, though the id is still
            // returned to the caller.
            stopSelf();
        }
        return id;
    }
}
