/*
 * Stand-in for the GL wallpaper library's service, which the first commit names in its obfuscated
 * form (see README.md). Only the members that the project calls are here.
 */
package net.rbgrn.android.glwallpaperservice;

import android.service.wallpaper.WallpaperService;

public abstract class GLWallpaperService extends WallpaperService {

	/**
	 * Whether the device must use the smallest textures. This stand-in answers for a device with
	 * no such constraint.
	 */
	public static boolean a() {
		return false;
	}
}
