/*
 * Shows device information and hides developer mode by deleting the Settings development
 * preferences file through a root shell. onCreate calls checkRoot, which reuses a static shell or
 * opens one behind a non-cancelable progress dialog. DialogShellHandler then dismisses the dialog
 * and either calls runRootCommands or showError. runRootCommands queues the delete and a
 * force-stop of Settings, and ShellResultHandler renders the outcome through showDeviceInfo or
 * showError. The flags MainActivity.developerModeEnabled and forceCheck are static state shared
 * with MainActivity and the handlers. A banner ad is rebuilt on each configuration change.
 */
package com.priraren.hidedev;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import java.util.ArrayList;
import java.util.List;

import rootlib.support.core.shell.InteractiveShell;
import rootlib.support.core.shell.ShellBuilder;

/**
 * Main Activity per modalità interattiva (dopo aver effettuato checkRoot e aver rilevato dev mode abilitato)
 *
 */
public class InteractiveActivity extends AppCompatActivity {
    /**
     * Static, so an open root shell outlives this activity and is reused by later instances; null
     * means none is open yet or the last attempt failed.
     */
    private static InteractiveShell rootShell = null;
    private LinearLayout adViewLayout;
    private AdView adView;
    /**
     * Built once in onCreate and reused by every loadAd call, so it must exist before the first
     * banner loads.
     */
    private AdRequest adRequest;

    //Il TextView
    TextView outputView;

    //Funzione per costruire una stringa di output per informazioni su device + root
    final void showDeviceInfo(final boolean rooted, final List<String> rootOutput) {
        // The VISIBLE/HIDDEN line reads the shared developerModeEnabled flag, so it reflects
        // whatever ShellResultHandler or MainActivity's check task last stored, while the root
        // line comes from the caller.
        final StringBuilder report = new StringBuilder().append(MainActivity.toUpperCase(Build.MANUFACTURER))
                .append(" ").append(Build.MODEL).append('\n')
                .append('\n')
                .append("Android ").append(Build.VERSION.RELEASE).append(" (").append(Build.VERSION.SDK_INT)
                .append(")").append('\n').append(Build.VERSION.CODENAME).append(" ")
                .append(Build.VERSION.INCREMENTAL).append('\n')
                .append('\n').append("Root : ").append(rooted ? "YES" : "NO").append('\n')
                .append('\n').append('\n').append("developer Mode : ")
                .append(MainActivity.developerModeEnabled ? "VISIBLE" : "HIDDEN").append('\n')
                .append('\n');
        // A null list just ends the report after the fixed header lines.
        if (rootOutput != null) {
            for (final String line : rootOutput) {
                report.append(line).append('\n');
            }
        }
        outputView.setText(report.toString());
    }

    //Stampa un errore nella text view al posto delle informazioni sul device
    final void showError(final String errString) {
        // Wraps the message as a one-line output list so it shares the device report layout,
        // marked as not rooted.
        final List<String> rootOutput = new ArrayList<String>();
        rootOutput.add(errString);
        showDeviceInfo(false, rootOutput);
        // The colour is set after the text so the red tint overrides any earlier success colour.
        outputView.setTextColor(Color.parseColor("#EEFF0040"));
        // Dropping the shell makes the next checkRoot open a fresh one instead of reusing a failed
        // one.
        rootShell = null;
    } //fine funzione

    /**
     * Esegue i comandi rimuovi file e forza riavvia Impostazioni
     */
    final void runRootCommands() {
        // Requires rootShell to be non-null, as ensured by checkRoot and by DialogShellHandler on
        // a zero exit code; both commands run under command code 0.
        rootShell.addCommand(new String[]{"rm " + MainActivity.developmentSettingsPath, "am force-stop com.android.settings"}, 0,
                new ShellResultHandler(this));
    } //fine funzione

