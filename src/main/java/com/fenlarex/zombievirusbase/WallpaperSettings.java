/*
 * Configures the base settings screen: the preferences file name, the preference resource, the
 * support and hide-icon keys and labels, and LaunchActivity as the class the base activity refers
 * to. onCreate appends one more preference resource, but only when ScreenChecks does not report a
 * large screen.
 */
package com.fenlarex.zombievirusbase;

import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Bundle;

import com.fenlarex.engine.BaseSettingsActivity;

public class WallpaperSettings extends BaseSettingsActivity implements SharedPreferences.OnSharedPreferenceChangeListener {
	@Override protected final String getPreferencesName()     { return "settings"; }
	@Override protected final int getPreferencesResId()     { return DialogResIds.dialogLayoutRes; }
	@Override protected final String getSupportKey()    { return "setting_support"; }
	@Override protected final String getSupportTitle()      { return getResources().getString(StringIds.settingsSupportTitle); }
	@Override protected final String getTitleText() {
		Resources res = getResources();
		// Joins the prefix and suffix strings with a single space.
		return res.getString(StringIds.settingsTitlePrefix) + " " + res.getString(StringIds.settingsVersionSuffix);
	}
	@Override protected final String getHideIconLabel() { return getResources().getString(StringIds.settingsHideLabel); }
	@Override protected final String getHideIconKey()   { return "setting_hide_icon"; }
	@Override protected final Class getLaunchActivityClass() { return LaunchActivity.class; }

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Runs the base setup first, so the extra preferences are appended after it.
		super.onCreate(savedInstanceState);

		// Same check LaunchActivity uses for isLite, so large screens get the lite texts and skip
		// these preferences.
		if (!ScreenChecks.isLargeScreen(this))
		{
			addPreferencesFromResource(DialogResIds.alertLayoutRes);
		}
	}
}
