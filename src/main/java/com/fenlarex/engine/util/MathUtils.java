/*
 * Provides static helpers for random values, linear interpolation and vector length, all drawing
 * on one shared Random seeded from the clock.
 */
package com.fenlarex.engine.util;

import android.util.FloatMath;

import java.util.Random;

public final class MathUtils {
	public static Random random = new Random(System.nanoTime());

	public static final float randomSign() {
		return random.nextFloat() > 0.5f ? 1.0f : -1.0f;
	}

	public static final float randomFloat(float min, float max) {
		if (min == max) return min;
		return min + random.nextFloat() * (max - min);
	}

	public static final float lerp(float start, float end, float t) {
		return start + (end - start) * t;
	}

	public static final int randomInt(int min, int max) {
		int limit = max - min;
		if (limit == 0) return min;
		// nextInt excludes the limit, so randomInt(0, 9) yields 0 to 8; a max below min gives a
		// negative limit, which nextInt rejects.
		return min + random.nextInt(limit);
	}

	public static float length(float x, float y) {
		float lenSq = (x * x + y * y);
		// Squared lengths under 0.0001 (lengths under 0.01) return 0 instead of a tiny root.
		if (lenSq < 0.0001f) return 0.0f;
		return FloatMath.sqrt(lenSq);
	}
}
