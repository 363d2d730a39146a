/*
 * A pooled record of one pending touch: its kind, index and coordinates.
 */
package com.fenlarex.engine;

final class TouchEvent {
    final TouchInputHandler owner;
    int kind;
    int index;
    float x, y;

    TouchEvent(TouchInputHandler owner) {
        this.owner = owner;
    }
}
