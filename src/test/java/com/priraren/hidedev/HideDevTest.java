/*
 * Robolectric tests that drive MainActivity and InteractiveActivity through clicks, menu items,
 * back presses, a boot broadcast and a configuration change, then check texts, colours, started
 * intents and dialogs. Both screens share static fields of MainActivity (forceCheck,
 * developerModeEnabled, amazonBuild, developmentSettingsPath and the private about-tap counter),
 * so setUp resets the first two and the counter before every test. Root-shell results come back
 * from a real process on another thread, so helpers poll the main looper with a deadline rather
 * than idling once. Colours are compared as exact ARGB ints parsed from the strings below.
 */
package com.priraren.hidedev;

import android.app.AlertDialog;
import android.app.Application;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Looper;
import android.os.Vibrator;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.util.Collections;
import java.util.function.BooleanSupplier;

import rootlib.support.core.shell.InteractiveShell;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * One test for each thing the app does, then the rules those rest on. Needs a working su (root).
 */
@RunWith(RobolectricTestRunner.class)
public class HideDevTest {
    /**
     * Text colour of the hidden state: the launch test and the force-mode hide test both expect it
     * after the screen reads HIDDEN.
     */
    private static final int CYAN = Color.parseColor("#EE00FFFF");
    /**
     * Text colour once force mode shows the developer mode as VISIBLE.
     */
    private static final int GREEN = Color.parseColor("#EE00FF40");
    /**
     * Text colour after any shell error, whether a negative shell code or a command's own non-zero
     * exit status.
     */
    private static final int RED = Color.parseColor("#EEFF0040");

    /**
     * Static fields keep their values from one test to the next, so each test starts with force
     * mode off, the mode marked hidden and the about counter at zero.
     */
    @Before
    public void setUp() throws Exception {
        // The check runs inside setup() instead of on a pool thread.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        MainActivity.forceCheck = false;
        MainActivity.developerModeEnabled = false;
        // The counter is private and static, so it is reached by reflection; setByte takes null
        // because there is no instance.
        final Field count = MainActivity.class.getDeclaredField("aboutTapCount");
        count.setAccessible(true);
        count.setByte(null, (byte) 0);
    }

    /**
     * setup() runs create, start and resume, and with the executor from setUp the check has run by
     * the time this returns.
     */
    private static MainActivity launch() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /**
     * Builds InteractiveActivity from the intent the switch started, and waits for its root run.
     */
    private static InteractiveActivity openInteractive(final Intent intent, final String expected) {
        // Several tests pass null instead of the switch's intent, which starts the normal hide run
        // rather than the force-mode one.
        final InteractiveActivity activity = Robolectric.buildActivity(InteractiveActivity.class, intent).setup().get();
        awaitText(activity.outputView, expected);
        return activity;
    }

    /**
     * Root-shell callbacks reach the main looper after a real process ends.
     */
    private static void awaitText(final TextView view, final String part) {
        // The poll gives up silently at the deadline; the next line then fails with the text that
        // did arrive as its message.
        idleUntil(() -> view.getText().toString().contains(part));
        assertTrue(view.getText().toString(), view.getText().toString().contains(part));
    }

