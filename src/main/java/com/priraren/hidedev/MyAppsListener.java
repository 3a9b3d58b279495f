package com.priraren.hidedev;

import android.content.Context;
import android.content.DialogInterface;

/**
 * Apre la lista delle app dello sviluppatore nello store
 *
 */
class MyAppsListener implements DialogInterface.OnClickListener {
    final Context context;

    MyAppsListener(final Context context) {
        this.context = context;
    }

    @Override
    public void onClick(final DialogInterface dialog, final int which) {
        // Amazon lists every app of the developer of the given package.
        RateAppListener.openStore(context, "market://search?q=pub:Alex%20Sample",
                "amzn://apps/android?p=" + context.getPackageName() + "&showAll=1");
    }
}
