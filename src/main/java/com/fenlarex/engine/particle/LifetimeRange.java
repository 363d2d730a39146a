package com.fenlarex.engine.particle;

import com.fenlarex.engine.util.MathUtils;

/**
 * Range initializer that sets random lifetime per particle.
 */
public final class LifetimeRange extends RangeInitializer {

    /* Constructor */
    public LifetimeRange(float min, float max) {
        super(min, max);
    }

    @Override
    public void apply(Particle particle) {
        // ageRatio and expiry both divide by this. A result of 0 makes the particle unlimited.
        particle.setLifetime(MathUtils.randomFloat(rangeMin, rangeMax));
    }
}
