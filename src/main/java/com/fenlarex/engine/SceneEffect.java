package com.fenlarex.engine;

/**
 * Abstracts a distinct behavior modification applied to a
 * {@link ScrollingSprite} in {@link #apply(float, ScrollingSprite)}.
 * 
 * The other kind of effect, {@link VectorEffect}, writes to the
 * ScrollingSprite's velocity.
 */
public abstract class SceneEffect {
    /**
     * Applies the current time slice to the effect and subsequently affects 
     * the {@link ScrollingSprite} attached to the effect.
     */
    abstract public void apply(float elapsed, ScrollingSprite object);

    /**
     * Whether the effect writes directly to the velocity vector.
     */
    public boolean isAbsolute() {
        // False means the effect changes sprite properties other than its velocity.
        return false;
    }
}
