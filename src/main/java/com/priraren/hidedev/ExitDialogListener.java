/*
 * Confirm-button listener for InteractiveActivity's exit dialog: it moves the task back, finishes
 * the activity, then ends the process.
 */
package com.priraren.hidedev;

import android.content.DialogInterface;

class ExitDialogListener implements DialogInterface.OnClickListener {
    final InteractiveActivity activity;

    ExitDialogListener(InteractiveActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Errors here are ignored so the exit steps below always run.
        try {
            activity.moveTaskToBack(true);
        } catch (final Throwable ignored) {
        }
        activity.finish();
        System.exit(0);
    }
}
