/*
 * Ties one wallpaper engine to the renderer its service creates, passing on preview visibility,
 * home-screen scroll offsets and touches. Each callback checks the renderer for null, since
 * createRenderer may return null and onDestroy clears the field.
 */
package com.fenlarex.engine;

import android.content.Context;
import android.view.MotionEvent;
import android.view.SurfaceHolder;

/**
 * Engine that forwards lifecycle, offset and touch events to the renderer
 * supplied by the service.
 */
final class WallpaperEngine extends net.rbgrn.android.glwallpaperservice.m {
    final BaseWallpaperService service;
    
    WallpaperRenderer renderer = null;

    public WallpaperEngine(BaseWallpaperService service, Context context) {
        super(service);
        this.service = service;
        // Each engine instance asks the service for its own renderer.
        renderer = service.createRenderer(context);
        a(renderer);
        c();
    }

    @Override
    public final void a() {
        super.a();
        if (renderer != null) {
            WallpaperRenderer.noOp();
        }
    }

    @Override
    public final void b() {
        super.b();
        if (renderer != null) {
            // Restarting the frame clock keeps the next frame's delta from counting the gap since
            // the last drawn frame.
            renderer.resetFrameTimer();
        }
    }

    @Override
    public final void onCreate(SurfaceHolder surfaceHolder) {
        super.onCreate(surfaceHolder);

        if (renderer != null) {
            // Only preview engines are marked visible; the others keep the renderer's initial
            // false.
            renderer.setVisible(isPreview());
        }
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        if (renderer != null) {
            renderer.unregisterPreferences();
        }
        // Clearing the field turns any later callbacks into no-ops through the null checks.
        renderer = null;
    }

    @Override
    public final void onOffsetsChanged(float xOffset, float yOffset,
            float xOffsetStep, float yOffsetStep, int xPixelOffset,
            int yPixelOffset) {
        super.onOffsetsChanged(xOffset, yOffset, xOffsetStep, yOffsetStep,
                xPixelOffset, yPixelOffset);
        // Preview engines ignore launcher scrolling. Otherwise the renderer maps xOffset to (x * 2
        // - 1) * scaleX, so 0.75 with scale 1 gives 0.5.
        if (!isPreview() && renderer != null) {
            renderer.setOffset(xOffset);
        }
    }

    @Override
    public final void onTouchEvent(MotionEvent event) {
        super.onTouchEvent(event);
        if (renderer != null) {
            renderer.dispatchTouch(event);
        }
    }
}
