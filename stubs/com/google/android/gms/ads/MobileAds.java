// Stand-in for the Google Mobile Ads SDK (the served 19.0.1 lacks LoadAdError, newer ones are not
// served): no ad network, initialisation completes at once.
package com.google.android.gms.ads;

import android.content.Context;

public class MobileAds {

    /**
     * No InitializationStatus argument, unlike the SDK.
     */
    public interface OnInitializationCompleteListener {
        void onInitializationComplete();
    }

    public static void initialize(Context context, OnInitializationCompleteListener listener) {
        listener.onInitializationComplete();
    }
}
