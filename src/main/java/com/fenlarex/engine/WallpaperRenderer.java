package com.fenlarex.engine;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.opengl.GLU;
import android.util.FloatMath;
import android.util.Log;
import android.view.MotionEvent;

import com.fenlarex.engine.ui.Button;

import java.lang.ref.WeakReference;

import javax.microedition.khronos.opengles.GL10;

/**
 * Base renderer for a live wallpaper. Draws a list of scene objects, handles
 * horizontal scrolling and touch targets, and shows a logo sprite for one
 * frame after a reset.
 */
public abstract class WallpaperRenderer implements
        SharedPreferences.OnSharedPreferenceChangeListener,
        net.rbgrn.android.glwallpaperservice.n {
    /**
     * The context is held weakly, so getContext() can return null once it is collected.
     */
    private WeakReference contextRef = null;
    private final TouchInputHandler touchHandler;
    protected TextureManager textureManager;
    
    /**
     * Reference width used to size the logo sprite.
     */
    protected final float referenceSize;
    
    /**
     * Maximum number of rendered objects. This is a hard limit dictated by the
     * implementation's objects array size.
     */
    protected final int maxObjects;
    
    /**
     * Number of filled slots in objects. It never exceeds maxObjects.
     */
    protected int objectCount;
    /**
     * Current horizontal side margin of the projection.
     */
    protected float sideInset;
    /**
     * Pre-scaled offset for the horizontal scrolling.
     */
    protected float offsetX;
    /**
     * Offset passed to the objects when drawing.
     */
    protected float renderedOffset;

    /**
     * Horizontal scale of the scrolling offset; never less than one.
     */
    protected float scaleX;
    
    protected float zoom;
    
    protected float aspectBias;
    
    private final SceneObject[] objects;

    /** Time of the last frame in milliseconds. */
    protected long lastFrameTime;
    
    protected long lastFpsTime;
    protected int frameCounter;
    protected int fps;
    
    protected boolean animating;
    protected float speed;
    protected float phase;

    protected boolean visible;

    /**
     * Re-run the surface setup on the next frame.
     */
    private boolean needsResize;
    /**
     * When false, the next frame runs layoutObjects and then sets this to true.
     */
    private boolean laidOut;

    /**
     * Clear the scene and release all textures on the next frame.
     */
    private boolean needsReload;
    /**
     * When set, the next frame draws only the logo sprite and skips the scene.
     */
    private boolean showLogo;
    private Sprite logoSprite;

    /** Logs the frame rate in debuggable builds. */
    protected boolean debugFps;
    protected long frameDelayMs;

    protected int viewWidth, viewHeight;

    private final String assetName;
    protected SharedPreferences prefs;

    public WallpaperRenderer(Context context, String preferencesName, String assetName) {
        touchHandler = new TouchInputHandler(context);
        contextRef = new WeakReference(context);
        this.referenceSize = 1024.f;
        this.assetName = assetName;
        this.maxObjects = 35;
        this.objectCount = 0;
        this.objects = new SceneObject[maxObjects];
        this.sideInset = 0;
        this.offsetX = 0;
        this.renderedOffset = 0;
        this.scaleX = 1;
        this.textureManager = new TextureManager(context);
        this.animating = false;
        this.speed = 1.f;
        this.phase = 0.f;

        visible = false;
        needsResize = false;
        laidOut = false;
        needsReload = false;
        showLogo = false;

        // These will be updated by #onSurfaceChanged()
        viewWidth = viewHeight = 0;
        aspectBias = 1;
        zoom = 1;

        debugFps = (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
        // 41 ms per frame caps drawing at about 24 fps until setFrameRate changes it.
        frameDelayMs = 41;
        lastFpsTime = System.nanoTime();
        frameCounter = 0;
        fps = 0;

        // Shared sprite buffers are set up before any sprite is created.
        Sprite.initBuffers();
        prefs = context.getSharedPreferences(preferencesName, Context.MODE_PRIVATE);
        // Preference changes keep reaching this renderer until unregisterPreferences() is called.
        prefs.registerOnSharedPreferenceChangeListener(this);
    }

    /**
     * Stops listening for preference changes.
     */
    public final void unregisterPreferences() {
        if (prefs != null) {
            prefs.unregisterOnSharedPreferenceChangeListener(this);
        }
    }

    /** Updates the horizontal percentage offset. */
    public final void setOffset(float offsetPercent) {
        // Ignored while animating, because advance() drives offsetX then.
        if (!animating) {
            // Maps 0..1 to -scaleX..scaleX. For example, 0.75 with scaleX 2 gives 1.0.
            offsetX = (offsetPercent * 2 - 1) * scaleX;
        }
    }

    protected final void setFrameRate(long fps) {
        // 0 falls back to 25 fps, which also avoids dividing by zero.
        if (fps == 0) {
            fps = 25;
        }
        // Integer division: 25 fps gives 40 ms, and 30 fps gives 33 ms.
        frameDelayMs = 1000 / fps;
    }

    public final void dispatchTouch(MotionEvent ev) {
        touchHandler.onTouch(ev);
    }
    
    public final void addClickTarget(Button target) {
        addObject(target);
        touchHandler.addTarget(target);
    }

    /**
     * Objects beyond maxObjects (35) are dropped without any error.
     */
    public final void addObject(SceneObject object) {
        if (objectCount < maxObjects) {
            objects[objectCount++] = object;
        }
    }

    /**
     * Sets fixed GL state for the surface and loads the logo once.
     */
    public final void a(GL10 gl) {
        gl.glClearColor(0, 0, 0, 1);
        gl.glEnable(GL10.GL_TEXTURE_2D);
        gl.glDisable(GL10.GL_DEPTH_TEST);
        gl.glDisable(GL10.GL_ALPHA_TEST);
        gl.glDepthMask(false);
        gl.glDisable(GL10.GL_LIGHTING);
        gl.glDisableClientState(GL10.GL_NORMAL_ARRAY);
        
        // Enable transparency
        gl.glEnable(GL10.GL_BLEND);
        // ONE and ONE_MINUS_SRC_ALPHA blend correctly only for premultiplied-alpha textures.
        gl.glBlendFunc(GL10.GL_ONE, GL10.GL_ONE_MINUS_SRC_ALPHA);
        
        // Geometry ordering
        gl.glFrontFace(GL10.GL_CW);
                
        gl.glActiveTexture(GL10.GL_TEXTURE0);
        gl.glClientActiveTexture(GL10.GL_TEXTURE0);
        
        if (logoSprite == null) {
            Texture logoTexture = textureManager.loadTexture(gl, assetName, true, 1);
            // A texture id of 0 leaves logoSprite null, so loading is tried again on the next
            // call.
            if (logoTexture.glId != 0) {
                // Sized against a 1024 px reference in the 0..100 scene units. A 512 px wide logo
                // becomes 50 units.
                float w = logoTexture.width / referenceSize * 100;
                float h = logoTexture.height / referenceSize * 100;
                // Centered at 50,50 in scene units.
                float p = 50;
                logoSprite = new Sprite(assetName, w, h, p, p, 0);
                logoSprite.setTexture(logoTexture);
            }
        }
    }

    /**
     * This is called whenever the view dimensions change.
     */
    public void onSurfaceChanged(GL10 gl, int width, int height) {
        // Zero sizes are ignored, so the aspect below never divides by zero.
        if (width != 0 && height != 0) {
            viewWidth = width;
            viewHeight = height;
            textureManager.updateSampleSizes(viewWidth, viewHeight);
                // Converts offsetX back to 0..1 before scaleX changes. For example, offsetX 1 with
                // scaleX 2 gives 0.75.
                float offset = this.scaleX > 0 ? (this.offsetX / this.scaleX + 1) * .5f : this.offsetX;
                gl.glViewport(0, 0, viewWidth, viewHeight);
                
                // Set the inset here
                float aspect = (float)width / height;
                // For a 480x960 portrait surface the aspect is 0.5, giving inset 25, x range
                // 25..75 and scaleX 2. For landscape with aspect 2 the inset is -50, the range is
                // -50..150 and scaleX is 1.
                sideInset = (1 - aspect) * 50;
                scaleX = Math.max(1, 1 / aspect);
                
                gl.glMatrixMode(GL10.GL_PROJECTION);
                gl.glLoadIdentity();
                // Note that the x coordinates will be larger than the render "surface" size
                GLU.gluOrtho2D(gl, sideInset, 100 - sideInset, 0, 100);
                gl.glMatrixMode(GL10.GL_MODELVIEW);
                gl.glLoadIdentity();

                // Re-apply the previous scroll position with the new scale.
                setOffset(offset);
                renderedOffset = offsetX;

                // Setup the touch hander
                touchHandler.setSurface(width, height, sideInset);
                
                // Resize everything managed by the implementation
                for (int i = 0, n = objectCount; i < n; ++i) {
                    objects[i].onResize(viewWidth, viewHeight, sideInset);
                }
        }
    }

    /**
     * The default implementation sets a field.
     */
    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    protected final void setAnimating(boolean animate, float speed) {
        animating = animate;
        this.speed = speed;
    }
    
    public final Context getContext() {
        return (Context)contextRef.get();
    }
    
    /**
     * Updates animating states.  The default implementation applies a
     * sine wave to {@link #offsetX}.
     */
    protected void advance(float delta) {
        // Phase wraps at 2π so float precision does not erode as it grows.
        if (animating) {
            phase += .1f * delta * speed;
            if (phase > 6.2831855F) {
                phase -= 6.2831855F;
            }
            offsetX = FloatMath.sin(phase);
        }
    }


    /**
     * Draw the current frame.
     */
    public final void b(GL10 gl) {
        long last = lastFrameTime;
        lastFrameTime = System.currentTimeMillis();
        // Delta is clamped to 0..0.1 s, so long pauses or a clock going backwards cannot make
        // animations jump.
        float delta = Math.max(Math.min((lastFrameTime - last) / 1000.f, .1f), 0.f); 
        // The logo frame returns early, so reload, resize and layout run on the following frame.
        if (showLogo) {
            showLogo = false;
            gl.glClear(GL10.GL_COLOR_BUFFER_BIT | GL10.GL_DEPTH_BUFFER_BIT);
            if (logoSprite != null) {
                logoSprite.draw(gl, 0);
            }
            return;
        }

        // Reload runs before resize and layout. After it the scene holds no objects until some are
        // added again.
        if (needsReload) {
            for (int i = 0; i < objectCount; ++i) {
                objects[i] = null;
            }
            objectCount = 0;
            this.textureManager.releaseTextures(gl, true);
            // Targets are cleared together with their objects. clearTargets also locks input until
            // the next dispatch.
            touchHandler.clearTargets();
            needsReload = false;
        }
        if (needsResize) {
            onSurfaceChanged(gl, viewWidth, viewHeight);
            needsResize = false;
        }

        // layoutObjects loads textures and sizes and resets each object, then requests a texture
        // reload.
        if (!laidOut) {
            layoutObjects();
            laidOut = true;
        }

        // Update stuff
        advance(delta);

        // Clear the screen
        gl.glClear(GL10.GL_COLOR_BUFFER_BIT | GL10.GL_DEPTH_BUFFER_BIT);

        textureManager.bindContext(gl);
        
        // Taps are handled on the render thread before drawing, so button actions take effect
        // between frames.
        touchHandler.dispatchEvents();

        gl.glPushMatrix();
        for (int i = 0, n = objectCount; i < n; ++i) {
            SceneObject object = objects[i];
            object.update(delta);
            object.draw(gl, renderedOffset);
        }
        gl.glPopMatrix();

        // Sleeps for the rest of the frame budget. A 10 ms frame with a 41 ms delay sleeps 31 ms.
        long diff = System.currentTimeMillis() - lastFrameTime;
        if (diff < frameDelayMs) {
            try {
                Thread.sleep(frameDelayMs - diff);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        // Reports frames counted per window of just over one second. The first window counts from
        // construction.
        if (debugFps) {
            long now = System.nanoTime();
            long elapsed = now - lastFpsTime;
            if (elapsed > 1000000000L) {
                fps = frameCounter;
                frameCounter = 0;
                lastFpsTime = now;
                Log.d("radiantengine", "FPS:" + fps);
            }
            ++frameCounter;
        }
    }

    public final float getSideInset() {
        return sideInset;
    }

    /**
     * The next frame shows only the logo. The frame after that reloads, resizes and lays out.
     */
    protected final void resetState() {
        needsResize = true;
        needsReload = true;
        showLogo = true;
        laidOut = false;
    }

    /**
     * Cancels texture loads that are still pending.
     */
    public final void e() {
        textureManager.cancelLoading();
    }

    protected void layoutObjects() {
        float sw = viewWidth;
        float sh = viewHeight;
        float sx = sideInset;
        for (int i = 0, n = objectCount; i < n; ++i) {
            SceneObject object = objects[i];
            object.loadTextures(textureManager);
            object.onResize(sw, sh, sx);
            object.reset();
        }
        textureManager.requestReload();
    }

    /**
     * This will prevent the rendered from thinking a lot of time has elapsed
     * since the last frame, which is useful after pauses.
     */
    public final void resetFrameTimer() {
        lastFrameTime = System.currentTimeMillis();
    }
    
    public static void noOp() {}
}
