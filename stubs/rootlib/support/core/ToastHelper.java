package rootlib.support.core;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

/**
 * Part of the small replacement for the root-shell library: shows a toast from any thread.
 */
public final class ToastHelper {
    private ToastHelper() {
    }

    public static void show(final Context context, final String text) {
        final Context appContext = context.getApplicationContext();
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(appContext, text, Toast.LENGTH_LONG).show();
            }
        });
    }
}
