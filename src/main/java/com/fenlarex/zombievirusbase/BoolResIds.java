/*
 * Names the generated tablet-flag boolean resource id so ScreenChecks can read it.
 */
package com.fenlarex.zombievirusbase;

public final class BoolResIds {
    public static final int tabletFlagRes = R.bool.isTablet;
}
