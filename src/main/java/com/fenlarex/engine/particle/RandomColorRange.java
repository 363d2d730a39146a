package com.fenlarex.engine.particle;

import com.fenlarex.engine.util.MathUtils;

/**
 * Random spin initializer using three component ranges.
 */
public final class RandomColorRange extends ColorRange {

    private boolean randomColor = false;

    /* Constructor */
    public RandomColorRange(float blueBase, float blueRange) {
        super(blueBase, blueRange);
        randomColor = true;
    }

    @Override
    public void apply(Particle particle) {
        // Generate random spin speeds
        float blueVal = MathUtils.randomFloat(redMin, redMax);
        float greenVal = MathUtils.randomFloat(greenMin, greenMax);
        float blueVal2 = MathUtils.randomFloat(blueMin, blueMax);

        // Optionally give each speed a random sign
        if (randomColor) {
            // Each value gets its own random sign, so direction varies per axis.
            particle.setSpin(blueVal * MathUtils.randomSign(), greenVal * MathUtils.randomSign(), blueVal2 * MathUtils.randomSign());
        } else {
            particle.setSpin(blueVal, greenVal, blueVal2);
        }
    }
}
