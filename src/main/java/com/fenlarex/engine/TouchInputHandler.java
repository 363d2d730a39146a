package com.fenlarex.engine;

import android.content.Context;
import android.media.AudioManager;
import android.view.MotionEvent;

import com.fenlarex.engine.ui.Button;
import com.fenlarex.engine.util.MathUtils;
import com.fenlarex.engine.util.Pool;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * Collects touch-down events and dispatches them to the buttons registered
 * with {@link #addTarget(Button)} from the render loop.
 */
public final class TouchInputHandler {
    /** Last known surface properties. */
    protected int surfaceWidth = 0;
    protected int surfaceHeight = 0;
    protected float sideInset = 0;

    /**
     * Objects that receive click events, in the order they were added. The
     * first object hit stops the dispatch.
     */
    protected final ArrayList targets = new ArrayList();
    /**
     * While false, onTouch queues nothing.
     */
    protected boolean hasTargets = false;
    /**
     * Set by clearTargets, so taps made during a reload are dropped. dispatchEvents clears it on
     * the next frame.
     */
    protected boolean inputLocked = false;

    /**
     * Filled by onTouch and drained by dispatchEvents on the render thread; guarded by this.
     */
    ArrayList pendingEvents = new ArrayList();
    Pool eventPool = new TouchEventFactory(this);
    private final AudioManager audioManager;

    public TouchInputHandler(Context context) {
        audioManager = (AudioManager)context.getSystemService(Context.AUDIO_SERVICE);
    }

    public final void clearTargets() {
        targets.clear();
        hasTargets = false;
        inputLocked = true;
    }

    /** Called when the surface size changes. */
    public final void setSurface(int width, int height, float sideInset) {
        surfaceWidth = width;
        surfaceHeight = height;
        this.sideInset = sideInset;
    }

    /**
     * Forward the touch events here.
     */
    public final void onTouch(MotionEvent event) {
        // Only touch-down is queued. Events are also dropped before the first setSurface with a
        // nonzero size.
        if (hasTargets && !inputLocked && surfaceWidth != 0 && surfaceHeight != 0
                    && event.getAction() == MotionEvent.ACTION_DOWN) {
            // Normalize input and get the touched X value
            float xNorm = event.getX() / surfaceWidth;
            // Y is flipped because screen rows grow downward while scene y grows upward.
            float yNorm = (surfaceHeight - event.getY()) / surfaceHeight;
            // X is mapped into the projected range. For width 480 and inset 25, a tap at x 240
            // becomes 50.
            float x = MathUtils.lerp(sideInset, 100 - sideInset, xNorm);
            float y = 100 * yNorm;
                long time = event.getEventTime();
                synchronized (this) {
                    TouchEvent tevent = (TouchEvent)eventPool.obtain();
                    tevent.kind = 0;
                    tevent.index = 0;
                    tevent.x = x;
                    tevent.y = y;
                    pendingEvents.add(tevent);
                }
        }
    }
    
    public final void addTarget(Button object) {
        targets.add(object);
        hasTargets = true;
    }

    /**
     * Dispatches the pending events; called from the render loop.
     */
    public final void dispatchEvents() {
        // Handle pending events
        synchronized (this) {
            inputLocked = false;
            for (int i = 0, j = pendingEvents.size(); i < j; ++i) {
                TouchEvent tevent = (TouchEvent)pendingEvents.get(i);
                switch (tevent.kind) {
                case 0: // touch down
                    float x = tevent.x;
                    float y = tevent.y;
                    for (Iterator k = targets.iterator(); k.hasNext(); ) {
                        Button target = (Button)k.next();
                        // The first target that contains the point and whose fire() returns true
                        // ends the search. Only a successful fire plays the click sound.
                        if (target.contains(x, y) && target.fire()) {
                            if (audioManager != null) {
                                audioManager.playSoundEffect(AudioManager.FX_KEY_CLICK);
                            }
                            break;
                        }
                    }
                    break;
                }
                // Every event goes back to the pool, whether or not it hit a target.
                eventPool.free(tevent);
            }
            pendingEvents.clear();
        }
    }
}
