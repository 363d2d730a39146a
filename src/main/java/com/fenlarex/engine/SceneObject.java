package com.fenlarex.engine;

import javax.microedition.khronos.opengles.GL10;

/**
 * Abstracts a distinct entity in the scene.
 * 
 * @see WallpaperRenderer
 */
public interface SceneObject {
    /**
     * layoutObjects calls loadTextures, onResize and reset in that order. Each frame then calls
     * update followed by draw.
     */
    void loadTextures(TextureManager textureManager);
    
    void onResize(float width, float height, float sideInset);

    void update(float elapsed);
    
    void draw(GL10 gl, float scrollOffset);

    void reset();
}
