/*
 * Handles the launch dialog's positive button. It shows the subclass toast text centered for a
 * long duration, opens the system live wallpaper chooser, and then finishes the launch activity.
 * Finishing matters, because that activity's onResume would otherwise show the dialog again on
 * return.
 */
package com.fenlarex.engine;

import android.app.WallpaperManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.Gravity;
import android.widget.Toast;

final class WallpaperChooserListener implements DialogInterface.OnClickListener {
    final BaseLaunchActivity activity;

    WallpaperChooserListener(BaseLaunchActivity activity) {
        this.activity = activity;
    }

    public final void onClick(DialogInterface dialogInterface, int i) {
        Toast toast = Toast.makeText(activity.getBaseContext(), activity.getToastText(), Toast.LENGTH_LONG);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();

        Intent intent = new Intent();
        intent.setAction(WallpaperManager.ACTION_LIVE_WALLPAPER_CHOOSER);
        activity.startActivity(intent);
        activity.finish();
    }
}
