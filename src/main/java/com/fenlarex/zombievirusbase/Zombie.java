/*
 * Moves a spinning sprite around a bounded area and lets it catch up to five particles reported
 * through onParticleSpawned. Each update steers back inside the bounds and applies velocity, spin
 * and an orbit wobble. It then measures squared distance to every tracked particle. When any
 * particle is in bite range and the cooldown has run out, a two-second bite starts and particles
 * in range become engaged; those are pulled in, shrunk and finally marked dead. The bite blends
 * the four cells of a 2 by 2 sub-UV grid by keyframed weights and pulses scale, and draw overlays
 * each weighted cell.
 */
package com.fenlarex.zombievirusbase;

import android.util.FloatMath;

import com.fenlarex.engine.OrbitEffect;
import com.fenlarex.engine.Sprite;
import com.fenlarex.engine.particle.Particle;
import com.fenlarex.engine.particle.SpawnListener;
import com.fenlarex.engine.util.MathUtils;
import com.fenlarex.engine.util.Vector2;

import javax.microedition.khronos.opengles.GL10;

public final class Zombie extends Sprite implements SpawnListener {
    private boolean playing;

    private float elapsed;
    private float cooldown;

    /**
     * Texture-matrix offsets of the four grid cells, cached in the constructor.
     */
    private float[] frameOffsetX;
    private float[] frameOffsetY;
    /**
     * Blend weight per grid cell; outside a bite only cell 0 is 1.
     */
    private float[] weights;

    /**
     * Capacity 6; addWeightKey and addScaleKey do not check it, so a seventh key would throw
     * ArrayIndexOutOfBoundsException.
     */
    private Keyframe[] weightKeys;
    private int weightKeyCount;

    private Keyframe[] scaleKeys;
    private int scaleKeyCount;

    /**
     * Fixed pool of five Target slots; the first targetCount are live.
     */
    private Target[] targets;
    private int targetCount;

    private float velocityX, velocityY;
    /**
     * Squared top speed, set to the starting speed so bound corrections never exceed it.
     */
    private float maxSpeedSq = 1f;
    private float drift;

    /**
     * Squared bite distance; inRange uses 1.5 times it and consumption 0.15 times it.
     */
    private float biteRangeSq = 1f;

    private float minX = -50f, maxX = 150f;
    private float minY = 0f, maxY = 100f;

    private final Vector2 wobble;
    private final OrbitEffect wander;

    public Zombie(String textureName, float width, float height, float posX, float posY, float horzScrollFactor, float wanderAmplitude, float speed) {
        super(textureName, width, width, posX, posY, horzScrollFactor);

        wander = new OrbitEffect(wanderAmplitude, wanderAmplitude, 45f, 45f, MathUtils.randomFloat(0f, (float) Math.PI));
        wobble = new Vector2();

        targets = new Target[5];
        for (int i = 0; i < 5; i++)
            targets[i] = new Target();

        this.playing = true;
        this.elapsed = 0f;
        this.cooldown = 0f;

        final float recognition = 0.4f;
        // Example: width 10 and height 10 give 0.4 times 10 plus 0.5 times 10 = 9, squared to 81.
        this.biteRangeSq = (recognition * this.width + 0.5f * height);
        this.biteRangeSq *= this.biteRangeSq;

        this.drift = MathUtils.randomFloat(5f, 15f) * MathUtils.randomSign();
        this.velocityX = MathUtils.randomFloat(0.5f, 1f) * MathUtils.randomSign() * speed;
        this.velocityY = MathUtils.randomFloat(0.5f, 1f) * MathUtils.randomSign() * speed;
        // Example: speed 2, factors 0.5 and 1 and positive signs give velocity (1, 2) and
        // maxSpeedSq 5.
        this.maxSpeedSq = (this.velocityX * this.velocityX) + (this.velocityY * this.velocityY);

        setSubUVGrid(2, 2, 0);

        frameOffsetX = new float[4];
        frameOffsetY = new float[4];
        weights = new float[4];

        // Each setSubUVIndex call updates subUVIndexX and subUVIndexY; they are copied out so draw
        // can use any cell without changing the sprite's index.
        for (int i = 0; i < 4; i++) {
            setSubUVIndex(i);
            frameOffsetX[i] = subUVIndexX;
            frameOffsetY[i] = subUVIndexY;
        }

        setSubUVIndex(0);

        weightKeys = new Keyframe[6];
        weightKeyCount = 0;

        // The bite steps through cells 1, 2 and 3 about a tenth of a second apart, then blends
        // from cell 3 back to cell 0 until 2 seconds; the last key's time is the bite length.
        addWeightKey(0, 0.0f);
        addWeightKey(1, 0.133f);
        addWeightKey(2, 0.233f);
        addWeightKey(3, 0.333f);
        addWeightKey(0, 2.0f);

        scaleKeys = new Keyframe[6];
        scaleKeyCount = 0;

        // Scale rises to 1.05, dips to 0.85 and is back at 1.0 by 1.133 seconds, then holds until
        // the bite ends.
        addScaleKey(0.0f, 1.0f);
        addScaleKey(0.133f, 1.05f);
        addScaleKey(0.366f, 0.85f);
        addScaleKey(1.133f, 1.0f);

        stopBite();

        // Overrides the cooldown stopBite just set, so the first bite can start as soon as a target
        // is in range.
        cooldown = 0f;
    }

