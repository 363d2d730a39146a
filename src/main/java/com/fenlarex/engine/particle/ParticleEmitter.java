package com.fenlarex.engine.particle;

import com.fenlarex.engine.SceneObject;
import com.fenlarex.engine.Sprite;
import com.fenlarex.engine.Texture;
import com.fenlarex.engine.TextureManager;
import com.fenlarex.engine.util.MathUtils;
import com.fenlarex.engine.util.Vector2;

import javax.microedition.khronos.opengles.GL10;

/**
 * Particle system emitter.
 *
 * Manages a pool of particles, spawns them at configurable rates,
 * applies modifiers for behavior, and renders using a spritesheet.
 */
public final class ParticleEmitter implements SceneObject {

    /** Particle texture (spritesheet or single) */
    public Texture texture = null;

    /** Particle capacity pool */
    public final Particle[] particles;

    /** Side inset, handed to particles as their cull margin on spawn and on resize */
    private float sideInset = 0.0f;

    /** Number of currently active particles */
    private int activeCount = 0;

    /** Fractional counter for sub-frame spawning precision */
    private float spawnAccumulator = 0.0f;

    /** Reusable Vector for spawn position generation */
    private Vector2 spawnPoint = new Vector2();

    /** Time to pre-simulate on reset (0 = none) */
    private float duration = 0.0f;

    /** Whether any modifier requires per-particle color */
    private boolean needsBlend = false;

    /** Whether texture matrix (subuv) is enabled */
    private boolean textureMatrixEnabled = false;

    /** Staged modifiers by phase */
    private final Modifier[] freshModifiers = new Modifier[5];
    private final Modifier[] spawnModifiers = new Modifier[10];
    private final Modifier[] timedModifiers = new Modifier[10];
    private final Modifier[] pairModifiers = new Modifier[3];

    /** Modifier counts */
    private int freshCount = 0;
    private int spawnCount = 0;
    private int timedCount = 0;
    private int pairCount = 0;

    /** Spawn configuration */
    private final Spawner spawner;
    private final float minEmissionRate;
    private final float maxEmissionRate;

    /** Particle dimensions and horizontal scroll factor */
    private final float particleWidth, particleHeight;
    private final float particleScrollFactor;

    /** Sprite tracking for emitter-following */
    private boolean useTranslation = false;
    private boolean hasOffset = false;
    private float offsetX = 0.0f;
    private float offsetY = 0.0f;
    private boolean hasSpawnListener = false;
    private SpawnListener spawnListener = null;
    private final int capacity;
    private final String textureName;

    public ParticleEmitter(Spawner spawner, float particleWidth, float particleHeight, float minEmissionRate, float maxEmissionRate, int capacity, String textureName, float particleScrollFactor) {
        // The pool always holds at least one slot.
        int poolSize = Math.max(capacity, 1);
        particles = new Particle[poolSize];
        this.capacity = poolSize;
        this.textureName = textureName;
        this.spawner = spawner;
        this.minEmissionRate = minEmissionRate;
        this.maxEmissionRate = maxEmissionRate;
        this.particleWidth = particleWidth;
        this.particleHeight = particleHeight;
        this.particleScrollFactor = particleScrollFactor;
        spawnAccumulator = 0.0f;
    }

    @Override
    public void reset() {
        // Simulate warmup frames
        if (duration > 0.0f) {
            // Fixed steps of about 1/30 s, roughly 30 per second of duration; any partial step is
            // dropped.
            int warmupSteps = (int) (duration / 0.033333335f);
            for (int i = 0; i < warmupSteps; i++) {
                update(0.033333335f);
            }
        }
    }

    @Override
    public void update(float dt) {
        // Spawn new particles based on accumulator
        if (activeCount < capacity) {
            // Accumulate emission: random rate in range, scaled by frame time
            float baseRate = MathUtils.randomFloat(minEmissionRate, maxEmissionRate);
            spawnAccumulator += baseRate * dt;

            // Emit particles while the accumulator exceeds 1.0
            while (spawnAccumulator > 1.0f) {
                if (activeCount < capacity) {
                    // Slots at and beyond activeCount hold dead particles kept for reuse, or null.
                    Particle particle = particles[activeCount];

                    if (particle == null) {
                        // Fresh particle: create and apply fresh-particle modifiers
                        particle = new Particle(particleWidth, particleHeight, particleScrollFactor, sideInset, needsBlend);

                        // Apply fresh-particle modifiers
                        final Modifier[] fresh = freshModifiers;
                        // Stage-one modifiers run only for fresh particles; pooled ones keep what
                        // they set.
                        for (int j = 0; j < freshCount; j++) {
                            fresh[j].applyFrame(this, particle);
                        }
                    } else {
                        // Pooled particle: reset state
                        particle.reset(sideInset);
                    }

                    // Set on every spawn because loadTextures may replace texture.
                    particle.setTexture(texture);

                    // Spawn position from spawner
                    spawner.spawn(spawnPoint);
                    particle.posX = spawnPoint.x;
                    particle.posY = spawnPoint.y;

                    // Apply position offset if sprite-tracking
                    if (hasOffset) {
                        particle.posX += offsetX;
                        particle.posY += offsetY;
                    }

                    // Translation mode
                    if (useTranslation) {
                        // In translation mode positions are stored relative to the spawner; draw
                        // adds it back with glTranslatef.
                        particle.posX -= spawner.posX;
                        particle.posY -= spawner.posY;
                    }

                    // Run spawn modifiers
                    final Modifier[] spawn = spawnModifiers;
                    // Runs after reset and positioning, in addModifier order, so later modifiers
                    // overwrite earlier ones.
                    for (int j = 0; j < spawnCount; j++) {
                        spawn[j].apply(particle);
                    }

                    // Spawn listener callback
                    if (hasSpawnListener) {
                        spawnListener.onParticleSpawned(particle);
                    }

                    // The write-back matters only for fresh particles; pooled ones are already in
                    // this slot.
                    particles[activeCount] = particle;
                    activeCount++;
                }
                spawnAccumulator -= 1.0f;
            }
        }

        // Update active particles and remove dead ones
        Particle[] active = particles;
        Modifier[] timed = timedModifiers;
        Modifier[] pairs = pairModifiers;

        final int timedLen = timedCount;
        final int pairLen = pairCount;

        // Sync spawn position to emitter sprite
        spawner.updatePosition();

        // Apply per-pair modifiers (repulsion) BEFORE movement
        for (int i = 0; i < pairLen; i++) {
            pairs[i].repel(active, activeCount, dt);
        }

        // Apply modifiers and update particles
        for (int i = 0; i < activeCount; i++) {
            Particle particle = active[i];

            // Apply modifiers
            for (int k = 0; k < timedLen; k++) {
                // Timed modifiers see last frame's age and ageRatio, because update advances them
                // afterwards.
                timed[k].applyTimed(particle, dt);
            }

            particle.update(dt);

            // Swap dead particles to end of active range for efficient removal
            if (!particle.alive) {
                activeCount--;
                Particle swap = active[activeCount];
                active[i] = swap;
                active[activeCount] = particle;
                // The particle moved into this slot has not been updated yet this frame.
                i--;
            }
        }
    }

