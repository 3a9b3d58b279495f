package com.priraren.hidedev;

import android.widget.CompoundButton;

/**
 * OnCheckListener per la modalita' force del check del developer mode
 *
 * @see CompoundButton.OnCheckedChangeListener
 */
class ForceCheckListener implements CompoundButton.OnCheckedChangeListener {
    final MainActivity activity;

    ForceCheckListener(final MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(final CompoundButton compoundButton, final boolean checked) {
        // Stays disabled until the new check finishes and onPostExecute enables or disables it
        // again.
        activity.switchButton.setEnabled(false); //Disabilita il bottone per il cambio stato
        MainActivity.forceCheck = checked; //Imposta
        // The click starts a check that already sees the new forceCheck value.
        activity.refreshButton.performClick(); //Ricarica
    }
}
