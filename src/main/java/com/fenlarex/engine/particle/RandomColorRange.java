package com.fenlarex.engine.particle;

import com.fenlarex.engine.util.MathUtils;

/**
 * Random spin initializer using three component ranges.
 */
public final class RandomColorRange extends ColorRange {

    private boolean randomSign = false;

    /* Constructor */
    public RandomColorRange(float spinZMin, float spinZMax) {
        super(spinZMin, spinZMax);
        randomSign = true;
    }

    @Override
    public void apply(Particle particle) {
        // Generate random spin speeds
        float spinX = MathUtils.randomFloat(spinXMin, spinXMax);
        float spinY = MathUtils.randomFloat(spinYMin, spinYMax);
        float spinZ = MathUtils.randomFloat(spinZMin, spinZMax);

        // Optionally give each speed a random sign
        if (randomSign) {
            // Each value gets its own random sign, so direction varies per axis.
            particle.setSpin(spinX * MathUtils.randomSign(), spinY * MathUtils.randomSign(), spinZ * MathUtils.randomSign());
        } else {
            particle.setSpin(spinX, spinY, spinZ);
        }
    }
}
