/*
 * Finishes the upsell activity when its dialog is cancelled, so the activity does not stay open
 * behind it.
 */
package com.fenlarex.engine;

import android.content.DialogInterface;

final class UpsellCancelListener implements android.content.DialogInterface.OnCancelListener {
    final BaseUpsellActivity activity;

    UpsellCancelListener(BaseUpsellActivity activity) {
        this.activity = activity;
    }

    public final void onCancel(DialogInterface dialogInterface) {
        activity.finish();
    }
}
