/*
 * Stand-in for the GL wallpaper library's engine, which the first commit names in its obfuscated
 * form (see README.md). The real one owns an EGL surface and a GL thread; this one drives the
 * renderer from the engine's own callbacks, draws frames on the main looper while visible, and
 * hands the renderer a GL10 that gives out texture names and does nothing else.
 */
package net.rbgrn.android.glwallpaperservice;

import android.os.Handler;
import android.os.Looper;
import android.service.wallpaper.WallpaperService;
import android.view.SurfaceHolder;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

import javax.microedition.khronos.opengles.GL10;

public class m extends WallpaperService.Engine {
	/** Time between frames in milliseconds, about 60 a second. */
	private static final long FRAME_MS = 16;

	private final Handler handler = new Handler(Looper.getMainLooper());
	private final Runnable frame = new Runnable() {
		public void run() {
			drawFrame();
		}
	};
	private final GL10 gl = (GL10) Proxy.newProxyInstance(GL10.class.getClassLoader(),
			new Class[] { GL10.class }, new InvocationHandler() {
				private int lastName = 0;

				public Object invoke(Object proxy, Method method, Object[] args) {
					if (method.getName().equals("glGenTextures")) {
						int[] names = (int[]) args[1];
						for (int i = 0; i < (Integer) args[0]; i++) {
							names[(Integer) args[2] + i] = ++lastName;
						}
					}
					// Every other call does nothing here: int results are 0, which for glGetError
					// means no error, and other results are null, where Android's GL10 would draw,
					// change state or return strings.
					return method.getReturnType() == int.class ? Integer.valueOf(0) : null;
				}
			});
	private n renderer;
	private boolean continuous = false;
	private boolean surface = false;
	private boolean visible = false;

	public m(GLWallpaperService service) {
		service.super();
	}

	/** Sets the renderer that the callbacks drive. */
	public void a(n renderer) {
		this.renderer = renderer;
	}

	/** Renders continuously: a frame follows a frame while the wallpaper is visible. */
	public void c() {
		continuous = true;
	}

	/** Called when the wallpaper is hidden. */
	public void a() {
	}

	/** Called when the wallpaper is shown again. */
	public void b() {
	}

	private void drawFrame() {
		if (renderer != null && surface && visible) {
			renderer.b(gl);
			if (continuous) {
				handler.postDelayed(frame, FRAME_MS);
			}
		}
	}

	private void stopFrames() {
		handler.removeCallbacks(frame);
		if (renderer != null) {
			renderer.e();
		}
	}

	@Override
	public void onSurfaceCreated(SurfaceHolder holder) {
		super.onSurfaceCreated(holder);
		surface = true;
		if (renderer != null) {
			renderer.a(gl);
		}
	}

	@Override
	public void onSurfaceChanged(SurfaceHolder holder, int format, int width, int height) {
		super.onSurfaceChanged(holder, format, width, height);
		if (renderer != null) {
			renderer.onSurfaceChanged(gl, width, height);
		}
		handler.removeCallbacks(frame);
		handler.post(frame);
	}

	@Override
	public void onVisibilityChanged(boolean visible) {
		super.onVisibilityChanged(visible);
		this.visible = visible;
		handler.removeCallbacks(frame);
		if (visible) {
			b();
			handler.post(frame);
		} else {
			a();
		}
	}

	@Override
	public void onSurfaceDestroyed(SurfaceHolder holder) {
		surface = false;
		stopFrames();
		super.onSurfaceDestroyed(holder);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		stopFrames();
		renderer = null;
	}
}
