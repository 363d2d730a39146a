/*
 * Builds and updates a three-scene live wallpaper on top of the engine's WallpaperRenderer. On
 * large screens, layoutObjects fills the scene from the current scene index with scrolling
 * sprites, particle emitters and cell objects, then adds a camera overlay and a menu HUD; small
 * screens get scene 0 or a promo image instead. Preference changes flow through
 * onSharedPreferenceChanged into fields, and those fields feed the overlay and the next layout. A
 * change of scene or particulate count calls resetState so the scene is rebuilt. advance eases the
 * drawn camera offset toward the target offset each frame.
 */
package com.fenlarex.zombievirusbase;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.view.Gravity;
import android.widget.Toast;

import com.fenlarex.engine.BobEffect;
import com.fenlarex.engine.OrbitEffect;
import com.fenlarex.engine.PingPongModifier;
import com.fenlarex.engine.ScrollingSprite;
import com.fenlarex.engine.SwayEffect;
import com.fenlarex.engine.WallpaperRenderer;
import com.fenlarex.engine.particle.AlphaCurve;
import com.fenlarex.engine.particle.AlphaRange;
import com.fenlarex.engine.particle.BaseScaleRange;
import com.fenlarex.engine.particle.Boundary;
import com.fenlarex.engine.particle.LifetimeRange;
import com.fenlarex.engine.particle.OrbitModifier;
import com.fenlarex.engine.particle.ParticleEmitter;
import com.fenlarex.engine.particle.RandomColorRange;
import com.fenlarex.engine.particle.RectSpawner;
import com.fenlarex.engine.particle.Repulsion;
import com.fenlarex.engine.particle.RotationRange;
import com.fenlarex.engine.particle.ScaleCurve;
import com.fenlarex.engine.particle.SpriteSheet;
import com.fenlarex.engine.particle.VelocityRange;
import com.fenlarex.engine.util.MathUtils;

import javax.microedition.khronos.opengles.GL10;

/**
 * Registered as a SharedPreferences listener type so the same method handles both the
 * constructor's initial read and later setting changes.
 */
public final class WallpaperSceneRenderer extends WallpaperRenderer implements SharedPreferences.OnSharedPreferenceChangeListener {

	/**
	 * Scene index 0 to 2, which selects the layoutObjects branch; setScene rejects values outside
	 * that range.
	 */
	private int scene = 0;

	/**
	 * Stays null until layoutObjects runs on a large screen, so applyOverlaySettings does nothing
	 * before the first large-screen layout.
	 */
	private CameraFx overlay = null;
	/**
	 * These defaults match the fallbacks in onSharedPreferenceChanged, which replaces them during
	 * construction.
	 */
	private boolean cameraFx = false;
	private boolean cameraCornersEnabled = true;
	private int scanlineMode = 1;
	private int cornerStyle = 0;
	private int cornerPadding = 50;
	private int recMode = 2;
	private boolean showName = true;
	private boolean showTimer = true;
	/**
	 * Base particle count from "setting_particulates"; each scene derives its emitter sizes from
	 * it.
	 */
	private int particulateCount = 75;

	public WallpaperSceneRenderer(final Context context) {
		super(context, "settings", "fenlarex_logo");
		// Field initializers have already run here, so the defaults are set first and then
		// overwritten from prefs. overlay is still null, so no overlay settings are pushed yet. A
		// stored scene or count other than 0 and 75 triggers resetState right away.
		onSharedPreferenceChanged(prefs, null);
	}

