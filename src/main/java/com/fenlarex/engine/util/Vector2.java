/*
 * A mutable pair of float coordinates with public fields, both starting at zero.
 */
package com.fenlarex.engine.util;

/**
 * 2D vector.
 */
public final class Vector2 {
	public float x = 0.0f, y = 0.0f;
};
