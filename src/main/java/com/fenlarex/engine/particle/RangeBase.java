package com.fenlarex.engine.particle;

/**
 * Abstract base for two-axis range initializers.
 */
public abstract class RangeBase extends Modifier {

    /**
     * The default direction box is -1..1 on both axes.
     */
    protected float minX = -1.0f, maxX = 1.0f;
    protected float minY = -1.0f, maxY = 1.0f;

    @Override
    public final boolean usesInit() {
        return true;
    }
}
