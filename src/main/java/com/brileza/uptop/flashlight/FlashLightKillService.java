/*
 * Stops the flashlight service as soon as it is created and then stops itself; it does nothing
 * else and cannot be bound.
 */
package com.brileza.uptop.flashlight;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import androidx.annotation.Nullable;

public class FlashLightKillService extends Service {

    @Override
    public void onCreate() {
        super.onCreate();

        stopService(new Intent(this, FlashLightService.class));
        stopSelf();
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
