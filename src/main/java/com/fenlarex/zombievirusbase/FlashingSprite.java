/*
 * Draws a sprite that periodically flickers a second texture over its base quad. update counts a
 * random 2 to 5 second timer down and, when it expires, arms eight flicker frames. draw spends
 * those frames one per call and overlays the flicker texture at a random brightness on every other
 * call. The short constructor uses one texture for both and leaves the base quad off until
 * enableFlicker, so that sprite shows only while flickering. The full constructor draws the base
 * quad from the start.
 */
package com.fenlarex.zombievirusbase;

import com.fenlarex.engine.ScrollingSprite;
import com.fenlarex.engine.Texture;
import com.fenlarex.engine.TextureManager;
import com.fenlarex.engine.util.MathUtils;

import javax.microedition.khronos.opengles.GL10;

public final class FlashingSprite extends ScrollingSprite {
    private Texture flickerTexture;
    private String flickerTextureName;
    
    /**
     * When false, draw skips the base quad and only the flicker overlays appear.
     */
    private boolean looping;
    
    private float flickerTimer;
    private int flickerFrames;

    public FlashingSprite(String textureName) {
        super(textureName, 50f, 50f, 50f, 50f, 0f);
        
        flickerTexture = null;
        looping = false;
        
        flickerTextureName = textureName;
        resetFlickerTimer();
    }
    
    public FlashingSprite(String textureName, String flickerTextureName, float width, float height, float x, float y, float horzScrollFactor) {
        super(textureName, width, height, x, y, horzScrollFactor);
        
        flickerTexture = null;
        looping = true;
        
        this.flickerTextureName = flickerTextureName;
        resetFlickerTimer();
    }
    
    /**
     * Turns on the base quad under the flicker, so the sprite shows its first texture between
     * flickers.
     */
    public final void enableFlicker() {
        looping = true;
    }

    private void resetFlickerTimer() {
        flickerTimer = MathUtils.randomFloat(2f, 5f);
    }
    
    @Override
    public final void update(float deltaTime) {
        super.update(deltaTime);
        
        flickerTimer -= deltaTime;
        if (flickerTimer < 0f) {
            // Counted down per draw call, not per update; eight calls give overlays at remaining
            // counts 6, 4, 2 and 0.
            flickerFrames = 8;
            resetFlickerTimer();
        }
    }
    
    @Override
    public final void loadTextures(TextureManager textureManager) {
        super.loadTextures(textureManager);
        
        // sharedCache comes from the superclass and chooses between createTexture and getTexture
        // for the flicker texture.
        if (sharedCache)
            flickerTexture = textureManager.createTexture(flickerTextureName, false, false);
        else
            flickerTexture = textureManager.getTexture(flickerTextureName, false, false);
    }
    
    @Override
    public final void draw(GL10 gl, float scrollOffset) {
        // Both textures must be uploaded (non-zero glId) before anything is drawn.
        if (texture == null || texture.glId == 0 || flickerTexture == null || flickerTexture.glId == 0)
            return;
        
        if (!isVisible(scrollOffset, false))
            return;
        
        gl.glPushMatrix();
        
        applyTransform(gl, scrollOffset);
        enableArrays(gl, texture.glId);
        
        if (looping)
            drawQuad(gl);
        
        if (flickerFrames > 0) {
            flickerFrames--;
            
            if ((flickerFrames % 2) == 0) {
                // One random value on all four channels scales colour and alpha together.
                float alpha = MathUtils.randomFloat(0.2f, 1.0f);
                gl.glColor4f(alpha, alpha, alpha, alpha);
                // Replaces the base texture bound by enableArrays for the rest of this call.
                gl.glBindTexture(GL10.GL_TEXTURE_2D, flickerTexture.glId);
                drawQuad(gl);
                // Restores white so later draws are not tinted.
                gl.glColor4f(1.0f, 1.0f, 1.0f, 1.0f);
            }
        }
        
        disableArrays(gl);
        resetTransform(gl);
        
        gl.glPopMatrix();
    }
}