	// shared setup for the drifting particulate emitters
	private static ParticleEmitter createParticulates(final float count, final int maxParticles, final float lifetime, final float size, final float randomVel, final String resource, final float fade, final float endScale, final boolean scaling) {
		// The count is passed twice and the size twice, so spawn rate and sprite size are fixed
		// rather than ranged for these emitters.
		final ParticleEmitter particles = new ParticleEmitter(new RectSpawner(50f, 100f, 50f), size, size, count, count, maxParticles, resource, 0f);
		particles.setDuration(3f);
		// Each particle lives between half and all of the given lifetime; for 3.5 that is 1.75 to
		// 3.5 seconds.
		particles.addModifier(new LifetimeRange(0.5f * lifetime, lifetime));
		// Speed ranges from 30% to 100% of randomVel, so 15 gives 4.5 to 15.
		particles.addModifier(new VelocityRange(randomVel * 0.3f, randomVel));
		// Scene 1 passes false, so its particles keep a constant scale; scenes 2 and 3 pass true.
		if (scaling) {
			particles.addModifier(new BaseScaleRange());
			particles.addModifier(new ScaleCurve(endScale));
		}
		// Peak alpha is picked between half of fade and the full value; with fade 0.7 that is 0.35
		// to 0.7.
		particles.addModifier(new AlphaRange(0.5f * fade, fade));
		particles.addModifier(new AlphaCurve(0f, 0f, 1f, 0.15f));
		particles.addModifier(new AlphaCurve(1f, 0.75f, 0f, 1f));
		particles.addModifier(new RotationRange());
		return particles;
	}

	private void spawnParticulates(float baseCount, final float fade) {
		// Skips the emitter entirely for tiny counts. For example, a particulate setting of 0
		// gives a base of 0 and no emitter is added.
		if (baseCount < 0.1f)
			return;
		// Scaling down to 0. The large variant scales up to 2.
		addObject(createParticulates(baseCount, (int)(baseCount * 3.5f), 3.5f, 1.5625f, 15f, "particulate", fade, 0f, true));
	}

	private void spawnBacteria(final String resource, final float baseSize, final float baseVel, final float scrollFactor, final Zombie cell, final boolean spawnFromTop) {
		// The orbit radius scales with sprite size; for the 10.5 layer that is 0.42.
		final float orbitRadius = baseSize * 0.04f;
		// Top emitters start at 125 and are held at 75 by the boundary. Bottom emitters start at
		// -25 and are held at 25, so each stream enters from off-screen toward its own half.
		final float startY = spawnFromTop ? 125f : -25f;
		final float boundaryY = spawnFromTop ? 75f : 25f;

		// Each emitter spawns a fixed 5 sprites, capped at 5. It shares the cell's scroll factor
		// so bacteria and cell move with the same parallax.
		final ParticleEmitter bacterium = new ParticleEmitter(new RectSpawner(startY, 80f, 20f), baseSize, baseSize, 5f, 5f, 5, resource, scrollFactor);
		bacterium.setDuration(5f);
		bacterium.addModifier(new VelocityRange(0.5f * baseVel, baseVel, (byte) 0));
		bacterium.addModifier(new RotationRange());
		bacterium.addModifier(new RandomColorRange(80f, 150f));
		bacterium.addModifier(new OrbitModifier(orbitRadius, orbitRadius, 60f, 60f));
		bacterium.addModifier(new SpriteSheet());
		final Boundary boundary = new Boundary(boundaryY, 80f, 25f);
		boundary.enableKick();
		bacterium.addModifier(boundary);
		// Repulsion distance is half the sprite size, which keeps bacteria of the same layer from
		// stacking.
		bacterium.addModifier(new Repulsion(0.5f * baseSize));
		// The paired Zombie is the spawn listener, so each bacterium spawned by this emitter is
		// reported to that cell.
		bacterium.setSpawnListener(cell);
		addObject(bacterium);
	}

	private void spawnLargeParticulates(float baseCount, final float fade) {
		if (baseCount < 0.1f)
			return;
		// Same truncation as the small particulates; for 37.5 × 0.1667 ≈ 6.25, the cap is
		// (int)21.88 = 21, and the end scale of 2 grows these particles over their life.
		addObject(createParticulates(baseCount, (int)(baseCount * 3.5f), 3.5f, 9.5f, 45f, "particulate_large", fade, 2f, true));
	}

