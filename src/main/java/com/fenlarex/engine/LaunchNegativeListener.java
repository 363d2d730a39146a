/*
 * Handles the full launch dialog's negative button: a long toast with the activity's hint text,
 * centred on screen, and then the activity finishes.
 */
package com.fenlarex.engine;

import android.content.DialogInterface;
import android.view.Gravity;
import android.widget.Toast;

/**
 * Negative button of the full launch dialog. It shows the hint text and finishes the activity.
 */
final class LaunchNegativeListener implements DialogInterface.OnClickListener {
    final BaseLaunchActivity activity;

    LaunchNegativeListener(BaseLaunchActivity activity) {
        this.activity = activity;
    }

    public final void onClick(DialogInterface dialogInterface, int i) {
        Toast toast = Toast.makeText(activity.getBaseContext(), activity.getHintText(), Toast.LENGTH_LONG);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
        // The toast is shown before finish and stays up after the activity closes.
        activity.finish();
    }
}
