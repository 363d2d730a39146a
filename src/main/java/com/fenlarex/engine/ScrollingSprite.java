/*
 * Extends Sprite with per-frame modifiers, texture scrolling and orientation-dependent layout.
 * update runs the relative modifiers, then the absolute ones with velocity added to position, then
 * advances the texture scroll offsets before deferring to Sprite.update. onResize picks portrait
 * or landscape from the aspect ratio, restores baseState, applies matching keyframes, then the
 * optional swing and flip adjustments and the scroll factor. loadTextures decides whether texture
 * scrolling is on, so scrolling stays off until it runs; applyTransform and resetTransform then
 * wrap Sprite's transform with a texture-matrix translation.
 */
package com.fenlarex.engine;

import com.fenlarex.engine.util.Vector2;

import java.util.ArrayList;

import javax.microedition.khronos.opengles.GL10;

public class ScrollingSprite extends Sprite {
	private float baseRotation = 0f;
	private float scrollSpeedX = 0f;
	private float scrollSpeedY = 0f;
	private float scrollOffsetX = 0f;
	private float scrollOffsetY = 0f;
	private boolean frozen = false;
	private boolean scrolling = false;
	private boolean swinging = false;
	private boolean pendingFlip = false;
	/**
	 * Filled only by addModifier, which sorts each modifier by isAbsolute and keeps the matching
	 * count equal to the list size.
	 */
	private final ArrayList relativeModifiers = new ArrayList();
	private int relativeModifierCount = 0;
	public Vector2 velocity = new Vector2();
	private final ArrayList absoluteModifiers = new ArrayList();
	private int absoluteModifierCount = 0;
	private final ArrayList keyframes = new ArrayList();
	/**
	 * Constructor values; onResize restores them before matching keyframes, so a state with no
	 * keyframe of its own falls back to them.
	 */
	private final Keyframe baseState;
	/**
	 * Negative means unset; onResize only uses it when it is zero or more.
	 */
	private float portraitScrollFactor = -1f;
	private final float initialX;
	private final float initialY;
	private final float baseScrollFactor;
	
	public static int STATE_INITIAL = 0;
	public static int STATE_PORTRAIT = 1;
	public static int STATE_LANDSCAPE = 2;
	

	public ScrollingSprite(String textureName, float width, float height, float posX, float posY, float horzScrollFactor) {
		super(textureName, width, height, posX, posY, horzScrollFactor);
		baseState = new Keyframe(this, STATE_INITIAL, width, height, posX, posY);
		initialX = this.posX;
		initialY = this.posY;
		// onResize restores the scroll factor from this.
		baseScrollFactor = horzScrollFactor;
		scrollSpeedX = 0;
		scrollSpeedY = 0;
		scrolling = false;
	}

	@Override
	public void update(float deltaTime) {
		for (int i = 0, len = relativeModifierCount; i < len; ++i) {
			((SceneEffect)relativeModifiers.get(i)).apply(deltaTime, this);
		}
		for (int i = 0, len = absoluteModifierCount; i < len; ++i) {
			((SceneEffect)absoluteModifiers.get(i)).apply(deltaTime, this);
			// Runs once per absolute modifier, so with none registered velocity never moves the
			// sprite.
			posX += velocity.x;
			posY += velocity.y;
		}
		if (scrolling) {
			scrollOffsetX -= scrollSpeedX * deltaTime;
			scrollOffsetY -= scrollSpeedY * deltaTime;
	
			// Offsets are kept within one texture repeat: 1.2 becomes 0.2 and -1.3 becomes -0.3,
			// which looks the same with repeat wrapping. Only one step is taken per frame.
			if (scrollOffsetX > 1f) {
				scrollOffsetX -= 1f;
			} else if (scrollOffsetX < -1f) {
				scrollOffsetX += 1f;
			}
			if (scrollOffsetY > 1f) {
				scrollOffsetY -= 1f;
			} else if (scrollOffsetY < -1f) {
				scrollOffsetY += 1f;
			}
		}
		
		super.update(deltaTime);
	}
	
