package com.fenlarex.engine.particle;

import android.util.FloatMath;

import com.fenlarex.engine.util.MathUtils;

/**
 * Orbital particle motion modifier.
 *
 * Offsets particles along a sine/cosine path based on their age.
 */
public final class OrbitModifier extends Modifier {

    /** Orbital radius */
    private final float radiusX, radiusY;

    /** Orbit frequency (radians per second) */
    private final float freqX, freqY;

    /** Range of the random per-particle phase offset */
    private float phase = 0.0f;

    /* Constructor */
    public OrbitModifier(float radiusX, float radiusY, float freqX, float freqY) {
        this.radiusX = radiusX;
        this.radiusY = radiusY;
        this.freqX = freqX;
        this.freqY = freqY;
        phase = (float) Math.PI;
    }

    @Override
    public void apply(Particle particle) {
        // A phase in [-π, π] is added to age, so particles are not in step.
        particle.initialAngle = MathUtils.randomFloat(-phase, phase);
    }

    @Override
    public void applyTimed(Particle particle, float dt) {
        float time = particle.age + particle.initialAngle;

        // Writes offsets rather than position, so the orbit rides on top of velocity motion each
        // frame.
        particle.offsetX = FloatMath.sin(freqX * time) * radiusX;
        particle.offsetY = FloatMath.cos(time * freqY) * radiusY;
    }

    @Override
    public boolean usesInit() {
        return true;
    }

    @Override
    public boolean usesPosition() {
        return true;
    }
}
