/*
 * Draws a camera-viewfinder overlay: four corner marks, a blinking frame and stage label, six
 * digit counters, name labels, a scrolling band and scan lines. Most sprites go to the renderer in
 * the constructor. The counters and the small lines sprite are kept here, textured by loadTextures
 * and drawn by draw. update animates the band, the blink and the digits. onResize lays everything
 * out from view size, radius and phase, and setRadius and setPhase rerun it with the stored view
 * values. Every setter except setEnabled and setRadius does nothing while disabled.
 */
package com.fenlarex.zombievirusbase;

import com.fenlarex.engine.Sprite;
import com.fenlarex.engine.SceneObject;
import com.fenlarex.engine.TextureManager;
import com.fenlarex.engine.WallpaperRenderer;
import com.fenlarex.engine.util.MathUtils;

import javax.microedition.khronos.opengles.GL10;

public final class CameraFx implements SceneObject {
	private float viewWidth, viewHeight;
	private float originX;
	private Sprite[] corners = new Sprite[4];
	private Sprite frame = null;
	private Sprite stage = null;
	private Sprite nameSprite = null;
	private Sprite stageName = null;
	private Sprite[] counters = new Sprite[6];
	private Sprite linesLarge = null;
	private Sprite linesSmall = null;
	private Sprite band = null;
	private boolean enabled = true;
	private boolean linesActive = false;
	private int phase = 0;
	/**
	 * Base margin from the view edges, in position units where the height spans 0 to 100.
	 */
	private float radius = 12.5f;
	private boolean flashing = true;
	private boolean flip = true;
	private float flipTimer = 0.0f;
	/**
	 * Seconds left until the counter digits are rerolled.
	 */
	private float counterTimer = 0.1f;

	public CameraFx(WallpaperRenderer renderer, int stageIndex) {
		corners[0] = new Sprite("camerafx_corners", 12.5f, 12.5f, 0.0f, 0.0f, 0.0f);
		// Width and height signs differ per corner; onResize puts 0 and 2 on the left, 1 and 3 on
		// the right, and 0 and 1 at the high-y edge.
		corners[1] = new Sprite("camerafx_corners", -12.5f, 12.5f, 0.0f, 0.0f, 0.0f);
		corners[2] = new Sprite("camerafx_corners", 12.5f, -12.5f, 0.0f, 0.0f, 0.0f);
		corners[3] = new Sprite("camerafx_corners", -12.5f, -12.5f, 0.0f, 0.0f, 0.0f);
		for (int i = 0; i < 4; ++i) renderer.addObject(corners[i]);
		frame = new Sprite("camerafx_rec", 6.25f, 6.25f, 0.0f, 0.0f, 0.0f);
		renderer.addObject(frame);
		// Texture names use the 1-based stage number; e.g. stageIndex 0 gives camerafx_stage1,
		// camerafx_name1 and camerafx_stage1name.
		String name = "camerafx_stage" + (stageIndex + 1);
		stage = new Sprite(name, 12.5f, 3.125f, 0.0f, 0.0f, 0.0f);
		renderer.addObject(stage);
		name = "camerafx_name" + (stageIndex + 1);
		nameSprite = new Sprite(name, 12.5f, 3.125f, 0.0f, 0.0f, 0.0f);
		renderer.addObject(nameSprite);
		name = "camerafx_stage" + (stageIndex + 1) + "name";
		stageName = new Sprite(name, 25.0f, 3.125f, 0.0f, 0.0f, 0.0f);
		renderer.addObject(stageName);
		// Counters are never added to the renderer, so draw and onResize here must handle them.
		for (int i = 0; i < 6; ++i) {
			// Slot 2 gets the fixed cell 10 of the 16-cell strip and update never rerolls it; the
			// others start on a random cell 0 to 8.
			int index = (i == 2) ? 10 : MathUtils.randomInt(0, 9);
			counters[i] = new Sprite("camerafx_counter", 3.125f, 3.125f, 0.0f, 0.0f, 0.0f);
			counters[i].setSubUVGrid(1, 16, index);
		}
		band = new Sprite("camerafx_band", 100.0f, 10.0f, 50.0f, 50.0f, 0.0f);
		renderer.addObject(band);
		linesLarge = new Sprite("camerafx_lines", 100.0f, 100.0f, 50.0f, 50.0f, 0.0f);
		// linesSmall stays out of the renderer because draw renders it twice, once per half of the
		// view.
		linesSmall = new Sprite("camerafx_lines", 100.0f, 50.0f, 50.0f, 75.0f, 0.0f);
		renderer.addObject(linesLarge);
		// Tiles the lines for a 1024-pixel height until onResize supplies the real one.
		this.applyScale(1024.0f);
	}

