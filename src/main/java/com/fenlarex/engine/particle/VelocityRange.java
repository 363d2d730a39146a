package com.fenlarex.engine.particle;

import com.fenlarex.engine.util.MathUtils;

/**
 * Velocity range initializer.
 *
 * Sets random direction and optional speed range for each particle.
 * Supports normalizing direction and constraining to a speed range.
 */
public final class VelocityRange extends RangeBase {

    /** Speed range used when the direction is normalized */
    private final float speedMin, speedMax;

    /** Whether to normalize direction (direction only, speed computed from speedMin/Max) */
    private boolean normalized = false;

    /** Whether to cap speed at the initial velocity */
    private boolean clamped = false;

    /** Constructor for standard ranges */
    public VelocityRange(float speedMinimum, float speedMaximum) {
        speedMin = speedMinimum;
        speedMax = speedMaximum;
        normalized = true;
    }

    /** Constructor that also caps speed at the initial velocity */
    public VelocityRange(float speedMinimum, float speedMaximum, byte dummy) {
        // The byte argument only selects this overload; its value is never read.
        normalized = true;
        speedMin = speedMinimum;
        speedMax = speedMaximum;
        clamped = true;
    }

    @Override
    public void apply(Particle particle) {
        // Generate random direction within range
        float dirX = MathUtils.randomFloat(minX, maxX);
        float dirY = MathUtils.randomFloat(minY, maxY);

        if (normalized) {
            // Normalize and scale to a random speed
            float len = MathUtils.length(dirX, dirY);
            float randomSpeed = MathUtils.randomFloat(speedMin, speedMax);
            // A direction too short to normalize (length 0) leaves the particle at rest.
            float scale = len > 0f ? randomSpeed / len : 0f;
            dirX *= scale;
            dirY *= scale;
        }

        // Apply speed limit if configured
        particle.setVelocity(dirX, dirY, clamped);
    }
}
