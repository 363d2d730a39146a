/*
 * Caches textures by resource name and uploads them to OpenGL. Sprites register names through
 * getTexture or createTexture, which do no GL work; bindContext later generates GL ids and uploads
 * every cached name, reusing the same Texture objects so sprites see the new ids. Uploads use an
 * ETC1 resource or a decoded bitmap subsampled by a factor from updateSampleSizes, and both
 * factors double after an out-of-memory error. requestReload and a new GL context force the next
 * bindContext to reload, cancelLoading stops a reload between textures, and releaseTextures
 * deletes the GL names.
 */
package com.fenlarex.engine;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.opengl.ETC1;
import android.opengl.GLES10;
import android.opengl.GLES11Ext;
import android.opengl.GLUtils;
import android.util.Log;

import com.fenlarex.engine.texture.EtcImage;
import com.fenlarex.engine.texture.EtcLoader;

import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.microedition.khronos.opengles.GL10;

import net.rbgrn.android.glwallpaperservice.GLWallpaperService;

public final class TextureManager {
	/**
	 * Resource name to Texture; the first registration of a name fixes its flags.
	 */
	private HashMap textureCache = new HashMap();
	private WeakReference contextRef = null;
	private String packageName = "";
	/**
	 * Compared in bindContext to detect a new GL context.
	 */
	private WeakReference glRef = null;
	private boolean needsReload = true;
	
	/**
	 * Sample size for textures registered with downscaled set; fullscaleFactor serves the rest.
	 */
	private int downscaleFactor = 1;
	private int fullscaleFactor = 1;
	
	private boolean cancelled = false;
	private boolean useEtc1 = false;
	
	protected TextureManager(Context context) {
		contextRef = new WeakReference(context);
		packageName = context.getPackageName();
		needsReload = true;
	}

	private Texture getOrCreateTexture(String textureName, boolean downscaled, boolean repeatS, boolean repeatT) {
		// A later call with different repeat flags gets the existing entry unchanged.
		Texture texture = (Texture)textureCache.get(textureName);
		
		if (texture == null) {
			texture = new Texture();
			texture.downscaled = downscaled;
			texture.repeatS = repeatS;
			texture.repeatT = repeatT;
			textureCache.put(textureName, texture);
		}
		
		return texture;
	}
	
	public final Texture getTexture(String textureName, boolean repeatS, boolean repeatT) {
		return getOrCreateTexture(textureName, false, repeatS, repeatT);
	}
	
	public final Texture createTexture(String textureName, boolean repeatS, boolean repeatT) {
		return getOrCreateTexture(textureName, true, repeatS, repeatT);
	}

	/**
	 * Uploads into whatever texture is bound, so loadTexture binds the new GL id before calling
	 * this.
	 */
	private boolean loadBitmapTexture(int textureId, Texture texture, int sampleSize) {
        InputStream stream = ((Context)contextRef.get()).getResources().openRawResource(textureId);
        Bitmap bitmap = null;
        boolean isLoaded = false;
        try {
            BitmapFactory.Options opts = new BitmapFactory.Options();
            opts.inDither = false;
            opts.inPreferredConfig = Bitmap.Config.ARGB_8888;
            // A sample size of 2 decodes a 1024x1024 image as 512x512.
            opts.inSampleSize = sampleSize;
            opts.inPurgeable = true;
            opts.inInputShareable = true;
            bitmap = BitmapFactory.decodeStream(stream, null, opts);
            isLoaded = true;
        } catch (OutOfMemoryError e) {
            // Doubling both factors affects every later load, not only this one.
            downscaleFactor *= 2;
            fullscaleFactor *= 2;
        } finally {
            try {
            	stream.close();
            } catch(IOException e) { }
        }

        if (isLoaded) {
	        GLUtils.texImage2D(GL10.GL_TEXTURE_2D, 0, bitmap, 0);
        }
        // Size comes from the decoded, possibly subsampled bitmap; the pixels are freed because GL
        // holds its own copy after texImage2D.
        if (bitmap != null) {
        	texture.height = bitmap.getHeight();
            texture.width = bitmap.getWidth();
        	bitmap.recycle();
        }
        
        return isLoaded;
	}
	
