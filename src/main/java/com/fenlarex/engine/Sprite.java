/*
 * Draws one textured unit quad per sprite using static vertex, texture-coordinate and color
 * buffers that initBuffers must build before any enableArrays call. Each draw calls isVisible,
 * which computes the scrolled and scaled screen position, stores it and culls against a 0 to 100
 * range; then applyTransform translates, rotates and scales the modelview matrix and sets the
 * texture matrix for sub-UV cells and the tint color; resetTransform restores texture and color
 * state. Subclasses override these three steps and keep that order.
 */
package com.fenlarex.engine;

import android.util.FloatMath;
import android.util.Log;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

import javax.microedition.khronos.opengles.GL10;

public class Sprite implements SceneObject {
	public float posX = 0;
	public float posY = 0;
	
	/**
	 * Added to posX only for culling and drawing; the stored position is untouched.
	 */
	public float offsetX = 0;
	public float offsetY = 0;
	
	/**
	 * Written by isVisible and read by applyTransform in the same draw.
	 */
	protected float screenX = 0;
	protected float screenY = 0;
	
	protected float width = 0;
	protected float height = 0;

	/**
	 * Always baseScale times the factor last passed to applyScale.
	 */
	public float scale = 1f;
	public float baseScale = 1f;

    /**
     * Sign of the size given to setWidth/setHeight; width and height stay positive for culling and
     * the mirror is applied only in glScalef.
     */
    protected float flipX = 1f;
    protected float flipY = 1f;

	public boolean centered = false;
	public float alpha = 1f;
	public boolean tinted = false;
	
	protected boolean subUVEnabled = false;
	protected int subUVColumns = 1;
	protected float subUVScaleX = 1f;
	protected float subUVScaleY = 1f;
	protected float subUVIndexX = 0f;
	protected float subUVIndexY = 0f;

	protected float rotation = 0f;
	
	/**
	 * Horizontal shift per unit of scroll offset in isVisible.
	 */
	protected float scrollFactor = 0f;
	
	protected float cullMargin = 0f;
	
	/**
	 * Shared by every sprite and null until initBuffers runs.
	 */
	protected static FloatBuffer quadVertexBuffer = null;
	protected static FloatBuffer quadTexCoordBuffer = null;
	protected static FloatBuffer quadColorBuffer = null;
	
	public Texture texture = null;	
	/**
	 * True makes loadTextures call createTexture, which registers the texture with the downscale
	 * sample factor; disableSharedCache switches to getTexture and the full-scale factor.
	 */
	protected boolean sharedCache = true;
	protected String textureName;
	
	/**
	 * Unit quad centered on the origin in triangle-strip order, so glScalef by width and height
	 * gives full size and screenX/screenY mark its center.
	 */
	protected static float[] quadVertices = {
    	-0.5f, -0.5f,  0.0f,
    	 0.5f, -0.5f,  0.0f,
    	-0.5f,  0.5f,  0.0f,
    	 0.5f,  0.5f,  0.0f
    };
	
	/**
	 * Vertices at y = +0.5 get t = 0, so the first image row is drawn at the top of the quad.
	 */
	protected static float[] quadTexCoords =
    {
    	0f,		1f,
    	1f,  	1f,
    	0f,		0f,
    	1f,		0f
    };
	
	private static float[] quadColors =
	{
		// Bottom vertices transparent, top vertices opaque white
		0, 0, 0, 0,
		0, 0, 0, 0,
		1, 1, 1, 1,
		1, 1, 1, 1
	};
	
	public Sprite(String textureName, float width, float height, float posX, float posY, float horzScrollFactor) {
		this.textureName = textureName;
		this.posX = posX;
		this.posY = posY;
		this.setWidth(width);
		this.setHeight(height);
		this.scrollFactor = horzScrollFactor;
	}
	
	@Override
	public void loadTextures(TextureManager textureManager) {
		boolean repeatX = subUVScaleX > 1;
		boolean repeatY = subUVScaleY > 1;
		if (!"".equals(textureName)) {
			if (sharedCache) {
				texture = textureManager.createTexture(textureName, repeatX, repeatY);
			} else {
				texture = textureManager.getTexture(textureName, repeatX, repeatY);
			}
		}
	}
	
	public static void disableArrays(GL10 gl) {
		gl.glDisableClientState(GL10.GL_VERTEX_ARRAY);
		gl.glDisableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
	}
	
