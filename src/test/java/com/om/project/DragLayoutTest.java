/*
 * Tests DragLayout's side menu with synthetic touches. setUp builds the menu and an
 * OpenNoTouchLayout main panel holding a clickable button, lays them out, and records open and
 * close events and drag fractions. Each touch carries an advancing timestamp so the layout sees
 * controlled speeds. settle() then drives computeScroll frame by frame until the panel rests.
 */
package com.om.project;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.om.project.view.DragLayout;
import com.om.project.view.OpenNoTouchLayout;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The side menu, built in code as a screen would hold it. */
@RunWith(RobolectricTestRunner.class)
public class DragLayoutTest {

	/**
	 * Ordered log of button clicks and onOpen values, compared as a whole list.
	 */
	private final List<Object> heard = new ArrayList<>();
	private DragLayout drag;
	private OpenNoTouchLayout main;
	private View menu;
	private int width;
	private float fract;
	private long time;

	@Before
	public void setUp() {
		Activity a = Robolectric.buildActivity(Activity.class).setup().get();
		main = new OpenNoTouchLayout(a);
		View button = new View(a);
		button.setOnClickListener(v -> heard.add("click"));
		main.addView(button);
		menu = new View(a);
		drag = new DragLayout(a) {
			{
				addView(main);
				addView(menu, new FrameLayout.LayoutParams(200, -1));
				onFinishInflate();
			}
		};
		main.setCloseableLayout(drag);
		drag.setOnDragLayoutStateChangedListener(new DragLayout.OnDragLayoutStateChangedListener() {
			public void onOpen(boolean open) {
				heard.add(open);
			}

			public void onDragging(float fract) {
				DragLayoutTest.this.fract = fract;
			}
		});
		a.setContentView(drag);
		shadowOf(Looper.getMainLooper()).idle();
		width = menu.getWidth();
		time = SystemClock.uptimeMillis();
	}

	/** Advances frames as the view system does, calling computeScroll until the panel rests. */
	private void settle() {
		// 100 frames of 16 ms give 1.6 s of simulated time for the open or close animation.
		for (int i = 0; i < 100; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
			drag.computeScroll();
		}
	}

	private void touch(int action, float x, long dt) {
		time += dt;
		MotionEvent e = MotionEvent.obtain(time, time, action, x, 100, 0);
		drag.dispatchTouchEvent(e);
		e.recycle();
	}

	private void tap(float x) {
		touch(MotionEvent.ACTION_DOWN, x, 0);
		touch(MotionEvent.ACTION_UP, x, 50);
		settle();
	}

	@Test
	public void opensClosesAndFlingsWhileTheMainPanelSwallowsTouchesWhenOpen() {
		tap(20);
		assertEquals(List.of("click"), heard);

		drag.open();
		settle();
		assertEquals(width, main.getLeft());
		assertEquals(0.8f, main.getScaleX(), 1e-6);
		assertEquals(1f, menu.getAlpha(), 1e-6);

		// The tap lands on the open main panel: the menu closes (true then false in the log) and
		// the button gets no click.
		tap(width + 20);
		assertEquals(List.of("click", true, false), heard);
		assertEquals(0, main.getLeft());
		assertEquals(1f, main.getScaleX(), 1e-6);
		assertEquals(0f, menu.getAlpha(), 1e-6);

		// a quick short fling to the right opens although the panel is still left of half way
		touch(MotionEvent.ACTION_DOWN, 20, 0);
		// Eight moves of 8 px every 10 ms, about 800 px/s, carry the finger only 64 px.
		for (int x = 28; x <= 84; x += 8)
			touch(MotionEvent.ACTION_MOVE, x, 10);
		assertTrue(main.getLeft() < width / 2);
		touch(MotionEvent.ACTION_UP, 84, 10);
		settle();
		assertEquals(width, main.getLeft());
		assertEquals(true, heard.get(3));
	}

	@Test
	public void draggingTheOpenMenuFarLeftStopsWithThePanelClosed() {
		drag.open();
		settle();
		touch(MotionEvent.ACTION_DOWN, width / 2, 0);
		// Moves left in 40 px steps past -2 * width; the panel must stay clamped at 0.
		for (int x = width / 2 - 40; x > -2 * width; x -= 40)
			touch(MotionEvent.ACTION_MOVE, x, 10);
		assertEquals(0, main.getLeft());
		assertEquals(1f, main.getScaleX(), 1e-6);
		assertEquals(0f, menu.getAlpha(), 1e-6);
	}

	@Test
	public void aFlingBelowTheCriticalSpeedIsDecidedByPosition() {
		touch(MotionEvent.ACTION_DOWN, 20, 0);
		touch(MotionEvent.ACTION_MOVE, 60, 10);
		// This move covers exactly width/2, so fract is 0.5, and main scale 0.9 and menu alpha 0.5
		// sit halfway between their closed (1, 0) and open (0.8, 1) values.
		touch(MotionEvent.ACTION_MOVE, 60 + width / 2, 10);
		assertEquals(0.5f, fract, 1e-6);
		assertEquals(0.9f, main.getScaleX(), 1e-6);
		assertEquals(0.75f, menu.getScaleX(), 1e-6);
		assertEquals(-width / 4f, menu.getTranslationX(), 1e-6);
		assertEquals(0.5f, menu.getAlpha(), 1e-6);

		// slowly back to the left (100 px/s), but released right of half way: it opens
		float x = 100 + width / 2;
		// The 250 ms gap keeps this 40 px step slow, and the 20 one-pixel steps move left at 100
		// px/s. Release at x = 80 + width/2 leaves the panel about 20 px right of half way.
		touch(MotionEvent.ACTION_MOVE, x, 250);
		for (int i = 0; i < 20; i++)
			touch(MotionEvent.ACTION_MOVE, --x, 10);
		touch(MotionEvent.ACTION_UP, x, 10);
		settle();
		assertEquals(width, main.getLeft());
	}
}