	/**
	 * Looks up the name in drawable, both as given and with an "_etc1" suffix, and returns null if
	 * neither exists, or if forceNew is false and the name is not in the cache. A sampleSize of 0
	 * or less falls back to the factor picked by the texture's downscaled flag.
	 */
	public final Texture loadTexture(GL10 gl, String textureName, boolean forceNew, int sampleSize) {
        Resources resources = ((Context)contextRef.get()).getResources();
        // getIdentifier returns 0 for a name that does not exist.
        int bitmapTextureId = resources.getIdentifier(textureName, "drawable", packageName);
        int etc1TextureId = resources.getIdentifier(textureName + "_etc1", "drawable", packageName);
        
        if (bitmapTextureId == 0 && etc1TextureId == 0) {
        	Log.w("radiantengine", "Tried to load " + textureName + " but it does not exist in the drawable-nodpi folder!");
        	return null;
        }
        
		Texture texture = null;
		// A forced texture is not put in the cache, and its flags are false, so it clamps and uses
		// the full-scale factor.
		if (forceNew) {
			texture = new Texture();
		} else {
			texture = (Texture)textureCache.get(textureName);
		}
		
		if (!forceNew && texture == null) {
			Log.w("radiantengine", "Trying to load texture not in the cache" + textureName);
			return null;
		}

		// A new GL name on every call; reloadAll deletes the old names first through
		// releaseTextures.
		int[] glIds = new int[1];								        
        gl.glGenTextures(1, glIds, 0);
        int glId = glIds[0];
        gl.glBindTexture(GL10.GL_TEXTURE_2D, glId);
        texture.glId = glId;
		
        gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER, GL10.GL_LINEAR);
        gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MAG_FILTER, GL10.GL_LINEAR);
        gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_S, 
        		texture.repeatS ? GL10.GL_REPEAT : GL10.GL_CLAMP_TO_EDGE);
        gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_T,
        		texture.repeatT ? GL10.GL_REPEAT : GL10.GL_CLAMP_TO_EDGE);
        
        gl.glTexEnvf(GL10.GL_TEXTURE_ENV, GL10.GL_TEXTURE_ENV_MODE, GL10.GL_MODULATE);
        
        // reloadAll passes -1, so cached textures always use their default factor.
        int defaultSampleSize = texture.downscaled ? downscaleFactor : fullscaleFactor;
        if (sampleSize <= 0) {
        	sampleSize = defaultSampleSize;
        }

        // Uses ETC1 when the resource exists and bindContext found support, or when there is no
        // bitmap to fall back on. Without support it is decoded, and the uncompressed fallback
        // needs 3 bytes per pixel: 256x256 takes 196,608 bytes.
        if (etc1TextureId != 0 && (useEtc1 || bitmapTextureId == 0)) {
        	InputStream etc1stream = ((Context)contextRef.get()).getResources().openRawResource(etc1TextureId);
        	try {
				EtcImage image = EtcLoader.loadPkm(etc1stream);
				int width = image.getWidth();
	            int height = image.getHeight();
	            Buffer data = image.getData();
	            if (EtcLoader.hasEtc1Extension()) {
	                GLES10.glCompressedTexImage2D(GLES10.GL_TEXTURE_2D, 0, GLES11Ext.GL_ETC1_RGB8_OES, width, height, 0, data.remaining(), data);
	            } else {
	                ByteBuffer decodedImage = ByteBuffer.allocateDirect(width * height * 3).order(ByteOrder.nativeOrder());
	                ETC1.decodeImage(data, decodedImage, width, height, 3, width * 3);
	                GLES10.glTexImage2D(GLES10.GL_TEXTURE_2D, 0, GLES10.GL_RGB, width, height, 0, GLES10.GL_RGB, GLES10.GL_UNSIGNED_BYTE, decodedImage);
	            }
	            texture.height = image.getHeight();
	            texture.width = image.getWidth();
			} catch (IOException e) {
				Log.w("radiantengine", "Could not load texture: " + e);
			} finally {
				try {
					etc1stream.close();
				} catch(IOException e) { }
			}
        } else if (!loadBitmapTexture(bitmapTextureId, texture, sampleSize)) {
        	System.gc();

        	// Out of memory, try again with a larger sample
        	loadBitmapTexture(bitmapTextureId, texture, sampleSize * 2);
        }
        return texture;
	}
	
	public final void requestReload() {
		needsReload = true;
	}
	
	public final void cancelLoading() {
		cancelled = true;
	}
	
	private void reloadAll(GL10 gl) {
		// GL names are deleted but the cache is kept, and each entry is reloaded in place with
		// forceNew false.
		releaseTextures(gl, false);
		Iterator it = textureCache.keySet().iterator();
		while (it.hasNext()) {
			// Checked between textures, so a cancel stops only after the current texture finishes.
			if (cancelled) {
				break;
			}
			String key = (String)it.next();
			if (key == null) {
				Log.w("radiantengine", "Tried to load a texture with no name!");
			} else {
				loadTexture(gl, key, false, -1);
			}
		}
        System.gc();
	}
	
	/**
	 * Both factors reset to 1. When GLWallpaperService.a() is false and a side is 512 or more,
	 * sizes under 900 on both sides give 1 and 2, and larger sizes keep 1 and 1; otherwise they
	 * are 2 and 4. The factors apply from the next load.
	 */
	public final void updateSampleSizes(int width, int height) {
        downscaleFactor = 1;
        fullscaleFactor = 1;
        
        if (!GLWallpaperService.a() && (width >= 512 || height >= 512)) {
            if (width < 900 && height < 900) {
                downscaleFactor = 1;
                fullscaleFactor = 2;
            }
        } else {
            downscaleFactor = 2;
            fullscaleFactor = 4;
        }
	}
	
	public final void bindContext(GL10 gl) {
		// Textures from a previous context are not valid in a new one, so a different instance
		// forces a reload and a fresh check for ETC1 support.
		if (glRef == null || gl != glRef.get()) {
			glRef = new WeakReference(gl);
			needsReload = true;
			useEtc1 = EtcLoader.hasEtc1Extension();
		}
		
		// Set by the constructor, requestReload or a new context; cancelled is cleared first so an
		// earlier cancel does not stop this reload.
		if (needsReload) {
			cancelled = false;
			reloadAll(gl);
			needsReload = false;
		}
	}
	
	public final void releaseTextures(GL10 gl, boolean full) {
		// Does nothing without a GL instance; full also empties the cache, leaving nothing for the
		// next reload.
		if (!textureCache.isEmpty() && gl != null) {
			Iterator it = textureCache.entrySet().iterator();
			while (it.hasNext()) {
				Map.Entry pairs = (Map.Entry) it.next();        
		        int[] textures = new int[1];  	
		        textures[0] = ((Texture)pairs.getValue()).glId;
		        gl.glDeleteTextures(1, textures, 0);
			}
			if (full) {
				textureCache.clear();
			}
			System.gc();
		}
	}
}