    private void addWeightKey(int index, float time) {
        weightKeys[weightKeyCount] = new Keyframe();
        weightKeys[weightKeyCount].index = index;
        weightKeys[weightKeyCount].time = time;
        weightKeyCount++;
    }

    private void addScaleKey(float time, float value) {
        scaleKeys[scaleKeyCount] = new Keyframe();
        scaleKeys[scaleKeyCount].time = time;
        scaleKeys[scaleKeyCount].value = value;
        scaleKeyCount++;
    }

    private boolean isFinished() {
        // A bite can start only when none is playing and the cooldown has run down.
        return (!playing && cooldown <= 0.0f);
    }

    private void stopBite() {
        playing = false;

        for (int i = 0; i < 4; i++)
            weights[i] = 0f;
        weights[0] = 1f;

        scale = 1f;

        // The next bite is possible 5 to 8 seconds after this one ends.
        cooldown = MathUtils.randomFloat(5f, 8f);
    }

    @Override
    public final void update(float deltaTime) {
        int dirX = 0;
        if (posX < minX)
            dirX = 1;
        else if (posX > maxX)
            dirX = -1;

        int dirY = 0;
        if (posY < minY)
            dirY = 1;
        else if (posY > maxY)
            dirY = -1;

        // Correct trajectories that have gone outside of the bounds
        // of movement.
        if (dirX != 0 || dirY != 0) {
            // Pushes velocity inward at 5 units per second squared on each axis that is out of
            // bounds.
            velocityX += dirX * deltaTime * 5f;
            velocityY += dirY * deltaTime * 5f;

            float speedSq = velocityX * velocityX + velocityY * velocityY;
            if (speedSq > maxSpeedSq) {
                // Example: maxSpeedSq 4 and speedSq 9 give a factor of 2/3, keeping the direction
                // but capping the speed at 2.
                float rescale = FloatMath.sqrt(maxSpeedSq) / FloatMath.sqrt(speedSq);
                velocityX *= rescale;
                velocityY *= rescale;
            }
        }

        rotation += drift * deltaTime;
        posX += velocityX * deltaTime;
        posY += velocityY * deltaTime;
        // OrbitEffect writes an offset into wobble, which is added on top of the velocity step.
        wander.applyVector(deltaTime, wobble);
        posX += wobble.x;
        posY += wobble.y;

        super.update(deltaTime);

        int biteCount = 0;

        for (int i = 0; i < targetCount; i++) {
            Target target = targets[i];
            // inRange and inBiteRange are recomputed every update.
            target.inRange = false;
            target.inBiteRange = false;

            if (target.target != null && target.target.alive) {
                float dx = (target.target.posX - posX);
                float dy = (target.target.posY - posY);
                float d = dx * dx + dy * dy;
                float range = biteRangeSq;

                if (target.engaged) {
                    // Distances are squared, so 0.15 of the range is about 0.39 of the linear bite
                    // distance.
                    if (d < 0.15f * range) {
                        target.target.alive = false;
                        target.target = null;
                        target.inRange = false;
                        target.engaged = false;

                        // Swap-remove: the emptied Target moves to the end for reuse by
                        // onParticleSpawned, and the entry swapped into slot i is not examined
                        // until the next update.
                        targetCount--;
                        targets[i] = targets[targetCount];
                        targets[targetCount] = target;
                    } else {
                        // dx and dy point from the zombie to the particle, so the negated values
                        // pull the particle toward it, faster when it is farther away.
                        target.target.setVelocity(-dx * 4f, -dy * 4f, true);
                        // Shrinks the engaged particle by 5 per second, never below 0.
                        target.target.scale = Math.max(target.target.scale - 5f * deltaTime, 0f);
                    }
                }

                // 1.5 times the squared range is about 1.22 times the linear bite distance.
                if (d < 1.5f * range) {
                    target.inRange = true;
                }
                if (d < 1f * range) {
                    target.inBiteRange = true;
                    biteCount++;
                }
            }
        }

        if (biteCount > 0) {
            if (isFinished()) {
                elapsed = 0f;
                playing = true;

                for (int i = 0; i < targetCount; i++) {
                    final Target target = targets[i];
                    // Particles merely in range are engaged too, and any out of range are
                    // released; engaged then stays set until the particle is consumed or the next
                    // bite starts.
                    target.engaged = target.inRange;
                }
            } else {
                for (int i = 0; i < targetCount; i++) {
                    Target target = targets[i];
                    if (target.inBiteRange) {
                        float dx = (target.target.posX - posX);
                        float dy = (target.target.posY - posY);
                        float d = FloatMath.sqrt(dx * dx + dy * dy);

                        // Adds a unit vector pointing away from the zombie, pushing particles in
                        // bite range outward at 10 units per second squared while a bite plays or
                        // the cooldown runs.
                        target.target.velocityX += ((dx / d) * deltaTime * 10f);
                        target.target.velocityY += ((dy / d) * deltaTime * 10f);
                    }
                }
            }
        }

        // Cooldown counts down even while a bite plays.
        if (cooldown > 0f) {
            cooldown -= deltaTime;
        }

        if (playing) {
            // 2.0 seconds with the keys added in the constructor.
            final float totalTime = weightKeys[weightKeyCount - 1].time;

            elapsed += deltaTime;

            if (elapsed > totalTime) {
                stopBite();
            } else {
                int weightFrom = 0;
                int weightTo = 0;
                float weightTime = 1f;

                int scaleFrom = 0;
                float scaleTime = 1f;

                // Leaves weightFrom at the key before elapsed; if elapsed is not below any later
                // key time, it ends at the last key.
                for (weightFrom = 0; weightFrom < (weightKeyCount - 1); weightFrom++) {
                    weightTo = weightFrom + 1;

                    if (elapsed < weightKeys[weightTo].time) {
                        break;
                    }
                }
                for (int i = 0; i < 4; i++)
                    weights[i] = 0f;

                if (weightFrom < (weightKeyCount - 1)) {
                    float duration = weightKeys[weightTo].time - weightKeys[weightFrom].time;
                    // Example: elapsed 0.183 lies between the keys at 0.133 (cell 1) and 0.233
                    // (cell 2), giving weights 0.5 and 0.5.
                    weightTime = 1f - ((elapsed - weightKeys[weightFrom].time) / duration);
                    weights[weightKeys[weightTo].index] = 1f - weightTime;
                }
                // Written after the target weight, so when both keys name the same cell the from
                // weight wins.
                weights[weightKeys[weightFrom].index] = weightTime;

                for (scaleFrom = 0; scaleFrom < (scaleKeyCount - 1); scaleFrom++) {
                    int scaleTo = scaleFrom + 1;

                    if (elapsed < scaleKeys[scaleTo].time) {
                        break;
                    }
                }
                float endValue = 1f;

                // Past the last scale key (after 1.133 seconds) scaleTime and endValue stay 1, so
                // scale equals the last key's value.
                if (scaleFrom < (scaleKeyCount - 1)) {
                    float duration = scaleKeys[scaleFrom + 1].time - scaleKeys[scaleFrom].time;
                    scaleTime = (elapsed - scaleKeys[scaleFrom].time) / duration;
                    endValue = scaleKeys[scaleFrom + 1].value;
                }
                // Example: elapsed 0.25 is about halfway from 1.05 to 0.85, giving scale near
                // 0.95.
                this.scale = MathUtils.lerp(scaleKeys[scaleFrom].value, endValue, scaleTime);
            }
        }
    }

