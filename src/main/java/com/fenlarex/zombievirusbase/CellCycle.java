/*
 * Animates one particle cluster through five stages, each with its own texture and size keyframe
 * range. The owner calls scheduleAdvance. update counts that delay down, then moves to the next
 * stage, restarts frameProgress at 0 and pushes a size pulse into the emitter through applyScale.
 * draw crossfades the previous stage's texture into the new one while frameProgress climbs, and
 * hides stage 4 except for the outgoing fade. Between transitions it sometimes redraws one
 * particle with an alternate texture as a flicker. loadTextures must run before a stage advances
 * or draws, because frames starts empty.
 */
package com.fenlarex.zombievirusbase;

import com.fenlarex.engine.SceneObject;
import com.fenlarex.engine.TextureManager;
import com.fenlarex.engine.Texture;
import com.fenlarex.engine.particle.BaseScaleRange;
import com.fenlarex.engine.particle.Boundary;
import com.fenlarex.engine.particle.OrbitModifier;
import com.fenlarex.engine.particle.Particle;
import com.fenlarex.engine.particle.ParticleEmitter;
import com.fenlarex.engine.particle.RandomColorRange;
import com.fenlarex.engine.particle.RectSpawner;
import com.fenlarex.engine.particle.Repulsion;
import com.fenlarex.engine.particle.SpriteSheet;
import com.fenlarex.engine.particle.VelocityRange;
import com.fenlarex.engine.util.MathUtils;

import javax.microedition.khronos.opengles.GL10;

public final class CellCycle implements SceneObject {
	/**
	 * Length in seconds of the crossfade into each stage. Progress advances by deltaTime /
	 * duration, so 0.25 completes in a quarter second.
	 */
	private final float[] fadeDurations = new float[]{0.25f, 0.25f, 0.25f, 0.25f, 0.25f};
	/**
	 * Size keyframes. Stage i interpolates from frameSizes[i] to frameSizes[i + 1], so this needs
	 * one entry more than there are stages. Example: stage 3 halfway through gives lerp(5, 10,
	 * 0.5) = 7.5, times scale.
	 */
	private final float[] frameSizes = new float[]{0f, 1f, 2f, 5f, 10f, 15f};
	
	private Texture[] frames;
	private Texture[] altFrames;
	
	/**
	 * Stage 0..4; the constructor copies it from its index argument, which must fall in that range
	 * too.
	 */
	public int frameIndex = 0;
	/**
	 * Starts at 1 so no crossfade is in progress before the first advance.
	 */
	public float frameProgress = 1f;
	public boolean transitioning = false;
	
	private boolean advancePending = false;
	private float advanceDelay = 0f;
	
	/**
	 * Multiplier on top of the keyframe size; it pulses above 1 after each advance.
	 */
	private float scale = 1f;
	/**
	 * flashTimer counts down to the next flicker, flashFrames holds the draw calls left in it, and
	 * flashIndex picks the particle.
	 */
	private float flashTimer = 0f;
	private int flashFrames = 0;
	private int flashIndex = 0;

	private ParticleEmitter emitter;
	
	public CellCycle(int index) {
		frames = new Texture[5];
		altFrames = new Texture[5];

		emitter = new ParticleEmitter(
			new RectSpawner(50f, 15f, 12f),
			6f, 6f,
			10f, 10f,
			10, "scene1_cells_4", 10f);
		
		emitter.setDuration(1f);
		
		VelocityRange velocity = new VelocityRange(2.5f, 5f, (byte) 0);
		emitter.addModifier(velocity);
		emitter.addModifier(new BaseScaleRange());
		emitter.addModifier(new RandomColorRange(36f, 72f));
		emitter.addModifier(new OrbitModifier(0.075f, 0.075f, 50f, 50f));
		emitter.addModifier(new SpriteSheet());
		Boundary boundary = new Boundary(50f, 15f, 12f);
		boundary.enableKick();
		emitter.addModifier(boundary);
		emitter.addModifier(new Repulsion(2.1f));
		
		frameIndex = index;
		transitioning = false;
		
		resetTimer();
	}
	
	private void resetTimer() {
		// Example: a value of 1.5 starts the next flicker 1.5 seconds later.
		flashTimer = MathUtils.randomFloat(1f, 2f);
	}
	
	/**
	 * frameIndex must be 0..4 so that frameIndex + 1 stays inside frameSizes.
	 */
	private void applyScale() {
	    emitter.scaleSize(
	        MathUtils.lerp(frameSizes[frameIndex], frameSizes[frameIndex + 1], frameProgress) *
	        scale);
	}
	
	@Override
	public final void reset() {
		// Reapplies the current stage's size after the emitter reset.
		emitter.reset();
		
		applyScale();
	}

