/*
 * Holds process-wide static state shared between activities, such as the entered text, two
 * bitmaps, a PhotoSortrView image and several index and float fields. init puts every field back
 * to its initial value.
 */
package com.fenrovex.designs1.old;

import android.graphics.Bitmap;

import org.metalev.multitouch.photosortr.PhotoSortrView;

public class Util {
	/**
	 * MainActivity overwrites this before starting SecondActivity.
	 */
	public static String text = "                                                                                                                                         ";
	public static Bitmap BITMAP;
	public static boolean ISCHANGE = false;
	public static PhotoSortrView.Img IMG;
	public static int SELECTED_TEXT_COUNTER = -1;
	public static float CX = 0, CY = 0, SX = 0, SY = 0, ANG = 0;
	public static Bitmap BITMAP2;
	public static int SELECTED_PROFILE = -1;

	/**
	 * Must stay in step with the field initializers above, since it repeats each one.
	 */
	public static void init() {
		text = "                                                                                                                                         ";
		BITMAP = null;
		ISCHANGE = false;
		IMG = null;
		SELECTED_TEXT_COUNTER = -1;
		CX = 0;
		CY = 0;
		SX = 0;
		SY = 0;
		ANG = 0;
		BITMAP2 = null;
		SELECTED_PROFILE = -1;
	}
}