	private void applyScale(float height) {
		// Repeats the lines texture once per 128 pixels of height, e.g. 1024 gives 8; linesSmall
		// is half as tall, so it uses half the scale.
		float scale = height / 128.0f;
		linesLarge.setSubUVScale(scale, scale);
		linesSmall.setSubUVScale(scale * 0.5f, scale * 0.5f);
	}

	@Override
	public final void reset() {}

	@Override
	public final void update(float deltaTime) {
		if (enabled) {
			// The band moves down 20 units per second and wraps from below -10 back to 110, so it
			// re-enters from above.
			band.posY -= 20.0f * deltaTime;
			if (band.posY < -10.0f) band.posY = 110.0f;
			if (flashing) {
				flipTimer += deltaTime;
				// Frame and stage toggle every 0.75 s; the timer resets to zero and drops any
				// excess.
				if (flipTimer > 0.75f) {
					flip = !flip;
					flipTimer = 0.0f;
					float alpha = flip ? 1.0f : 0.0f;
					frame.setAlpha(alpha);
					stage.setAlpha(alpha);
				}
			}
			counterTimer -= deltaTime;
			if (counterTimer < 0.0f) {
				counterTimer = 0.1f;
				for (int i = 0; i < 6; ++i) {
					if (i == 2) continue;
					counters[i].setSubUVIndex(MathUtils.randomInt(0, 9));
				}
			}
		}
	}

	@Override
	public final void onResize(float width, float height, float originX) {
		// Zero sizes are skipped, so setRadius or setPhase before the first real resize only store
		// their values.
		if (width == 0 || height == 0) return;
		this.viewWidth = width;
		this.viewHeight = height;
		this.originX = originX;

		if (enabled) {
			boolean isPortrait = (width < height);
			// The right edge mirrors originX around 50; e.g. originX 10 gives rightX 90 and widthF
			// 80.
			float rightX  = 100.0f - originX;
			float widthF  = rightX - originX;
			float margin  = radius, marginY = radius;
			if (isPortrait) {
				margin  *= 0.75f;
				marginY *= 0.75f;
			}

			float fullX = widthF - margin * 2.0f,
				  fullY = 100.0f - marginY * 2.0f;
			// Margins used at phase 0; phase 100 uses the plain margins
			float targetX, targetY;
			// The target margins make the corners enclose a square. Portrait shrinks the height to
			// the inner width fullX; landscape shrinks the width to the inner height fullY.
			if (isPortrait) {
				targetY = (100.0f - fullX) * 0.5f;
				targetX = margin;
			} else {
				targetX = (widthF - fullY) * 0.5f;
				targetY = marginY;
			}

			// phase runs 0 to 100. Phase 0 gives scale 1 and the target margins; phase 50 lands
			// halfway between the target and plain margins.
			float scale = 1.0f - phase / 100.0f;
			float mX = MathUtils.lerp(margin, targetX, scale);
			float mY = MathUtils.lerp(marginY, targetY, scale);

			corners[0].posX = originX + mX;
			corners[0].posY = 100.0f - mY;
			corners[1].posX = rightX - mX;
			corners[1].posY = 100.0f - mY;
			corners[2].posX = originX + mX;
			corners[2].posY = mY;
			corners[3].posX = rightX - mX;
			corners[3].posY = mY;

			frame.posX = originX + mX + 0.0f;
			frame.posY = 100.0f - mY - 0.0f;
			stage.posX = frame.posX + 8.0f;
			stage.posY = frame.posY;

			// Six counters run leftward from the right corner, 1.5 units apart, on the frame's
			// row.
			float counterX = rightX - mX - 0.0f;
			for (int i = 0; i < 6; ++i) {
				counters[i].onResize(width, height, originX);
				counters[i].posX = counterX;
				counters[i].posY = frame.posY;
				counterX -= 1.5f;
			}

			nameSprite.posX = rightX - mX - 5.0f;
			nameSprite.posY = mY;
			stageName.posX = originX + mX + 10.0f;
			stageName.posY = mY;
			band.setWidth(widthF);
			band.setHeight(isPortrait ? 10.0f : 7.5f);
			linesLarge.setWidth(widthF);
			linesSmall.setWidth(widthF);

			linesSmall.onResize(width, height, originX);
			// Re-tiles the lines texture for the actual pixel height.
			this.applyScale(height);
		}
	}

