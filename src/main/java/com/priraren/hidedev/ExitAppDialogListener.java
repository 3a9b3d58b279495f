/*
 * Handles the confirm button of the exit dialog MainActivity shows on back press by sending the
 * task to the background, finishing the activity and ending the process.
 */
package com.priraren.hidedev;

import android.content.DialogInterface;

/**
 * Dialog Listener nel caso in cui l'utente prema back button
 *
 */
class ExitAppDialogListener implements DialogInterface.OnClickListener {
    final MainActivity activity;

    ExitAppDialogListener(final MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(final DialogInterface dialog, final int which) {
        // A failing moveTaskToBack is swallowed so that finish and System.exit still run.
        try {
            activity.moveTaskToBack(true);
        } catch (final Throwable ignored) {
        }
        activity.finish();
        System.exit(0);
    }
}