    @Override
    public void onResize(float width, float height, float sideInset) {
        // sideInset is stored and pushed into cullMargin through setCullMargin.
        this.sideInset = sideInset;
        // Offset spawn positions when width is smaller than height
        hasOffset = width < height;

        // Update existing particles with new size
        final Particle[] active = particles;
        for (int i = 0; i < activeCount; i++) {
            active[i].setCullMargin(sideInset);
        }
    }

    @Override
    public void loadTextures(TextureManager textureManager) {
        texture = textureManager.createTexture(textureName, false, false);
    }

    @Override
    public void draw(GL10 gl, float scrollOffset) {
        // Nothing is drawn until the texture has a GL id and at least one particle is active.
        if (texture == null || texture.glId == 0 || activeCount <= 0) return;

        // Translate to emitter position
        if (useTranslation) {
            // Paired with the glPopMatrix at the end under the same flag.
            gl.glPushMatrix();
            gl.glTranslatef(spawner.posX, spawner.posY, 0.0f);
        }

        // Enable sprite rendering
        Sprite.enableArrays(gl, texture.glId);

        // Render all active particles
        final Particle[] active = particles;
        for (int i = 0; i < activeCount; i++) {
            active[i].drawUnTextured(gl, scrollOffset, useTranslation);
        }

        Sprite.disableArrays(gl);

        // Tinted particles leave glColor changed, so it is reset to opaque white.
        gl.glColor4f(1.0f, 1.0f, 1.0f, 1.0f);
        // Reset texture matrix if subuv was enabled
        if (textureMatrixEnabled) {
            // Undo sub-UV texture matrix changes, then return to modelview for later drawing.
            gl.glMatrixMode(GL10.GL_TEXTURE);
            gl.glLoadIdentity();
            gl.glMatrixMode(GL10.GL_MODELVIEW);
        }

        if (useTranslation) {
            gl.glPopMatrix();
        }
    }

    /**
     * Add a behavior modifier to the emitter.
     */
    public void addModifier(Modifier m) {
        // One modifier can land in several stages. Beyond 5, 10, 10 or 3 entries, extras are
        // dropped silently.
        if (m.usesFrames() && freshCount < 5) {
            freshModifiers[freshCount++] = m;
        }
        if (m.usesInit() && spawnCount < 10) {
            spawnModifiers[spawnCount++] = m;
        }
        if (m.usesPosition() && timedCount < 10) {
            timedModifiers[timedCount++] = m;
        }
        if (m.needsPairs() && pairCount < 3) {
            pairModifiers[pairCount++] = m;
        }
        // Only particles created afterwards get tinting; existing ones keep their flag.
        needsBlend = needsBlend || m.isAdditive();
    }

    /** Register a spawn listener */
    public void setSpawnListener(SpawnListener listener) {
        // The flag turns on whatever listener is passed.
        hasSpawnListener = true;
        this.spawnListener = listener;
    }

    /** Enable texture matrix for subuv spritesheet */
    public void enableTextureMatrix() {
        textureMatrixEnabled = true;
    }

    /** Set the time to pre-simulate on reset */
    public void setDuration(float seconds) {
        duration = seconds;
    }

    /**
     * Set the scale of all active particles to their base scale times a factor.
     */
    public void scaleSize(float scaleValue) {
        final Particle[] active = particles;
        for (int i = 0; i < activeCount; i++) {
            Particle particle = active[i];
            particle.scale = particle.baseScale * scaleValue;
            // centered is set on each particle whose scale changes here.
            particle.centered = true;
        }
    }

    /**
     * Add a value to the scale of all active particles.
     */
    public void offsetSize(float offset) {
        final Particle[] active = particles;
        for (int i = 0; i < activeCount; i++) {
            Particle particle = active[i];
            particle.scale += offset;
            // centered is set on each particle whose scale changes here.
            particle.centered = true;
        }
    }
}
