/*
 * Reports whether the device counts as a large screen by reading the tablet boolean resource.
 */
package com.fenlarex.zombievirusbase;

import android.content.Context;

public final class ScreenChecks {
    public static boolean isLargeScreen(Context context) {
        boolean result = false;
        
        // A null context gives false without touching resources.
        if (context != null)
            result = context.getResources().getBoolean(BoolResIds.tabletFlagRes);
        
        return result;
    }
}
