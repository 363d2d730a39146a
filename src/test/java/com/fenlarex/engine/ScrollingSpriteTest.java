/*
 * Checks ScrollingSprite.onResize: a wider-than-tall size picks the landscape keyframe, a taller
 * one picks the portrait keyframe, and a flipped sprite turns and rescales in portrait.
 */
package com.fenlarex.engine;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class ScrollingSpriteTest {

	@Test
	public void portraitAndLandscapeEachTakeTheirOwnKeyframe() {
		ScrollingSprite sprite = new ScrollingSprite("t", 110f, 100f, -5f, 50f, 10f);
		sprite.addKeyframe(ScrollingSprite.STATE_PORTRAIT, 120f, 140f, -10f, 60f);
		sprite.addKeyframe(ScrollingSprite.STATE_LANDSCAPE, 130f, 90f, 0f, 40f);

		sprite.onResize(480f, 800f, 25f);
		assertEquals(-10f, sprite.posX, 0f);
		assertEquals(60f, sprite.posY, 0f);
		assertEquals(120f, sprite.width, 0f);
		assertEquals(140f, sprite.height, 0f);

		sprite.onResize(800f, 480f, -33f);
		assertEquals(0f, sprite.posX, 0f);
		assertEquals(40f, sprite.posY, 0f);
		assertEquals(130f, sprite.width, 0f);
	}

	@Test
	public void aFlippedSpriteTurnsAQuarterInPortrait() {
		ScrollingSprite sprite = new ScrollingSprite("t", 50f, 50f, 20f, 30f, 0f);
		sprite.flip();
		// Turned 90 degrees, posX 70 is 100 minus the start posY 30 and posY is the start posX 20,
		// while scale 0.6 equals 480 / 800.
		sprite.onResize(480f, 800f, 20f);
		assertEquals(90f, sprite.rotation, 0f);
		assertEquals(70f, sprite.posX, 0f);
		assertEquals(20f, sprite.posY, 0f);
		assertEquals(0.6f, sprite.scale, 0.0001f);

		// Back in landscape the turn and the scale are undone and posX returns to 20.
		sprite.onResize(800f, 480f, -33f);
		assertEquals(0f, sprite.rotation, 0f);
		assertEquals(20f, sprite.posX, 0f);
		assertEquals(1f, sprite.scale, 0f);
	}
}
