package com.fenlarex.engine.particle;

/**
 * Curve modifier that applies alpha changes over a particle's lifetime.
 */
public final class AlphaCurve extends CurveModifier {

    /* Constructor */
    public AlphaCurve(float startAlpha, float startLifetime, float endAlpha, float endLifetime) {
        super(startAlpha, startLifetime, endAlpha, endLifetime);
    }

    @Override
    protected void applyValue(Particle particle, float value) {
        // Multiplying by baseAlpha keeps each particle's random base alpha under the curve.
        particle.alpha = particle.baseAlpha * value;
    }
    
    /**
     * true sets the emitter's needsBlend, so particles created afterwards are tinted and get
     * glColor4f.
     */
    @Override
    public boolean isAdditive() {
        // Alpha changes need per-particle color when drawing
        return true;
    }
}
