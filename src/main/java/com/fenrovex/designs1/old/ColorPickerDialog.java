/*
 * Builds a grid of square colour swatches in code and reports the tapped colour through a
 * listener. The constructor only stores the listener, key and colours, and onCreate does all the
 * layout. onCreate makes fifteen swatches, seven to a row, and puts a check on each one whose
 * colour equals the initial colour. A tap on a swatch passes the key and that swatch's colour to
 * the listener, then dismisses the dialog.
 */
package com.fenrovex.designs1.old;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A dialog of colour swatches: the hues around the wheel, black, white and the default colour.
 * The swatch of the initial colour is marked; a tap on a swatch reports its colour and closes.
 */
public class ColorPickerDialog extends Dialog {

	public interface OnColorChangedListener {
		void colorChanged(String key, int color);
	}

	/**
	 * With fifteen colours this gives rows of 7, 7 and 1 swatches.
	 */
	private static final int PER_ROW = 7;

	private final OnColorChangedListener mListener;
	private final String mKey;
	private final int mInitialColor, mDefaultColor;

	public ColorPickerDialog(Context context, OnColorChangedListener listener, String key,
			int initialColor, int defaultColor) {
		super(context);
		mListener = listener;
		mKey = key;
		mInitialColor = initialColor;
		mDefaultColor = defaultColor;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Side of a swatch: 40 dp in pixels, e.g. 80 px at density 2.
		int size = (int) (40 * getContext().getResources().getDisplayMetrics().density);
		int[] colors = new int[15];
		// Twelve fully saturated, full-value hues 30 degrees apart: 0, 30, ..., 330.
		for (int i = 0; i < 12; i++)
			colors[i] = Color.HSVToColor(new float[] { i * 30, 1, 1 });
		colors[12] = Color.BLACK;
		colors[13] = Color.WHITE;
		colors[14] = mDefaultColor;

		LinearLayout rows = new LinearLayout(getContext());
		rows.setOrientation(LinearLayout.VERTICAL);
		LinearLayout row = null;
		for (int i = 0; i < colors.length; i++) {
			// A new row starts at indexes 0, 7 and 14; row is never null when first used, since
			// index 0 creates it.
			if (i % PER_ROW == 0) {
				row = new LinearLayout(getContext());
				rows.addView(row);
			}
			final int color = colors[i];
			TextView swatch = new TextView(getContext());
			swatch.setBackgroundColor(color);
			swatch.setTag(color);
			swatch.setGravity(Gravity.CENTER);
			// Exact int match, alpha included, so an initial colour off by any channel marks no
			// swatch, and two equal swatches would both be marked.
			if (color == mInitialColor) {
				swatch.setText("\u2713");
				// Channel sums run from 0 to 765: light swatches above 384 get a black check,
				// others white; e.g. white sums 765 and gets black, pure red sums 255 and gets
				// white.
				swatch.setTextColor(Color.red(color) + Color.green(color) + Color.blue(color) > 384
						? Color.BLACK : Color.WHITE);
			}
			swatch.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					mListener.colorChanged(mKey, color);
					dismiss();
				}
			});
			row.addView(swatch, new LinearLayout.LayoutParams(size, size));
		}
		setContentView(rows);
	}
}
