package com.fenlarex.engine.particle;

import com.fenlarex.engine.util.MathUtils;
import com.fenlarex.engine.util.Vector2;

/**
 * Spawns particles within a rectangular area.
 */
public final class RectSpawner extends Spawner {

    /** Half-width of spawn rectangle */
    protected final float rangeX;

    /** Half-height of spawn rectangle */
    protected final float rangeY;

    /* Constructor */
    public RectSpawner(float yOffset, float halfWidth, float halfHeight) {
        super(yOffset);
        this.rangeX = halfWidth;
        this.rangeY = halfHeight;
    }

    @Override
    public void spawn(Vector2 outPoint) {
        // Spread is symmetric around the spawn point. With posX 50 and rangeX 10, x falls between
        // 40 and 60.
        outPoint.x = posX + MathUtils.randomFloat(-rangeX, rangeX);
        outPoint.y = posY + MathUtils.randomFloat(-rangeY, rangeY);
    }

}
