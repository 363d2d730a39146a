/*
 * Robolectric tests for the two upsell dialogs, UpsellActivity and UpsellActivityPlanetscapes,
 * built on LaunchActivityTest's start and click helpers. assertUpsell checks the title, the
 * message and the toast that the positive button shows before finishing. The other tests check
 * that the negative button finishes without a toast and that a cancel finishes too.
 */
package com.fenlarex.zombievirusbase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class UpsellActivityTest {

	/** The dialog shows its title and message; the positive button shows the note and finishes. */
	private static void assertUpsell(Class<? extends Activity> type, String title, String message,
			String note) {
		Activity[] activity = new Activity[1];
		AlertDialog dialog = LaunchActivityTest.start(type, activity);
		assertEquals(title, shadowOf(dialog).getTitle().toString());
		assertEquals(message, shadowOf(dialog).getMessage().toString());
		// The click idles the looper, so the toast and finish caused by the positive button are in
		// place before the asserts.
		LaunchActivityTest.click(dialog, DialogInterface.BUTTON_POSITIVE);
		assertEquals(note, ShadowToast.getTextOfLatestToast());
		assertTrue(activity[0].isFinishing());
	}

	@Test
	public void upsellPositiveShowsItsNoteAndFinishes() {
		assertUpsell(UpsellActivity.class, "More scenes", "This scene belongs to the full edition.",
				"You can set it later from the live wallpaper list of your home screen.");
	}

	@Test
	public void planetscapesShowsItsOwnTextsAndNote() {
		assertUpsell(UpsellActivityPlanetscapes.class, "Planetscapes",
				"This scene belongs to Planetscapes, another wallpaper.",
				"Look for Planetscapes in the live wallpaper list once it is installed.");
	}

	@Test
	public void negativeButtonFinishes() {
		Activity[] activity = new Activity[1];
		LaunchActivityTest.click(LaunchActivityTest.start(UpsellActivity.class, activity),
				DialogInterface.BUTTON_NEGATIVE);
		// Robolectric resets toast state between tests, so a count of zero means the negative
		// button showed no toast.
		assertEquals(0, ShadowToast.shownToastCount());
		assertTrue(activity[0].isFinishing());
	}

	@Test
	public void backKeyCancelFinishes() {
		Activity[] activity = new Activity[1];
		// cancel() acts like the back key; the cancel listener only runs once the looper is idled,
		// and it must finish the activity.
		LaunchActivityTest.start(UpsellActivityPlanetscapes.class, activity).cancel();
		ShadowLooper.idleMainLooper();
		assertTrue(activity[0].isFinishing());
	}
}
