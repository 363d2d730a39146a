package com.fenlarex.engine.particle;

/**
 * Callback for particle spawn events.
 */
public interface SpawnListener {

    /**
     * Called when a particle is spawned.
     */
    void onParticleSpawned(Particle particle);
}
