// Stand-in for the Google Mobile Ads SDK's AdRequest: the stand-in serves only test ads.
package com.google.android.gms.ads;

import android.content.Context;

public class AdRequest {

    /**
     * Always true, unlike the SDK's device check.
     */
    public boolean isTestDevice(Context context) {
        return true;
    }

    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
