/*
 * Starts whichever activity the manifest marks as launcher, found through the package manager, so
 * the run follows the manifest rather than a fixed class. It polls the main looper until the
 * report has text, prints it and the state of both buttons, then draws the window's decor view
 * into an ARGB bitmap and saves it as a PNG.
 */
package com.priraren.hidedev;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.io.OutputStream;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start: does the host's part. It builds the manifest's launcher activity, lets its check
 * finish, prints the report and the buttons, and writes a PNG of the screen to target/.
 * Run with: mvn test -Dtest=LaunchApp
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LaunchApp {
    @Test
    public void launch() throws Exception {
        final Context context = RuntimeEnvironment.getApplication();
        // getLaunchIntentForPackage gives null when no activity carries the launcher filter, and
        // the next line would then throw.
        final Intent launcher = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        final Class<? extends Activity> activityClass =
                Class.forName(launcher.getComponent().getClassName()).asSubclass(Activity.class);
        final Activity activity = Robolectric.buildActivity(activityClass, launcher).setup().get();
        final TextView report = (TextView) activity.findViewById(R.id.text);
        final long deadline = System.currentTimeMillis() + 30000;
        // Stops as soon as the report has any text, or after 30000 ms, in which case an empty
        // report is printed and the run goes on.
        while (report.getText().length() == 0 && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        System.out.println(report.getText());
        for (final int id : new int[]{R.id.switch_button, R.id.refresh_button}) {
            final Button button = (Button) activity.findViewById(id);
            System.out.println("[" + button.getText() + "] " + (button.isEnabled() ? "enabled" : "disabled"));
        }
        final View screen = activity.getWindow().getDecorView();
        // The bitmap takes the decor view's laid-out size, so it matches what setup() drew.
        final Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        // The path is relative to the working directory, so target/ has to exist there, as it does
        // when Maven runs from the project folder.
        final OutputStream out = new FileOutputStream("target/launch.png");
        try {
            // PNG is lossless and ignores the quality value of 100.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } finally {
            out.close();
        }
        System.out.println("Screen: target/launch.png");
    }
}
