/*
 * Stand-in for the Google Mobile Ads SDK, an ad service that is not rebuilt here: there is no
 * service to start.
 */
package com.google.android.gms.ads;

import android.content.Context;

public final class MobileAds {

    private MobileAds() {
    }

    public static void initialize(Context context, String applicationId) {
    }
}
