/*
 * Holds, fixed at construction, the width, height and position its owner sprite takes in one
 * orientation state; ScrollingSpriteTest shows onResize putting these values on the sprite.
 */
package com.fenlarex.engine;

/**
 * Size and position of a ScrollingSprite for one orientation state (see ScrollingSprite.STATE_*).
 */
final class Keyframe {
    final ScrollingSprite owner;
    final int state;
    final float width, height;
    final float posX, posY;

    Keyframe(ScrollingSprite owner, int state, float width, float height, float posX, float posY) {
        this.owner = owner;
        this.state = state;
        this.width = width;
        this.height = height;
        this.posX = posX;
        this.posY = posY;
    }
}
