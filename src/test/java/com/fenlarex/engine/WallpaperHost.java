/*
 * Stands up the app's wallpaper inside Robolectric and exposes what it drew. The constructor seeds
 * the shared random source, creates the service and its engine, plants the preview flag, swaps the
 * engine's GL object for a recording proxy and then calls the engine's lifecycle callbacks. Tests
 * advance the main looper with run and read the recorded frames through lastFrameDraws and drew,
 * or the renderer through renderer and objects.
 */
package com.fenlarex.engine;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.PixelFormat;
import android.os.Looper;
import android.os.SystemClock;
import android.service.wallpaper.WallpaperService;
import android.view.MotionEvent;

import com.fenlarex.engine.util.MathUtils;

import org.robolectric.Robolectric;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import javax.microedition.khronos.opengles.GL10;

/**
 * Does the wallpaper system's part for a test: starts the app's WallpaperService, attaches its
 * engine as a preview or a home-screen wallpaper, and calls the engine's callbacks. The GL that the
 * engine hands out is wrapped to record, for each frame, the texture bound at each draw call.
 */
final class WallpaperHost {
	final WallpaperEngine engine;
	/** For each frame (each glClear), the texture bound at each glDrawArrays. */
	final List<List<Integer>> frames = new ArrayList<>();
	private int bound;

	WallpaperHost(boolean preview, int width, int height) throws Exception {
		// A fixed seed places the scenes' random parts the same way on every run.
		MathUtils.random = new Random(7);
		WallpaperService service = Robolectric.setupService(com.fenlarex.zombievirusbase.WallpaperService.class);
		engine = (WallpaperEngine) service.onCreateEngine();

		// allocateInstance makes the hidden wrapper type without running its constructor, so every
		// field but mIsPreview stays null or zero.
		Field theUnsafe = Class.forName("sun.misc.Unsafe").getDeclaredField("theUnsafe");
		theUnsafe.setAccessible(true);
		Object unsafe = theUnsafe.get(null);
		Method allocate = unsafe.getClass().getMethod("allocateInstance", Class.class);
		Class<?> wrapperType = Class.forName(WallpaperService.class.getName() + "$IWallpaperEngineWrapper");
		Object wrapper = allocate.invoke(unsafe, wrapperType);
		field(wrapperType, "mIsPreview").setBoolean(wrapper, preview);
		// Engine.isPreview reads the flag through this wrapper, so the engine sees the preview
		// state without a real wallpaper connection.
		field(WallpaperService.Engine.class, "mIWallpaperEngine").set(engine, wrapper);

		Field glField = field(net.rbgrn.android.glwallpaperservice.m.class, "gl");
		final GL10 gl = (GL10) glField.get(engine);
		// Installed before the lifecycle calls below; draws made before the first glClear are not
		// recorded, as no frame list exists yet.
		glField.set(engine, Proxy.newProxyInstance(GL10.class.getClassLoader(), new Class[] { GL10.class },
				(proxy, method, args) -> {
					if (method.getName().equals("glClear")) {
						frames.add(new ArrayList<Integer>());
					} else if (method.getName().equals("glBindTexture")) {
						// glBindTexture's second argument is the texture id, and the last one
						// bound is charged to every later draw.
						bound = (Integer) args[1];
					} else if (method.getName().equals("glDrawArrays") && !frames.isEmpty()) {
						frames.get(frames.size() - 1).add(bound);
					}
					// Every call, recorded or not, still reaches the real GL and returns its
					// result.
					return method.invoke(gl, args);
				}));

		engine.onCreate(null);
		engine.onSurfaceCreated(null);
		engine.onSurfaceChanged(null, PixelFormat.RGBA_8888, width, height);
		engine.onVisibilityChanged(true);
	}

	private static Field field(Class<?> type, String name) throws Exception {
		Field field = type.getDeclaredField(name);
		field.setAccessible(true);
		return field;
	}

	WallpaperRenderer renderer() {
		return engine.renderer;
	}

	/** The renderer's scene objects, in drawing order. */
	List<SceneObject> objects() throws Exception {
		// Slots from objectCount on are not part of the scene and are left out.
		SceneObject[] objects = (SceneObject[]) field(WallpaperRenderer.class, "objects").get(renderer());
		List<SceneObject> list = new ArrayList<>();
		for (int i = 0; i < renderer().objectCount; i++) {
			list.add(objects[i]);
		}
		return list;
	}

	/** Lets the main looper run the frames due in the next millis milliseconds. */
	WallpaperHost run(long millis) {
		// idleFor advances the looper's clock and runs every task due in that window, which is
		// what draws the frames here.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
		return this;
	}

	/** The number of draw calls in the last recorded frame. */
	int lastFrameDraws() {
		// Throws when no frame has been recorded yet.
		return frames.get(frames.size() - 1).size();
	}

	/** Whether any recorded frame drew the texture of that name. */
	boolean drew(String textureName) {
		// A glId of 0 means the texture never got a GL id, so nothing can have drawn it.
		int id = renderer().textureManager.getTexture(textureName, false, false).glId;
		if (id == 0) {
			return false;
		}
		for (List<Integer> frame : frames) {
			if (frame.contains(id)) {
				return true;
			}
		}
		return false;
	}

	void tap(float x, float y) {
		long now = SystemClock.uptimeMillis();
		engine.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
	}
}
