package com.priraren.hidedev;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Point;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Vibrator;
import android.provider.Settings;
import android.support.v7.app.AppCompatActivity;
import android.view.Display;
import android.view.Menu;
import android.view.MenuItem;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.reporting.kit.ReportingKit;
import com.reporting.kit.extension.ExtensionKit;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.List;
import java.util.Locale;

import rootlib.support.core.shell.RootShell;
import sdk.kits.platform.core.KitLoader;

/**
 * Entry screen: checks root and the developer settings file in the background, then shows a device
 * report that can be shared.
 */
public class MainActivity extends AppCompatActivity {
    protected static boolean amazonBuild = false;
    /**
     * Shared with InteractiveActivity and ShellResultHandler. The background check writes it, and
     * a successful command run clears it.
     */
    public static boolean developerModeEnabled = false;
    /**
     * While true, the check reports the mode as visible even without the file. ShellResultHandler
     * resets it after one successful run.
     */
    public static boolean forceCheck = false;
    /**
     * Package-private and static so InteractiveActivity can build its rm command from it.
     */
    static @SuppressLint("SdCardPath") String developmentSettingsPath = "/data/data/com.android.settings/shared_prefs/development.xml";
    /**
     * Holds the last report text. It stays null until a check finishes, so sharing before that
     * sends a null extra.
     */
    private static String shareText;
    /**
     * Counts about-dialog calls from both activities; it resets at 12, so the byte never
     * overflows.
     */
    private static byte aboutTapCount = 0;
    private static boolean rooted = false;
    Button switchButton;
    Button refreshButton;
    TextView statusText;
    private LinearLayout adViewLayout;
    private AdView adView;
    private AdRequest adRequest;

    /**
     * Metodo per convertire una stringa in MAIUSCOLO con il Locale di default
     *
     * @param s la stringa da convertire
     * @return la stringa s in MAIUSCOLO
     * @see String#toUpperCase(Locale)
     * @see Locale#getDefault()
     */
    public static String toUpperCase(final String s) {
        // Result depends on the device locale; a null s throws.
        return s.toUpperCase(Locale.getDefault());
    }

    /**
     * Show the about dialog
     *
     * @param context the context used by this dialog
     */
    public static void showAboutDialog(final Context context) {
        // Calls 1 to 11 show the about dialog. The 12th shows the image dialog and resets the
        // count, so the cycle repeats every 12 calls.
        aboutTapCount++;
        if (aboutTapCount == 12) {
            ((Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE)).vibrate(120);
            final AlertDialog.Builder incredibleDialogBuilder = new AlertDialog.Builder(context);
            final AlertDialog incredibleDialog;
            final ImageView incredibleIcon = new ImageView(context);
            incredibleIcon.setImageResource(R.drawable.sircily);
            incredibleDialogBuilder.setCancelable(true)
                    .setView(incredibleIcon)
                    .setNegativeButton(context.getString(R.string.sircily), new CancelDialogListener());
            if ((incredibleDialog = incredibleDialogBuilder.create()) != null) {
                incredibleDialog.show();
            }
            aboutTapCount = 0;
        } else {
            // Shown only if the version lookup fails.
            String infoString = "AS";
            try {
                infoString = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            } catch (final PackageManager.NameNotFoundException ignored) {   /* non può accadere */}
            infoString = context.getString(R.string.version) + ": " + infoString +
                    '\n' + '\n' + context.getString(R.string.powered) + " Alex Sample.";
            final AlertDialog aboutDialog;
            final AlertDialog.Builder aboutDialogBuilder = new AlertDialog.Builder(context);
            aboutDialogBuilder.setTitle(context.getString(R.string.app_name))
                    .setMessage(infoString)
                    .setInverseBackgroundForced(true)
                    .setCancelable(true)
                    .setIcon(R.mipmap.ic_launcher)
                    .setPositiveButton(context.getString(R.string.rateIt), new RateAppListener(context))
                    .setNeutralButton(context.getString(R.string.myApps), new MyAppsListener(context))
                    .setNegativeButton(android.R.string.ok, null);
            if ((aboutDialog = aboutDialogBuilder.create()) != null) {
                aboutDialog.show();
            }
        }
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        KitLoader.start(this, new ReportingKit(), new ExtensionKit());
        setContentView(R.layout.activity_main);
        //Rileva se l'app e' stata installata da Amazon o gira su un Kindle senza Play Store
        amazonBuild = ("com.amazon.venezia".equals(getPackageManager().getInstallerPackageName(getPackageName())) ||
                isPackageInstalled("com.amazon.venezia") ||
                isKindleDevice()) &&
                !isPackageInstalled("com.android.vending");
        //Inizializza l'SDK degli annunci
        MobileAds.initialize(this, "ca-app-pub-0000000000000000~0000000000");
        //Inizializza l'ambiente Ad
        adViewLayout = findViewById(R.id.adViewLayout);
        // One request is reused for every banner built later.
        adRequest = new AdRequest.Builder().build();
        //Avvia un banner
        loadAdView();

        // Capture our views from layout
        statusText = findViewById(R.id.text);
        // Attiviamo il buttone
        switchButton = findViewById(R.id.switch_button);
        switchButton.setText(R.string.hide_developer_mode);
        switchButton.setOnClickListener(new OpenInteractiveListener(this));

        //Il bottone per aggiornare le informazioni
        refreshButton = findViewById(R.id.refresh_button);
        refreshButton.setOnClickListener(new RefreshListener(this));

        //Aggiungiamo il checker per la modalita' force
        ((CheckBox) findViewById(R.id.checkBoxForce)).setOnCheckedChangeListener(new ForceCheckListener(this));

        //Creiamo un task asnincrono per fare tutta la routine di controllo
        new DeveloperCheckTask().setContext(this).execute();
    }

