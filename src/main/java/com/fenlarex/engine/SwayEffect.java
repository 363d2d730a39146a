/*
 * Rocks the sprite's rotation by up to five units either side of whatever rotation it had on the
 * first apply. It follows 5 * sin(frequency * time), with the clock starting at the given elapsed
 * value.
 */
package com.fenlarex.engine;

import android.util.FloatMath;

/**
 * Produces a swaying motion around the sprite's initial rotation.
 */
public final class SwayEffect extends SceneEffect {
    private final float amplitude;
    private final float frequency;

    private float time = 0;
    private float baseRotation;
    private boolean initialized = false;


    public SwayEffect(float frequency, float elapsed) {
        this.amplitude = 5;
        this.frequency = frequency;
        this.time = elapsed;
    }

    @Override
    public final void apply(float dt, ScrollingSprite object) {
        if (!initialized) {
            baseRotation = object.rotation;
            initialized = true;
        }
        time += dt;
        float angle = amplitude * FloatMath.sin(frequency * time);
        object.rotation = baseRotation + angle;
    }
}
