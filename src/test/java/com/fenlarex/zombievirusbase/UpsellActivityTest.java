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

	private static void assertDialog(AlertDialog dialog, String title, String message) {
		assertEquals(title, shadowOf(dialog).getTitle().toString());
		assertEquals(message, shadowOf(dialog).getMessage().toString());
	}

	@Test
	public void upsellPositiveShowsItsNoteAndFinishes() {
		Activity[] activity = new Activity[1];
		AlertDialog dialog = LaunchActivityTest.start(UpsellActivity.class, activity);
		assertDialog(dialog, "More scenes", "This scene belongs to the full edition.");
		LaunchActivityTest.click(dialog, DialogInterface.BUTTON_POSITIVE);
		assertEquals("You can set it later from the live wallpaper list of your home screen.",
				ShadowToast.getTextOfLatestToast());
		assertTrue(activity[0].isFinishing());
	}

	@Test
	public void planetscapesShowsItsOwnTextsAndNote() {
		Activity[] activity = new Activity[1];
		AlertDialog dialog = LaunchActivityTest.start(UpsellActivityPlanetscapes.class, activity);
		assertDialog(dialog, "Planetscapes", "This scene belongs to Planetscapes, another wallpaper.");
		LaunchActivityTest.click(dialog, DialogInterface.BUTTON_POSITIVE);
		assertEquals("Look for Planetscapes in the live wallpaper list once it is installed.",
				ShadowToast.getTextOfLatestToast());
		assertTrue(activity[0].isFinishing());
	}

	@Test
	public void negativeButtonFinishes() {
		Activity[] activity = new Activity[1];
		LaunchActivityTest.click(LaunchActivityTest.start(UpsellActivity.class, activity),
				DialogInterface.BUTTON_NEGATIVE);
		assertEquals(0, ShadowToast.shownToastCount());
		assertTrue(activity[0].isFinishing());
	}

	@Test
	public void backKeyCancelFinishes() {
		Activity[] activity = new Activity[1];
		LaunchActivityTest.start(UpsellActivityPlanetscapes.class, activity).cancel();
		ShadowLooper.idleMainLooper();
		assertTrue(activity[0].isFinishing());
	}
}