	@Override
	public final void onResize(float screenWidth, float screenHeight, float sideInset) {
		super.onResize(screenWidth, screenHeight, sideInset);
		
		int currentState = STATE_LANDSCAPE;
		
		float aspectRatio = screenWidth / screenHeight;
	 	// Width below height selects the STATE_PORTRAIT keyframes.
	 	if (aspectRatio < 1) {
	 		currentState = STATE_PORTRAIT;
	 	}
	 	
		// Recovers the factor last passed to applyScale so it survives a change of baseScale:
		// scale 2.1 with baseScale 2 gives 1.05.
		float relativeScale = scale / baseScale;
		// Undoes an earlier flip before recomputing: base scale 1, the rotation stored by
		// setRotation, and the constructor position. Keyframes below may still overwrite the
		// position.
		if (pendingFlip) {
	 		baseScale = 1f;
	 		applyScale(relativeScale);
	 		rotation = baseRotation;
	 		posX = initialX;
	 		posY = initialY;
	 	}
	 	
		int keyframeCount = keyframes.size();
		// The base state is restored first so a previous orientation's keyframe does not linger;
		// if several keyframes share the current state, the last one added wins.
		if (keyframeCount > 0) {
			posX = baseState.posX;
			posY = baseState.posY;
			setWidth(baseState.width);
			setHeight(baseState.height);
		}
		for (int i = 0; i < keyframeCount; ++i) {
			Keyframe keyframe = (Keyframe)keyframes.get(i);
			if (keyframe.state == currentState) {
				posX = keyframe.posX;
				posY = keyframe.posY;
				setWidth(keyframe.width);
				setHeight(keyframe.height);
			}
		}
		
		// Pins the sprite relative to the nearer screen edge. Example: baseState.posX 120,
		// scrollFactor 10, aspect 0.5 gives swingAdjust 10, basePos 110, offset 25, screenEdge 75,
		// basePosEdge 40, adjust 35, and posX 35 + 10 * 2 = 55.
		if (swinging) {
			boolean right = baseState.posX > 50;
			float swingAdjust = scrollFactor * (right ? 1f : -1f);				
			float basePos = baseState.posX - swingAdjust;
			float offset = (1 - aspectRatio) * 50;
			float screenEdge = right ? (100 - offset) : offset;
			float basePosEdge = right ? (150 - basePos) : (-50 - basePos);
			float adjust = screenEdge - basePosEdge;
			
			posX = adjust + swingAdjust * Math.max(1f, 1f / aspectRatio);
		}
	 	
	 	// In portrait a flipped sprite is scaled by the aspect ratio, turned 90 degrees, and has
	 	// its coordinates rotated: (20, 30) becomes (70, 20).
	 	if (pendingFlip && currentState == STATE_PORTRAIT) {
	 		baseScale = aspectRatio;
	 		applyScale(relativeScale);
	 		rotation += 90;
	 		float tmpX = posX;
	 		posX = 100 - posY;
	 		posY = tmpX;
	 	}
	 	
	 	// Reset on every resize so returning to landscape drops the portrait value.
	 	scrollFactor = baseScrollFactor;
	 	// enablePortraitScrollFactor sets portraitScrollFactor to 5, which replaces the
	 	// scroll factor only in portrait.
	 	if (currentState == STATE_PORTRAIT && portraitScrollFactor >= 0) {
	 		scrollFactor = portraitScrollFactor;
	 	}
	 }
	
	public final void addKeyframe(int state, float width, float height, float posX, float posY) {
		Keyframe keyframe = new Keyframe(this, state, width, height, posX, posY);
		keyframes.add(keyframe);
	}
	
	public final void addModifier(SceneEffect modifier) {
		if (modifier.isAbsolute()) {
			absoluteModifiers.add(modifier);
			absoluteModifierCount++;
		} else {
			relativeModifiers.add(modifier);
			relativeModifierCount++;
		}
	}
	
	@Override
	public void loadTextures(TextureManager textureManager) {
		// Repeat wrapping is chosen when the sub-UV scale is above 1 or a scroll speed is
		// non-zero; frozen sprites also repeat horizontally because applyTransform shifts their
		// texture by the scroll ratio. The result also turns scrolling on, so scroll speeds must
		// be set before this call.
		boolean repeatX = subUVScaleX > 1 || Math.abs(scrollSpeedX) > 0.0001f || frozen;
		boolean repeatY = subUVScaleY > 1 || Math.abs(scrollSpeedY) > 0.0001f;
		scrolling = repeatX || repeatY;
		if (sharedCache) {
			texture = textureManager.createTexture(textureName, repeatX, repeatY);
		} else {
			texture = textureManager.getTexture(textureName, repeatX, repeatY);
		}
	}
	
	@Override
	protected final boolean isVisible(float scrollOffset, boolean ignoreCull) {
		// A frozen sprite keeps its position, and applyTransform uses scrollOffset to shift the
		// texture instead.
		return super.isVisible(frozen ? 0f : scrollOffset, ignoreCull);
	}
	
	@Override
	protected final void applyTransform(GL10 gl, float scrollOffset) {
		super.applyTransform(gl, scrollOffset);

		if (scrolling) {
			float scrollX = scrollFactor * scrollOffset;
			// Distance in quad widths: scrollFactor 10, scrollOffset 0.5 and width 50 give 0.1.
			float ratio = scrollX / width;
			// When not frozen only the self-scroll offset moves the texture, while the quad itself
			// is moved through screenX computed in isVisible.
			scrollX = (frozen ? ratio : 0) + scrollOffsetX;
			
			// Leaves the texture matrix selected; resetTransform clears it and switches back to
			// modelview.
			gl.glMatrixMode(GL10.GL_TEXTURE);
			gl.glLoadIdentity();
			gl.glTranslatef(scrollX, scrollOffsetY, 0f);
		}
	}
	
	@Override
	protected final void resetTransform(GL10 gl) {
		super.resetTransform(gl);
		
		if (scrolling) {
			// With sub-UV off the mode is still GL_TEXTURE from applyTransform, so this clears the
			// scroll translation before returning to modelview for the caller's glPopMatrix.
			gl.glLoadIdentity();
			gl.glMatrixMode(GL10.GL_MODELVIEW);
		}
	}
	
	public final void enablePortraitScrollFactor() {
		portraitScrollFactor = 5f;
	}
	
	/**
	 * Only marks the sprite; the flip takes effect on the next onResize.
	 */
	public final void flip() {
		pendingFlip = true;
	}

	@Override
	public final void setRotation(float angle) {
		super.setRotation(angle);
		// Stored so onResize can restore the unflipped angle before adding 90.
		baseRotation = angle;
	}
}
