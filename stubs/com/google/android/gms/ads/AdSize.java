package com.google.android.gms.ads;

/**
 * Stand-in for the ad service's banner sizes, in dp.
 */
public final class AdSize {
    /**
     * The standard banner.
     */
    public static final AdSize g = new AdSize(320, 50);

    final int width;
    final int height;

    public AdSize(final int width, final int height) {
        this.width = width;
        this.height = height;
    }
}
