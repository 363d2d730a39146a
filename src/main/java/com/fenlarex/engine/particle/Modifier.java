/*
 * Gives every particle modifier do-nothing hooks and flags that answer false, so a subclass
 * overrides only the hooks it needs and switches each one on by returning true from the matching
 * flag. ParticleEmitterTest shows one update running the fresh, spawn, pair and per-frame stages
 * in that order.
 */
package com.fenlarex.engine.particle;

/**
 * Base class of every particle modifier. ParticleEmitter.addModifier files a modifier into each
 * stage whose flag it answers true to; the defaults do nothing and answer false.
 */
public abstract class Modifier {

    /** Spawn stage (usesInit): runs on every spawned particle. */
    public void apply(Particle particle) {
    }

    /** Per-frame stage (usesPosition): runs on every active particle before it moves. */
    public void applyTimed(Particle particle, float dt) {
    }

    /** Fresh-particle stage (usesFrames): runs once on each newly created particle. */
    public void applyFrame(ParticleEmitter emitter, Particle particle) {
    }

    /** Pair stage (needsPairs): runs once a frame over the first count particles. */
    public void repel(Particle[] particles, int count, float dt) {
    }

    /**
     * A hook overridden without its flag returning true is not filed into its stage.
     */
    public boolean usesFrames() {
        return false;
    }

    public boolean usesInit() {
        return false;
    }

    public boolean usesPosition() {
        return false;
    }

    public boolean needsPairs() {
        return false;
    }

    /** True when particles need per-particle colour (tinting) to show the modifier. */
    public boolean isAdditive() {
        return false;
    }
}
