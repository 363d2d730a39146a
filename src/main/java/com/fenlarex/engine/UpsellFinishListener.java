/*
 * This button listener closes the upsell activity, ignoring both the dialog and which button was
 * pressed.
 */
package com.fenlarex.engine;

import android.content.DialogInterface;

final class UpsellFinishListener implements DialogInterface.OnClickListener {
    final BaseUpsellActivity activity;

    UpsellFinishListener(BaseUpsellActivity activity) {
        this.activity = activity;
    }

    public final void onClick(DialogInterface dialogInterface, int i) {
        activity.finish();
    }
}
