/*
 * Holds the layout resource ids for the dialog and alert views.
 */
package com.fenlarex.zombievirusbase;

public final class DialogResIds {
    public static final int dialogLayoutRes = R.layout.dialog;
    public static final int alertLayoutRes = R.layout.alert;
}