	private void applyOverlaySettings() {
		// Pushes every cached camera setting at once. It runs after preference changes and again
		// right after layoutObjects creates a fresh overlay, since a new overlay would not
		// otherwise see earlier changes.
		if (overlay != null) {
			overlay.setEnabled(cameraFx);
			overlay.setState(scanlineMode);
			overlay.setCornersVisible(cameraCornersEnabled);
			overlay.setRadius(cornerPadding);
			overlay.setPhase(cornerStyle);
			overlay.setFlashMode(recMode);
			overlay.setLabelVisible(showName);
			overlay.setCounterVisible(showTimer);
		}
	}

	/**
	 * Scene 0 layout, also used as the small-screen fallback. The sprites are added in
	 * back-to-front construction order: backdrop, arch, side debris, four corner pieces, then the
	 * particle layers.
	 */
	private void buildScene1() {
		final ScrollingSprite backdrop = new ScrollingSprite("scene1_bg", 110f, 100f, 50f, 50f, 0f);
		backdrop.disableSharedCache();
		backdrop.addModifier(new PingPongModifier(0.5f));
		backdrop.flip();
		addObject(backdrop);

		final ScrollingSprite arch = new ScrollingSprite("scene1_bg_2", 55f, 50f, 50f, 50f, 0f);
		arch.addModifier(new PingPongModifier(0.5f));
		arch.flip();
		addObject(arch);

		// The two debris sprites sit at x = -5 and 105, partly off each edge. Their portrait
		// keyframes push them out to -10 and 110 and enlarge them to 120 × 140.
		final ScrollingSprite debrisLeft = new ScrollingSprite("scene1_midleft", 110f, 100f, -5f, 50f, 10f);
		final ScrollingSprite debrisRight = new ScrollingSprite("scene1_midright", 110f, 100f, 105f, 50f, 10f);
		debrisLeft.addModifier(new PingPongModifier(0.25f));
		debrisRight.addModifier(new PingPongModifier(0.25f));
		debrisLeft.setCentered();
		debrisRight.setCentered();
		debrisLeft.flip();
		debrisRight.flip();
		debrisLeft.addKeyframe(ScrollingSprite.STATE_PORTRAIT, 120f, 140f, -10f, 50f);
		debrisRight.addKeyframe(ScrollingSprite.STATE_PORTRAIT, 120f, 140f, 110f, 50f);
		addObject(debrisLeft);
		addObject(debrisRight);

		// Only the signs of width and height and the position differ between these four, so one
		// "scene1_fore" texture fills all four corners.
		final ScrollingSprite venomTopRight0 = new ScrollingSprite("scene1_fore", 120f, 50f, 110f, 25f, 20f);
		final ScrollingSprite venomBottomRight0 = new ScrollingSprite("scene1_fore", 120f, -50f, 110f, 75f, 20f);
		final ScrollingSprite venomTopLeft0 = new ScrollingSprite("scene1_fore", -120f, 50f, -10f, 25f, 20f);
		final ScrollingSprite venomBottomLeft0 = new ScrollingSprite("scene1_fore", -120f, -50f, -10f, 75f, 20f);
		venomTopRight0.setCentered();
		venomBottomRight0.setCentered();
		venomTopLeft0.setCentered();
		venomBottomLeft0.setCentered();

		venomTopRight0.addModifier(new PingPongModifier(1.05f, 0.25f, 0.75f));
		venomBottomRight0.addModifier(new PingPongModifier(1.05f, 0.25f, 0.75f));
		venomTopLeft0.addModifier(new PingPongModifier(1.05f, 0.25f, 0.75f));
		venomBottomLeft0.addModifier(new PingPongModifier(1.05f, 0.25f, 0.75f));
		venomTopRight0.addKeyframe(ScrollingSprite.STATE_PORTRAIT, 100f, 50f, 100f, 25f);
		venomBottomRight0.addKeyframe(ScrollingSprite.STATE_PORTRAIT, 100f, -50f, 100f, 75f);
		venomTopLeft0.addKeyframe(ScrollingSprite.STATE_PORTRAIT, -100f, 50f, 0f, 25f);
		venomBottomLeft0.addKeyframe(ScrollingSprite.STATE_PORTRAIT, -100f, -50f, 0f, 75f);

		addObject(venomTopLeft0);
		addObject(venomTopRight0);
		addObject(venomBottomLeft0);
		addObject(venomBottomRight0);

		// With the default 75, the small emitter caps at (int)112.5 = 112 particles and the large
		// one at 15 × 1.5 = 22.5, giving 22.
		final float baseParticulateCount = particulateCount;
		final float largeParticulateCount = baseParticulateCount * 0.2f;
		final ParticleEmitter particulates = createParticulates(baseParticulateCount, (int)(1.5f * baseParticulateCount), 1.5f, 1f, 15f, "particulate", 0.6f, 0f, false);
		final ParticleEmitter largeParticulates = createParticulates(largeParticulateCount, (int)(1.5f * largeParticulateCount), 1.5f, 7f, 45f, "particulate_large", 0.6f, 2f, false);

		addObject(particulates);
		// The carousel receives the arch sprite and both emitters. It is added between the two
		// emitters, so its insertion position is between theirs.
		addObject(new CellCarousel(arch, particulates, largeParticulates));
		addObject(largeParticulates);
	}

