/*
 * Drives five CellCycle stages on a shared one-second beat, staggering their advances, rotating
 * which cell is drawn first, crossfading a sprite and pulsing two particle emitters. update adds
 * deltaTime to timer. When timer passes one second, update schedules every cell's next stage,
 * moves cursor back one slot and starts the sprite fade and both Shakers. It then updates all
 * cells and effects. draw walks the cells from cursor and wraps around, so the drawing order
 * rotates by one on each beat.
 */
package com.fenlarex.zombievirusbase;

import com.fenlarex.engine.ScrollingSprite;
import com.fenlarex.engine.SceneObject;
import com.fenlarex.engine.TextureManager;
import com.fenlarex.engine.particle.ParticleEmitter;

import javax.microedition.khronos.opengles.GL10;

public final class CellCarousel implements SceneObject {
    /**
     * Built with indices 0 to 4, so each cell starts at a different stage.
     */
    private CellCycle[] cells;
    /**
     * First cell drawn; kept in 0..4 by wrapping from -1 to 4.
     */
    private int cursor;
    private ScrollingSprite view;
    private float timer;
    
    /**
     * swapping is true while view.alpha is fading; flipped picks the fade direction.
     */
    private boolean swapping;
    private float swapProgress;
    private boolean flipped;
    
    /**
     * Started 0.25 and 0.5 seconds after each beat respectively.
     */
    private final Shaker fadeFront;
    private final Shaker fadeBack;
    
    public CellCarousel(ScrollingSprite target, ParticleEmitter front, ParticleEmitter back) {
        cells = new CellCycle[5];
        cursor = 0;
        timer = 0f;
        swapping = false;
        swapProgress = 0f;
        flipped = false;
        
        for (int i = 0; i < 5; i++)
            cells[i] = new CellCycle(i);
        
        fadeFront = new Shaker(front);
        fadeBack = new Shaker(back);
        
        view = target;
        view.setRotation(0f);
        
        // Starting at 0.4 puts the first beat about 0.6 seconds after construction.
        timer = 0.4f;
    }
    
    @Override
    public final void reset() {
        // Only the cells are reset; timer, cursor and the sprite fade keep their state.
        for (int i = 0; i < 5; i++)
            cells[i].reset();
    }
    
    @Override
    public final void update(float deltaTime) {
        timer += deltaTime;
        
        // Set up for the next frame after a second.
        if (timer > 1.0f) {
            // Subtracting keeps the leftover time so beats average one second apart; a deltaTime
            // above one second still fires only one beat per update.
            timer -= 1.0f;
            
            for (int i = 0; i < 5; i++) {
                final CellCycle cell = cells[i];
                final int nextIndex = (cell.frameIndex + 1);
                // Example: a cell at stage 2 advances after 0.3 seconds and one at stage 3 after
                // 0.4; a cell at stage 4 (next index 5) advances at once and wraps to stage 0.
                cell.scheduleAdvance(nextIndex == 5 ? 0f : nextIndex * 0.1f);
            }
            
            // Rotate the cells, too.
            cursor--;
            if (cursor < 0)
                cursor = 4;
            
            // Start the crossfade of the sprite.
            swapping = true;
            // Alternating means the sprite fades out on one beat and back in on the next.
            flipped = !flipped;
            swapProgress = 0f;
            
            fadeFront.start(0.25f);
            fadeBack.start(0.5f);
        }
        
        for (int i = 0; i < 5; i++)
            cells[i].update(deltaTime);
        
        // Crossfade the flipping of the sprite.
        if (swapping) {
            final float duration = 0.25f;
            
            // With a duration of 0.25 the fade takes a quarter second.
            swapProgress += deltaTime / duration;
            if (swapProgress >= 1f) {
                swapProgress = 1f;
                swapping = false;
            }
            
            // Example: flipped true and progress 0.4 give alpha 0.6; at progress 1 the sprite
            // stays hidden until the next beat fades it back in.
            view.alpha = flipped ? (1f - swapProgress) : swapProgress;
        }
        
        fadeFront.update(deltaTime);
        fadeBack.update(deltaTime);
    }

    @Override
    public final void onResize(float width, float height, float sideInset) {
        for (int i = 0; i < 5; i++)
            cells[i].onResize(width, height, sideInset);
    }
    
    @Override
    public final void loadTextures(TextureManager textureManager) {
        for (int i = 0; i < 5; i++)
            cells[i].loadTextures(textureManager);
    }
    
    @Override
    public final void draw(GL10 gl, float scrollOffset) {
        // Example: cursor 3 draws cells 3, 4, 0, 1, 2.
        for (int i = cursor; i < 5; i++)
            cells[i].draw(gl, scrollOffset);
        
        for (int i = 0; i < cursor; i++)
            cells[i].draw(gl, scrollOffset);
    }
}
