/*
 * Drives ParticleEmitter directly with fixed time steps to check spawn count, spawn area and
 * capacity, particle death and pool reuse, and the order in which modifier stages and the spawn
 * listener run.
 */
package com.fenlarex.engine.particle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

public class ParticleEmitterTest {

	private static ParticleEmitter emitter(float rate, int capacity) {
		return new ParticleEmitter(new RectSpawner(50f, 10f, 10f), 2f, 2f, rate, rate, capacity, "p", 0f);
	}

	private static int alive(ParticleEmitter emitter) {
		int count = 0;
		for (Particle particle : emitter.particles) {
			count += particle != null && particle.alive ? 1 : 0;
		}
		return count;
	}

	@Test
	public void spawnsAtItsRateWithinItsCapacityAndSpawnArea() {
		ParticleEmitter wide = emitter(10f, 100);
		wide.update(0.35f);
		// 10 per second over 0.35 s gives 3 whole particles, and the leftover half does not make a
		// fourth.
		assertEquals(3, alive(wide));
		for (int i = 0; i < 3; i++) {
			assertTrue(Math.abs(wide.particles[i].posX - 50f) <= 10f);
			assertTrue(Math.abs(wide.particles[i].posY - 50f) <= 10f);
		}

		ParticleEmitter small = emitter(10f, 2);
		small.update(1f);
		// A full second at 10 per second would give 10, but capacity 2 caps it.
		assertEquals(2, alive(small));
	}

	@Test
	public void particlesDieAtTheEndOfTheirLifeAndTheirSlotIsReused() {
		ParticleEmitter emitter = emitter(10f, 1);
		emitter.addModifier(new LifetimeRange(0.5f, 0.5f));
		emitter.update(0.15f);
		Particle first = emitter.particles[0];
		assertTrue(first.alive);

		emitter.update(0.4f);
		assertFalse(first.alive);

		// The dead particle's object stays in its slot and comes back to life on the next update,
		// its age counted afresh, here exactly the 0.1 step.
		emitter.update(0.1f);
		assertSame(first, emitter.particles[0]);
		assertTrue(first.alive);
		assertEquals(0.1f, first.age, 0.0001f);
	}

	@Test
	public void modifiersRunInTheStagesTheyAskForAndListenersHearSpawns() {
		final List<String> calls = new ArrayList<>();
		Modifier everyStage = new Modifier() {
			public void apply(Particle particle) { calls.add("spawn"); }
			public void applyTimed(Particle particle, float dt) { calls.add("frame"); }
			public void applyFrame(ParticleEmitter emitter, Particle particle) { calls.add("fresh"); }
			public void repel(Particle[] particles, int count, float dt) { calls.add("pairs " + count); }
			public boolean usesFrames() { return true; }
			public boolean usesInit() { return true; }
			public boolean usesPosition() { return true; }
			public boolean needsPairs() { return true; }
		};
		ParticleEmitter emitter = emitter(10f, 1);
		emitter.addModifier(everyStage);
		// A Modifier with no overrides answers false to every flag, so it is filed into no stage
		// and adds no calls.
		emitter.addModifier(new Modifier() {
		});
		emitter.addModifier(new LifetimeRange(0.1f, 0.1f));
		emitter.setSpawnListener(particle -> calls.add("listener"));

		emitter.update(0.15f);
		// In one update the single new particle goes through fresh, spawn and listener, then the
		// pair stage runs over one active particle, then the per-frame stage.
		assertEquals(List.of("fresh", "spawn", "listener", "pairs 1", "frame"), calls);
		calls.clear();
		// The particle died; the pooled one is spawned again without the fresh stage.
		emitter.update(0.1f);
		assertEquals(List.of("spawn", "listener", "pairs 1", "frame"), calls);
	}
}
