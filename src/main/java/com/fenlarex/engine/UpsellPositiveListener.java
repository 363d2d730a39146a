/*
 * Handles the upsell dialog's positive button: a long toast with the activity's extra note,
 * centred on screen, and then the activity finishes.
 */
package com.fenlarex.engine;

import android.content.DialogInterface;
import android.view.Gravity;
import android.widget.Toast;

/**
 * Positive button of the upsell dialog. It shows the extra note and finishes the activity.
 */
final class UpsellPositiveListener implements DialogInterface.OnClickListener {
    final BaseUpsellActivity activity;

    UpsellPositiveListener(BaseUpsellActivity activity) {
        this.activity = activity;
    }

    public final void onClick(DialogInterface dialogInterface, int i) {
        Toast toast = Toast.makeText(activity.getBaseContext(), activity.getExtraNote(), Toast.LENGTH_LONG);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
        // The toast is shown before finish and stays up after the activity closes.
        activity.finish();
    }
}
