/*
 * Upsell dialog variant with its own title, message and note strings, keeping the parent's layout
 * and button labels.
 */
package com.fenlarex.zombievirusbase;

public class UpsellActivityPlanetscapes extends UpsellActivity {
	@Override
	protected final CharSequence getDialogTitle() {
		return getResources().getString(StringIds.planetscapesTitle);
	}

	@Override
	protected final CharSequence getDialogMessage() {
		return getResources().getString(StringIds.planetscapesMessage);
	}

	@Override
	protected final CharSequence getExtraNote() {
		return getResources().getString(StringIds.planetscapesNote);
	}
}
