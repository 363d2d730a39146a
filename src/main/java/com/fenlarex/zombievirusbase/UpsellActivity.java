/*
 * Fills BaseUpsellActivity's dialog with a layout and resource strings. The layout and both button
 * labels are final, while the title, message and extra note stay overridable;
 * UpsellActivityPlanetscapes replaces exactly those three.
 */
package com.fenlarex.zombievirusbase;

import com.fenlarex.engine.BaseUpsellActivity;

/**
 * Upsell dialog; subclasses override the texts they want to change.
 */
public class UpsellActivity extends BaseUpsellActivity {
	@Override
	protected final int getLayoutId() {
		return LayoutResIds.hudLayoutRes;
	}

	@Override
	protected CharSequence getDialogTitle() {
		return getResources().getString(StringIds.upsellTitle);
	}

	@Override
	protected CharSequence getDialogMessage() {
		return getResources().getString(StringIds.upsellMessage);
	}

	@Override
	protected final CharSequence getPositiveLabel() {
		return getResources().getString(StringIds.upsellPositive);
	}

	@Override
	protected final CharSequence getNegativeLabel() {
		return getResources().getString(StringIds.upsellNegative);
	}

	@Override
	protected CharSequence getExtraNote() {
		// Reuses the launch screen's hint string as the note.
		return getResources().getString(StringIds.hintText);
	}
}
