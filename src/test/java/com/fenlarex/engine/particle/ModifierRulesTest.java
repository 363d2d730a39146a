/*
 * Checks each built-in particle modifier's rule on hand-placed particles, calling its hook
 * directly instead of through an emitter, with worked numbers for fades, scale, boundaries,
 * repulsion and speed clamping.
 */
package com.fenlarex.engine.particle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class ModifierRulesTest {

	private static Particle particle(float x, float y) {
		Particle particle = new Particle(1f, 1f, 0f, 0f, true);
		particle.posX = x;
		particle.posY = y;
		return particle;
	}

	@Test
	public void particulateAlphaFadesInOverTheFirstFifteenPercentAndOutOverTheLastQuarter() {
		AlphaCurve fadeIn = new AlphaCurve(0f, 0f, 1f, 0.15f);
		AlphaCurve fadeOut = new AlphaCurve(1f, 0.75f, 0f, 1f);
		Particle particle = particle(0f, 0f);
		particle.setBaseAlpha(0.8f);

		particle.ageRatio = 0.075f;
		// 0.075 is halfway through the fade-in span 0 to 0.15, so alpha is half the base 0.8.
		fadeIn.applyTimed(particle, 0f);
		fadeOut.applyTimed(particle, 0f);
		assertEquals(0.4f, particle.alpha, 0.0001f);

		particle.ageRatio = 0.5f;
		fadeIn.applyTimed(particle, 0f);
		fadeOut.applyTimed(particle, 0f);
		// At 0.5 both curves are outside their spans, and alpha is expected to keep the previous
		// 0.4 rather than return to 0.8.
		assertEquals(0.4f, particle.alpha, 0.0001f);

		particle.ageRatio = 0.875f;
		fadeIn.applyTimed(particle, 0f);
		fadeOut.applyTimed(particle, 0f);
		// 0.875 is halfway through 0.75 to 1, so the fade-out leaves half of 0.8.
		assertEquals(0.4f, particle.alpha, 0.0001f);
	}

	@Test
	public void scaleHoldsForHalfOfLifeThenMovesToItsEnd() {
		ScaleCurve curve = new ScaleCurve(3f);
		Particle particle = particle(0f, 0f);
		particle.setBaseScale(2f);
		particle.ageRatio = 0.25f;
		curve.applyTimed(particle, 0f);
		assertEquals(2f, particle.scale, 0.0001f);
		particle.ageRatio = 0.75f;
		curve.applyTimed(particle, 0f);
		// The expected 4 at 0.75 lies halfway between the base 2 and 2 × 3 = 6, as a linear move
		// over the second half of life would give.
		assertEquals(4f, particle.scale, 0.0001f);
	}

	@Test
	public void boundaryReversesOrKicksBackInside() {
		// x spans 30..70, y spans 40..60.
		Boundary reverse = new Boundary(50f, 20f, 10f);
		Particle outside = particle(75f, 50f);
		outside.velocityX = 3f;
		outside.velocityY = 1f;
		reverse.applyTimed(outside, 0.1f);
		// x 75 is past the right edge 70, so only velocityX flips and velocityY 1 is untouched.
		assertEquals(-3f, outside.velocityX, 0f);
		assertEquals(1f, outside.velocityY, 0f);

		Boundary kick = new Boundary(50f, 20f, 10f);
		kick.enableKick();
		Particle below = particle(50f, 35f);
		below.velocityY = -2f;
		kick.applyTimed(below, 0.2f);
		// With the kick on, a particle below the bottom edge 40 is not reversed: velocityY goes
		// from -2 to -1 over dt 0.2, toward the inside.
		assertEquals(-1f, below.velocityY, 0.0001f);
		assertEquals(0f, below.velocityX, 0f);
	}

	@Test
	public void repulsionPushesCloseNeighboursApartEqually() {
		Particle left = particle(49f, 50f);
		Particle right = particle(51f, 50f);
		Particle far = particle(90f, 50f);
		new Repulsion(2f).repel(new Particle[] { left, right, far }, 3, 0.1f);
		// left and right, 2 apart, get equal and opposite pushes of 1.5, and far, 39 units from
		// right, gets none.
		assertEquals(-1.5f, left.velocityX, 0.0001f);
		assertEquals(1.5f, right.velocityX, 0.0001f);
		assertEquals(0f, far.velocityX, 0f);
	}

	@Test
	public void clampedVelocityKeepsItsStartingSpeed() {
		Particle particle = particle(0f, 0f);
		new VelocityRange(4f, 4f, (byte) 0).apply(particle);
		float speed = (float) Math.hypot(particle.velocityX, particle.velocityY);
		assertEquals(4f, speed, 0.001f);
		particle.accelX = 100f;
		particle.update(0.5f);
		// 100 units of x acceleration over 0.5 s turn the velocity toward +x, but its length stays
		// at the starting 4.
		assertEquals(4f, (float) Math.hypot(particle.velocityX, particle.velocityY), 0.001f);
		assertTrue(particle.velocityX > 0f);
	}
}
