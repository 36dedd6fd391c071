package com.brileza.uptop.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import java.util.Calendar;

/**
 * Keeps state in fields, so it only works when the same registered instance is queried later.
 */
public class ScreenOffReceiver extends BroadcastReceiver {

    /**
     * -1 means no screen-off is being tracked; any other value is the wall-clock time in ms of the
     * last screen-off.
     */
    private long screenOffTime = -1L;
	private Context context;
    private static final String SCREEN_TOGGLE_TAG = "SCREEN_TOGGLE_TAG";

    // Hours of the day counted as sleep time: from 3am up to (not including) 5am.
    private final int hourStart = 3;
    private final int hourEnd = 5;

    // 30 min in ms. 
    private static final long SCREEN_OFF_TIME_THRESHOLD = 1000 * 60 * 30;

    public ScreenOffReceiver(){}

    public ScreenOffReceiver(Context context){
        this();
        this.context = context;
    }


	@Override
	public void onReceive(Context context, Intent intent) {
        // Any action other than screen off or on leaves the stored time unchanged.
        String action = intent.getAction();

        // if screen is turned off, keep track of the time that we did so.
        if (Intent.ACTION_SCREEN_OFF.equals(action)){
            Log.d(SCREEN_TOGGLE_TAG, "Screen turned off");
            setScreenOffTime(System.currentTimeMillis());
        }
        // if screen is turned on, screen off time does not count.
        else if (Intent.ACTION_SCREEN_ON.equals(action)){
            Log.d(SCREEN_TOGGLE_TAG, "Screen turned on");
            resetScreenOffTime();
        }
	}

    /**
    * SETTERS
    */

    public void setScreenOffTime(long time){
        this.screenOffTime = time;
    }

    /**
     * Returns a boolean representing if the screen was off long enough
     * to determine that the user is asleep.
     * 
     */ 
    public boolean wasScreenOffLongEnough(){
        long currentTime = System.currentTimeMillis();
        if (screenOffTime == -1L){
            return false;
        }
        // Strictly greater: a gap of exactly 30 minutes (1,800,000 ms) is not enough. Uses
        // wall-clock time, so a clock change while the screen is off shifts the measured gap.
        return (currentTime - screenOffTime) > SCREEN_OFF_TIME_THRESHOLD;
    }

    /**
     * Returns a boolean representing if the screen was off long enough and
     * it is within the normal sleep time.
     * Normal sleep time means 3am <= current hour < 5am.
     */
    public boolean validTime(){

        boolean longEnough = wasScreenOffLongEnough();
        int currentHour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
        Log.d("Hour",String.valueOf(currentHour));

        // Both checks must hold, so 4:59am counts but 5:00am does not; the hour comes from the
        // default time zone.
        return longEnough && (hourStart <= currentHour && currentHour < hourEnd);
    }

    /**
     * Sets the screen off time back to original -1 value when screen is
     * turned back on.
     */
    public void resetScreenOffTime(){
        this.screenOffTime = -1L;
    }
}
