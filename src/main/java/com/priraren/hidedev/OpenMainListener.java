/*
 * Click listener for InteractiveActivity's switch button that returns to MainActivity and finishes
 * the current activity, so the check runs again.
 */
package com.priraren.hidedev;

import android.content.Intent;
import android.view.View;

/**
 * Torna alla MainActivity e chiude l'activity interattiva
 *
 */
class OpenMainListener implements View.OnClickListener {
    final InteractiveActivity activity;

    OpenMainListener(final InteractiveActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(final View v) {
        activity.startActivity(new Intent(v.getContext(), MainActivity.class));
        // Finishing keeps a single activity on the stack.
        activity.finish();
    }
}
