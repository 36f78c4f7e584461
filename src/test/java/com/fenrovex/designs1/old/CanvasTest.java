/*
 * Robolectric tests that drive SecondActivity's canvas with real touch events through AppDriver,
 * then check the items list, the item menu and the selected text. Each test starts a fresh design
 * typed as "Hello", whose single item is a text of type 3 with counter 0. A tap without movement
 * opens the item menu, which menu() finds by its delete button.
 */
package com.fenrovex.designs1.old;

import static com.fenrovex.designs1.old.AppDriver.items;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.metalev.multitouch.photosortr.PhotoSortrView;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/** The design canvas: the text item, dragging, pinching, and the item menu. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CanvasTest {

	/** The item menu that a tap opened, or null. */
	static Dialog menu() {
		Dialog d = ShadowDialog.getLatestDialog();
		// Only a showing dialog that holds the delete button counts, so any other dialog, or a
		// dismissed menu, reads as null.
		return d != null && d.isShowing() && d.findViewById(R.id.button_delet) != null ? d : null;
	}

	@Test
	public void startTextCanBeDraggedTappedAndDeleted() {
		SecondActivity a = AppDriver.startDesign("Hello");
		View canvas = a.findViewById(R.id.surface);
		assertEquals(1, items(a).size());
		PhotoSortrView.Img text = items(a).get(0);
		assertEquals(3, text.getType());
		assertEquals(0, text.counter);
		assertEquals("Hello", text.tvclass.text);
		assertEquals(canvas.getWidth() / 2f, text.centerX, 0.01);

		// The drag moves the item by the finger's offset, and because it moved, the up opens no
		// menu.
		AppDriver.drag(canvas, text.centerX, text.centerY, 50, 30);
		assertEquals(canvas.getWidth() / 2f + 50, text.centerX, 0.01);
		assertEquals(null, menu());

		AppDriver.tap(canvas, text.centerX, text.centerY);
		menu().findViewById(R.id.button_delet).performClick();
		assertEquals(0, items(a).size());
		// Deleting the selected text also resets the selection counter to -1.
		assertEquals(-1, Util.SELECTED_TEXT_COUNTER);
	}

	@Test
	public void moveToFrontDrawsTheTextOnTopAndSelectsIt() {
		SecondActivity a = AppDriver.startDesign("Hello");
		View canvas = a.findViewById(R.id.surface);
		PhotoSortrView.Img first = items(a).get(0);
		AppDriver.openTab(a, a.H_BUTTON_START);
		a.findViewById(R.id.button_new).performClick();
		((EditText) a.findViewById(R.id.editText_text)).setText("Two");
		a.findViewById(R.id.button_next).performClick();
		assertEquals(2, items(a).size());
		PhotoSortrView.Img second = items(a).get(1);
		assertSame(a.tvClass, second.tvclass);

		// The new text lies on top of the first: drag it aside, then tap the first.
		AppDriver.drag(canvas, second.centerX, second.centerY, 120, 0);
		AppDriver.tap(canvas, first.centerX, first.centerY);
		menu().findViewById(R.id.button_movetofront).performClick();
		// Move to front puts the item last in the list, so it is drawn last and lies on top.
		assertSame(first, items(a).get(1));
		assertEquals(0, Util.SELECTED_TEXT_COUNTER);
		assertSame(first.tvclass, a.tvClass);

		// A style change now re-renders the selected first text, not the last new one.
		Bitmap firstBitmap = first.bitmap, secondBitmap = second.bitmap;
		AppDriver.openTab(a, a.H_BUTTON_START);
		// The opacity change re-renders only the selected text: the first gets a new bitmap, while
		// the second keeps its own.
		TextToolsTest.slider(a, R.id.button_opacity).setProgress(60);
		assertEquals(2, items(a).size());
		assertNotSame(firstBitmap, first.bitmap);
		assertEquals("Two", second.tvclass.text);
		assertSame(secondBitmap, second.bitmap);
	}

	/**
	 * Builds one two-pointer event with ids 0 and 1 at the given points; the remaining obtain
	 * arguments give precision 1 and zero for meta state, buttons, device, edge flags, source and
	 * flags.
	 */
	static void twoFingers(View v, int action, float x0, float y0, float x1, float y1) {
		MotionEvent.PointerProperties[] props = { new MotionEvent.PointerProperties(),
				new MotionEvent.PointerProperties() };
		props[1].id = 1;
		MotionEvent.PointerCoords[] coords = { new MotionEvent.PointerCoords(),
				new MotionEvent.PointerCoords() };
		coords[0].x = x0;
		coords[0].y = y0;
		coords[1].x = x1;
		coords[1].y = y1;
		long now = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(now, now, action, 2, props, coords, 0, 0, 1, 1, 0, 0, 0, 0));
	}

	@Test
	public void twoFingersScaleAndTurnTheItemAndTapsFollowIt() {
		SecondActivity a = AppDriver.startDesign("Hello");
		View canvas = a.findViewById(R.id.surface);
		PhotoSortrView.Img text = items(a).get(0);
		float x = text.centerX, y = text.centerY;
		float halfW = text.bitmap.getWidth() / 2f, halfH = text.bitmap.getHeight() / 2f;

		AppDriver.touch(canvas, MotionEvent.ACTION_DOWN, x, y);
		// Pointer index 1 in the action bits says the second finger went down; the fingers start
		// 40 px apart on a level line, so span 40 and finger angle 0.
		twoFingers(canvas, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), x, y, x + 40, y);
		// Span becomes 80, so scale is 1 * 80 / 40 = 2; atan2(80, 0) is 90 degrees, so angle is 0
		// + 90 - 0 = 90.
		twoFingers(canvas, MotionEvent.ACTION_MOVE, x, y, x, y + 80);
		twoFingers(canvas, MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), x, y, x, y + 80);
		AppDriver.touch(canvas, MotionEvent.ACTION_UP, x, y);
		assertEquals(2, text.scale, 0.01);
		assertEquals(90, text.angle, 0.01);
		// The second finger's arrival marked the touch as moved, so the final up opens no menu.
		assertEquals(null, menu());

		// Turned a quarter and doubled: the tall text now lies wide.
		AppDriver.tap(canvas, x, y + halfW * 2 + 10);
		assertEquals(null, menu());
		// A point d to the right maps to local y = -d / 2 = -(halfH - 5), within the half height:
		// a hit that opens the menu.
		AppDriver.tap(canvas, x + halfH * 2 - 10, y);
		assertNotSame(null, menu());
	}
}
