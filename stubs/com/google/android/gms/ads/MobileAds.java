package com.google.android.gms.ads;

import android.content.Context;

/**
 * Stand-in for Google Mobile Ads, an ad service that is not rebuilt here: it only lets the app's
 * calls run. No network, no ads.
 */
public class MobileAds {
    public static void initialize(Context context, String applicationCode) {
    }
}