    @Override
    public final void onParticleSpawned(Particle spawned) {
        // Only five particles are tracked; later spawns are ignored until consumption frees a
        // slot.
        if (targetCount < 5) {
            targets[targetCount].target = spawned;
            targetCount++;
        }
    }

    private final static class Target {
        public Particle target;
        /**
         * engaged marks a particle being pulled in; inRange and inBiteRange are results from the
         * latest update.
         */
        public boolean engaged;
        public boolean inRange;
        public boolean inBiteRange;
    }

    private class Keyframe {
        public int index;
        public float time;
        public float value;
    }

    @Override
    public final void draw(GL10 gl, float scrollOffset) {
        if (texture == null || texture.glId == 0)
            return;

        if (!isVisible(scrollOffset, false))
            return;

        gl.glPushMatrix();
        applyTransform(gl, scrollOffset);
        enableArrays(gl, texture.glId);

        for (int i = 0; i < 4; i++) {
            final float weight = weights[i];

            // Only the from and to cells can have non-zero weight, so at most two quads are drawn.
            if (weight < 0.001f)
                continue;

            // Colour and alpha are both scaled by the cell's weight.
            gl.glColor4f(weight, weight, weight, weight);

            // Selects the cell by scaling texture coordinates to one cell and translating by that
            // cell's cached offset, then returns to modelview before drawing.
            gl.glMatrixMode(GL10.GL_TEXTURE);
            gl.glLoadIdentity();
            gl.glScalef(subUVScaleX, subUVScaleY, 1f);
            gl.glTranslatef(frameOffsetX[i], frameOffsetY[i], 0f);
            gl.glMatrixMode(GL10.GL_MODELVIEW);
            drawQuad(gl);
        }

        gl.glColor4f(1f, 1f, 1f, 1f);

        disableArrays(gl);
        resetTransform(gl);
        gl.glPopMatrix();
    }

    public final void setBounds(float minY, float maxY) {
        // The X bounds are fixed at -30..130; only the vertical range comes from the arguments.
        minX = -30f;
        maxX = 130f;
        this.minY = minY;
        this.maxY = maxY;
    }
}
