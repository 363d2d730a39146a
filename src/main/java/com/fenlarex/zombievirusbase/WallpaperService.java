/*
 * Plugs this wallpaper's scene into the base service by creating a WallpaperSceneRenderer for each
 * requested context.
 */
package com.fenlarex.zombievirusbase;

import android.content.Context;

import com.fenlarex.engine.BaseWallpaperService;
import com.fenlarex.engine.WallpaperRenderer;

public class WallpaperService extends BaseWallpaperService {
	@Override
	protected final WallpaperRenderer createRenderer(Context context) {
		return new WallpaperSceneRenderer(context);
	}
}
