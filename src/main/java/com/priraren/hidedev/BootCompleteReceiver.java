package com.priraren.hidedev;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Automata che riceve l'evento di avvio completato e lancia un comando
 *
 */
public class BootCompleteReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        // The action string must match the one onHandleIntent checks, or the boot work never runs.
        BackgroundIntentService.startAction(context, "boot_complete");
    }
}
