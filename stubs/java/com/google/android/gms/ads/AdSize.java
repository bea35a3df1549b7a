/*
 * Stand-in for the Google Mobile Ads SDK, an ad service that is not rebuilt here: the ad sizes
 * this app asks for, in dp; -1 is the full width.
 */
package com.google.android.gms.ads;

public final class AdSize {

    public static final AdSize MEDIUM_RECTANGLE = new AdSize(300, 250);
    public static final AdSize SMART_BANNER = new AdSize(-1, 50);
    public static final AdSize LARGE_BANNER = new AdSize(320, 100);

    final int width, height;

    private AdSize(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
