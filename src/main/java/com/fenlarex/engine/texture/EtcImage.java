package com.fenlarex.engine.texture;

import java.nio.ByteBuffer;

/**
 * Container for ETC1-encoded texture data.
 */
public final class EtcImage {

    /**
     * Set once in the constructor; there are no setters.
     */
    private int width, height;
    private ByteBuffer data;

    /**
     * @param width texture width in pixels
     * @param height texture height in pixels
     * @param data compressed ETC1 data
     */
    public EtcImage(int width, int height, ByteBuffer data) {
        this.width = width;
        this.height = height;
        // The buffer is stored as passed, so the caller and this image share it.
        this.data = data;
    }

    public int getWidth() { return width; }
    public int getHeight() { return height; }
    public ByteBuffer getData() { return data; }
}
