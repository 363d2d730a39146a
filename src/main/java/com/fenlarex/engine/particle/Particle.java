package com.fenlarex.engine.particle;

import android.util.FloatMath;

import com.fenlarex.engine.Sprite;

import javax.microedition.khronos.opengles.GL10;

/**
 * Individual particle with physics properties.
 *
 * Extends Sprite for OpenGL rendering and adds physics:
 * velocity, acceleration, rotation and spin, lifetime ratio,
 * size and alpha.
 */
public final class Particle extends Sprite {

    /** Particle is currently active/visible */
    public boolean alive = true;

    /** Lifetime in seconds (0 = unlimited) */
    public float lifetime = 0.0f;

    /** Current particle age in seconds */
    public float age = 0.0f;

    /** Age as a 0-1 fraction of lifetime */
    public float ageRatio = 0.0f;

    /** Phase offset used by orbit effects */
    public float initialAngle = 0.0f;

    /** Velocity X component */
    public float velocityX = 0.0f;

    /** Velocity Y component */
    public float velocityY = 0.0f;

    /** Acceleration X component */
    public float accelX = 0.0f;

    /** Acceleration Y component */
    public float accelY = 0.0f;

    /** Whether speed is capped at maxSpeed */
    private boolean clampSpeed = false;

    /** Maximum allowed speed squared (perf optimization for sqrt avoidance) */
    public float maxSpeedSquared = 0.0f;

    /** Maximum allowed speed */
    public float maxSpeed = 0.0f;

    /** Initial speed when spawned */
    public float initialSpeed = 0.0f;

    /** Rotation speed in degrees per second */
    private float rotationSpeed = 0.0f;

    /** Spin X rotation speed in degrees/second */
    private float spinSpeedX = 0.0f;

    /** Spin Y rotation speed in degrees/second */
    private float spinSpeedY = 0.0f;

    /**
     * Accumulated spin angles in degrees; they advance only while spins is true.
     */
    private float spinX = 0.0f;
    private float spinY = 0.0f;
    private boolean spins = false;

    /** Per-particle color scaling for tinted textures */
    public float redScale = 1.0f;
    public float greenScale = 1.0f;
    public float blueScale = 1.0f;

    /** Base alpha that alpha curves are multiplied with */
    public float baseAlpha = 1.0f;

    public Particle(float width, float height, float horzScrollFactor, float cullMargin, boolean hasTinting) {
        super("", width, height, 0, 0, horzScrollFactor);
        // The same field that reset and setCullMargin write.
        this.cullMargin = cullMargin;
        tinted = hasTinting;
    }

    /**
     * Update particle state for one frame.
     *
     * Applies acceleration, velocity, rotation and spin, then
     * advances the particle's age.
     */
    @Override
    public void update(float dt) {
        // Dead particles stay frozen until the emitter reuses their slot.
        if (!alive) return;

        // Velocity changes before position, so this frame's acceleration already moves the
        // particle.
        if (accelX != 0.0f || accelY != 0.0f) {
            velocityX += accelX * dt;
            velocityY += accelY * dt;
        }

        // Limit max speed
        if (clampSpeed) {
            // Squares are compared so sqrt runs only when over the limit. With maxSpeed 5 and
            // velocity (6,8), speed is 10, the factor is 0.5, and the result is (3,4).
            float speedSquared = velocityX * velocityX + velocityY * velocityY;
            if (speedSquared > maxSpeedSquared) {
                float limitFactor = maxSpeed / FloatMath.sqrt(speedSquared);
                velocityX *= limitFactor;
                velocityY *= limitFactor;
            }
        }

        if (velocityX != 0.0f || velocityY != 0.0f) {
            posX += velocityX * dt;
            posY += velocityY * dt;
        }

        // Apply rotation
        if (rotationSpeed != 0.0f) {
            rotation += rotationSpeed * dt;
        }

        // Update spin angles
        if (spins) {
            spinX += spinSpeedX * dt;
            spinY += spinSpeedY * dt;
        }

        // Runs after this class's own motion, so the base class sees this frame's position and
        // rotation.
        super.update(dt);

        // Track age ratio for modifiers
        age += dt;
        // A lifetime of 0 means ageRatio stays 0 and the particle never dies. With lifetime 2 and
        // age 1.5, ageRatio is 0.75. On the expiring frame it is at least 1.
        if (lifetime > 0.0f) {
            ageRatio = age / lifetime;
            if (age >= lifetime) {
                alive = false;
            }
        }
    }

    /**
     * Set velocity with optional speed clamping.
     *
     * @param velX initial velocity X
     * @param velY initial velocity Y
     * @param clamp whether to cap speed at the initial value
     */
    public void setVelocity(float velX, float velY, boolean clamp) {
        velocityX = velX;
        velocityY = velY;

        // The cap is the initial speed. clampSpeed is never cleared here or in reset, so it
        // persists across pool reuse.
        if (clamp) {
            clampSpeed = true;
            maxSpeedSquared = velX * velX + velY * velY;
            maxSpeed = FloatMath.sqrt(maxSpeedSquared);
            initialSpeed = maxSpeed;
        }
    }

    /**
     * Set spin and rotation speeds.
     *
     * @param spinVelX rotation speed X in degrees/second
     * @param spinVelY rotation speed Y in degrees/second
     * @param zSpeed in-plane rotation speed in degrees/second
     */
    public void setSpin(float spinVelX, float spinVelY, float zSpeed) {
        spinSpeedX = spinVelX;
        spinSpeedY = spinVelY;
        rotationSpeed = zSpeed;
        // Only X/Y spin needs the extra rotations; in-plane speed goes through rotation.
        spins = spinVelX != 0.0f || spinVelY != 0.0f;
    }

    @Override
    protected void applyTransform(GL10 gl, float scrollOffset) {
        super.applyTransform(gl, scrollOffset);

        // Rotations apply after the base transform, X before Y.
        if (spins) {
            gl.glRotatef(spinX, 1.0f, 0, 0);
            gl.glRotatef(spinY, 0, 1.0f, 0);
        }

        if (tinted) {
            float a = alpha;
            // The RGB scales are premultiplied by alpha.
            gl.glColor4f(redScale * a, greenScale * a, blueScale * a, a);
        }
    }

    /**
     * Reset particle for reuse from the pool.
     */
    public void reset(float cullMargin) {
        // Rotation, spin, acceleration, colour scales and clampSpeed keep their old values until a
        // spawn modifier overwrites them.
        alive = true;
        lifetime = 0.0f;
        ageRatio = 0.0f;
        age = 0.0f;
        velocityX = 0.0f;
        velocityY = 0.0f;
        alpha = 1.0f;
        baseAlpha = 1.0f;
        this.cullMargin = cullMargin;
        scale = 1.0f;
        baseScale = 1.0f;
        offsetX = 0.0f;
        offsetY = 0.0f;
    }

    public void setCullMargin(float cullMargin) {
        this.cullMargin = cullMargin;
    }

    public void setLifetime(float maxLife) {
        lifetime = maxLife;
    }

    public void setBaseAlpha(float a) {
        baseAlpha = a;
        // baseAlpha keeps the base that AlphaCurve multiplies with.
        setAlpha(a);
    }
}
