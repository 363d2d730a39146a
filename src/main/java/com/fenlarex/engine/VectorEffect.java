package com.fenlarex.engine;

import com.fenlarex.engine.util.Vector2;

public abstract class VectorEffect extends SceneEffect {
    /**
     * Computes the effect for the given time slice and writes the resulting
     * velocity into {@code velocity}.
     */
    abstract public void applyVector(float elapsed, Vector2 velocity);

    /**
     * Simple adapter from {@link #applyVector(float, Vector2)}.
     */
    public final void apply(float elapsed, ScrollingSprite object) {
        // Receives the sprite's own velocity object, so the effect writes into it in place.
        applyVector(elapsed, object.velocity);
    }

    @Override
    public final boolean isAbsolute() {
        // True marks effects that write to velocity.
        return true;
    }
}
