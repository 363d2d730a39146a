package com.fenlarex.engine.particle;

import com.fenlarex.engine.util.MathUtils;

/**
 * Base scale range initializer.
 */
public final class BaseScaleRange extends RangeInitializer {

    /* Constructor */
    public BaseScaleRange() {
        super(0.5f, 1.0f);   // Default range: 0.5 to 1.0
    }

    @Override
    public void apply(Particle particle) {
        // ScaleCurve and scaleSize both multiply this base.
        particle.setBaseScale(MathUtils.randomFloat(rangeMin, rangeMax));
    }
}
