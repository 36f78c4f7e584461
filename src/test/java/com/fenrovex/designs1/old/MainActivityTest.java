package com.fenrovex.designs1.old;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.text.Editable;
import android.text.style.ImageSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** MainActivity's text editor: Clear, Next and the emoji grid. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MainActivityTest {

	@Test
	public void nextHandsTheTypedTextToSecondActivity() {
		MainActivity m = AppDriver.startMain();
		((EditText) m.findViewById(R.id.editText_text)).setText("Happy birthday");
		m.findViewById(R.id.button_next).performClick();

		Intent next = shadowOf(m).getNextStartedActivity();
		assertEquals(SecondActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("Happy birthday", Util.text);
	}

	@Test
	public void emojiGridPutsImageSpansAndClearEmptiesAll() {
		MainActivity m = AppDriver.startMain();
		EditText text = (EditText) m.findViewById(R.id.editText_text);
		text.setText("ab");
		m.findViewById(R.id.button_emo).performClick();
		View overlay = m.findViewById(R.id.rel_main_dialogm);
		assertEquals(View.VISIBLE, overlay.getVisibility());
		GridView grid = (GridView) m.findViewById(R.id.gridView_images);
		assertEquals(6, grid.getAdapter().getCount());

		grid.performItemClick(null, 0, 0);
		grid.performItemClick(null, 3, 3);
		// "ab" + two spaces + emoji: each emoji covers the character before its stored position.
		Editable e = text.getText();
		assertEquals("ab    ", e.toString());
		ImageSpan[] spans = e.getSpans(0, e.length(), ImageSpan.class);
		assertEquals(2, spans.length);
		int[] starts = { e.getSpanStart(spans[0]), e.getSpanStart(spans[1]) };
		java.util.Arrays.sort(starts);
		assertEquals(2, starts[0]);
		assertEquals(4, starts[1]);

		m.findViewById(R.id.button_colse_img).performClick();
		assertEquals(View.GONE, overlay.getVisibility());

		// Clear drops the emojis with the text: text typed afterwards carries none.
		m.findViewById(R.id.button_clear).performClick();
		assertEquals("", text.getText().toString());
		assertTrue(MainActivity.allemo.isEmpty());
	}

	@Test
	public void deletedEmojisDoNotComeBack() {
		MainActivity m = AppDriver.startMain();
		EditText text = (EditText) m.findViewById(R.id.editText_text);
		text.setText("ab");
		m.findViewById(R.id.button_emo).performClick();
		GridView grid = (GridView) m.findViewById(R.id.gridView_images);
		grid.performItemClick(null, 0, 0);
		grid.performItemClick(null, 1, 1);
		grid.performItemClick(null, 2, 2);
		// Backspace the third emoji from the end of "ab      ", then delete the selection 2 to 5
		// that the other two are drawn over, type and add one more emoji: only that one is drawn.
		text.getText().delete(7, 8);
		text.getText().delete(6, 7);
		text.getText().delete(2, 6);
		text.append("cdefgh");
		grid.performItemClick(null, 3, 3);
		Editable e = text.getText();
		assertEquals("abcdefgh  ", e.toString());
		ImageSpan[] spans = e.getSpans(0, e.length(), ImageSpan.class);
		assertEquals(1, spans.length);
		assertEquals(8, e.getSpanStart(spans[0]));
	}
}
