/*
 * Drives the Start tab of SecondActivity through AppDriver, starting each test from a design whose
 * single item reads "Hello". Each test presses buttons, picks from the dialogs or panels they
 * open, then reads back tvClass fields and the items list. A style change must keep one item but
 * swap in a new bitmap. The edit panel rewrites the text or, after button_new, adds an item. Reset
 * brings back the single "Hello" item.
 */
package com.fenrovex.designs1.old;

import static com.fenrovex.designs1.old.AppDriver.items;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.style.ImageSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.SeekBar;

import com.devsmart.android.ui.HorizontalListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/** The Start tab's text tools, the colour picker and the edit panel. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TextToolsTest {

	/**
	 * Every test relies on this fixture: one item, text "Hello", with the Start tab's buttons on
	 * screen.
	 */
	static SecondActivity startTab() {
		SecondActivity a = AppDriver.startDesign("Hello");
		AppDriver.openTab(a, a.H_BUTTON_START);
		return a;
	}

	/**
	 * The button must open a dialog, since the SeekBar is read from whichever dialog was shown
	 * last.
	 */
	static SeekBar slider(SecondActivity a, int button) {
		a.findViewById(button).performClick();
		return (SeekBar) ShadowDialog.getLatestDialog().findViewById(R.id.seekBar1);
	}

	/**
	 * Matches the exact ARGB value and returns at the first hit, so a colour that only appears
	 * blended into edges does not count.
	 */
	static boolean hasColor(Bitmap b, int color) {
		for (int x = 0; x < b.getWidth(); x++)
			for (int y = 0; y < b.getHeight(); y++)
				if (b.getPixel(x, y) == color)
					return true;
		return false;
	}

	@Test
	public void colourPickerSetsTextAndShadowColour() {
		SecondActivity a = startTab();
		// Only the reference is kept; assertNotSame later proves a new Bitmap object, not
		// different pixels.
		Bitmap before = items(a).get(0).bitmap;
		a.findViewById(R.id.button_color).performClick();
		Dialog picker = ShadowDialog.getLatestDialog();
		assertTrue(picker instanceof ColorPickerDialog);
		// Swatches carry their colour int as tag, and findViewWithTag compares with equals, so the
		// boxed Color.BLUE finds the blue swatch.
		picker.getWindow().getDecorView().findViewWithTag(Color.BLUE).performClick();
		assertFalse(picker.isShowing());
		assertEquals(Color.BLUE, a.tvClass.color);
		// Recolouring replaces the item's bitmap rather than adding an item.
		assertEquals(1, items(a).size());
		Bitmap blue = items(a).get(0).bitmap;
		assertNotSame(before, blue);
		assertTrue(hasColor(blue, Color.BLUE));

		// The shadow picker sets sColor on its own, leaving the text colour at blue.
		a.findViewById(R.id.button_shd).performClick();
		ShadowDialog.getLatestDialog().getWindow().getDecorView().findViewWithTag(Color.GREEN).performClick();
		assertEquals(Color.GREEN, a.tvClass.sColor);
		assertEquals(Color.BLUE, a.tvClass.color);
		assertNotSame(blue, items(a).get(0).bitmap);
	}

	@Test
	public void slidersSetOpacitySizeAndLineSpace() {
		SecondActivity a = startTab();
		Bitmap before = items(a).get(0).bitmap;
		// setProgress from code still calls the dialog's listener with fromUser false, so the app
		// must not ignore non-user changes for this to pass.
		slider(a, R.id.button_opacity).setProgress(60);
		assertEquals(60, a.tvClass.alpha);
		assertEquals(1, items(a).size());
		assertNotSame(before, items(a).get(0).bitmap);

		int height = items(a).get(0).bitmap.getHeight();
		SeekBar size = slider(a, R.id.button_size);
		assertEquals(200, size.getMax());
		size.setProgress(80);
		assertEquals(80, a.tvClass.textSize);
		assertTrue(items(a).get(0).bitmap.getHeight() > height);

		height = items(a).get(0).bitmap.getHeight();
		SeekBar space = slider(a, R.id.button_space);
		assertEquals(50, space.getMax());
		space.setProgress(30);
		assertEquals(30, a.tvClass.lineSpace);
		assertTrue(items(a).get(0).bitmap.getHeight() > height);
	}

	@Test
	public void editPanelRerendersTheTextAndNewAddsOne() {
		SecondActivity a = startTab();
		a.findViewById(R.id.button_edit).performClick();
		View panel = a.findViewById(R.id.rel_main_edit);
		assertEquals(View.VISIBLE, panel.getVisibility());
		EditText text = (EditText) a.findViewById(R.id.editText_text);
		assertEquals("Hello", text.getText().toString());
		text.setText("Bye");
		a.findViewById(R.id.button_emo).performClick();
		assertEquals(View.VISIBLE, a.findViewById(R.id.rel_main_dialog).getVisibility());
		((GridView) a.findViewById(R.id.gridView_images)).performItemClick(null, 2, 2);
		assertEquals(1, text.getText().getSpans(0, text.length(), ImageSpan.class).length);
		Bitmap before = items(a).get(0).bitmap;
		a.findViewById(R.id.button_next).performClick();
		// The stored text is "Bye" followed by two spaces; the ImageSpan itself does not reach
		// tvClass.text.
		assertEquals("Bye  ", a.tvClass.text);
		assertEquals(View.GONE, panel.getVisibility());
		assertEquals(1, items(a).size());
		assertNotSame(before, items(a).get(0).bitmap);

		a.findViewById(R.id.button_edit).performClick();
		((EditText) a.findViewById(R.id.editText_text)).setText("Changed");
		// Close discards the edit: the text stays as it was after the last Next.
		a.findViewById(R.id.button_close).performClick();
		assertEquals(View.GONE, panel.getVisibility());
		assertEquals("Bye  ", a.tvClass.text);

		// New opens the panel for a fresh text, and Next then appends a second item instead of
		// replacing the first.
		a.findViewById(R.id.button_new).performClick();
		((EditText) a.findViewById(R.id.editText_text)).setText("Second");
		a.findViewById(R.id.button_next).performClick();
		assertEquals(2, items(a).size());
		assertEquals("Second", items(a).get(1).tvclass.text);
	}

	@Test
	public void resetStartsOverAndTabsStillShowTheirGallery() {
		SecondActivity a = startTab();
		a.findViewById(R.id.button_new).performClick();
		((EditText) a.findViewById(R.id.editText_text)).setText("Second");
		a.findViewById(R.id.button_next).performClick();
		AppDriver.openTab(a, a.H_BUTTON_START);
		a.findViewById(R.id.button_reset).performClick();
		// Items are counted only after this idle.
		AppDriver.idle(100);
		assertEquals(1, items(a).size());
		assertEquals("Hello", items(a).get(0).tvclass.text);
		// The Start tab's bottom gallery holds 7 entries.
		assertEquals(7, ((HorizontalListView) a.findViewById(R.id.gallery_secon_bottom)).getAdapter().getCount());

		AppDriver.openTab(a, a.H_BUTTON_BACKGROUNDS);
		assertEquals(View.VISIBLE, a.findViewById(R.id.layout_botom).getVisibility());
		// The Backgrounds tab's gallery shows 49 items, and a.main must be the very layout_botom
		// view.
		assertEquals(49, AppDriver.gallery(a).getChildCount());
		assertSame(a.main, a.findViewById(R.id.layout_botom));
	}
}
