package com.google.android.gms.ads;

/**
 * Stand-in for the ad service's banner sizes, in dp.
 */
public final class AdSize {
    /**
     * The banner as wide as the screen; the stand-in draws it at the standard banner's size.
     */
    public static final AdSize SMART_BANNER = new AdSize(320, 50);

    final int width;
    final int height;

    public AdSize(final int width, final int height) {
        this.width = width;
        this.height = height;
    }
}