	/**
	 * Binds the texture and points GL at the shared buffers; the matching disable call must follow
	 * the draw.
	 */
	public static void enableArrays(GL10 gl, int glId) {
		gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
        gl.glVertexPointer(3, GL10.GL_FLOAT, 0, quadVertexBuffer);
        gl.glEnable(GL10.GL_TEXTURE_2D);
        gl.glBindTexture(GL10.GL_TEXTURE_2D, glId);
        gl.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
        gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, quadTexCoordBuffer);
	}
	
	public static void disableArraysWithColor(GL10 gl) {
		disableArrays(gl);
		gl.glDisableClientState(GL10.GL_COLOR_ARRAY);
	}
	
	public static void enableArraysWithColor(GL10 gl, int glId) {
		Sprite.enableArrays(gl, glId);
		gl.glEnableClientState(GL10.GL_COLOR_ARRAY);
		gl.glColorPointer(4, GL10.GL_FLOAT, 0, Sprite.quadColorBuffer);
	}
	
	public static void initBuffers() {
        // Four bytes per float in native order, as GL reads the memory directly: 12 vertex floats
        // take 48 bytes.
        ByteBuffer byteBuf = ByteBuffer.allocateDirect(quadVertices.length * 4);
        byteBuf.order(ByteOrder.nativeOrder());
        quadVertexBuffer = byteBuf.asFloatBuffer();
        quadVertexBuffer.put(quadVertices);
        // put advances the position, and GL reads from the current position, so it is rewound to
        // 0.
        quadVertexBuffer.position(0);

        ByteBuffer byteBuf2 = ByteBuffer.allocateDirect(quadTexCoords.length * 4);
        byteBuf2.order(ByteOrder.nativeOrder());
        quadTexCoordBuffer = byteBuf2.asFloatBuffer();
        quadTexCoordBuffer.put(quadTexCoords);
        quadTexCoordBuffer.position(0);
        
        ByteBuffer byteBuf3 = ByteBuffer.allocateDirect(quadColors.length * 4);
        byteBuf3.order(ByteOrder.nativeOrder());
        quadColorBuffer = byteBuf3.asFloatBuffer();
        quadColorBuffer.put(quadColors);
        quadColorBuffer.position(0);
    }
	
	protected static void drawQuad(GL10 gl) {
		// Four strip vertices form the quad's two triangles.
		gl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 0, 4);	
	}
	
	public final void setSubUVScale(float scaleX, float scaleY) {
		subUVEnabled = true;
		this.subUVScaleX = scaleX;
		this.subUVScaleY = scaleY;
	}
	
	@Override
	public final void reset() {
	}
	
	@Override
	public void update(float deltaTime) {
	}
	
	@Override
	public void onResize(float screenWidth, float screenHeight, float sideInset) {
		// sideInset is used as the cull margin on the left and right edges in isVisible.
		this.cullMargin = sideInset;
	}
	
	public final void setSubUVIndex(int index) {
		if (!subUVEnabled) {
			Log.w("radiantengine", "Trying to set sub UV index, but not using sub UV scaling" + this);
		} else {
			// Column from the index: index 5 with 4 columns gives column 1.
			subUVIndexX = index % subUVColumns;
			subUVIndexY = FloatMath.floor(index * subUVScaleX);
		}
	}
	
	/**
	 * Columns must be set before setSubUVIndex reads them; 4 columns and 2 rows give scales 0.25
	 * and 0.5.
	 */
	public final void setSubUVGrid(int rows, int columns, int index) {
		subUVColumns = columns;
		subUVScaleX = 1f / columns;
		subUVScaleY = 1f / rows;
		subUVEnabled = true;
		setSubUVIndex(index);
	}
	
	public final void setTexture(Texture texture) {
		this.texture = texture;
	}
	
	@Override
	public void draw(GL10 gl, float scrollOffset) {
		// Skips a texture not yet loaded (null or GL id 0) and culled sprites; isVisible also
		// stores the screen position used below.
		if (texture == null || texture.glId == 0 || !isVisible(scrollOffset, false)) {
			return;
		}
		
		// The push/pop pair keeps the translate, rotate and scale from leaking into the next
		// sprite.
		gl.glPushMatrix();
		applyTransform(gl, scrollOffset);		
			enableArrays(gl, texture.glId);
				drawQuad(gl);
			disableArrays(gl);
		resetTransform(gl);
		gl.glPopMatrix();
	}

	/**
	 * Binds no texture or arrays; it draws with whatever array state the caller has enabled.
	 */
	public final void drawUnTextured(GL10 gl, float scrollOffset, boolean ignoreCull) {
		if (!isVisible(scrollOffset, ignoreCull)) {
			return;
		}
		
		gl.glPushMatrix();
		applyTransform(gl, scrollOffset);
			drawQuad(gl);
		gl.glPopMatrix();
	}
	
	/**
	 * Must run before applyTransform each frame, because it stores screenX/screenY even when
	 * culled. The sprite moves left by scrollFactor * scrollOffset. When centered, posX 70 with
	 * scale 2 becomes 90.
	 */
	protected boolean isVisible(float scrollOffset, boolean ignoreCull) {
		if (alpha < 0.01f) {
			return false;
		}
		
		float posX = this.posX + offsetX - scrollFactor * scrollOffset;
		float posY = this.posY + this.offsetY;
		
		if (centered) {
			posX = (posX - 50) * scale + 50;
			posY = (posY - 50) * scale + 50;
		}
		
		// Half extents at the current scale, used for all four cull tests.
		float halfWidth = width * scale * 0.5f;
		float halfHeight = height * scale * 0.5f;
		
		boolean canDraw = true;
		
		// The side tests use cullMargin: with margin 10, a sprite at 95 with half width 4 starts
		// at 91, past 90, and is culled.
		if (posX - halfWidth > 100 - cullMargin) {
			canDraw = false;
		} else if (posX + halfWidth < cullMargin) {
			canDraw = false;
		} else if (posY - halfHeight > 100) {
			canDraw = false;
		} else if (posY + halfHeight < 0) {
			canDraw = false;
		}
		
		screenX = posX;
		screenY = posY;
		
		// The screen position is stored even when ignoreCull overrides the culling result.
		return ignoreCull || canDraw;
	}

	protected void applyTransform(GL10 gl, float scrollOffset) {
		float width = this.width * this.scale * this.flipX;
		float height = this.height * this.scale * this.flipY;

		gl.glTranslatef(screenX, screenY, 0f);
		// Rotation comes after the translate, so the quad turns about its own center.
		if (rotation != 0) {
			gl.glRotatef(rotation, 0f, 0f, 1f);	
		}
		
		gl.glScalef(width, height, 1f);
				
		if (subUVEnabled) {
			// The texture matrix scales, then translates in scaled units, so the index selects a
			// whole cell: scale 0.25 with column 1 covers u 0.25 to 0.5.
			gl.glMatrixMode(GL10.GL_TEXTURE);
			gl.glLoadIdentity();
			gl.glScalef(subUVScaleX, subUVScaleY, 1f);
			gl.glTranslatef(subUVIndexX, subUVIndexY, 0f);
			gl.glMatrixMode(GL10.GL_MODELVIEW);
		}
		
		if (tinted) {
			// Every channel gets alpha, which with the GL_MODULATE mode set in loadTexture fades
			// color and opacity together.
			gl.glColor4f(alpha, alpha, alpha, alpha);
		}
	}
	
	protected void resetTransform(GL10 gl) {
		if (subUVEnabled) {
			gl.glMatrixMode(GL10.GL_TEXTURE);
			gl.glLoadIdentity();
			gl.glMatrixMode(GL10.GL_MODELVIEW);
		}
		if (tinted) {
			// Restores opaque white so later sprites are not tinted.
			gl.glColor4f(1f, 1f, 1f, 1f);
		}
	}
	
	public final void setCentered() {
		centered = true;
	}

	public final void applyScale(float scale) {
		this.scale = baseScale * scale;
	}

	public final void setBaseScale(float scale) {
		this.baseScale = scale;
		applyScale(1f);
	}
        
	public final void disableSharedCache() {
		sharedCache = false;
	}

	public final void setAlpha(float alpha) {
		// Tinting stays on after this even if alpha returns to 1.
		this.alpha = alpha;
		tinted = true;
	}
	
	public final void setWidth(float width) {
        // A negative size mirrors the quad on that axis: -40 stores width 40 with flipX -1.
        flipX = width<0 ? -1.0f : 1.0f;
		this.width = Math.abs(width);
	}
	
	public final void setHeight(float height) {
        flipY = height<0 ? -1.0f : 1.0f;
		this.height = Math.abs(height);
	}
	
	public void setRotation(float angle) {
		this.rotation = angle;
	}
}
