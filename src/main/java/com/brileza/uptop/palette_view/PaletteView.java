/*
 * Holds the state and helpers shared by the overlay palettes: the owning context and
 * OverlayButton, the wheel offset used to shift raw touches, tap detection by distance and time,
 * ad sizing, and checks for changed metrics and due ad refreshes. Subclasses implement the
 * abstract show and hide methods and must assign context and overlayButton before any helper that
 * reads them runs.
 */
package com.brileza.uptop.palette_view;

import android.content.Context;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.brileza.uptop.extension.AdSizeUtil;
import com.brileza.uptop.helper.MathHelper;
import com.brileza.uptop.overlay.OverlayButton;
import com.brileza.uptop.overlay.OverlayMetrics;
import com.brileza.uptop.util.Utility;
import com.google.android.gms.ads.AdSize;

public abstract class PaletteView extends RelativeLayout
{
    Context context;
    OverlayButton overlayButton;

    /**
     * Screen offset of the wheel, set by subclasses when they show; createDelegateEvent subtracts
     * it from raw touch coordinates.
     */
    int wheelX = 0;
    int wheelY = 0;

    /**
     * Tap state: the time and raw position of the last ACTION_DOWN, and the longest press in
     * milliseconds that still counts as a tap.
     */
    long clickDownTime = 0;
    long clickThresholdTime = 125;

    float downX = 0;
    float downY = 0;

    /**
     * Largest finger movement that still counts as a tap, taken from Utility.pixelsDp(10).
     */
    private int clickThreshold = 0;

    private OverlayMetrics currentMetrics = null;

    /**
     * Time of the last approved ad refresh. Starting at 0 makes the first shouldRefreshAd call
     * return true.
     */
    private long adRefreshTime = 0;
    private long AD_REFRESH_THRESHOLD = 1800000; // 30 minutes

    public PaletteView(Context context)
    {
        super(context);

        clickThreshold = Utility.pixelsDp(10, context);
    }

    /**
     * Each palette implements these steps: attach hidden (addInvisibleView), show (addViewShared),
     * hide while staying attached (removeView), and remove from the window (detachView).
     */
    public abstract void setMarginTop();
    public abstract int getMarginTop();
    public abstract void addViewShared();
    public abstract void addInvisibleView();
    public abstract void removeView();
    public abstract void detachView();
    public abstract void buttonClickTasks();
    public abstract void updateAdapter();

    /**
     * Converts the screen width from pixels to dp using the display density and asks AdSizeUtil
     * for a size that fits that width. For example, 1080 pixels at density 2.75 gives 392 after
     * truncation. On a NullPointerException, the standard BANNER size is returned.
     */
    AdSize getAdSize()
    {
        int availableWidth = overlayButton.getScreenWidth();

        Log.i("availableWidth", "" + availableWidth);

        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);

        // Get the adaptive ad size for the available width in dp.
        try
        {
            Display display = windowManager.getDefaultDisplay();
            DisplayMetrics outMetrics = new DisplayMetrics();
            display.getMetrics(outMetrics);

            int adWidth = (int) (availableWidth / outMetrics.density);

            return AdSizeUtil.Companion.getCalculatedAdSize(adWidth);
        }
        catch (NullPointerException e)
        {
            e.printStackTrace();
            return AdSize.BANNER;
        }
    }

    int[] getViewLocation(View view)
    {
        int[] coords = new int[2];
        view.getLocationOnScreen(coords);
        return coords;
    }

    /**
     * Returns a new event with the same times and action, with the raw screen position shifted by
     * wheelX and wheelY and the meta state set to 0. Example: raw (300, 900) with wheelY 450 gives
     * (300, 450).
     */
    MotionEvent createDelegateEvent(MotionEvent motionEvent)
    {
        final float x = motionEvent.getRawX();
        final float y = motionEvent.getRawY();
        return MotionEvent.obtain(
                motionEvent.getDownTime(),
                motionEvent.getEventTime(),
                motionEvent.getAction(),
                x - wheelX,
                y - wheelY,
                0
        );
    }

    /**
     * Records position and time on ACTION_DOWN. On ACTION_UP it returns true only when the finger
     * moved less than clickThreshold and was down for less than 125 ms. Example: a down at (100,
     * 200) and an up at (106, 208) are 10 pixels apart, which counts as a tap if the threshold is
     * above 10 and the release comes within 125 ms. Every other action returns false.
     */
    boolean isClick(MotionEvent motionEvent)
    {
        final float x = motionEvent.getRawX();
        final float y = motionEvent.getRawY();
        switch(motionEvent.getAction())
        {
            case MotionEvent.ACTION_DOWN:
                clickDownTime = motionEvent.getEventTime();
                downX = x;
                downY = y;
                break;

            case MotionEvent.ACTION_UP:
                if(MathHelper.INSTANCE.euclideanDistance(downX, downY, x, y) < clickThreshold &&
                        motionEvent.getEventTime() - clickDownTime < clickThresholdTime)

                {
                    return true;
                }

                break;
            default:
        }

        return false;
    }

    /**
     * Returns true on the first call and whenever the button's metrics differ from the stored
     * snapshot, which is then replaced by what returnCopy returns; otherwise it returns false.
     */
    boolean didMetricsChange()
    {
        if (currentMetrics == null || currentMetrics.isDifferent(overlayButton.getOverlayMetrics()))
        {
            currentMetrics = overlayButton.getOverlayMetrics().returnCopy();
            return true;
        }
        else return false;
    }

    /**
     * Returns true at most once per 1,800,000 ms and resets the timer only then. A call 10 minutes
     * after a refresh returns false and leaves adRefreshTime unchanged.
     */
    boolean shouldRefreshAd()
    {
        long currentTime = System.currentTimeMillis();

        if (currentTime - adRefreshTime >= AD_REFRESH_THRESHOLD)
        {
            adRefreshTime = currentTime;
            return true;
        }

        return false;
    }
}
