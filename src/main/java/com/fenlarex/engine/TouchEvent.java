package com.fenlarex.engine;

/**
 * Pooled touch record. kind 0 is touch down, and x and y are in 0..100 scene units.
 */
final class TouchEvent {
    final TouchInputHandler owner;
    int kind;
    int index;
    float x, y;

    private TouchEvent(TouchInputHandler owner) {
        this.owner = owner;
    }

    TouchEvent(TouchInputHandler owner, byte unused) {
        this(owner);
    }
}