	public final void setScene(final int scene) {
		// Out-of-range values and the current scene both return early, so resetState runs only on
		// a real change.
		if (scene < 0 || scene > 2)
			return;
		if (scene == this.scene)
			return;
		this.scene = scene;

		resetState();

		// Only large screens write the choice back. commit writes synchronously. If the listener
		// fires for this write, this.scene already equals the stored value, so no second reset
		// follows.
		if (ScreenChecks.isLargeScreen(getContext())) {
			final SharedPreferences.Editor editor = prefs.edit();
			editor.putString("setting_scene", Integer.toString(scene));
			editor.commit();
		}
	}

	@Override
	public final void onSurfaceChanged(final GL10 gl, final int width, final int height) {
		super.onSurfaceChanged(gl, width, height);
	}

	@Override
	public final void setVisible(final boolean visible) {
		super.setVisible(visible);

		// The preview hint is limited by a counter stored in prefs. Stored 0 shows it and saves 1;
		// stored 1 shows it and saves 2; from 2 on nothing is shown, across restarts too.
		if (visible && prefs != null) {
			if (ScreenChecks.isLargeScreen(getContext())) {
				final int previewToasts = prefs.getInt("setting_preview_toast", 0);
				final int previewToastsMaxCount = 2;
				if (previewToasts < previewToastsMaxCount) {
					final SharedPreferences.Editor editor = prefs.edit();
					editor.putInt("setting_preview_toast", previewToasts + 1);
					editor.commit();

					final Context context = getContext();
					final Resources res = context.getResources();
					final Toast toast = Toast.makeText(context, res.getString(StringIds.previewToast), Toast.LENGTH_LONG);
					toast.setGravity(Gravity.CENTER | Gravity.CENTER_HORIZONTAL, 0, 100);
					toast.show();
				}
			}
		}
	}

	// subclass camera updates
	@Override
	protected final void advance(final float secondsElapsed) {
		super.advance(secondsElapsed);

		// Moves the drawn offset by a share of the remaining distance each frame, so it approaches
		// offsetX smoothly. For example, with 0.5 left, cameraSpeed 2 and a 0.1 s frame, it moves
		// 0.1. Gaps under 0.001 are left alone.
		final float remainingOffset = (offsetX - renderedOffset);
		if (!(Math.abs(remainingOffset) < 0.001f)) {
			renderedOffset += (remainingOffset * cameraSpeed * secondsElapsed);
		}
	}