	/**
	 * Below 0 hides the large lines and the band. State 2 swaps the large lines for the mirrored
	 * small pair drawn in draw. State 1 also shows the band.
	 */
	public final void setState(int state) {
		if (enabled) {
			if (state < 0) {
				linesLarge.setAlpha(0.0f);
				band.setAlpha(0.0f);
			} else {
				linesActive = (state == 2);
				float alpha = linesActive ? 0.0f : 1.0f;
				linesLarge.setAlpha(alpha);
				linesSmall.setAlpha(1.0f - alpha);
				band.setAlpha((state == 1) ? 1.0f : 0.0f);
			}
		}
	}

	@Override
	public final void loadTextures(TextureManager textures) {
		for (int i = 0; i < 6; ++i) counters[i].loadTextures(textures);
		linesSmall.loadTextures(textures);
	}

	@Override
	public final void draw(GL10 gl, float scrollOffset) {
		if (enabled) {
			for (int i = 0; i < 6; ++i) counters[i].draw(gl, scrollOffset);

			if (linesActive) {
				// Binds the lines texture once for both passes: the upper half at y 75 with height
				// 50, then the lower half at y 25 with the height negated.
				Sprite.enableArraysWithColor(gl, linesSmall.texture.glId);

				linesSmall.posY = 75.0f;
				linesSmall.setHeight(50.0f);
				linesSmall.drawUnTextured(gl, scrollOffset, true);
				linesSmall.posY = 25.0f;
				linesSmall.setHeight(-50.0f);
				linesSmall.drawUnTextured(gl, scrollOffset, true);

				Sprite.disableArraysWithColor(gl);

				// Resets the texture matrix to identity and leaves modelview as the current mode
				// for later drawing.
				gl.glMatrixMode(GL10.GL_TEXTURE);
				gl.glLoadIdentity();
				gl.glMatrixMode(GL10.GL_MODELVIEW);
			}
		}
	}

	public final void setEnabled(boolean enabled) {
		// Hides everything before clearing the flag, because each setter is a no-op once disabled.
		if (!enabled) {
			this.setCornersVisible(false);
			this.setFlashMode(0);
			this.setLabelVisible(false);
			this.setCounterVisible(false);
			this.setState(-1);
		}
		float alpha = enabled ? 1.0f : 0.0f;
		// linesLarge is the only sprite re-shown here; the others stay at alpha 0 until their
		// setters run again.
		linesLarge.setAlpha(alpha);
		this.enabled = enabled;
	}

	public final void setRadius(int radius) {
		// Maps the setting to a margin, e.g. 0 gives 5 and 50 gives 15, then re-lays out with the
		// stored view size.
		this.radius = (radius * 0.2f + 5.0f);
		this.onResize(viewWidth, viewHeight, originX);
	}

	public final void setCornersVisible(boolean visible) {
		if (enabled) {
			float alpha = visible ? 1.0f : 0.0f;
			for (int i = 0; i < 4; ++i) corners[i].setAlpha(alpha);
		}
	}

	public final void setPhase(int phase) {
		this.phase = phase;
		this.onResize(viewWidth, viewHeight, originX);
	}

	public final void setLabelVisible(boolean set) {
		if (enabled) {
			nameSprite.setAlpha(set ? 1.0f : 0.0f);
			stageName.setAlpha(set ? 1.0f : 0.0f);
		}
	}

	public final void setFlashMode(int mode) {
		if (enabled) {
			// Mode 2 blinks through update, mode 1 shows the frame and stage steadily, and any
			// other mode hides them.
			flashing = (mode == 2);
			if (!flashing) {
				float alpha = (mode == 1) ? 1.0f : 0.0f;
				frame.setAlpha(alpha);
				stage.setAlpha(alpha);
			}
		}
	}

	public final void setCounterVisible(boolean set) {
		if (enabled) {
			for (int i = 0; i < 6; ++i) counters[i].setAlpha(set ? 1.0f : 0.0f);
		}
	}
}
