package com.priraren.hidedev;

import android.app.ProgressDialog;

import java.util.List;

import rootlib.support.core.shell.CommandResultListener;

/**
 * Called once the root shell has opened or failed. It dismisses the progress dialog, then runs the
 * commands or reports the error.
 */
class DialogShellHandler implements CommandResultListener {
    final InteractiveActivity activity;
    final ProgressDialog dialog;

    DialogShellHandler(final InteractiveActivity activity, final ProgressDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onCommandResult(final int commandCode, final int exitCode, final List<String> output) {
        // Skipped when the dialog is gone or the activity is finishing; dismissing a detached
        // dialog throws IllegalArgumentException.
        if (dialog.isShowing() && !activity.isFinishing()) {
            try {
                dialog.dismiss();
            } catch (final IllegalArgumentException ignored) {
            }
        } //fine controllo su dialog
        //Se il roothandler emerge un errore, stampa l'errore
        if (exitCode != 0) {
            // Any non-zero code fails here, as in ShellResultHandler.
            activity.showError("Error opening root shell : exitCode " + exitCode);
        }
        //Altrimenti esegui i comandi
        else {
            activity.runRootCommands();
        } //fine
    }
}
