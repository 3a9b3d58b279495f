package com.priraren.hidedev;

import android.content.DialogInterface;

/**
 * Listener che annulla il dialog alert Incredible
 *
 */
final class CancelDialogListener implements DialogInterface.OnClickListener {
    @Override
    public void onClick(final DialogInterface dialog, final int which) {
        // Cancel rather than dismiss, so any cancel listener also runs.
        dialog.cancel();
    }
}
