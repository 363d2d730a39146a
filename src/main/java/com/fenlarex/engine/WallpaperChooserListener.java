package com.fenlarex.engine;

import android.content.DialogInterface;
import android.content.Intent;
import android.widget.Toast;

/**
 * Positive button of the launch dialog. It shows a toast, opens the system live wallpaper chooser
 * and finishes the activity.
 */
final class WallpaperChooserListener implements DialogInterface.OnClickListener {
    final BaseLaunchActivity activity;

    WallpaperChooserListener(BaseLaunchActivity activity) {
        this.activity = activity;
    }

    public final void onClick(DialogInterface dialogInterface, int i) {
        // 1 is Toast.LENGTH_LONG, and 17 on the next line is Gravity.CENTER.
        Toast toast = Toast.makeText(activity.getBaseContext(), activity.getToastText(), 1);
        toast.setGravity(17, 0, 0);
        toast.show();

        Intent intent = new Intent();
        intent.setAction("android.service.wallpaper.LIVE_WALLPAPER_CHOOSER");
        activity.startActivity(intent);
        // Finishing means backing out of the chooser does not return to the dialog.
        activity.finish();
    }
}
