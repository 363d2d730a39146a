/*
 * Collects the app's R.string ids as public int constants, each equal to the R.string field of the
 * same name, so they can be passed to Context.getString, Toast.makeText or a dialog builder like
 * any resource id. A constant can only be added once its string resource exists, since the
 * R.string reference would otherwise not compile, and renaming a resource means renaming the
 * reference here too.
 */
package com.fenlarex.zombievirusbase;

public final class StringIds {
    /**
     * String resource ids for the launch, upsell and settings screens and the preview toast.
     */
    public static final int fullBodyTitle = R.string.fullBodyTitle;
    public static final int highlightName = R.string.highlightName;
    public static final int fullBodyParaOne = R.string.fullBodyParaOne;
    public static final int fullBodyParaTwo = R.string.fullBodyParaTwo;
    public static final int tipText = R.string.tipText;
    public static final int supportText = R.string.supportText;
    public static final int footerText = R.string.footerText;
    public static final int liteTitle = R.string.liteTitle;
    public static final int liteParaOne = R.string.liteParaOne;
    public static final int liteParaTwo = R.string.liteParaTwo;
    public static final int productName = R.string.productName;
    public static final int liteTail = R.string.liteTail;
    public static final int positiveLabel = R.string.positiveLabel;
    public static final int negativeLabel = R.string.negativeLabel;
    public static final int toastPrefix = R.string.toastPrefix;
    public static final int hintText = R.string.hintText;
    public static final int previewToast = R.string.previewToast;
    /**
     * Four ids named for one dialog: a title, a message and two button labels.
     */
    public static final int upsellTitle = R.string.upsellTitle;
    public static final int upsellMessage = R.string.upsellMessage;
    public static final int upsellPositive = R.string.upsellPositive;
    public static final int upsellNegative = R.string.upsellNegative;
    /**
     * Title, message and note named for the Planetscapes upsell, kept apart from the upsell ids
     * above.
     */
    public static final int planetscapesTitle = R.string.planetscapesTitle;
    public static final int planetscapesMessage = R.string.planetscapesMessage;
    public static final int planetscapesNote = R.string.planetscapesNote;
    public static final int settingsTitlePrefix = R.string.settingsTitlePrefix;
    public static final int settingsVersionSuffix = R.string.settingsVersionSuffix;
    public static final int settingsSupportTitle = R.string.settingsSupportTitle;
    public static final int settingsHideLabel = R.string.settingsHideLabel;
}
