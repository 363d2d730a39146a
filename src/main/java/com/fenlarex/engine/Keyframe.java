package com.fenlarex.engine;

/**
 * Size and position of a ScrollingSprite for one orientation state (see ScrollingSprite.STATE_*).
 */
final class Keyframe {
    final ScrollingSprite owner;
    final int index;
    final float width, height;
    final float posX, posY;

    Keyframe(ScrollingSprite owner, int index, float width, float height, float posX, float posY) {
        this.owner = owner;
        this.index = index;
        this.width = width;
        this.height = height;
        this.posX = posX;
        this.posY = posY;
    }
}
