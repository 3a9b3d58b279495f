/*
 * Refresh button listener that clears the report and reruns the developer mode check;
 * ForceCheckListener triggers it too.
 */
package com.priraren.hidedev;

import android.view.View;

/**
 * Listener del dialogo refresh
 *
 */
class RefreshListener implements View.OnClickListener {
    final MainActivity activity;

    RefreshListener(final MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(final View v) {
        activity.statusText.setText("");
        // An AsyncTask runs only once, so each click builds a new inner task, passing the view's
        // context for its progress dialog.
        activity.new DeveloperCheckTask().setContext(v.getContext()).execute();
    }
}
