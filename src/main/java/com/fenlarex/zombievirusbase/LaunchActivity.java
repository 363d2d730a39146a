/*
 * Supplies BaseLaunchActivity with layout, container and image resource ids and its texts. Each
 * getter returns a resource id or reads string resources. The two body texts are built as HTML and
 * parsed by Html.fromHtml, so the highlight name appears bold and white and, in the lite body, the
 * product name bold and blue.
 */
package com.fenlarex.zombievirusbase;

import android.content.res.Resources;
import android.text.Html;

import com.fenlarex.engine.BaseLaunchActivity;

public class LaunchActivity extends BaseLaunchActivity {
	@Override protected final int getLayoutId()	     { return LayoutResIds.hudLayoutRes; }
	@Override protected final int getTextLayoutId()  { return LayoutResIds.scoreLayoutRes; }
	@Override protected final int getTextContainerId()   { return ButtonResIds.buttonBgPressedRes; }
	@Override protected final int getImageLayoutId() { return LayoutResIds.pauseLayoutRes; }
	@Override protected final int getImageContainerId()  { return ButtonResIds.buttonBgRes; }
	@Override protected final int getFirstImageRes() { return IconResIds.mediumIconRes; }
	@Override protected final int getSecondImageRes() { return IconResIds.smallIconRes; }
	@Override protected final int getThirdImageRes() { return IconResIds.largeIconRes; }
	@Override protected final int getFourthImageRes() { return IconResIds.highlightIconRes; }

	@Override
	protected final CharSequence getFullBody() {
		Resources res = getResources();
		// The title comes first, then the highlight name with an exclamation mark and a blank
		// line, then two paragraphs separated by a blank line. Resource strings are inserted
		// unescaped, so any markup they contain is parsed as well.
		return Html.fromHtml(
			res.getString(StringIds.fullBodyTitle)
			+ "<br><b><font color=\"#ffffff\">" + res.getString(StringIds.highlightName) + "!</font></b><br />" + "<br />"
			+ res.getString(StringIds.fullBodyParaOne)
			+ "<br />"
			+ "<br />"
			+ res.getString(StringIds.fullBodyParaTwo)
		);
	}

	@Override
	protected final CharSequence getTipText() {
		return getResources().getString(StringIds.tipText);
	}

	@Override
	protected final CharSequence getSupportText() {
		return getResources().getString(StringIds.supportText);
	}

	@Override
	protected final CharSequence getLiteBody() {
		Resources res = getResources();
		// Follows the full body's layout, then appends the product name in blue and a closing
		// string after the second paragraph.
		return Html.fromHtml(
				res.getString(StringIds.liteTitle)
			+ "<br><b><font color=\"#ffffff\">" + res.getString(StringIds.highlightName) + "!</font></b><br />" + "<br />"
			+ res.getString(StringIds.liteParaOne)
			+ "<br />"
			+ "<br />"
			+ res.getString(StringIds.liteParaTwo)
			+ " <b><font color=\"#5599ff\">" + res.getString(StringIds.productName) + "</font></b> "
			+ res.getString(StringIds.liteTail)
		);
	}

	@Override
	protected final CharSequence getFooterText() {
		return getResources().getString(StringIds.footerText);
	}

	@Override
	protected final CharSequence getPositiveLabel() {
		return getResources().getString(StringIds.positiveLabel);
	}

	@Override
	protected final CharSequence getNegativeLabel() {
		return getResources().getString(StringIds.negativeLabel);
	}

	@Override
	protected final CharSequence getToastText() {
		Resources res = getResources();
		// Wraps the product name in plain double quotes; the toast text is not parsed as HTML.
		return res.getString(StringIds.toastPrefix) + " \"" + res.getString(StringIds.productName) + "\"";
	}

	@Override
	protected final boolean isLite() {
		// Lite mode follows ScreenChecks.isLargeScreen alone; WallpaperSettings uses the same
		// check to decide whether to add its extra preferences.
		return ScreenChecks.isLargeScreen(this);
	}

	@Override
	protected final CharSequence getHintText() {
		return getResources().getString(StringIds.hintText);
	}
}
