package com.priraren.hidedev;

import android.graphics.Color;

import java.util.Collections;
import java.util.List;

import rootlib.support.core.shell.CommandResultListener;

/**
 * Gestore dei risultati dei comandi di rimozione file e forcestop di Android Settings
 *
 */
class ShellResultHandler implements CommandResultListener {
    final InteractiveActivity activity;

    ShellResultHandler(InteractiveActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCommandResult(int commandCode, int exitCode, List<String> list) {
        // Any non-zero code is a failure: a negative one from the shell, a positive one from the
        // last command.
        if (exitCode != 0) {
            activity.outputView.setTextColor(Color.parseColor("#EEFF0040"));
            activity.showError("Error executing commands : exitCode " + exitCode);
        } else {
            // Marks the mode hidden, which makes InteractiveActivity ask before exiting on back
            // press.
            MainActivity.developerModeEnabled = false;
            activity.outputView.setTextColor(Color.parseColor("#EE00FFFF"));
            if (MainActivity.forceCheck) {//Se forceCheck, mostra il messaggio della modalita' force...
                activity.showDeviceInfo(true, Collections.singletonList(activity.getString(R.string.force)));
                // Force mode covers only one successful run; the next check uses the file again.
                MainActivity.forceCheck = false;//ma settiamo come falso l'attuale forceCheck e sul prossimo refresh
                // non verrà utilizzato
            } else {
                activity.showDeviceInfo(true, list);
            }
        }
    }
}
