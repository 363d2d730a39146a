/*
 * Scales a sprite back and forth between fromScale and toScale. Each apply call adds deltaTime to
 * elapsed, and when elapsed passes the current phase's duration the leftover carries into the next
 * phase and the direction flips. The forward phase lerps up over upDuration and the backward phase
 * lerps back down over downDuration.
 */
package com.fenlarex.engine;

import com.fenlarex.engine.util.MathUtils;

public final class PingPongModifier extends SceneEffect {	
	private float elapsed = 0;
	private boolean forward = true;
	
	private final float fromScale;
	private final float toScale;
	
	private final float upDuration;
	private final float downDuration;
	
	public PingPongModifier(float offset) {
		fromScale = 1f;
		toScale = 1.05f;
		
		upDuration = 0.25f;
		downDuration = 0.75f;
		
		elapsed = offset;
		// An offset past the up phase starts partway down: offset 0.5 with upDuration 0.25 begins
		// 0.25 into the down phase. Only one phase is skipped here.
		if (elapsed > upDuration) {
			elapsed -= upDuration;
			forward = !forward;
		}
	}
	
	public PingPongModifier(float toScale, float upDuration, float downDuration) {
		fromScale = 1f;
		
		this.toScale = toScale;		
		this.upDuration = upDuration;
		this.downDuration = downDuration;
	}
	
	@Override
	public final void apply(float deltaTime, ScrollingSprite sprite) {
		elapsed += deltaTime;

		float duration = forward ? upDuration : downDuration;
		// At most one flip happens per call; the leftover time becomes the start of the next
		// phase.
		if (elapsed > duration) {
			elapsed -= duration;
			forward = !forward;
			duration = forward ? upDuration : downDuration;
		}
		
		float ratio = elapsed / duration;
		float animationRatio = forward ? ratio : (1f - ratio);

		sprite.applyScale(MathUtils.lerp(fromScale, toScale, animationRatio));
	}
}
