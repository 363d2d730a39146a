/*
 * Robolectric tests for the WallpaperSettings preference screen. They check the screen's title and
 * which preference keys exist on small and sw600dp screens. They also check that a scene choice,
 * stored in the "settings" preferences file, reaches a WallpaperSceneRenderer, that the frame-rate
 * slider stores its value at once and reverts it on cancel, and that the hide-icon checkbox
 * switches LaunchActivity's component on and off. open shows a preference's dialog through
 * reflection, and find searches that dialog's views for the slider.
 */
package com.fenlarex.zombievirusbase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.preference.CheckBoxPreference;
import android.preference.DialogPreference;
import android.preference.ListPreference;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Method;

@RunWith(RobolectricTestRunner.class)
public class WallpaperSettingsTest {
	private static final String[] DIALOG_KEYS = { "setting_framerate", "setting_particulates",
			"setting_camera_speed", "setting_autopan_camera", "setting_camerafx",
			"setting_camera_scanline", "setting_camera_corners_enabled", "setting_camera_corners",
			"setting_camera_corners_padding", "setting_camera_rec", "setting_camera_name",
			"setting_camera_timer", "setting_hide_icon" };

	/**
	 * JUnit makes a new instance for each test, so each test gets a freshly set-up activity.
	 */
	private final WallpaperSettings settings = Robolectric.setupActivity(WallpaperSettings.class);

	private SharedPreferences stored() {
		return settings.getSharedPreferences("settings", Context.MODE_PRIVATE);
	}

	@Test
	public void smallScreenListsEverySettingAndTheSceneReachesTheRenderer() {
		assertEquals("Virus Live Wallpaper settings 1.0", settings.getTitle().toString());
		for (String key : DIALOG_KEYS) {
			assertNotNull(key, settings.findPreference(key));
		}
		// The renderer exists before the value changes, so getScene returning 2 shows that the
		// change reaches an existing renderer, not only a new one.
		WallpaperSceneRenderer renderer = new WallpaperSceneRenderer(settings.getApplicationContext());
		((ListPreference) settings.findPreference("setting_scene")).setValue("2");
		assertEquals("2", stored().getString("setting_scene", null));
		assertEquals(2, renderer.getScene());
	}

	@Test
	@Config(qualifiers = "sw600dp")
	public void largeScreenHasNoSceneList() {
		assertNotNull(settings.findPreference("setting_camerafx"));
		assertNull(settings.findPreference("setting_scene"));
	}

	/**
	 * Depth-first search that returns the first view of the given type, the view itself included,
	 * or null if there is none.
	 */
	private static <T extends View> T find(View view, Class<T> type) {
		if (type.isInstance(view)) {
			return type.cast(view);
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				T found = find(((ViewGroup) view).getChildAt(i), type);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	private static AlertDialog open(DialogPreference preference) throws Exception {
		// DialogPreference.onClick is protected, so reflection calls it to show the dialog as a
		// tap would; getDialog then returns the dialog it built.
		Method click = DialogPreference.class.getDeclaredMethod("onClick");
		click.setAccessible(true);
		click.invoke(preference);
		return (AlertDialog) preference.getDialog();
	}

	@Test
	public void sliderStoresAtOnceAndNegativePutsBackTheOpeningValue() throws Exception {
		DialogPreference frameRate = (DialogPreference) settings.findPreference("setting_framerate");
		AlertDialog dialog = open(frameRate);
		View root = dialog.getWindow().getDecorView();
		SeekBar slider = find(root, SeekBar.class);
		// The XML default 24 with min 10 and max 60.
		assertEquals(14, slider.getProgress());
		// Progress counts up from the minimum: 24 − 10 = 14, and the range 60 − 10 = 50 is the
		// maximum.
		assertEquals(50, slider.getMax());

		Object[] heard = new Object[1];
		frameRate.setOnPreferenceChangeListener((preference, value) -> (heard[0] = value) != null);
		slider.setProgress(30);
		// Progress 30 plus the minimum 10 gives 40, which is stored and passed to the listener as
		// an Integer before any button is pressed.
		assertEquals(40, stored().getInt("setting_framerate", 0));
		assertEquals(40, heard[0]);
		TextView label = (TextView) ((ViewGroup) slider.getParent()).getChildAt(0);
		assertEquals("40 fps", label.getText().toString());

		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		ShadowLooper.idleMainLooper();
		// The negative button puts back 24, the value held when the dialog opened, and discards
		// the 40 stored by the slider.
		assertEquals(24, stored().getInt("setting_framerate", 0));

		stored().edit().putInt("setting_framerate", 55).commit();
		// With 55 stored, reopening shows 55 − 10 = 45, so the slider starts from the stored
		// value.
		assertEquals(45, find(open(frameRate).getWindow().getDecorView(), SeekBar.class).getProgress());
	}

	@Test
	public void hideIconDisablesAndEnablesTheLaunchActivity() {
		CheckBoxPreference hide = (CheckBoxPreference) settings.findPreference("setting_hide_icon");
		ComponentName launch = new ComponentName(settings, LaunchActivity.class);
		PackageManager packages = settings.getPackageManager();

		// Only the checkbox change sets the component state, which is read straight back from the
		// package manager.
		hide.setChecked(true);
		assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
				packages.getComponentEnabledSetting(launch));
		hide.setChecked(false);
		assertEquals(PackageManager.COMPONENT_ENABLED_STATE_ENABLED,
				packages.getComponentEnabledSetting(launch));
	}
}
