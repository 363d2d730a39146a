package com.fenlarex.engine.particle;

import android.util.FloatMath;

/**
 * Particle repulsion modifier.
 *
 * Applies a pairwise repulsive force that prevents particles from overlapping.
 * Updates velocity of both particles.
 */
public final class Repulsion extends Modifier {

    /** Repulsion radius */
    protected final float radius;

    /** Radius squared (perf optimization for sqrt avoidance) */
    protected final float radiusSquared;

    /** Repulsion strength */
    protected final float strength;

    /* Constructor */
    public Repulsion(float particleRadius) {
        radius = particleRadius;
        // This is (2r)^2, so pairs repel when centres are closer than two radii. With r = 5 it is
        // 100, a distance under 10.
        radiusSquared = (particleRadius + particleRadius) * (particleRadius + particleRadius);
        strength = 15.0f;
    }

    @Override
    public void repel(Particle[] particles, int count, float dt) {
        // Each unordered pair is visited once per frame, so cost grows with count squared.
        for (int i = 0; i < count; i++) {
            for (int j = i + 1; j < count; j++) {
                Particle p1 = particles[i];
                Particle p2 = particles[j];

                // Check if particles are close enough to repel
                float deltaX = p1.posX - p2.posX;
                float deltaY = p1.posY - p2.posY;
                float distSquared = deltaX * deltaX + deltaY * deltaY;

                if (distSquared < radiusSquared) {
                    // Calculate repulsion direction
                    float dist;
                    // Distance is floored at 0.1 to keep the division finite. Coincident particles
                    // have zero delta and get no push.
                    if (distSquared > 0.01f) {
                        dist = FloatMath.sqrt(distSquared);
                    } else {
                        dist = 0.1f;
                    }

                    // Normalized direction away from neighbor
                    float dx = deltaX / dist;
                    float dy = deltaY / dist;

                    // Apply equal and opposite forces
                    float repelX = dx * strength * dt;
                    float repelY = dy * strength * dt;
                    p1.velocityX += repelX;
                    p1.velocityY += repelY;
                    p2.velocityX -= repelX;
                    p2.velocityY -= repelY;
                }
            }
        }
    }

    @Override
    public boolean needsPairs() {
        return true;
    }
}
