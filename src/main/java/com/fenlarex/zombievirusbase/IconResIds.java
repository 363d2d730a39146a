/*
 * Holds drawable ids for the icon in small, medium and large sizes, plus a highlight icon.
 */
package com.fenlarex.zombievirusbase;

public final class IconResIds {
    public static final int smallIconRes = R.drawable.icon;
    public static final int mediumIconRes = R.drawable.icon_medium;
    public static final int largeIconRes = R.drawable.icon_large;
    
    public static final int highlightIconRes = R.drawable.icon_highlight;
}