    /**
     * Ottieni un hash MD5 per la stringa pInputString
     *
     * @param pInputString la stringa di testo da convertire
     * @return la stringa hash MD5
     */
    private String md5Hash(final String pInputString) {
        String md5Hash;
        try {
            //creiamo il MessageDigest di tipo MD5
            final MessageDigest md = MessageDigest.getInstance("MD5");
            //Creiamo il dato in bytes della stringa
            md.update(pInputString.getBytes());
            //Calcoliamo il digest
            final byte[] messageDigest = md.digest();
            //Ora lo codifichiamo in esadecimale
            final StringBuilder hexString = new StringBuilder();
            for (final byte aMessageDigest : messageDigest) {
                // Masking with 0xFF maps a negative byte into 0..255: -1 gives "ff", not
                // "ffffffff".
                String h = Integer.toHexString(aMessageDigest & 0xFF);
                // Pads to two digits: 0x0A gives "a", which becomes "0a". So 16 digest bytes
                // always give 32 characters.
                while (h.length() < 2)
                    h = '0' + h;
                hexString.append(h);
            }
            md5Hash = hexString.toString();
        } catch (final NoSuchAlgorithmException ex) {
            // Empty string when MD5 is unavailable.
            md5Hash = "";
        }
        return md5Hash;
    }

    /**
     * Ottiene la risoluzione dello schermo
     *
     * @return una stringa in formato [larghezza_x_altezza]
     */
    private String getScreenSize() {
        //Ottieni l'oggetto view manager
        final WindowManager wm = (WindowManager) getSystemService(WINDOW_SERVICE);
        //Ottieni il display default
        final Display display = wm.getDefaultDisplay();
        //Ottieni un punto che utilizzeremo il x e y
        final Point size = new Point();
        display.getSize(size);
        //Ora costruiamo la stringa contentente le informazioni di larghezza x altezza
        return size.x + getString(R.string.multiplication) + size.y;
    }

    private boolean isKindleDevice() {
        // Manufacturer and model names ignore case, but the "KF" prefix test is case-sensitive.
        return Build.MANUFACTURER.equalsIgnoreCase("amazon") &&
                (Build.MODEL.equalsIgnoreCase("Kindle Fire") || Build.MODEL.startsWith("KF"));
    }

