package com.priraren.hidedev;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import rootlib.support.core.ToastHelper;
import rootlib.support.core.shell.RootShell;

/**
 * An {@link IntentService} subclass for handling asynchronous task requests in a service on a separate handler thread.
 */
public class BackgroundIntentService extends IntentService {

    /**
     * The name only labels the worker thread; queued intents are handled there one at a time, in
     * arrival order.
     */
    public BackgroundIntentService() {
        super("BackgroundIntentService");
    }

    /**
     * Starts this service to perform action with the given parameters. If
     * the service is already performing a task this action will be queued.
     *
     * @see IntentService
     */
    public static void startAction(Context context, String action) {
        startAction(context, action, null);
    }

    /**
     * Starts this service to perform action with the given parameters. If
     * the service is already performing a task this action will be queued.
     *
     * @see IntentService
     */
    public static void startAction(Context context, String action, Bundle extras) {
        // A null context or an empty action is dropped silently, so no intent is queued.
        if (context != null && !TextUtils.isEmpty(action)) {
            Intent intent = new Intent(context, BackgroundIntentService.class);
            intent.setAction(action);
            if (extras != null) {
                intent.putExtras(extras);
            }
            context.startService(intent);
        }
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent != null) {
            final String action = intent.getAction();
            // Only "boot_complete" triggers work; any other action is accepted and ignored.
            if (!TextUtils.isEmpty(action) && action.equals("boot_complete")) {
                runBootTasks();
            }
        }
    }

    /**
     * Runs a test shell command and shows a toast.
     */
    protected void runBootTasks() {
        RootShell.run("ls -l /");
        ToastHelper.show(this, "This toast will self-destruct in five seconds");
    }
}