	@Override
	protected final void layoutObjects() {
		final boolean largeScreen = ScreenChecks.isLargeScreen(getContext());

		// Large screens build the full scene chosen by the scene index; small screens take the
		// else branch below.
		if (largeScreen)
			switch (scene) {
				case 0: {

					buildScene1();

					break;
				}
				case 1: {

					final ScrollingSprite bg0Left = new ScrollingSprite("scene2_bg_left", 100f, 100f, 0f, 50f, 0f);
					final ScrollingSprite bg0Right = new ScrollingSprite("scene2_bg_right", 100f, 100f, 100f, 50f, 0f);
					bg0Left.addModifier(new PingPongModifier(1.15f, 0.1667f, 0.5f));
					bg0Right.addModifier(new PingPongModifier(1.15f, 0.1667f, 0.5f));
					bg0Left.setCentered();
					bg0Right.setCentered();
					bg0Left.disableSharedCache();
					bg0Right.disableSharedCache();
					bg0Left.flip();
					bg0Right.flip();
					addObject(bg0Left);
					addObject(bg0Right);

					final ScrollingSprite bg1Left = new ScrollingSprite("scene2_bg_left_2", 100f, 100f, 0f, 50f, 0f);
					final ScrollingSprite bg1Right = new ScrollingSprite("scene2_bg_right_2", 100f, 100f, 100f, 50f, 0f);
					bg1Left.addModifier(new PingPongModifier(1.05f, 0.3333f, 0.3333f));
					bg1Right.addModifier(new PingPongModifier(1.05f, 0.3333f, 0.3333f));
					bg1Left.setCentered();
					bg1Right.setCentered();
					bg1Left.flip();
					bg1Right.flip();
					addObject(bg1Left);
					addObject(bg1Right);

					// Scenes 1 and 2 use half the setting as their base; the default 75 gives
					// 37.5.
					final float baseParticulateCount = particulateCount * 0.5f;
					spawnParticulates(baseParticulateCount, 0.7f);

					{
						// The three blocks are depth layers. Size, speed, scroll factor, attract
						// distance and force all grow from this back layer to the front one, so
						// nearer cells look bigger and move faster.
						final float baseVel = 4f;
						final float baseSize = 2.25f;
						final float scrollFactor = 10f;
						final float baseAttractDist = 20f;
						final float baseAttractXVel = 0.05f;
						final float baseForce = 2f;
						Zombie cell;

						cell = new Zombie("scene2_cell_3", baseAttractDist, baseSize, -10f, 20f, scrollFactor, baseAttractXVel, baseForce);
						// Each layer has one cell held in the 0 to 40 range fed by bottom-spawning
						// bacteria, and one held in the 60 to 100 range fed by top-spawning
						// bacteria, matching spawnBacteria's boundary at 25 or 75.
						cell.setBounds(0f, 40f);
						addObject(cell);
						spawnBacteria("scene2_bacterium_3", baseSize, baseVel, scrollFactor, cell, false);

						cell = new Zombie("scene2_cell_3", baseAttractDist, baseSize, 105f, 70f, scrollFactor, baseAttractXVel, baseForce);
						cell.setBounds(60f, 100f);
						addObject(cell);
						spawnBacteria("scene2_bacterium_3", baseSize, baseVel, scrollFactor, cell, true);
					}

					{
						final float baseVel = 8f;
						final float baseSize = 4.5f;
						final float scrollFactor = 20f;
						final float baseAttractDist = 37.5f;
						final float baseAttractXVel = 0.075f;
						final float baseForce = 4f;
						Zombie cell;

						cell = new Zombie("scene2_cell_2", baseAttractDist, baseSize, 15f, 35f, scrollFactor, baseAttractXVel, baseForce);
						cell.setBounds(0f, 40f);
						addObject(cell);
						spawnBacteria("scene2_bacterium_2", baseSize, baseVel, scrollFactor, cell, false);

						cell = new Zombie("scene2_cell_2", baseAttractDist, baseSize, 55f, 60f, scrollFactor, baseAttractXVel, baseForce);
						cell.setBounds(60f, 100f);
						addObject(cell);
						spawnBacteria("scene2_bacterium_2", baseSize, baseVel, scrollFactor, cell, true);
					}

					{
						final float baseVel = 15f;
						final float baseSize = 10.5f;
						final float scrollFactor = 40f;
						final float baseAttractDist = 70f;
						final float baseAttractXVel = 0.1f;
						final float baseForce = 6f;
						Zombie cell;

						cell = new Zombie("scene2_cell_1", baseAttractDist, baseSize, 15f, 15f, scrollFactor, baseAttractXVel, baseForce);
						// The front layer's bounds are shifted outward by 10 (-10 to 30 and 70 to
						// 110), like its start positions at 15 and 125.
						cell.setBounds(-10f, 30f);
						addObject(cell);
						spawnBacteria("scene2_bacterium_1", baseSize, baseVel, scrollFactor, cell, false);

						cell = new Zombie("scene2_cell_1", baseAttractDist, baseSize, 125f, 90f, scrollFactor, baseAttractXVel, baseForce);
						cell.setBounds(70f, 110f);
						addObject(cell);
						spawnBacteria("scene2_bacterium_1", baseSize, baseVel, scrollFactor, cell, true);
					}

					// Large particles use about one sixth of the base. A setting of 1 gives 0.5 ×
					// 0.1667 ≈ 0.08, below spawnParticulates' 0.1 cutoff, so no large emitter is
					// added while the small one still is.
					spawnLargeParticulates(baseParticulateCount * 0.1667f, 0.6f);
					break;
				}
				case 2: {
					final ScrollingSprite bg0Left = new ScrollingSprite("scene3_bg_left", 100f, 100f, 0f, 50f, 0f);
					final ScrollingSprite bg0Right = new ScrollingSprite("scene3_bg_right", 100f, 100f, 100f, 50f, 0f);
					bg0Left.disableSharedCache();
					bg0Right.disableSharedCache();
					bg0Left.addModifier(new BobEffect(1.025f, 0.025f, 0f));
					bg0Right.addModifier(new BobEffect(1.025f, 0.025f, 0f));
					bg0Left.setCentered();
					bg0Right.setCentered();
					// Unlike the scene-1 and scene-2 backgrounds, these do not flip and instead
					// enable the portrait scroll factor.
					bg0Left.enablePortraitScrollFactor();
					bg0Right.enablePortraitScrollFactor();
					addObject(bg0Left);
					addObject(bg0Right);

					final FlashingSprite bgOrg = new FlashingSprite("scene3_bg_cell");
					bgOrg.disableSharedCache();
					bgOrg.addModifier(new BobEffect(1.025f, 0.025f, 0f));
					bgOrg.enableFlicker();
					addObject(bgOrg);

					final float baseParticulateCount = particulateCount * 0.5f;
					spawnParticulates(baseParticulateCount, 0.4f);

					{
						{
							// This mid cell is enlarged to 156.25 and placed at x = -40, partly
							// off the left edge.
							final float baseSize = 125f * 1.25f;
							final float baseX = -40f;
							final float baseY = 90f;
							final float scrollFactor = 15f;
							final String tileSetA = "scene3_cell_mid";
							final String tileSetB = "scene3_cell_mid_2";

							final FlashingSprite cell;
							cell = new FlashingSprite(tileSetA, tileSetB, baseSize, baseSize, baseX, baseY, scrollFactor);
							// The last argument of the orbit and bob effects, and usually the
							// sway, is the same within a cell but differs between cells (4.7, 0,
							// 1.96, -0.95 here; PI and -1.1 in the front layer), so the cells do
							// not move in step.
							cell.addModifier(new OrbitEffect(3f, 2f, 0.65f, 1f, 4.7f));
							cell.addModifier(new BobEffect(1.1f, 0.1f, 4.7f));
							// The starting rotation is random on each layout, so a rebuild changes
							// how the cells look.
							cell.setRotation(MathUtils.randomFloat(0f, 360f));
							cell.addModifier(new SwayEffect(0.57f, 4.7f));
							addObject(cell);
						}

						{
							final float baseSize = 125f;
							final float baseX = 90f;
							final float baseY = 85f;
							final float scrollFactor = 7.5f;
							final String tileSetA = "scene3_cell_mid";
							final String tileSetB = "scene3_cell_mid_2";
							final FlashingSprite cell;

							cell = new FlashingSprite(tileSetA, tileSetB, baseSize, baseSize, baseX, baseY, scrollFactor);
							cell.addModifier(new OrbitEffect(3f, 2f, 0.65f, 1f, 0f));
							cell.addModifier(new BobEffect(1.1f, 0.1f, 0f));
							cell.setRotation(MathUtils.randomFloat(0f, 360f));
							cell.addModifier(new SwayEffect(0.5f, 0f));
							addObject(cell);
						}

						{
							final float baseSize = 125f;
							final float baseX = 5f;
							final float baseY = 35f;
							final float scrollFactor = 10f;
							final String tileSetA = "scene3_cell_mid";
							final String tileSetB = "scene3_cell_mid_2";
							final FlashingSprite cell;

							cell = new FlashingSprite(tileSetA, tileSetB, baseSize, baseSize, baseX, baseY, scrollFactor);
							cell.addModifier(new OrbitEffect(3f, 2f, 0.65f, 1f, 1.96f));
							cell.addModifier(new BobEffect(1.1f, 0.1f, 1.96f));
							cell.setRotation(MathUtils.randomFloat(0f, 360f));
							cell.addModifier(new SwayEffect(0.5f, (float)Math.PI));
							addObject(cell);
						}

						{
							final float baseSize = 125f;
							final float baseX = 140f;
							final float baseY = 25f;
							final float scrollFactor = 15f;
							final String tileSetA = "scene3_cell_mid";
							final String tileSetB = "scene3_cell_mid_2";
							final FlashingSprite cell;

							cell = new FlashingSprite(tileSetA, tileSetB, baseSize, baseSize, baseX, baseY, scrollFactor);
							cell.addModifier(new OrbitEffect(3f, 2f, 0.65f, 1f, -0.95f));
							cell.addModifier(new BobEffect(1.1f, 0.1f, -0.95f));
							cell.setRotation(MathUtils.randomFloat(0f, 360f));
							cell.addModifier(new SwayEffect(0.52f, -0.95f));
							addObject(cell);
						}
					}

					{
						{
							// Front cells are the largest at 220 and use scroll factors 30 and
							// 37.5 against 7.5 to 15 for the mid cells, so they shift more when
							// the camera moves.
							final float baseSize = 220f;
							final float baseX = 10f;
							final float baseY = 85f;
							final float scrollFactor = 37.5f;
							final String tileSetA = "scene3_cell_front";
							final String tileSetB = "scene3_cell_front_2";

							final FlashingSprite cell;
							cell = new FlashingSprite(tileSetA, tileSetB, baseSize, baseSize, baseX, baseY, scrollFactor);
							cell.addModifier(new OrbitEffect(4f, 2.5f, 0.75f, 1.1f, (float)Math.PI));
							cell.addModifier(new BobEffect(1.1f, 0.1f, (float)Math.PI));
							cell.setRotation(MathUtils.randomFloat(0f, 360f));
							cell.addModifier(new SwayEffect(0.6f, (float)Math.PI));
							addObject(cell);
						}

						{
							final float baseSize = 220f;
							final float baseX = 90f;
							final float baseY = 10f;
							final float scrollFactor = 30f;
							final String tileSetA = "scene3_cell_front";
							final String tileSetB = "scene3_cell_front_2";
							final FlashingSprite cell;

							cell = new FlashingSprite(tileSetA, tileSetB, baseSize, baseSize, baseX, baseY, scrollFactor);
							cell.addModifier(new OrbitEffect(4f, 2.5f, 0.75f, 1.1f, -1.1f));
							cell.addModifier(new BobEffect(1.1f, 0.1f, -1.1f));
							cell.setRotation(MathUtils.randomFloat(0f, 360f));
							cell.addModifier(new SwayEffect(0.55f, -1.1f));
							addObject(cell);
						}
					}

					spawnLargeParticulates(baseParticulateCount * 0.1667f, 0.4f);
					break;
				}
			}
		else {
			// On small screens, scenes 1 and 2 show only a static promo image while visible. Scene
			// 0, or any scene when not visible, gets the real scene-0 layout.
			if (visible && scene != 0) {
				if (scene == 2) {
					final ScrollingSprite header = new ScrollingSprite("promo1_header", 50f, 12.5f, 50f, 80f, 0f);
					addObject(header);
					final ScrollingSprite sprite = new ScrollingSprite("promo1", 50f, 50f, 50f, 50f, 0f);
					addObject(sprite);
				}
				else {
					final ScrollingSprite sprite = new ScrollingSprite("promo", 50f, 50f, 50f, 50f, 0f);
					addObject(sprite);
				}
			}
			else {
				buildScene1();
			}
		}

		if (largeScreen) {
			// A new overlay is made on every large-screen layout for the current scene, so the
			// settings are pushed again right after it is added.
			overlay = new CameraFx(this, scene);
			addObject(overlay);
			applyOverlaySettings();
		}
		if (visible) {
			// The previous HUD is detached before its replacement is created, so only one menu
			// stays attached.
			if (hud != null)
				hud.detach();
			hud = new LevelSelectMenu(this, largeScreen);
		}

		// Runs after all objects are added, so the base class sees the complete object list.
		super.layoutObjects();
	}