	@Override
	public final void update(float deltaTime) {
		if (transitioning) {
			// Example: duration 0.25 and deltaTime 0.05 add 0.2 per update. The clamp to 1 ends the
			// transition.
			frameProgress += deltaTime / fadeDurations[frameIndex];
			if (frameProgress > 1f) {
				frameProgress = 1f;
				transitioning = false;
			}
						
			// Over a 0.25-second transition this adds about 0.5, so scale peaks near 1.5.
			scale += 2f * deltaTime;
			applyScale();
		} else if (scale > 1f) {
		    // Decays toward 1 after the transition; from 1.5 this takes about 0.75 seconds, and
		    // the last step can end slightly below 1.
		    scale -= 0.6667f * deltaTime;
    		applyScale();
		}
		
		// Check for stage advance.
		if (advancePending) {
			advanceDelay -= deltaTime;
			
			if (advanceDelay <= 0f) {
				advancePending = false;
				// Stage 4 wraps to stage 0, whose size range starts from 0.
				frameIndex = (frameIndex + 1) % 5;
				frameProgress = 0f;
		    	transitioning = true;
		    	
		    	// Needs frames filled by loadTextures; before that the array holds nulls.
		    	emitter.texture = frames[frameIndex];
				
				// Resets the pulse so every transition grows from the same base.
				scale = 1f;
				
				applyScale();
			}
		}
		
		// Use flashTimer to trigger the flash effect.
		flashTimer -= deltaTime;
		if (flashTimer < 0f) {
			// flashIndex is used directly as an index into emitter.particles, so its range must
			// stay within that array.
			flashFrames = MathUtils.randomInt(4, 8);
			flashIndex = MathUtils.randomInt(0, 10);
			resetTimer();
		}
		
		emitter.update(deltaTime);
	}

	@Override
	public final void onResize(float width, float height, float sideInset) {
		emitter.onResize(width, height, sideInset);
	}
	
	@Override
	public final void loadTextures(TextureManager textureManager) {
		// frames[3] and frames[4] use the same image; stage 4 is never drawn with its own texture.
		frames[0] = textureManager.createTexture("scene1_cells_4", false, false);
		frames[1] = textureManager.createTexture("scene1_cells_3", false, false);
		frames[2] = textureManager.createTexture("scene1_cells_2", false, false);
		frames[3] = textureManager.createTexture("scene1_cells_1", false, false);
		frames[4] = textureManager.createTexture("scene1_cells_1", false, false);
		
		altFrames[0] = textureManager.createTexture("scene1_cells_4_2", false, false);
		altFrames[1] = textureManager.createTexture("scene1_cells_3_2", false, false);
		altFrames[2] = textureManager.createTexture("scene1_cells_2_2", false, false);
		altFrames[3] = textureManager.createTexture("scene1_cells_1_2", false, false);
		altFrames[4] = textureManager.createTexture("scene1_cells_1_2", false, false);

		emitter.loadTextures(textureManager);
		// Set after emitter.loadTextures, so the current stage's texture replaces the one the
		// emitter loaded by name.
		emitter.texture = frames[frameIndex];
	}

	@Override
	public final void draw(GL10 gl, float scrollOffset) {
		// Stage 4 draws nothing of its own; it appears only as stage 3's texture fading out.
		final boolean hide = (frameIndex == 4);

		// Example: stage 2 at progress 0.5 gives (1 + 0.5) * scrollOffset / 5 = 0.3 * scrollOffset.
		// This value is passed on as the emitter's scroll offset.
		float relativePosition = (((frameIndex - 1) + frameProgress) * scrollOffset) / 5f;
		
		// Entering stage 0 skips this branch because there is no earlier stage to fade from, so
		// stage 0 appears at full colour at once.
		if (transitioning && frameIndex > 0) {
			// All four channels follow the fade: at progress 0.25 the old stage draws at 0.75 and
			// the new one at 0.25.
			gl.glColor4f(1f - frameProgress, 1f - frameProgress, 1f - frameProgress, 1f - frameProgress);
			// After this branch emitter.texture is left at the current stage, or at stage 3's
			// texture when entering stage 4.
			emitter.texture = frames[frameIndex - 1];
			emitter.draw(gl, relativePosition);
			
			if (!hide) {
				gl.glColor4f(frameProgress, frameProgress, frameProgress, frameProgress);
				emitter.texture = frames[frameIndex];
				emitter.draw(gl, relativePosition);
			}
		} else {
			if (!hide) {
				emitter.draw(gl, relativePosition);
				
				if (flashFrames > 0) {
					flashFrames--;
					
					// Drawing only on even remaining counts makes the flicker blink: a count of 6
					// gives extra draws at 4, 2 and 0.
					if ((flashFrames % 2) == 0) {
						Particle p = emitter.particles[flashIndex];
						float oldAlpha = p.alpha;
						p.alpha = MathUtils.randomFloat(0.6f, 1.0f);
						p.tinted = true;
						p.setTexture(altFrames[frameIndex]);
						p.draw(gl, relativePosition);
						gl.glColor4f(1.0f, 1.0f, 1.0f, 1.0f);
						// Alpha and tint are restored so the particle's normal draw on the next
						// frame is unaffected.
						p.alpha = oldAlpha;
						p.tinted = false;
					}
				}
			}
		}
	}
	
	public final void scheduleAdvance(float delay) {
		// A second call before the delay runs out replaces it; only one advance is pending at a
		// time.
		advanceDelay = delay;
		advancePending = true;
	}

}
