package com.fenlarex.engine.particle;

import com.fenlarex.engine.util.MathUtils;

/**
 * Spritesheet-based particle animation modifier.
 *
 * Randomly assigns a frame index to each particle for texture variety.
 */
public final class SpriteSheet extends Modifier {

    /** Number of columns and rows in the spritesheet */
    protected int frameCols = 2;
    protected int frameRows = 2;
    protected int frameCount = 4;

    @Override
    public void apply(Particle particle) {
        // Assign random frame index
        int frameIndex = MathUtils.randomInt(0, frameCount);
        particle.setSubUVIndex(frameIndex);
    }

    @Override
    public void applyFrame(ParticleEmitter emitter, Particle particle) {
        // The texture matrix flag makes draw reset GL_TEXTURE afterwards.
        emitter.enableTextureMatrix();
        particle.setSubUVGrid(frameCols, frameRows, 0);
    }

    @Override
    public boolean usesFrames() {
        // Routes this modifier to the fresh-particle stage, so applyFrame runs once per new
        // particle.
        return true;
    }

    @Override
    public boolean usesInit() {
        return true;
    }
}
