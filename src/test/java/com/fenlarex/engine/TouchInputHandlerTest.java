/*
 * Checks TouchInputHandler's path from raw MotionEvents to button clicks: onTouch queues touches,
 * dispatchEvents fires them, setSurface sets how pixels map to scene units, and the first enabled
 * target in addTarget order whose box holds the point gets the click. It also covers taps lost
 * before a surface exists or after targets are cleared, and Button's hit box.
 */
package com.fenlarex.engine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.MotionEvent;

import com.fenlarex.engine.ui.Button;
import com.fenlarex.engine.ui.ClickListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class TouchInputHandlerTest {
	private final List<String> clicks = new ArrayList<>();
	private final TouchInputHandler handler = new TouchInputHandler(RuntimeEnvironment.getApplication());

	/**
	 * Each button is registered as it is made, so targets are tried in creation order.
	 */
	private Button button(final String name, float width, float x) {
		Button button = new Button(new ClickListener() {
			public boolean handleClick(Button sender) {
				clicks.add(name);
				return true;
			}
		}, "", width, 10f, x);
		handler.addTarget(button);
		return button;
	}

	private void touch(int action, float x, float y) {
		handler.onTouch(MotionEvent.obtain(0, 0, action, x, y, 0));
	}

	@Test
	public void tapsMapIntoSceneUnitsAndFireTheFirstEnabledTargetHit() {
		// 480 x 800 portrait with inset 25: x 240 is 50 and y 400 is 50.
		handler.setSurface(480, 800, 25f);
		Button first = button("first", 10f, 50f);
		button("second", 20f, 50f);

		// The move fires nothing, and of the two buttons that contain x 50 only the first added
		// fires.
		touch(MotionEvent.ACTION_MOVE, 240f, 400f);
		touch(MotionEvent.ACTION_DOWN, 240f, 400f);
		handler.dispatchEvents();
		assertEquals(List.of("first"), clicks);

		first.setEnabled(false);
		touch(MotionEvent.ACTION_DOWN, 240f, 400f);
		// x 292.8 is 56: outside the first button's box, inside the second's.
		touch(MotionEvent.ACTION_DOWN, 292.8f, 400f);
		// With the first disabled, the downs at 240,400 and 292.8,400 each reach the second
		// button, and the down at y 100 is expected to miss: two more clicks, not three.
		touch(MotionEvent.ACTION_DOWN, 240f, 100f);
		handler.dispatchEvents();
		assertEquals(List.of("first", "second", "second"), clicks);
	}

	@Test
	public void tapsAreDroppedWithoutASurfaceAndWhileTargetsAreCleared() {
		button("only", 10f, 50f);
		// Sent before any surface size is known, so it is dropped.
		touch(MotionEvent.ACTION_DOWN, 240f, 400f);
		handler.setSurface(480, 800, 25f);
		handler.clearTargets();
		button("after", 10f, 50f);
		// Even with a target added after clearTargets this tap is dropped; taps count again only
		// after the next dispatchEvents.
		touch(MotionEvent.ACTION_DOWN, 240f, 400f);
		handler.dispatchEvents();
		assertTrue(clicks.isEmpty());

		touch(MotionEvent.ACTION_DOWN, 240f, 400f);
		handler.dispatchEvents();
		assertEquals(List.of("after"), clicks);
	}

	@Test
	public void aMirroredButtonKeepsItsHitBoxAndEdgesCountAsInside() {
		Button mirrored = button("left", -12.5f, 20f);
		// A width of -12.5 still spans 6.25 on each side of x 20, and points exactly on an edge
		// count as inside.
		assertTrue(mirrored.contains(20f - 6.25f, 55f));
		assertTrue(mirrored.contains(20f + 6.25f, 45f));
		assertFalse(mirrored.contains(27f, 50f));
		mirrored.setBounds(30f, 10f, 40f, 60f);
		assertFalse(mirrored.contains(20f, 50f));
	}
}
