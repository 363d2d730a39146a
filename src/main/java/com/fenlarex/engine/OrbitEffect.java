package com.fenlarex.engine;

import android.util.FloatMath;

import com.fenlarex.engine.util.Vector2;

/**
 * Produces an orbiting motion, tracing out the parametric function
 *    {x, y} = {a * sin(t * fx), b * cos(t * fy)}
 * where a and b are the amplitudes in the X and Y axes and fx and fy the
 * frequencies of each component. The output is the change since the last step.
 */
public final class OrbitEffect extends VectorEffect {
    private final float amplitudeX;
    private final float amplitudeY;

    private final float frequencyX;
    private final float frequencyY;

    private float elapsed = 0;
    private float lastX = 0;
    private float lastY = 0;


    public OrbitEffect(float ax, float ay, float fx, float fy, float elapsed) {
        amplitudeX = ax;
        amplitudeY = ay;
        frequencyX = fx;
        frequencyY = fy;
        this.elapsed = elapsed;
        // Primes lastX and lastY at the starting time so the first real step gives a small delta.
        // Unprimed, with amplitudeY 10 and start 0, the first y delta would jump by 10.
        applyVector(0, null);
    }

    public final void applyVector(float dt, Vector2 out) {
        elapsed += dt;
        float oldX = lastX;
        float oldY = lastY;

        // The output is the displacement since the last step, not the position. Summing the deltas
        // traces the orbit.
        lastX = amplitudeX * FloatMath.sin(frequencyX * elapsed);
        lastY = amplitudeY * FloatMath.cos(frequencyY * elapsed);

        // A null output only advances the state.
        if (out != null) {
            out.x = lastX - oldX;
            out.y = lastY - oldY;
        }
    }
}
