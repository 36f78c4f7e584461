/*
 * Tests that write the design as a PNG into "Designs 2" under external storage and share it, with
 * the storage permission both granted and refused. Two tests cover the mid ad after three minutes:
 * a save waits for it to close, or runs at once when it has not loaded. The Media provider answers
 * the photo pick, so the Studio background and a sticker from a photo can be checked for their
 * downsampled sizes.
 */
package com.fenrovex.designs1.old;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;

import com.google.android.gms.ads.InterstitialAd;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;

/** Save, Share and a photo picked for the Studio tab. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(instrumentedPackages = "com.fenrovex.designs1.old")
public class SaveShareTest {

	static File[] saved() {
		// listFiles gives null while the folder does not exist, so the count is 0 before the first
		// save.
		File[] files = new File(Environment.getExternalStorageDirectory(), "Designs 2").listFiles();
		return files == null ? new File[0] : files;
	}

	static SecondActivity startGranted() {
		// Granting the permission before the activity starts lets save and share write without
		// asking.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
		return AppDriver.startDesign("Hello");
	}

	@Test
	public void saveAsksPermissionThenWritesTheDesignAsPng() {
		SecondActivity a = AppDriver.startDesign("Hello");
		a.findViewById(R.id.button_save).performClick();
		// Without the permission, save asks for it with request code 112 and writes nothing yet.
		assertEquals(112, shadowOf(a).getLastRequestedPermission().requestCode);
		assertEquals(0, saved().length);

		shadowOf(a).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
		// The test delivers the grant itself; only then is the PNG written.
		a.onRequestPermissionsResult(112, new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE },
				new int[] { PackageManager.PERMISSION_GRANTED });
		assertEquals(1, saved().length);
		Bitmap png = BitmapFactory.decodeFile(saved()[0].getPath());
		View design = a.findViewById(R.id.rel_main);
		// The PNG has the size of the rel_main layout, the design as laid out on screen.
		assertEquals(design.getWidth(), png.getWidth());
		assertEquals(design.getHeight(), png.getHeight());
		assertEquals(a.getString(R.string.save_confirm),
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
	}

	@Test
	public void saveRefusedTellsWhyAndWritesNothing() {
		SecondActivity a = AppDriver.startDesign("Hello");
		a.findViewById(R.id.button_save).performClick();
		a.onRequestPermissionsResult(112, new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE },
				new int[] { PackageManager.PERMISSION_DENIED });
		// A refusal shows the storage note as a toast and leaves the folder empty.
		assertEquals(a.getString(R.string.storage_permission_note), ShadowToast.getTextOfLatestToast());
		assertEquals(0, saved().length);
	}

	@Test
	public void shareSendsTheSavedPngThroughAChooser() {
		SecondActivity a = startGranted();
		a.findViewById(R.id.button_share).performClick();
		// Share saves first, then starts a chooser for a result that wraps an image/png
		// ACTION_SEND.
		Intent chooser = shadowOf(a).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("image/png", send.getType());
		Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
		assertEquals(1, saved().length);
		// The shared stream points at the file that the share just saved.
		assertEquals(saved()[0].getAbsolutePath(), stream.getPath());
		// Completes the chooser round trip with an OK result.
		shadowOf(a).receiveResult(chooser, Activity.RESULT_OK, null);
	}

	@Test
	public void saveAfterThreeMinutesWritesOnlyOnceTheMidAdClosed() {
		SecondActivity a = startGranted();
		// 181 s is just past three minutes, so the next save goes through the mid ad.
		AppDriver.idle(181000);
		a.findViewById(R.id.button_save).performClick();
		assertEquals(0, saved().length);
		// The file appears only after a further 10 ms of idle time, once the ad has closed.
		AppDriver.idle(10);
		assertEquals(1, saved().length);
	}

	@Test
	public void saveAndShareRunAtOnceWhenTheMidAdIsNotLoaded() throws Exception {
		SecondActivity a = startGranted();
		AppDriver.idle(181000);
		// A mid ad that has not loaded, as when the ad network does not answer.
		Field midAd = SecondActivity.class.getDeclaredField("midAd");
		midAd.setAccessible(true);
		midAd.set(a, new InterstitialAd(a));
		a.findViewById(R.id.button_save).performClick();
		assertEquals(1, saved().length);
		a.findViewById(R.id.button_share).performClick();
		assertEquals(Intent.ACTION_CHOOSER, shadowOf(a).getNextStartedActivityForResult().intent.getAction());
	}

	/** The test's own media provider: a picked image's row, with its file in the DATA column. */
	public static class Media extends ContentProvider {
		/**
		 * Set by the test before the provider is queried.
		 */
		static String path;

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			// Every query gets one row holding path in the DATA column, whatever the uri,
			// projection or selection.
			MatrixCursor c = new MatrixCursor(new String[] { MediaStore.Images.Media.DATA });
			c.addRow(new Object[] { path });
			return c;
		}

		@Override
		public String getType(Uri uri) {
			return "image/png";
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	@Test
	public void studioAndStickerPicksAreDownsampled() throws IOException {
		File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "photo.png");
		try (FileOutputStream out = new FileOutputStream(photo)) {
			// A 1500 x 1224 blank PNG to be picked.
			Bitmap.createBitmap(1500, 1224, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		Media.path = photo.getPath();
		// Registers Media under the authority test.media, so the picked content URI resolves to
		// it.
		Robolectric.setupContentProvider(Media.class, "test.media");
		Intent picked = new Intent().setData(Uri.parse("content://test.media/images/1"));

		SecondActivity a = AppDriver.startDesign("Hello");
		AppDriver.openTab(a, a.H_BUTTON_STUDIO);
		// Opening the Studio tab at once starts an ACTION_PICK for a result.
		Intent pick = shadowOf(a).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		shadowOf(a).receiveResult(pick, Activity.RESULT_OK, picked);
		Bitmap back = ((BitmapDrawable) ((ImageView) a.findViewById(R.id.imageView_back)).getDrawable()).getBitmap();
		// The picked photo comes back at half size: 1500 x 1224 becomes 750 x 612.
		assertEquals(750, back.getWidth());
		assertEquals(612, back.getHeight());

		AppDriver.openTab(a, a.H_BUTTON_STICKERS);
		// The empty entry at index 0 starts a pick instead of adding a sticker.
		AppDriver.tapItem(AppDriver.gallery(a), 0);
		pick = shadowOf(a).getNextStartedActivityForResult().intent;
		shadowOf(a).receiveResult(pick, Activity.RESULT_OK, picked);
		// The picked photo is added as a second item, drawn above the text.
		assertEquals(2, AppDriver.items(a).size());
		// 1224 / 300 rounds to 4.
		assertEquals(375, AppDriver.items(a).get(1).bitmap.getWidth());
		// A sticker made from a photo carries no text style.
		assertNull(AppDriver.items(a).get(1).tvclass);
	}
}
