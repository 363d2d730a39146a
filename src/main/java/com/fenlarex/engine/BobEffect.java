/*
 * Each apply advances a private clock by dt and sets the scale to offset + amplitude * sin(time),
 * with frequency fixed at one. For example, offset 1 and amplitude 0.1 keep the scale between 0.9
 * and 1.1.
 */
package com.fenlarex.engine;

import android.util.FloatMath;

/**
 * Scales the sprite along a sine wave around a base value.
 */
public final class BobEffect extends SceneEffect {
    private final float offset;
    private final float amplitude;
    private final float frequency;

    private float time = 0;


    public BobEffect(float offset, float amplitude, float elapsed) {
        this.offset = offset;
        this.amplitude = amplitude;
        frequency = 1;
        this.time = elapsed;
    }

    @Override
    public final void apply(float dt, ScrollingSprite object) {
        time += dt;
        float scale = offset + amplitude * FloatMath.sin(frequency * time);
        object.applyScale(scale);
    }
}
