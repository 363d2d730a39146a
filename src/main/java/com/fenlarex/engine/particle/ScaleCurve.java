package com.fenlarex.engine.particle;

/**
 * Curve modifier that applies scale changes over a particle's lifetime.
 */
public final class ScaleCurve extends CurveModifier {

    /* Constructor */
    public ScaleCurve(float endScale) {
        // Scale holds at 1 until half of life, then reaches endScale at the end.
        super(1.0f, 0.5f, endScale, 1.0f);
    }

    @Override
    protected void applyValue(Particle particle, float value) {
        particle.scale = particle.baseScale * value;
    }
}
