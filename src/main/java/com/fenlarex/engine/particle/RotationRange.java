package com.fenlarex.engine.particle;

import com.fenlarex.engine.util.MathUtils;

/**
 * Range initializer that sets random rotation per particle.
 */
public final class RotationRange extends RangeInitializer {

    /* Constructor */
    public RotationRange() {
        // A full turn in degrees, so any starting orientation is possible.
        super(0.0f, 360.0f);
    }

    @Override
    public void apply(Particle particle) {
        particle.setRotation(MathUtils.randomFloat(rangeMin, rangeMax));
    }

}
