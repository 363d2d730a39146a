package com.fenlarex.engine.particle;

/**
 * Boundary bounce modifier.
 *
 * Reverses velocity when a particle crosses the boundary.
 * Supports kick-back mode where the particle is pushed back inside.
 */
public final class Boundary extends Modifier {

    /** Bounding area edges */
    protected final float left, right, top, bottom;

    /** Whether kick-back is enabled (pushes particle back inside the boundary) */
    protected boolean kickEnabled = false;

    /** Kick-back speed */
    protected float kickSpeed = 0.0f;

    /* Constructor */
    public Boundary(float centerY, float halfWidth, float halfHeight) {
        // x spans 50 ± halfWidth and y spans centerY ± halfHeight. halfWidth 20 gives 30..70.
        left = 50.0f - halfWidth;
        right = 50.0f + halfWidth;
        top = centerY - halfHeight;
        bottom = centerY + halfHeight;
    }

    @Override
    public void applyTimed(Particle particle, float dt) {
        // Check each boundary axis
        float x = particle.posX;
        float y = particle.posY;

        // Kick mode adds kickSpeed*dt toward the inside on every frame spent outside; it never
        // flips velocity.
        if (kickEnabled) {
            // Compute kick direction separately per axis
            int kickX = 0, kickY = 0;

            if (x < left) kickX = 1;
            else if (x > right) kickX = -1;
            if (y < top) kickY = 1;
            else if (y > bottom) kickY = -1;

            if (kickX != 0 || kickY != 0) {
                float kickMagnitudeX = kickX * (kickSpeed * dt);
                float kickMagnitudeY = kickY * (kickSpeed * dt);
                particle.velocityX += kickMagnitudeX;
                particle.velocityY += kickMagnitudeY;
            }
        } else {
            // Reverses only a velocity that points further out, so a particle far outside turns
            // back once instead of on every frame.
            if ((x < left && particle.velocityX < 0) || (x > right && particle.velocityX > 0)) {
                particle.velocityX = -particle.velocityX;
            }
            if ((y < top && particle.velocityY < 0) || (y > bottom && particle.velocityY > 0)) {
                particle.velocityY = -particle.velocityY;
            }
        }
    }

    /**
     * Enable kick-back mode.
     */
    public void enableKick() {
        kickEnabled = true;
        // Units per second squared, applied per axis.
        kickSpeed = 5.0f;
    }

    @Override
    public boolean usesPosition() {
        return true;
    }
}
