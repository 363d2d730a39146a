/*
 * Holds layout resource ids for the HUD, pause and score screens.
 */
package com.fenlarex.zombievirusbase;

public final class LayoutResIds {
    public static final int hudLayoutRes = R.layout.hud;
    public static final int pauseLayoutRes = R.layout.pause;
    public static final int scoreLayoutRes = R.layout.score;
}
