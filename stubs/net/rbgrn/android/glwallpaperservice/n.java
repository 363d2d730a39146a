/*
 * Stand-in for the GL wallpaper library's renderer interface, which the first commit names in its
 * obfuscated form (see README.md). Only the members that the project calls are here.
 */
package net.rbgrn.android.glwallpaperservice;

import javax.microedition.khronos.opengles.GL10;

public interface n {
	/** The surface was created. */
	void a(GL10 gl);

	/** The surface changed size. */
	void onSurfaceChanged(GL10 gl, int width, int height);

	/** Draws one frame. */
	void b(GL10 gl);

	/** The surface is gone. */
	void e();
}
