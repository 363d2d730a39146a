/*
 * Holds an axis-aligned rectangle as min/max pairs and tests points against it, with edges counted
 * as inside; Button keeps one for hit testing.
 */
package com.fenlarex.engine.ui;

/**
 * Simple 2d bounds checking; used by buttons.
 */
public final class Bounds {
	private float minX, maxX;
	private float minY, maxY;

	public Bounds() {
		set(0.0f, 0.0f, 0.0f, 0.0f);
	}

	public final void set(float minX, float maxX, float minY, float maxY) {
		this.minX = minX;
		this.maxX = maxX;
		this.minY = minY;
		this.maxY = maxY;
	}

	public final boolean contains(float x, float y) {
		return x >= minX && x <= maxX && y >= minY && y <= maxY;
	}
};
