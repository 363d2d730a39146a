/*
 * Holds a texture's GL id, size and loading flags.
 */
package com.fenlarex.engine;

public final class Texture {
	public int glId;
    public int width;
    public int height;
    public boolean downscaled;
    public boolean repeatS;
    public boolean repeatT;
}
