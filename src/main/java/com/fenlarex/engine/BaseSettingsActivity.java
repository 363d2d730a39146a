/*
 * Builds a wallpaper's settings screen from the subclass's preference file name and XML resource,
 * then appends a support category holding a hide-icon check box. onCreate points the preference
 * manager at that file before inflating and registers the activity as the file's change listener,
 * and onDestroy unregisters it. Changing the hide-icon value turns the launch activity's component
 * off or back on.
 */
package com.fenlarex.engine;

import android.content.ComponentName;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceCategory;

/**
 * Settings screen of a wallpaper. Subclasses supply the preference file and screen, the texts and
 * the launch activity, whose launcher icon the support category's check box hides.
 */
public abstract class BaseSettingsActivity extends PreferenceActivity implements
		SharedPreferences.OnSharedPreferenceChangeListener {

	protected abstract String getPreferencesName();

	protected abstract int getPreferencesResId();

	protected abstract String getSupportKey();

	protected abstract String getSupportTitle();

	protected abstract String getTitleText();

	protected abstract String getHideIconLabel();

	protected abstract String getHideIconKey();

	/**
	 * The component built from this class and this context is the one onSharedPreferenceChanged
	 * enables or disables.
	 */
	protected abstract Class getLaunchActivityClass();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The renderer reads the same file, so changes made here reach a running wallpaper.
		getPreferenceManager().setSharedPreferencesName(getPreferencesName());
		// Must follow setSharedPreferencesName, or the inflated preferences would be bound to the
		// default file instead of the named one.
		addPreferencesFromResource(getPreferencesResId());
		setTitle(getTitleText());

		PreferenceCategory support = new PreferenceCategory(this);
		support.setKey(getSupportKey());
		support.setTitle(getSupportTitle());
		// The category goes on the screen, after the XML's preferences, before the check box is
		// added to it, so the box attaches to the screen's preference manager.
		getPreferenceScreen().addPreference(support);

		CheckBoxPreference hideIcon = new CheckBoxPreference(this);
		hideIcon.setKey(getHideIconKey());
		hideIcon.setTitle(getHideIconLabel());
		support.addPreference(hideIcon);

		getPreferenceManager().getSharedPreferences().registerOnSharedPreferenceChangeListener(this);
	}

	@Override
	protected void onDestroy() {
		getPreferenceManager().getSharedPreferences().unregisterOnSharedPreferenceChangeListener(this);
		super.onDestroy();
	}

	/**
	 * A checked hide-icon box disables the launch activity's component, and an unchecked one
	 * enables it again. The app keeps running either way.
	 */
	public final void onSharedPreferenceChanged(SharedPreferences prefs, String key) {
		// Other keys, and a null key, leave the component as it is.
		if (getHideIconKey().equals(key)) {
			int state = prefs.getBoolean(key, false)
					? PackageManager.COMPONENT_ENABLED_STATE_DISABLED
					: PackageManager.COMPONENT_ENABLED_STATE_ENABLED;
			getPackageManager().setComponentEnabledSetting(
					new ComponentName(this, getLaunchActivityClass()), state,
					PackageManager.DONT_KILL_APP);
		}
	}
}