    /**
     * Idles the main looper until done holds, for 20 seconds at most.
     */
    private static void idleUntil(final BooleanSupplier done) {
        // 20000 ms, so a slow su run waits up to 20 seconds before the calling test fails.
        final long deadline = System.currentTimeMillis() + 20000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < deadline) {
            // idle() runs only what is already queued; a callback posted later by the shell thread
            // needs another pass.
            shadowOf(Looper.getMainLooper()).idle();
            try {
                // The sleep gives the worker and reader threads time to post before the next pass.
                Thread.sleep(20);
            } catch (final InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    private static String text(final MainActivity activity) {
        return activity.statusText.getText().toString();
    }

    @Test
    public void launchReportsRootAndHiddenMode() {
        final MainActivity activity = launch();
        assertTrue(text(activity).contains("Rooted : YES"));
        assertTrue(text(activity).contains("developer Mode : HIDDEN"));
        assertTrue(text(activity).contains("Display resolution : "));
        assertEquals("Developer mode hidden", activity.switchButton.getText().toString());
        assertFalse(activity.switchButton.isEnabled());
        assertEquals(CYAN, activity.statusText.getCurrentTextColor());
    }

    @Test
    public void refreshRunsANewCheck() {
        final MainActivity activity = launch();
        // Set after launch, so only the check started by the refresh button can see it; the launch
        // check already reported HIDDEN.
        MainActivity.forceCheck = true;
        activity.refreshButton.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(text(activity).contains("developer Mode : VISIBLE"));
    }

    @Test
    public void forceModeShowsVisibleAndEnablesTheSwitchWhileRooted() {
        final MainActivity activity = launch();
        final View force = activity.findViewById(R.id.checkBoxForce);
        // The checkbox drives MainActivity.forceCheck: the first click shows VISIBLE in green with
        // the switch enabled, and the second click below clears the flag and returns to HIDDEN
        // with the switch disabled.
        force.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(text(activity).contains("developer Mode : VISIBLE"));
        assertEquals("Hide developer mode", activity.switchButton.getText().toString());
        assertTrue(activity.switchButton.isEnabled());
        assertEquals(GREEN, activity.statusText.getCurrentTextColor());
        force.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(MainActivity.forceCheck);
        assertTrue(text(activity).contains("developer Mode : HIDDEN"));
        assertFalse(activity.switchButton.isEnabled());
    }

    @Test
    public void hideFromForceModeRemovesTheFileAndShowsTheForceMessage() throws Exception {
        final MainActivity main = launch();
        main.findViewById(R.id.checkBoxForce).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // While force mode is on, the switch starts InteractiveActivity and finishes MainActivity
        // instead of acting in place.
        main.switchButton.performClick();
        final Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(InteractiveActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(main.isFinishing());
        // A real temporary file, so the assertion below can show the root command removed it.
        final File file = File.createTempFile("development", ".xml");
        // Set after the switch click and before InteractiveActivity is built, so the path has to
        // be read when the interactive run starts, not when the intent is made.
        MainActivity.developmentSettingsPath = file.getPath();
        // A successful run in force mode must clear both static flags and end on the hidden report
        // in cyan.
        final InteractiveActivity activity = openInteractive(next, "Force mode: the commands ran");
        assertFalse(file.exists());
        assertFalse(MainActivity.forceCheck);
        assertFalse(MainActivity.developerModeEnabled);
        assertTrue(activity.outputView.getText().toString().contains("developer Mode : HIDDEN"));
        assertEquals(CYAN, activity.outputView.getCurrentTextColor());
    }

    @Test
    public void hideShowsTheCommandOutput() throws Exception {
        final File file = File.createTempFile("development", ".xml");
        // The value is pasted into the hide command line, so the leading -v is taken as an option,
        // and its removed line for the file is what the test waits for.
        MainActivity.developmentSettingsPath = "-v " + file.getPath();
        openInteractive(null, "removed '" + file.getPath() + "'");
        assertFalse(file.exists());
    }

    @Test
    public void shellErrorsShowInRed() {
        // Waiting for Root : YES ensures the activity's own run has ended before the handlers are
        // called by hand.
        final InteractiveActivity activity = openInteractive(null, "Root : YES");
        new DialogShellHandler(activity, new ProgressDialog(activity))
                .onCommandResult(0, InteractiveShell.SHELL_NOT_OPEN, Collections.<String>emptyList());
        assertTrue(activity.outputView.getText().toString().contains("Error opening root shell : exitCode -3"));
        assertTrue(activity.outputView.getText().toString().contains("Root : NO"));
        assertEquals(RED, activity.outputView.getCurrentTextColor());
        // SHELL_TIMEOUT is -1; the null output list is passed on purpose, so the handler has to
        // print the error without reading the list.
        new ShellResultHandler(activity).onCommandResult(0, InteractiveShell.SHELL_TIMEOUT, null);
        assertTrue(activity.outputView.getText().toString().contains("Error executing commands : exitCode -1"));
        // A command's own failure is no success either: the flags stay as they were.
        MainActivity.forceCheck = true;
        MainActivity.developerModeEnabled = true;
        new ShellResultHandler(activity).onCommandResult(0, 1, Collections.<String>emptyList());
        assertTrue(activity.outputView.getText().toString().contains("Error executing commands : exitCode 1"));
        assertTrue(MainActivity.forceCheck);
        assertTrue(MainActivity.developerModeEnabled);
        assertEquals(RED, activity.outputView.getCurrentTextColor());
    }

    @Test
    public void bothButtonsGoBackToMain() {
        for (final int id : new int[]{R.id.switch_button, R.id.refresh_button}) {
            // A fresh activity each round, because the click finishes the previous one.
            final InteractiveActivity activity = openInteractive(null, "Root : YES");
            activity.findViewById(id).performClick();
            assertEquals(MainActivity.class.getName(),
                    shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
            assertTrue(activity.isFinishing());
        }
    }

    @Test
    public void aboutDialogOnBothScreens() {
        shadowOf(launch()).clickMenuItem(R.id.info);
        final String message = shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
        // An exact match, so any change to the version text or the line breaks fails here.
        assertEquals("Version: 1.0\n\nPowered by Alex Sample.", message);
        ShadowAlertDialog.reset();
        shadowOf(openInteractive(null, "Root : YES")).clickMenuItem(R.id.info);
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
    }

    @Test
    public void twelfthAboutCallVibratesAndShowsTheImage() {
        final MainActivity activity = launch();
        for (int i = 1; i < 12; i++) {
            MainActivity.showAboutDialog(activity);
            assertNull(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView());
        }
        MainActivity.showAboutDialog(activity);
        final AlertDialog image = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(shadowOf(image).getView() instanceof ImageView);
        assertEquals(120, shadowOf((Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds());
        // The negative button must close the image dialog once the looper has run.
        image.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(image.isShowing());
        MainActivity.showAboutDialog(activity);
        assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().startsWith("Version"));
    }

    @Test
    public void storeButtonsOpenPlayOrAmazon() {
        final MainActivity activity = launch();
        final String[][] cases = {
                {"false", "market://details?id=com.priraren.hidedev", "market://search?q=pub:Alex%20Sample"},
                {"true", "amzn://apps/android?p=com.priraren.hidedev",
                        "amzn://apps/android?p=com.priraren.hidedev&showAll=1"}};
        for (final String[] store : cases) {
            MainActivity.amazonBuild = Boolean.parseBoolean(store[0]);
            // Index i picks column i + 1 of the row, so the button order must match the column
            // order.
            final int[] buttons = {DialogInterface.BUTTON_POSITIVE, DialogInterface.BUTTON_NEUTRAL};
            for (int i = 0; i < buttons.length; i++) {
                MainActivity.showAboutDialog(activity);
                ShadowAlertDialog.getLatestAlertDialog().getButton(buttons[i]).performClick();
                shadowOf(Looper.getMainLooper()).idle();
                final Intent intent = shadowOf(activity).getNextStartedActivity();
                assertEquals(Intent.ACTION_VIEW, intent.getAction());
                assertEquals(store[i + 1], intent.getDataString());
            }
        }
        // Put back by hand, since setUp does not reset amazonBuild and later tests would otherwise
        // get Amazon links.
        MainActivity.amazonBuild = false;
    }

    @Test
    public void shareSendsTheLastReport() {
        final MainActivity activity = launch();
        shadowOf(activity).clickMenuItem(R.id.share);
        final Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the SEND intent in EXTRA_INTENT, and its text must equal the status
        // text currently on screen.
        final Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals(text(activity), send.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void backAsksToExitWhereTheCodeSays() {
        // Set before launch so the first check already reports VISIBLE and enables the switch.
        MainActivity.forceCheck = true;
        final MainActivity main = launch();
        // Rooted and visible: only then does MainActivity ask instead of exiting.
        assertTrue(main.switchButton.isEnabled());
        main.onBackPressed();
        assertEquals("Exit HideDev?", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        ShadowAlertDialog.reset();
        MainActivity.forceCheck = false;
        // Force mode is cleared first so the interactive run ends on HIDDEN.
        final InteractiveActivity interactive = openInteractive(null, "developer Mode : HIDDEN");
        // Marked hidden: only then does InteractiveActivity ask instead of exiting.
        assertFalse(MainActivity.developerModeEnabled);
        interactive.onBackPressed();
        assertEquals("Exit HideDev?", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }

    @Test
    public void bootBroadcastRunsTheBootTask() {
        final Application application = RuntimeEnvironment.getApplication();
        // A receiver must turn the boot broadcast into a service start whose action is
        // boot_complete.
        application.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        shadowOf(Looper.getMainLooper()).idle();
        final Intent service = shadowOf(application).getNextStartedService();
        assertEquals("boot_complete", service.getAction());
        // The service is built and started by hand, because Robolectric only records the start
        // request.
        Robolectric.buildService(BackgroundIntentService.class, service).create().startCommand(0, 1);
        // The toast is posted to the main looper from the service's task, so it is polled for
        // rather than read at once.
        idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("This toast will self-destruct in five seconds", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void configurationChangeReloadsOneBanner() {
        final ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        // Captured before the change and checked after it, so the test expects the banner to be
        // swapped inside this same layout: still one child, but a new instance.
        final LinearLayout ads = (LinearLayout) controller.get().findViewById(R.id.adViewLayout);
        final View banner = ads.getChildAt(0);
        assertTrue(banner instanceof AdView);
        final Configuration landscape = new Configuration(controller.get().getResources().getConfiguration());
        landscape.orientation = Configuration.ORIENTATION_LANDSCAPE;
        controller.configurationChange(landscape);
        assertEquals(1, ads.getChildCount());
        assertNotSame(banner, ads.getChildAt(0));
    }
}
