package com.fenlarex.engine.particle;

/**
 * Base class for curve-based modifiers that animate a single property over life.
 */
public abstract class CurveModifier extends LifeRange {

    protected final float startValue;
    protected final float endValue;
    protected final float valueRange;

    /* Constructor */
    public CurveModifier(float startValue, float startLife, float endValue, float endLife) {
        super(startLife, endLife);
        this.startValue = startValue;
        this.endValue = endValue;
        this.valueRange = this.endValue - this.startValue;
    }

    @Override
    public final void applyTimed(Particle particle, float dt) {
        float lifeRatio = particle.ageRatio;
        // Outside the window nothing is written, so the last applied value stays.
        if (!(lifeRatio >= lifeMin && lifeRatio <= lifeMax)) return;

        // Normalize life ratio within this modifier's range
        float t = (lifeRatio - lifeMin) / lifeRange;
        float value = startValue + (t * valueRange);
        applyValue(particle, value);
    }

    /**
     * Apply the interpolated value to the particle.
     * Subclasses override this to set alpha, scale, etc.
     *
     * @param particle the particle to modify
     * @param value the interpolated value (based on age/lifetime)
     */
    protected abstract void applyValue(Particle particle, float value);
}
