package com.fenlarex.engine.particle;

/**
 * Base class for three-component range initializers.
 */
public abstract class ColorRange extends Modifier {

    /** Component ranges */
    protected float redMin = 0.0f, redMax = 0.0f;
    protected float greenMin = 0.0f, greenMax = 0.0f;
    protected float blueMin, blueMax;

    /* Constructor */
    public ColorRange(float blueBase, float blueRange) {
        // Only the blue range is set here. Red and green stay 0..0 unless a subclass changes them.
        blueMin = blueBase;
        blueMax = blueRange;
    }

    @Override
    public final boolean usesInit() {
        return true;
    }
}
