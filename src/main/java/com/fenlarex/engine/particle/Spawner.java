package com.fenlarex.engine.particle;

import com.fenlarex.engine.Sprite;
import com.fenlarex.engine.util.Vector2;

/**
 * Base spawner for particle position generation.
 *
 * Supports fixed position mode and automatic position tracking
 * by tracking an emitter sprite's position each frame.
 */
public abstract class Spawner {

    /** Optional emitter sprite to track */
    private Sprite emitter = null;

    /** Spawn X position */
    protected float posX = 50.0f;

    /** Spawn Y position */
    protected float posY;

    /** X offset relative to the emitter sprite */
    protected float offsetX;

    /** Y offset relative to the emitter sprite */
    protected float offsetY;

    /* Constructor */
    public Spawner(float initialYOffset) {
        // posX and offsetX default to 50. posY and offsetY both start at initialYOffset.
        posY = initialYOffset;
        offsetX = 50.0f;
        offsetY = initialYOffset;
    }

    /**
     * Sync spawn position to the tracked emitter sprite.
     * Call once per frame before emitting particles.
     */
    public final void updatePosition() {
        // Without an emitter, the spawn position stays at its current values.
        if (emitter != null) {
            // The offset is added each call, so the spawn point follows the emitter's latest
            // position.
            posX = emitter.posX + offsetX;
            posY = emitter.posY + offsetY;
        }
    }

    /**
     * Emit a particle position.
     *
     * @param outPoint receives the generated world-space position
     */
    public abstract void spawn(Vector2 outPoint);
}
