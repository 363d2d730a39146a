/*
 * Supplies new TouchEvent objects for the pool, each bound to the same owning handler.
 */
package com.fenlarex.engine;

import com.fenlarex.engine.util.Pool;

final class TouchEventFactory extends Pool {
    final TouchInputHandler owner;
    
    TouchEventFactory(TouchInputHandler owner) {
        this.owner = owner;
    }

    @Override
    protected final Object newObject() {
        return new TouchEvent(owner);
    }
}