    private void checkRoot() {
        // A shell left by an earlier instance skips the dialog and runs the commands at once.
        if (rootShell != null) {
            runRootCommands();
        } else {
            //Creiamo una progress dialog per l'istanziazione della shell come root
            final ProgressDialog rootDialog = new ProgressDialog(this);
            rootDialog.setTitle(getString(R.string.app_name));
            rootDialog.setIcon(R.mipmap.ic_launcher);
            rootDialog.setMessage(getString(R.string.checking) + "...");
            rootDialog.setIndeterminate(true);
            // Non-cancelable, so the user waits until DialogShellHandler dismisses it.
            rootDialog.setCancelable(false);
            try {
                // A failure to show the dialog is ignored; the shell still opens.
                rootDialog.show();
            } catch (Exception e) {/**/}
            // The handler receives this dialog so it can dismiss it before acting on the exit
            // code.
            rootShell = new ShellBuilder().useRoot().setCaptureErrors(true).setTimeout(5).setQuiet(true)
                    .open(new DialogShellHandler(this, rootDialog));
        }
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        //Inizializza l'ambiente Ad
        adViewLayout = findViewById(R.id.adViewLayout);
        adRequest = new AdRequest.Builder().build();
        //Avvia un banner
        loadAd();

        //Nasconde il checkbox per la modalita' force
        findViewById(R.id.checkBoxForce).setVisibility(View.INVISIBLE);

        //Acquisisce le varie view
        outputView = findViewById(R.id.text);

        //Il bottone per mostrare lo stato developer
        Button switchButton = findViewById(R.id.switch_button);
        // This screen always labels the mode as disabled, and the button leads back to
        // MainActivity.
        switchButton.setText(R.string.disabled_developer_mode);
        switchButton.setOnClickListener(new OpenMainListener(this));

        //Il bottone per aggiornare le informazioni
        findViewById(R.id.refresh_button).setOnClickListener(new OpenMainFromInfoListener(this));

        // Runs last so outputView is already bound when a handler writes the report.
        checkRoot();
    }

    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.next, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        final boolean ret;
        // Only the info item is handled; any other id returns false so default handling continues.
        switch (item.getItemId()) {
            case R.id.info:
                // The about dialog shares MainActivity's static tap counter.
                MainActivity.showAboutDialog(this);
                ret = true;
                break;
            default:
                ret = false;
                break;
        }
        return ret;
    }

    @Override
    public void onConfigurationChanged(final Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The old banner is destroyed and removed before a new one is added, so only one stays in
        // the layout.
        if (adView != null)
            adView.destroy();
        adViewLayout.removeView(adView);
        loadAd();
    }

    /**
     * Creates a new AdView on every call, so callers must first remove any previous one.
     */
    private void loadAd() {
        adView = new AdView(this);
        adView.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
        adView.setAdSize(AdSize.SMART_BANNER);
        adViewLayout.addView(adView);
        adView.loadAd(adRequest);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Null checks guard lifecycle calls that could arrive before a banner exists.
        if (adView != null) adView.resume();
    }

    @Override
    public void onPause() {
        if (adView != null) adView.pause();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        if (adView != null) adView.destroy();
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // When developerModeEnabled is false, for example after ShellResultHandler succeeded, exit
        // is confirmed through a dialog; while it is true the app exits at once.
        if (!MainActivity.developerModeEnabled) {
            new AlertDialog.Builder(this)
                    .setIcon(R.mipmap.ic_launcher)
                    .setTitle(android.R.string.dialog_alert_title)
                    .setMessage(getString(R.string.exit) + " " + getString(R.string.app_name) + '?')
                    .setPositiveButton(android.R.string.yes, new ExitDialogListener(this))
                    .setNegativeButton(android.R.string.no, null)
                    .show();
        } else {
            // Same exit sequence as ExitDialogListener, with moveTaskToBack errors ignored.
            try {
                moveTaskToBack(true);
            } catch (final Throwable ignored) {
            }
            finish();
            System.exit(0);
        }
    }

}
