package com.fenlarex.engine.particle;

/**
 * Base class for three-component range initializers.
 */
public abstract class ColorRange extends Modifier {

    /** Component ranges */
    protected float spinXMin = 0.0f, spinXMax = 0.0f;
    protected float spinYMin = 0.0f, spinYMax = 0.0f;
    protected float spinZMin, spinZMax;

    /* Constructor */
    public ColorRange(float spinZMin, float spinZMax) {
        // Only the Z range is set here. X and Y stay 0..0 unless a subclass changes them.
        this.spinZMin = spinZMin;
        this.spinZMax = spinZMax;
    }

    @Override
    public final boolean usesInit() {
        return true;
    }
}
