package com.fenlarex.engine.particle;

import com.fenlarex.engine.util.MathUtils;

/**
 * Range initializer that sets random alpha per particle.
 */
public final class AlphaRange extends RangeInitializer {

    /* Constructor */
    public AlphaRange(float minAlpha, float maxAlpha) {
        super(minAlpha, maxAlpha);
    }

    @Override
    public void apply(Particle particle) {
        // This goes through setBaseAlpha, so AlphaCurve later scales this random base, not 1.
        particle.setBaseAlpha(MathUtils.randomFloat(rangeMin, rangeMax));
    }
}
