/*
 * Tests that open each tab of SecondActivity's bottom bar, tap gallery thumbnails and check the
 * result on the background, the selected text, the items list and the filter and frame overlays.
 * The child counts asserted for each gallery pin its size, and the tapped positions are checked
 * against assets or resource paths. A final test checks how the back button closes the panel and
 * finishes the activity.
 */
package com.fenrovex.designs1.old;

import static com.fenrovex.designs1.old.AppDriver.gallery;
import static com.fenrovex.designs1.old.AppDriver.items;
import static com.fenrovex.designs1.old.AppDriver.openTab;
import static com.fenrovex.designs1.old.AppDriver.tapItem;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;

/** The tab bar and the galleries of SecondActivity, fed from the assets. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GalleriesTest {

	static Bitmap bitmapOf(SecondActivity a, int id) {
		BitmapDrawable d = (BitmapDrawable) ((ImageView) a.findViewById(id)).getDrawable();
		// A view with no drawable gives null, which the tests use to see a cleared overlay; a
		// drawable that is not a BitmapDrawable would fail the cast.
		return d == null ? null : d.getBitmap();
	}

	@Test
	public void backgroundsTabListsThumbnailsAndTapSetsThatBackground() throws IOException {
		SecondActivity a = AppDriver.startDesign("Hello");
		Bitmap first = bitmapOf(a, R.id.imageView_back);
		assertNotNull(first);

		openTab(a, a.H_BUTTON_BACKGROUNDS);
		assertEquals(View.VISIBLE, a.findViewById(R.id.layout_botom).getVisibility());
		assertEquals(49, gallery(a).getChildCount());

		// The third thumbnail is expected to show background03.jpg, which is compared with the
		// decoded asset by one pixel at (5, 5).
		tapItem(gallery(a), 2);
		Bitmap back = bitmapOf(a, R.id.imageView_back);
		assertNotSame(first, back);
		Bitmap asset = BitmapFactory.decodeStream(a.getAssets().open("backgrounds/background03.jpg"));
		assertEquals(asset.getPixel(5, 5), back.getPixel(5, 5));
	}

	@Test
	public void fontsTabSetsTheFontOfTheSelectedTextOnly() {
		SecondActivity a = AppDriver.startDesign("Hello");
		openTab(a, a.H_BUTTON_FONTS);
		assertEquals(3, gallery(a).getChildCount());
		Bitmap before = items(a).get(0).bitmap;

		tapItem(gallery(a), 1);
		AppDriver.idle(100);
		// The second font's path is stored on the selected text's style, and the text item gets a
		// new bitmap in place rather than a new item.
		assertEquals("dfonts/DejaVuSerifCondensed-Bold.ttf", a.tvClass.textFont);
		assertEquals(1, items(a).size());
		assertNotSame(before, items(a).get(0).bitmap);

		// No text selected: the font is refused with a toast.
		Util.SELECTED_TEXT_COUNTER = -1;
		tapItem(gallery(a), 0);
		assertEquals("please select one text", ShadowToast.getTextOfLatestToast());
		assertEquals("dfonts/DejaVuSerifCondensed-Bold.ttf", a.tvClass.textFont);
	}

	@Test
	public void stickersTabOffersAddFirstThenAddsTheTappedSticker() {
		SecondActivity a = AppDriver.startDesign("Hello");
		openTab(a, a.H_BUTTON_STICKERS);
		assertEquals(5, gallery(a).getChildCount());
		// Entry 0 is an empty string for the add-from-photos slot, so real stickers start at index
		// 1; a tap there adds a type 1 item above the text.
		assertEquals("", a.mResources.get(0));
		assertEquals("stickers/sticker1.png", a.mResources.get(1));

		tapItem(gallery(a), 1);
		assertEquals(2, items(a).size());
		assertEquals(1, items(a).get(1).getType());
	}

	@Test
	public void filtersAndFramesSetTheirOverlayAndNoneClearsIt() {
		SecondActivity a = AppDriver.startDesign("Hello");
		openTab(a, a.H_BUTTON_EFFECTS);
		View options = a.findViewById(R.id.button_options);
		// The options button shows only on the effects tab and turns invisible on the frames tab.
		assertEquals(View.VISIBLE, options.getVisibility());
		assertEquals(4, gallery(a).getChildCount());
		tapItem(gallery(a), 1);
		ImageView filter = (ImageView) a.findViewById(R.id.imageView_filters);
		assertNotNull(bitmapOf(a, R.id.imageView_filters));

		options.performClick();
		SeekBar slider = (SeekBar) ShadowDialog.getLatestDialog().findViewById(R.id.seekBar1);
		// The slider runs 0 to 255 and its progress becomes the filter's image alpha as it is.
		assertEquals(255, slider.getMax());
		slider.setProgress(100);
		assertEquals(100, filter.getImageAlpha());

		tapItem(gallery(a), 0);
		assertNull(bitmapOf(a, R.id.imageView_filters));

		openTab(a, a.H_BUTTON_FRAMES);
		assertEquals(View.INVISIBLE, options.getVisibility());
		tapItem(gallery(a), 2);
		Bitmap frame = bitmapOf(a, R.id.imageView_frame);
		// A frame leaves the middle of the design open.
		assertEquals(0, frame.getPixel(frame.getWidth() / 2, frame.getHeight() / 2) >>> 24);
		assertNotEquals(0, frame.getPixel(5, 5) >>> 24);
		tapItem(gallery(a), 0);
		assertNull(bitmapOf(a, R.id.imageView_frame));
	}

	@Test
	public void backTwiceWithin2sFinishesThroughTheExitAd() {
		SecondActivity a = AppDriver.startDesign("Hello");
		openTab(a, a.H_BUTTON_BACKGROUNDS);
		a.onBackPressed();
		// The first back press only hides the open panel.
		assertEquals(View.INVISIBLE, a.findViewById(R.id.layout_botom).getVisibility());
		AppDriver.idle(2500);
		assertTrue(!a.isFinishing());

		// A second press 2.5 s later and a third within 1 s do not finish at once; finishing shows
		// only after a further 10 ms of idle time.
		a.onBackPressed();
		AppDriver.idle(1000);
		a.onBackPressed();
		assertTrue(!a.isFinishing());
		AppDriver.idle(10);
		assertTrue(a.isFinishing());
	}
}
