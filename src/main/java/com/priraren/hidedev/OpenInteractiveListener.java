/*
 * Click listener that opens InteractiveActivity from MainActivity, where the root commands run,
 * and finishes MainActivity.
 */
package com.priraren.hidedev;

import android.content.Intent;
import android.view.View;

/**
 * Apre l'activity interattiva e chiude la MainActivity
 *
 */
class OpenInteractiveListener implements View.OnClickListener {
    final MainActivity activity;

    OpenInteractiveListener(final MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(final View v) {
        activity.startActivity(new Intent(v.getContext(), InteractiveActivity.class));
        // Finishing keeps only one of the two activities on the stack.
        activity.finish();
    }
}
