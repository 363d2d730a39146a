/*
 * Keeps a window of age ratios for subclasses and also runs the timed step at spawn, since both
 * flags put it in the emitter's spawn and per-frame lists.
 */
package com.fenlarex.engine.particle;

/**
 * Abstract base for life-dependent modifiers (alpha curves, scale curves).
 */
public abstract class LifeRange extends Modifier {

    protected final float lifeMin, lifeMax, lifeRange;

    public LifeRange(float minLife, float maxLife) {
        lifeMin = minLife;
        lifeMax = maxLife;
        lifeRange = lifeMax - lifeMin;
    }

    @Override
    public final void apply(Particle particle) {
        // A new or reset particle has ageRatio 0, so a curve whose window starts at 0 sets its
        // start value before the first frame.
        applyTimed(particle, 0.001f);
    }

    @Override
    public final boolean usesInit() {
        return true;
    }

    @Override
    public final boolean usesPosition() {
        return true;
    }
}
