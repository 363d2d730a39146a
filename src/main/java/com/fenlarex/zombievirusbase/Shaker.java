/*
 * Gives a particle emitter a short size pulse after a delay. start arms the delay and two
 * quarter-second phases. Each update then passes a positive size offset during phase one and a
 * smaller negative one during phase two.
 */
package com.fenlarex.zombievirusbase;

import com.fenlarex.engine.particle.ParticleEmitter;

public final class Shaker {
    private final ParticleEmitter target;
    
    private final float step;
    private float delayRemaining;
    
    private final float growRate;
    private float phaseOneRemaining;
    private float phaseTwoRemaining;
    
    public Shaker(ParticleEmitter target) {
        delayRemaining = 0f;
        phaseOneRemaining = 0f;
        phaseTwoRemaining = 0f;
        
        this.target = target;
        this.step = 0.25f;
        this.growRate = 2f;
    }
    
    public final void start(float delay) {
        phaseOneRemaining = step;
        phaseTwoRemaining = step;
        delayRemaining = delay;
    }
    
    public final void update(float deltaTime) {
        if (delayRemaining > 0f) {
            // The update that uses up the delay applies no offset; growth starts on the next
            // update.
            delayRemaining -= deltaTime;
        } else {
            if (phaseOneRemaining > 0f) {
                phaseOneRemaining -= deltaTime;
                // Over 0.25 seconds at rate 2 this adds about 0.5 in total.
                target.offsetSize(deltaTime * growRate);
            }
            else if (phaseTwoRemaining > 0f) {
                phaseTwoRemaining -= deltaTime;
                // At a quarter of the growth rate, phase two removes only about 0.125.
                target.offsetSize(-deltaTime * growRate * 0.25f);
            }
        }
    }
}
