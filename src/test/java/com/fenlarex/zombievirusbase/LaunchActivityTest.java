/*
 * Robolectric tests that start LaunchActivity and check the welcome dialog it shows at launch. On
 * ordinary screens the dialog has six rows (two of them images) and a negative button; on sw600dp
 * screens it has two text rows and a blank negative button. Two further tests check what each
 * button does. The start and click helpers are shared with UpsellActivityTest; start must be
 * called first because it fills the one-element array from which the caller later reads the
 * activity.
 */
package com.fenlarex.zombievirusbase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LaunchActivityTest {

	/** Starts the activity as the launcher would and returns its dialog, which must show. */
	static AlertDialog start(Class<? extends Activity> type, Activity[] started) {
		// setupActivity drives the activity through create, start and resume, so a dialog shown in
		// those callbacks is already up when the latest dialog is read. The array hands the
		// activity back to the caller alongside the returned dialog.
		started[0] = Robolectric.setupActivity(type);
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		return dialog;
	}

	static void click(AlertDialog dialog, int which) {
		dialog.getButton(which).performClick();
		// Idling the main looper runs the work the click posted, such as the toast, the started
		// intent and finish, before the caller asserts on it.
		ShadowLooper.idleMainLooper();
	}

	/** The dialog's rows, top to bottom. */
	private static ViewGroup rows(AlertDialog dialog) {
		// Child 0 of the dialog's view is the group that holds the rows, and the index-based
		// checks below count its children.
		return (ViewGroup) ((ViewGroup) shadowOf(dialog).getView()).getChildAt(0);
	}

	private static String text(ViewGroup rows, int index) {
		return ((TextView) rows.getChildAt(index)).getText().toString();
	}

	@Test
	public void smallScreenShowsTheFullDialog() {
		AlertDialog dialog = start(LaunchActivity.class, new Activity[1]);
		ViewGroup rows = rows(dialog);
		assertEquals(6, rows.getChildCount());
		assertTrue(text(rows, 0).startsWith("Thank you for installing\nVirus Live Wallpaper!"));
		assertTrue(rows.getChildAt(1) instanceof ImageView);
		assertEquals("Tip: in the preview, tap the arrows to switch scenes.", text(rows, 2));
		assertTrue(rows.getChildAt(3) instanceof ImageView);
		assertTrue(text(rows, 4).startsWith("Open Settings"));
		assertEquals("Enjoy the show.", text(rows, 5));
		assertNotNull(dialog.getButton(DialogInterface.BUTTON_NEGATIVE));
	}

	@Test
	@Config(qualifiers = "sw600dp")
	public void largeScreenShowsTheLiteDialog() {
		AlertDialog dialog = start(LaunchActivity.class, new Activity[1]);
		ViewGroup rows = rows(dialog);
		assertEquals(2, rows.getChildCount());
		assertTrue(text(rows, 0).endsWith("look for Virus Live Wallpaper and press Set wallpaper."));
		assertEquals("Enjoy the show.", text(rows, 1));
		// The negative button still exists on large screens but has empty text, so its text length
		// is checked, not whether it is null.
		assertEquals(0, dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getText().length());
	}

	@Test
	public void positiveButtonOpensTheWallpaperChooser() {
		Activity[] activity = new Activity[1];
		click(start(LaunchActivity.class, activity), DialogInterface.BUTTON_POSITIVE);
		assertEquals("Choose \"Virus Live Wallpaper\"", ShadowToast.getTextOfLatestToast());
		Intent intent = shadowOf(activity[0]).getNextStartedActivity();
		assertEquals("android.service.wallpaper.LIVE_WALLPAPER_CHOOSER", intent.getAction());
		assertTrue(activity[0].isFinishing());
	}

	@Test
	public void negativeButtonShowsTheHintAndFinishes() {
		Activity[] activity = new Activity[1];
		click(start(LaunchActivity.class, activity), DialogInterface.BUTTON_NEGATIVE);
		assertEquals("You can set it later from the live wallpaper list of your home screen.",
				ShadowToast.getTextOfLatestToast());
		// A null next started activity shows that the negative button, unlike the positive one,
		// starts nothing.
		assertNull(shadowOf(activity[0]).getNextStartedActivity());
		assertTrue(activity[0].isFinishing());
	}
}
