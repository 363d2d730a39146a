/*
 * Holds the drawable ids for a button's normal and pressed backgrounds.
 */
package com.fenlarex.zombievirusbase;

public final class ButtonResIds {
    public static final int buttonBgRes = R.drawable.button_bg;
    public static final int buttonBgPressedRes = R.drawable.button_bg_pressed;
}
