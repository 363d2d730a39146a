package com.fenlarex.engine.particle;

/**
 * Abstract base for range initializers (lifetime, alpha, etc).
 */
public abstract class RangeInitializer extends Modifier {

    protected float rangeMin;
    protected float rangeMax;

    /* Constructor */
    public RangeInitializer(float min, float max) {
        this.rangeMin = min;
        this.rangeMax = max;
    }

    @Override
    public final boolean usesInit() {
        // Final, so every range initializer runs apply once per spawn.
        return true;
    }
}
