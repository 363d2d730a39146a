/*
 * Runs the app's wallpaper under Robolectric through WallpaperHost and checks it from outside:
 * textures drawn in frames, renderer state, stored settings, toasts and started activities. Each
 * test writes the "settings" file, builds a preview or home-screen host at 480 by 800 and advances
 * the main looper; settings meant to shape the first scene are committed before the host is built,
 * and later commits test how a running wallpaper reacts. Tests marked sw600dp run as a larger
 * screen, which the camera overlay, the preview arrows and the preview toast are expected to need.
 */
package com.fenlarex.engine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.fenlarex.engine.particle.Particle;
import com.fenlarex.engine.particle.ParticleEmitter;
import com.fenlarex.zombievirusbase.UpsellActivity;
import com.fenlarex.zombievirusbase.UpsellActivityPlanetscapes;
import com.fenlarex.zombievirusbase.WallpaperSceneRenderer;
import com.fenlarex.zombievirusbase.Zombie;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class WallpaperTest {

	/**
	 * Every test reads and writes this one file, and Robolectric gives each test a fresh
	 * application, so values do not carry between tests.
	 */
	private static SharedPreferences settings() {
		return RuntimeEnvironment.getApplication().getSharedPreferences("settings", Context.MODE_PRIVATE);
	}

	private static WallpaperHost home(String scene) throws Exception {
		// commit writes at once, so the host built next already sees the scene; the values "0",
		// "1" and "2" select the scene1_, scene2_ and scene3_ textures in these tests.
		settings().edit().putString("setting_scene", scene).commit();
		return new WallpaperHost(false, 480, 800);
	}

	private static void assertDrew(WallpaperHost host, String... textureNames) {
		for (String name : textureNames) {
			assertTrue(name, host.drew(name));
		}
	}

	@Test
	public void rendererDrawsFramesWithNamedTextures() throws Exception {
		// No scene is stored here, and scene1_bg is still expected to be uploaded.
		WallpaperHost host = new WallpaperHost(false, 480, 800).run(300);
		assertTrue(host.frames.size() > 3);
		assertTrue(host.lastFrameDraws() > 10);
		assertTrue(host.renderer().textureManager.getTexture("scene1_bg", false, false).glId > 0);
	}

	@Test
	public void sceneOneDrawsBackgroundsCellsAndParticulates() throws Exception {
		WallpaperHost host = home("0").run(300);
		assertDrew(host, "scene1_bg", "scene1_fore", "scene1_cells_4", "particulate", "particulate_large");
	}

	@Test
	@Config(qualifiers = "sw600dp")
	public void sceneTwoZombiesEatTheBacteriaTheyTrack() throws Exception {
		WallpaperHost host = home("1").run(100);
		assertDrew(host, "scene2_bg_left", "scene2_cell_1");
		List<SceneObject> objects = host.objects();
		boolean eaten = false;
		// Polls in 50 ms steps, at most 200 of them, about ten seconds of looper time, until a
		// bacterium dies.
		for (int step = 0; step < 200 && !eaten; step++) {
			host.run(50);
			for (int i = 0; i < objects.size(); i++) {
				if (objects.get(i) instanceof Zombie) {
					// A Zombie's bacteria are taken from the object right after it in drawing
					// order, which must be a ParticleEmitter.
					for (Particle bacterium : ((ParticleEmitter) objects.get(i + 1)).particles) {
						// Null slots were never spawned, and any spawned particle no longer alive
						// counts as eaten.
						eaten |= bacterium != null && !bacterium.alive;
					}
				}
			}
		}
		assertTrue(eaten);
	}

	@Test
	public void aZombieStopsPushingATargetThatLeftItsBiteRange() {
		Zombie zombie = new Zombie("scene2_cell_3", 20f, 2.25f, 50f, 50f, 10f, 0.05f, 2f);
		Particle held = new Particle(1f, 1f, 0f, 0f, false);
		Particle passing = new Particle(1f, 1f, 0f, 0f, false);
		zombie.onParticleSpawned(held);
		zombie.onParticleSpawned(passing);
		// held stays 5 units to the right on every step, while passing is 50 off on y at step 0, 5
		// off at step 1 and 50 off again at step 2, so only step 2 checks that the push has
		// stopped.
		for (int step = 0; step < 3; step++) {
			held.posX = zombie.posX + 5f;
			held.posY = zombie.posY;
			passing.posX = zombie.posX;
			passing.posY = step == 1 ? zombie.posY + 5f : zombie.posY + 50f;
			// Taken before update, so the step-2 check compares against the velocity passing had
			// on entering that step.
			float pushed = passing.velocityY;
			zombie.update(0.01f);
			if (step == 2) {
				assertEquals(pushed, passing.velocityY, 0f);
			}
		}
	}

	@Test
	@Config(qualifiers = "sw600dp")
	public void sceneThreeDrawsTheFlashingCellsAndTheBackgroundCell() throws Exception {
		WallpaperHost host = home("2").run(300);
		assertDrew(host, "scene3_bg_left", "scene3_bg_cell", "scene3_cell_mid", "scene3_cell_front");
	}

	@Test
	@Config(qualifiers = "sw600dp")
	public void cameraOverlayShowsWhenEnabledAndFollowsItsSettings() throws Exception {
		// The overlay is on before the host starts; the two later changes are written while it
		// runs, and frames are cleared so only frames drawn after each change are checked.
		settings().edit().putBoolean("setting_camerafx", true).commit();
		WallpaperHost host = home("0").run(300);
		assertDrew(host, "camerafx_corners", "camerafx_counter");

		settings().edit().putBoolean("setting_camera_corners_enabled", false).commit();
		host.frames.clear();
		host.run(200);
		assertFalse(host.drew("camerafx_corners"));
		assertTrue(host.drew("camerafx_counter"));

		settings().edit().putBoolean("setting_camerafx", false).commit();
		host.frames.clear();
		host.run(200);
		assertFalse(host.drew("camerafx_counter"));
	}

	@Test
	public void smallScreenHasNoCameraOverlay() throws Exception {
		settings().edit().putBoolean("setting_camerafx", true).commit();
		// The same setting on a default-size screen is expected to draw no corners.
		assertFalse(home("0").run(300).drew("camerafx_corners"));
	}

	@Test
	@Config(qualifiers = "sw600dp")
	public void previewArrowsStepThroughTheScenes() throws Exception {
		WallpaperHost host = new WallpaperHost(true, 480, 800).run(100);
		WallpaperSceneRenderer renderer = (WallpaperSceneRenderer) host.renderer();
		// x 30 and x 450 sit near the left and right edges of the 480-pixel width; left from scene
		// 0 is expected to stay at 0, not wrap.
		host.tap(30, 400);
		host.run(100);
		assertEquals(0, renderer.getScene());

		host.tap(450, 400);
		host.run(100);
		assertEquals(1, renderer.getScene());
		// Switching in the preview also stores the new scene in the settings file.
		assertEquals("1", settings().getString("setting_scene", null));
		assertTrue(host.run(200).drew("scene2_bg_left"));

		host.tap(30, 400);
		host.run(100);
		assertEquals(0, renderer.getScene());
		assertEquals("0", settings().getString("setting_scene", null));
	}

	private static Intent tapPromo(String scene, String promo) throws Exception {
		settings().edit().putString("setting_scene", scene).commit();
		// A small-screen preview of scene two or three is expected to draw its promo texture and
		// not scene one; a centre tap then starts an activity, whose intent is returned, or null
		// if none started.
		WallpaperHost host = new WallpaperHost(true, 480, 800).run(200);
		assertTrue(host.drew(promo));
		assertFalse(host.drew("scene1_bg"));
		host.tap(240, 400);
		host.run(100);
		Application application = RuntimeEnvironment.getApplication();
		return shadowOf(application).getNextStartedActivity();
	}

	@Test
	public void smallScreenPreviewOfSceneTwoOpensTheUpsell() throws Exception {
		Intent intent = tapPromo("1", "promo");
		assertEquals(UpsellActivity.class.getName(), intent.getComponent().getClassName());
	}

	@Test
	public void smallScreenPreviewOfSceneThreeOpensThePlanetscapesUpsell() throws Exception {
		Intent intent = tapPromo("2", "promo1");
		assertEquals(UpsellActivityPlanetscapes.class.getName(), intent.getComponent().getClassName());
	}

	@Test
	public void smallScreenPreviewOfSceneOneOpensNothing() throws Exception {
		WallpaperHost host = new WallpaperHost(true, 480, 800).run(200);
		host.tap(240, 400);
		host.run(100);
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
	}

	@Test
	public void homeScreenScrollingMovesTheCameraOutsidePreviewOnly() throws Exception {
		WallpaperHost home = new WallpaperHost(false, 480, 800).run(50);
		// Arguments are xOffset 1, yOffset 0, xOffsetStep 0.25, yOffsetStep 0 and pixel offsets 0,
		// and only the home-screen renderer is expected to follow them.
		home.engine.onOffsetsChanged(1f, 0f, 0.25f, 0f, 0, 0);
		home.run(200);
		assertTrue(home.renderer().renderedOffset > 0.1f);

		WallpaperHost preview = new WallpaperHost(true, 480, 800).run(50);
		preview.engine.onOffsetsChanged(1f, 0f, 0.25f, 0f, 0, 0);
		preview.run(200);
		assertEquals(0f, preview.renderer().renderedOffset, 0.0001f);
	}

	@Test
	public void autoPanMovesTheCameraByItself() throws Exception {
		// offsetX is compared before and after 300 ms with no offset calls at all.
		settings().edit().putBoolean("setting_autopan_camera", true).commit();
		WallpaperHost host = new WallpaperHost(false, 480, 800).run(50);
		float before = host.renderer().offsetX;
		host.run(300);
		assertTrue(Math.abs(host.renderer().offsetX - before) > 0.01f);
	}

	@Test
	@Config(qualifiers = "sw600dp")
	public void previewToastShowsAtMostTwice() throws Exception {
		// A home-screen host shows no toast, and three previews show only two, since the count
		// kept under setting_preview_toast in the file outlasts each engine.
		new WallpaperHost(false, 480, 800);
		assertEquals(0, ShadowToast.shownToastCount());
		for (int i = 0; i < 3; i++) {
			new WallpaperHost(true, 480, 800);
		}
		assertEquals(2, ShadowToast.shownToastCount());
		assertEquals("Tap the arrows to switch scenes.", ShadowToast.getTextOfLatestToast());
		assertEquals(2, settings().getInt("setting_preview_toast", 0));
	}

	@Test
	public void smallScreenPreviewShowsNoToast() throws Exception {
		new WallpaperHost(true, 480, 800);
		assertEquals(0, ShadowToast.shownToastCount());
	}

	@Test
	@Config(qualifiers = "sw600dp")
	public void changingSceneOrParticulatesRebuildsAfterTheLogoFrame() throws Exception {
		WallpaperHost host = home("0").run(200);
		settings().edit().putString("setting_scene", "2").commit();
		host.frames.clear();
		// 16 ms lets exactly one frame run, and that frame is expected to hold a single draw, the
		// logo, before the new scene appears.
		host.run(16);
		assertEquals(1, host.frames.size());
		assertEquals(1, host.lastFrameDraws());
		host.run(200);
		assertTrue(host.drew("scene3_bg_left"));
		assertFalse(host.drew("scene1_bg"));

		// A particulate count change takes the same path: one logo-only frame, then full frames.
		settings().edit().putInt("setting_particulates", 10).commit();
		host.frames.clear();
		host.run(16);
		assertEquals(1, host.lastFrameDraws());
		host.run(100);
		assertTrue(host.lastFrameDraws() > 1);
	}

	@Test
	public void aLogoThatFailedToLoadIsSkippedOnTheLogoFrame() throws Exception {
		WallpaperHost host = home("0").run(100);
		Field logo = WallpaperRenderer.class.getDeclaredField("logoSprite");
		logo.setAccessible(true);
		logo.set(host.renderer(), null);
		// With the logo gone and the state reset, frames are still expected to draw more than one
		// call, so the scene comes back without it.
		host.renderer().resetState();
		host.run(200);
		assertTrue(host.lastFrameDraws() > 1);
	}
}
