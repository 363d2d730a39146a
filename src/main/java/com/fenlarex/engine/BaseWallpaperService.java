package com.fenlarex.engine;

import android.content.Context;
import android.service.wallpaper.WallpaperService;

import net.rbgrn.android.glwallpaperservice.GLWallpaperService;

/**
 * Base live wallpaper service. Subclasses supply the renderer through
 * {@link #createRenderer(Context)}.
 */
public abstract class BaseWallpaperService extends GLWallpaperService {

	/**
	 * Returns null by default. The engine null-checks the renderer in every callback.
	 */
	protected WallpaperRenderer createRenderer(Context context) {
		return null;
	}

	@Override
	public WallpaperService.Engine onCreateEngine() {
		// The service is passed both as the owner and as the context.
		return new WallpaperEngine(this, this);
	}
}
