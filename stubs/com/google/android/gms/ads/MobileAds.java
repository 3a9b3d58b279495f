package com.google.android.gms.ads;

import android.content.Context;

/**
 * Stand-in for the ad service's start: it keeps the app id and talks to no server.
 */
public final class MobileAds {
    private static String applicationId;

    private MobileAds() {
    }

    public static void initialize(final Context context, final String applicationId) {
        MobileAds.applicationId = applicationId;
    }
}
