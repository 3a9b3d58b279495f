package com.priraren.hidedev;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

/**
 * Apre la pagina dell'app nello store (Amazon se amazonBuild, altrimenti Play Store)
 *
 */
class RateAppListener implements DialogInterface.OnClickListener {
    final Context context;

    RateAppListener(final Context context) {
        this.context = context;
    }

    /**
     * Opens the Amazon Appstore link when MainActivity.amazonBuild, else the Play Store one; a
     * device without the store app does nothing.
     */
    static void openStore(final Context context, final String playUri, final String amazonUri) {
        final Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(MainActivity.amazonBuild ? amazonUri : playUri));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (final ActivityNotFoundException ignored) {
        }
    }

    @Override
    public void onClick(final DialogInterface dialog, final int which) {
        openStore(context, "market://details?id=" + context.getPackageName(),
                "amzn://apps/android?p=" + context.getPackageName());
    }
}
