/*
 * Makes a textured sprite that doubles as a clickable control. The constructor pins it at y 50 and
 * derives a hit rectangle from its size. contains checks points against that rectangle. fire
 * passes the button to its listeners in order and stops at the first one that reports the click
 * handled.
 */
package com.fenlarex.engine.ui;

import com.fenlarex.engine.Sprite;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * Button features clickable controls with a texture.
 */
public final class Button extends Sprite {
	private final Bounds bounds = new Bounds();
	private ArrayList listeners = new ArrayList();
	private boolean enabled = true;

	public Button(ClickListener listener, String texture, float width, float height, float x) {
		super(texture, width, height, x, 50.0f, 0.0f);
		listeners.add(listener);
		// Math.abs keeps min below max even for a negative size; e.g. width -10 at x 30 still
		// gives bounds 25 to 35.
		setBounds(x - Math.abs(width) * 0.5f, x + Math.abs(width) * 0.5f,
				50.0f - Math.abs(height) * 0.5f, 50.0f + Math.abs(height) * 0.5f);
	}

	public final void setBounds(float left, float right, float bottom, float top) {
		bounds.set(left, right, bottom, top);
	}

	public final void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	public final boolean contains(float x, float y) {
		return this.bounds.contains(x, y);
	}

	/**
	 * Returns false when disabled or when no listener handles the click.
	 */
	public final boolean fire() {
		if (enabled) {
			for (Iterator it = listeners.iterator(); it.hasNext(); ) {
				if (((ClickListener)it.next()).handleClick(this)) return true;
			}
		}
		return false;
	}
}
