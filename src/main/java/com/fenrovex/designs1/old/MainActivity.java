/*
 * Shows a splash image for three seconds, then a text-entry screen where the user can insert emoji
 * bitmaps into the text. The emoji picker is a grid inflated into an overlay panel. It is backed
 * by the static mResources list, which is decoded once from the "emojis" asset folder. Emoji
 * placements are kept in the static map allemo, keyed by text position. addEmo and setSpans write
 * to that map, setSpans and setTextInTextView render from it, and the text watcher drops entries
 * when characters are deleted. The next button copies the plain text into Util.text before
 * starting SecondActivity.
 */
package com.fenrovex.designs1.old;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextWatcher;
import android.text.style.ImageSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TextView.BufferType;

import java.io.BufferedInputStream;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Vector;

public class MainActivity extends Activity {
	EditText edText;

	/**
	 * Replaces whatever the rel_main_dialogm panel holds with the given layout, sized to fill the
	 * panel, and makes the panel visible.
	 */
	protected void setMainLayout2(int mainLayout) {
		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View v = inflater.inflate(mainLayout, null);
		// Returning true consumes touches on empty parts of the panel, so they do not pass to the
		// views beneath it.
		v.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return true;
			}
		});
		LinearLayout rel_main = (LinearLayout) findViewById(R.id.rel_main_dialogm);
		rel_main.setVisibility(View.VISIBLE);
		rel_main.removeAllViews();
		rel_main.addView(v, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT));
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		ImageView v = new ImageView(getApplicationContext());
		v.setImageResource(R.drawable.splash);
		setContentView(v);
		Handler handler = new Handler();
		// After 3000 ms, init swaps the splash image for the real layout.
		handler.postDelayed(new Runnable() {

			@Override
			public void run() {

				init();
			}
		}, 3000);

		
	}

	private void init() {
		allEmo.clear();
		setContentView(R.layout.activity_main);
		// mResources is static, so the assets are decoded only on the first init in a process.
		if (mResources.size() == 0)
			populateBacks("emojis");
		edText = (EditText) findViewById(R.id.editText_text);
		findViewById(R.id.button_emo).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						populateItemShape(false, false);
					}
				});
		findViewById(R.id.button_next).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// The text travels to SecondActivity through the static Util.text. The
						// emoji spans do not go with it.
						Util.text = edText.getText().toString();
						startActivity(new Intent(getApplicationContext(),
								SecondActivity.class));
					}
				});
		findViewById(R.id.button_clear).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						edText.setText("");
						// Clearing the map keeps old emojis from being drawn over new text typed
						// at the same positions.
						if (allemo != null)
							allemo.clear();
					}
				});
		edText.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				// When characters are removed, the emojis drawn over them (each keyed one
				// position later) are dropped.
				if (count > after) {
					for (int i = start + 1; i <= start + count; i++) {
						if (allemo.containsKey(i)) {
							allemo.remove(i);
						}
					}
				}
			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
	}

	/**
	 * Needs a view that has already been laid out, because a zero width or height makes
	 * createBitmap throw. The view is hidden after it is captured.
	 */
	protected Bitmap loadBitmapFromView(View v) {
		Bitmap b = Bitmap.createBitmap(v.getWidth(), v.getHeight(),
				Bitmap.Config.ARGB_8888);
		final Canvas c = new Canvas(b);
		v.layout(0, 0, v.getWidth(), v.getHeight());
		v.draw(c);
		v.setVisibility(View.GONE);
		return b;
	}

	private void populateItemShape(boolean fromLeft, boolean fromTop) {
		setMainLayout2(R.layout.layout_gallery);
		GridView g = (GridView) findViewById(R.id.gridView_images);
		g.setAdapter(new IconicAdapter(MainActivity.this));
		g.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int position, long id) {
				// Two spaces are appended so the emoji has a character to sit on. For example,
				// "ab" becomes "ab  " (length 4), addEmo stores the emoji at key 3, and it is
				// drawn over index 2.
				edText.setText(edText.getText().toString() + "  ");
				addEmo(edText, mResources.get(position), allemo);
			}
		});
		findViewById(R.id.button_colse_img).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						findViewById(R.id.rel_main_dialogm)
								.setVisibility(View.GONE);
					}
				});
	}

	static class emoAdd {
		Bitmap bitmap = null;
		int start = 0;
	}
	/**
	 * Maps a text position to the emoji drawn there. The key always equals the entry's start.
	 */
	public static HashMap<Integer, emoAdd> allemo = new HashMap<Integer, emoAdd>();
	public static Vector<emoAdd> allEmo = new Vector<emoAdd>();

	/**
	 * If listing or decoding throws, loading stops and the bitmaps read so far are kept. Grid
	 * positions index this list in asset-list order.
	 */
	private void populateBacks(String path) {
		mResources.removeAllElements();
		try {
			AssetManager assetManager = getResources().getAssets();
			String[] files = getAssets().list(path);
			for (String name : files) {
				InputStream in = new BufferedInputStream(
						assetManager.open(path + "/" + name));
				Bitmap b = BitmapFactory.decodeStream(in);
				in.close();
				mResources.add(b);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static Vector<Bitmap> mResources = new Vector<Bitmap>();

	class IconicAdapter extends ArrayAdapter<Bitmap> {
		Context context;

		IconicAdapter(Context context) {
			super(context, R.layout.griditems, mResources);
			this.context = context;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Reloads the assets if the shared list was emptied after the adapter was built.
			if (mResources.size() == 0)
				populateBacks("emojis");
			// Recycled rows are reused, so only the image needs resetting.
			if (convertView == null) {
				LayoutInflater inflater = (LayoutInflater) context
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				convertView = inflater.inflate(R.layout.griditems, null);
			}
			ImageView imgview = (ImageView) convertView.findViewById(R.id.gridimage);
			imgview.setScaleType(ScaleType.FIT_XY);
			imgview.setImageBitmap(mResources.get(position));
			return (convertView);
		}
	}

	public static void addEmo(EditText etext, Bitmap b,
			HashMap<Integer, emoAdd> allemo2) {
		// The last index of the current text becomes the emoji's position, so the caller must
		// append text first.
		etext.setText(
				setSpans(b, etext.getText().toString().length() - 1, etext
						.getText().toString(), allemo2), BufferType.SPANNABLE);
	}

	// Each emoji is drawn over the character just before its stored position.
	public static SpannableStringBuilder setSpans(Bitmap b, int start,
			String source, HashMap<Integer, emoAdd> allemo2) {
		// The passed map becomes the static allemo, so later renders and the text watcher use it.
		allemo = allemo2;
		if (b != null) {
			emoAdd emo = new emoAdd();
			emo.bitmap = b;
			emo.start = start;
			if (allemo == null)
				allemo = new HashMap<Integer, emoAdd>();
			allemo.put(emo.start, emo);
		}
		SpannableStringBuilder sb = new SpannableStringBuilder(source);
		if (allemo != null) {
			// Only keys below the text length are rendered. Entries past the end of a shorter text
			// stay in the map but are not drawn.
			for (int i = 0; i < source.length(); i++) {
				if (allemo.containsKey(i)) {
					sb.setSpan(
							new ImageSpan(allemo.get(i).bitmap),
							allemo.get(i).start - 1,
							allemo.get(i).start,
							Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				}
			}
		}
		allemo2 = allemo;
		return sb;

	}

	public static void setTextInTextView(TextView BitmapTxt, Context a,
			String s, HashMap<Integer, emoAdd> allemo2) {
		BitmapTxt.setGravity(Gravity.BOTTOM);
		// Passing a null bitmap adds no entry. The text is rendered from the static allemo map,
		// and the last parameter is not read.
		BitmapTxt.setText(setSpans(null, s.length(), s, allemo),
				BufferType.SPANNABLE);

	}

	private void getViewM() {
		TextView BitmapTxt = new TextView(getApplicationContext());
		BitmapTxt
				.setLayoutParams(new ViewGroup.LayoutParams(
						ViewGroup.LayoutParams.MATCH_PARENT,
						ViewGroup.LayoutParams.WRAP_CONTENT));
		BitmapTxt.setTextSize(40);
		BitmapTxt.setTextColor(Color.BLACK);
		setTextInTextView(BitmapTxt, MainActivity.this, edText.getText()
				.toString(), allemo);
		Dialog dialog = new Dialog(this);
		dialog.setContentView(BitmapTxt);
		dialog.show();
		dialog.getWindow().setLayout(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);
		dialog.setOnCancelListener(new OnCancelListener() {

			@Override
			public void onCancel(DialogInterface dialog) {
				Util.text = edText.getText().toString();
				startActivity(new Intent(getApplicationContext(),
						SecondActivity.class));

			}
		});
		// Cancelling at once fires the cancel listener, so this hands the text to SecondActivity
		// straight away.
		dialog.cancel();

	}
}
