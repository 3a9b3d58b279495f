/*
 * Click listener for InteractiveActivity's refresh button that restarts MainActivity, which runs a
 * new developer mode check, and closes InteractiveActivity.
 */
package com.priraren.hidedev;

import android.content.Intent;
import android.view.View;

/**
 * Tasto nella informazione per tornare al Main Dialog
 *
 */
class OpenMainFromInfoListener implements View.OnClickListener {
    final InteractiveActivity activity;

    OpenMainFromInfoListener(final InteractiveActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(final View v) {
        activity.startActivity(new Intent(v.getContext(), MainActivity.class));
        // Finishing prevents the two activities from stacking up.
        activity.finish();
    }
}