	/**
	 * Scales the per-frame easing in advance; set from prefs as the stored value plus 1.
	 */
	private float cameraSpeed = 1f;

	public final int getScene() {
		return scene;
	}

	/**
	 * Recreated only on visible layouts in layoutObjects.
	 */
	private LevelSelectMenu hud;

	@Override
	public final void onSharedPreferenceChanged(final SharedPreferences prefs, final String key) {
		// The stored string is offset by 1, so "1" gives a speed of 2. Auto-pan then receives
		// twice that, 4.
		cameraSpeed = Integer.parseInt(prefs.getString("setting_camera_speed", "1")) + 1f;
		setAnimating(prefs.getBoolean("setting_autopan_camera", false), cameraSpeed * 2f);
		setFrameRate(prefs.getInt("setting_framerate", 24));
		final int scene = Integer.parseInt(prefs.getString("setting_scene", "0"));

		cameraFx = prefs.getBoolean("setting_camerafx", false);
		scanlineMode = Integer.parseInt(prefs.getString("setting_camera_scanline", "1"));

		cameraCornersEnabled = prefs.getBoolean("setting_camera_corners_enabled", true);
		cornerStyle = prefs.getInt("setting_camera_corners", 0);
		cornerPadding = prefs.getInt("setting_camera_corners_padding", 50);

		recMode = Integer.parseInt(prefs.getString("setting_camera_rec", "1"));
		showName = prefs.getBoolean("setting_camera_name", true);
		showTimer = prefs.getBoolean("setting_camera_timer", true);

		// Pushes the new values to a live overlay. Before the first large-screen layout the
		// overlay is null and this does nothing.
		applyOverlaySettings();

		final int particulateCount = prefs.getInt("setting_particulates", 75);
		// The new values are compared with the current fields before those fields are overwritten.
		// Only a change of scene or particle count rebuilds the scene; other camera settings apply
		// in place.
		if (scene != this.scene || particulateCount != this.particulateCount)
			resetState();

		this.scene = scene;
		this.particulateCount = particulateCount;
	}
}