    private boolean isPackageInstalled(final String packagename) {
        final PackageManager pm = getPackageManager();
        try {
            // Any package found counts as installed; only NameNotFoundException means absent.
            pm.getPackageInfo(packagename, PackageManager.GET_ACTIVITIES);
            return true;
        } catch (final PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    } //end

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        // Handle action bar item clicks here.
        boolean ret = true;
        switch (item.getItemId()) {
            case R.id.info:
                showAboutDialog(this);
                break;
            case R.id.share:
                final Intent intentForSend = new Intent(Intent.ACTION_SEND);
                intentForSend.setType("text/plain");
                intentForSend.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name));
                intentForSend.putExtra(Intent.EXTRA_TEXT, shareText);
                try {
                    startActivity(Intent.createChooser(intentForSend, getString(R.string.share)));
                } catch (final SecurityException ignored) {
                } catch (ActivityNotFoundException ignored) {
                }
                break;
            default:
                ret = false;
        } //fine dello switch
        return ret;
    } //fine funzione

    @Override
    public void onResume() {
        super.onResume();
        if (adView != null) {
            adView.resume();
        }//end
    } //fine on resume

    @Override
    public void onPause() {
        if (adView != null) {
            adView.pause();
        }//end
        super.onPause();
    } //fine pausa

    /**
     * Pulisce le risorse
     */
    @Override
    protected void onDestroy() {
        if (adView != null) {
            adView.destroy();
        }//end
        super.onDestroy();
    } //fine distruzione (quando arrestiamo l'applicativo

    @Override
    public void onBackPressed() {
        // Exits at once unless the device is rooted and the mode is visible; only then is
        // confirmation asked.
        if (!rooted || !developerModeEnabled) {
            try {
                moveTaskToBack(true);
            } catch (final Throwable ignored) {
            }
            finish();
            // Ends the process, also clearing static flags and the tap count.
            System.exit(0);
        } else {
            new AlertDialog.Builder(this)
                    .setIcon(R.mipmap.ic_launcher)
                    .setTitle(android.R.string.dialog_alert_title)
                    .setMessage(getString(R.string.exit) + " " + getString(R.string.app_name) + '?')
                    .setPositiveButton(android.R.string.yes, new ExitAppDialogListener(this))
                    .setNegativeButton(android.R.string.no, null)
                    .show();
        }
    }

    @Override
    public void onConfigurationChanged(final Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The old banner is destroyed and removed before a new one is added, so only one stays in
        // the layout.
        if (adView != null)
            adView.destroy();
        adViewLayout.removeView(adView);
        loadAdView();
    }

    private void loadAdView() {
        adView = new AdView(this);
        adView.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
        adView.setAdSize(AdSize.SMART_BANNER);
        adViewLayout.addView(adView);
        adView.loadAd(adRequest);
    } //fine loadAd

    /**
     * Sono info su CPU Bootloader ABI e contenuto di /proc/cpuinfo separati da riga vuota
     *
     * @return le informazioni ricavate sull'hardware
     */
    private String getHardwareInfo() {
        final StringBuilder hardwareInfo = new StringBuilder().append("Bootloader: ").append(Build.BOOTLOADER)
                .append('\n').append('\n'); //E una riga vuota
        // SUPPORTED_ABIS exists from API 21; older releases have only CPU_ABI.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) //Se il sistema e' Lollipop (o piu' recente)
        {
            hardwareInfo.append("CPU abi:"); //Scriviamo l'inizio stringa
            //E aggiungiamo tutti i supported abi
            for (int i = 0; i < Build.SUPPORTED_ABIS.length; i++)
                hardwareInfo.append(' ').append(Build.SUPPORTED_ABIS[i]); //Per ogni supported abi, aggiungiamo alla stringa uno spazio seguito dal nome dell'abi
            hardwareInfo.append('\n'); //Vai a capo
        } else
            //altrimenti, se e' una versione precedente
            hardwareInfo.append("CPU abi: ").append(Build.CPU_ABI).append('\n'); //SCRIVI il primo abi
        //E se esiste aggiungiamo il contenuto di /proc/cpuinfo alla stringa da ritornare
        if (new File("/proc/cpuinfo").exists()) {
            try {
                // On a read error, the lines read so far are kept and the report continues.
                BufferedReader br = new BufferedReader(new FileReader(new File("/proc/cpuinfo")));
                String line;
                while ((line = br.readLine()) != null) {
                    hardwareInfo.append(line).append('\n');
                } //fine while
                br.close(); //chiudi
            } catch (final IOException ignored) {
            }
        } //fine if uno
        return hardwareInfo.toString();
    }

    /**
     * Task Asincrono che esegue il controllo developer mode
     */
    class DeveloperCheckTask extends AsyncTask<Void, Void, Void> {
        private ProgressDialog pd = null;
        private Context context = null;
        private List<String> rootOutput = null;

        /**
         * Imposta il context per il ProgressDialog
         *
         * @param context il contesto da usare
         * @return questo task per usarlo direttamente dopo
         */
        public DeveloperCheckTask setContext(final Context context) {
            // Must be called before execute(), since onPreExecute uses the context for the
            // progress dialog.
            this.context = context;
            return this;
        } //fine funzione

        /**
         * Runs on the background thread. It writes static fields that onPostExecute reads later on
         * the main thread.
         */
        protected Void checkDeveloperMode(final Void... args) {
            //Prima prova a vedere se c'e' root
            try {
                rooted = RootShell.isAvailable();
            } finally { //poi ricava il file che non si dovrebbe trovare..
                // In finally, so the flag is set even if the root probe throws; that exception
                // still propagates. forceCheck skips the file test.
                developerModeEnabled = forceCheck || new File(MainActivity.developmentSettingsPath).exists();
            } //fine finally
            return null;
        }

        @Override
        @SuppressLint("HardwareIds")
        protected void onPostExecute(final Void resultcode) { //Alla fine dell'esecuzione
            // Colour precedence: green or cyan is picked here, and the not-rooted red below
            // overrides both.
            if (developerModeEnabled) {
                //Se si trova cambia il testo del bottone ed il colore relativo
                MainActivity.this.switchButton.setText(R.string.hide_developer_mode);
                MainActivity.this.statusText.setTextColor(Color.parseColor("#EE00FF40"));
            } else {
                //se e' gia stato eliminato il colore del messaggio e' ciano
                MainActivity.this.switchButton.setText(R.string.disabled_developer_mode);
                MainActivity.this.statusText.setTextColor(Color.parseColor("#EE00FFFF"));
            } //fine if
            //Se e' rooted e il developer mode e' visibile...
            if (rooted && developerModeEnabled) {
                //Abilita il bottone di attivazione/disattivazione
                MainActivity.this.switchButton.setEnabled(true);
            } else //Altrimenti disabilita il bottone
            {
                MainActivity.this.switchButton.setEnabled(false);
            }
            //Se non e' rooted, rendiamo evidente cio' con la casella di testo rossa
            if (!rooted) {
                MainActivity.this.statusText.setTextColor(Color.parseColor("#EEFF0040"));
            }
            //Ora costruiamo il testo da condividere
            String admobById;
            try {
                // Shows the MD5 of ANDROID_ID in upper case. Any failure, including a null ID,
                // leaves this line empty.
                admobById = "Use AdRequest.Builder.addTestDevice(\"" + toUpperCase(md5Hash(
                        Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID))) +
                        "\") to get test ads on this device.";
            } catch (final Throwable th) {
                th.printStackTrace();
                admobById = "";
            }
            final StringBuilder report = new StringBuilder().append(toUpperCase(Build.MANUFACTURER))
                    .append(' ').append(Build.MODEL).append('\n')
                    .append('\n')
                    .append("Android ").append(Build.VERSION.RELEASE).append(" (").append(Build.VERSION.SDK_INT)
                    .append(')').append('\n').append(Build.VERSION.CODENAME).append(' ')
                    .append(Build.VERSION.INCREMENTAL).append('\n')
                    .append('\n').append("Rooted : ").append(rooted ? "YES" : "NO").append('\n')
                    .append('\n').append('\n').append("developer Mode : ")
                    .append(developerModeEnabled ? "VISIBLE" : "HIDDEN").append('\n')
                    .append('\n').append('\n').append(admobById).append('\n').append('\n')
                    .append(MainActivity.this.getHardwareInfo()).append('\n').append("Display resolution : ")
                    .append(MainActivity.this.getScreenSize());
            if (rootOutput != null) {
                for (final String line : rootOutput) {
                    report.append(line).append('\n');
                }
            }
            //E chiudi il progress dialog
            //E poi mostra le informazioni su device
            if ((pd != null) && pd.isShowing() && !MainActivity.this.isFinishing()) {
                try {
                    pd.dismiss();
                } catch (final Exception e) {/**/}
            } //fine chiudi progess dialog
            // Stored statically so the share menu sends the latest report.
            shareText = report.toString();
            MainActivity.this.statusText.setText(shareText);
        }

        @Override
        protected void onPreExecute() {
            //Inizia la Progress dialog
            pd = new ProgressDialog(context);
            pd.setTitle(MainActivity.this.getString(R.string.app_name));
            pd.setIcon(R.mipmap.ic_launcher);
            pd.setMessage(MainActivity.this.getString(R.string.checking) + "...");
            pd.setIndeterminate(true);
            pd.setCancelable(false);
            try {
                pd.show();
            } catch (final Exception e) {/**/}
            //Imposta il percorso del developer file
            developmentSettingsPath = File.separator + "data" + File.separator + "data" + File.separator +
                    "com.android.settings" + File.separator + "shared_prefs" +
                    File.separator + "development.xml";
        }

        @Override
        protected Void doInBackground(final Void... args) {
            return checkDeveloperMode(args);
        }
    } //fine classe AsyncTask

} //fine classe
