/*
 * Runs an image-design editor screen that puts a background, sticker, filter and frame overlays,
 * and styled text items onto a PhotoSortrView canvas, then saves the result as a PNG or shares it.
 * After a splash image, init builds the layout and a bottom tab strip; setGallery fills a second
 * strip from asset folders through the paired mResources and thumb vectors and sends clicks to the
 * canvas or to overlay image views. Text is styled through the shared tvClass, drawn to a bitmap
 * by loadBitmapFromView, given a reflection and added to the canvas by populate under
 * Util.SELECTED_TEXT_COUNTER. Save and share may first pass through a timed interstitial ad and a
 * storage permission request, and isSave records which of the two to resume afterwards.
 */
package com.fenrovex.designs1.old;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.devsmart.android.ui.HorizontalListView;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Random;
import java.util.Vector;

import org.metalev.multitouch.photosortr.PhotoSortrView;

public class SecondActivity extends Activity implements PhotoSortrView.onShowDialog,
		ColorPickerDialog.OnColorChangedListener {

	private static long start = System.currentTimeMillis();
	private String tapBannerAdUnit = "18";
	private String tapEnterAdUnit = "19";
	private String tapMidAdUnit = "21";
	private String tapExitAdUnit = "20";
	
	/**
	 * Set when the activity instance is created, so the mid ad cannot be shown until more than 3
	 * minutes after that; each time it is shown the stamp is moved to that moment.
	 */
	private long midAdLastTime = System.currentTimeMillis();
	 /**
	  * 1 means the pending action is save, 0 means share; read by proceedLastAction after the mid
	  * ad closes and by onRequestPermissionsResult after a permission grant.
	  */
	 private int isSave =1;
	static protected final String TAG = "DESIGNS";
	private InterstitialAd midAd;
	private ProgressDialog dialogOpen;
	/**
	 * Static, so the template thumbnails and their config paths outlive this activity instance and
	 * are shared with any later one; populateBacks2 keeps the two vectors index-aligned.
	 */
	private static Vector<Bitmap> template = new Vector<Bitmap>();
	private static Vector<String> xmlPath = new Vector<String>();
	final Property property = new Property();
	/**
	 * -1 means no background has been chosen yet; initBackground then picks one at random, and the
	 * value is kept across later init calls such as a reset.
	 */
	private int backgroundIndex = -1;
	/**
	 * Upper bound for the random pick, so the chosen index lies in 0..48 and the asset number in
	 * 1..49.
	 */
	private int backgroundNumber = 49;
	protected PhotoSortrView photoSorter;
	private boolean isBackPressed;
	public static GoogleAnalytics analytics;
	public static Tracker tracker;
	/**
	 * Static counter of text items created in this screen; init resets it to 0 and the New button
	 * pre-increments it to give each new text item its number.
	 */
	public static int counter = 0;
	private InterstitialAd enterAd;
	/**
	 * Parallel to labels and to allTab: position i of the tab strip uses icons[i] and labels[i],
	 * in the order given by the H_BUTTON_* constants below.
	 */
	int[] icons = { R.drawable.edit, R.drawable.gallery, R.drawable.picture,
			R.drawable.text, R.drawable.stickers, R.drawable.effect, R.drawable.frames };

	int[] labels = { R.string.text, R.string.studio, R.string.backgrounds,
			R.string.fonts, R.string.stickers,R.string.filters, R.string.frames	};
	/**
	 * Tab positions, matching the order in which init adds entries to allTab; setGallery switches
	 * on them and populateBacks uses selectedPos to pick its file-sorting rule.
	 */
	final int H_BUTTON_START = 0;
	final int H_BUTTON_STUDIO = 1;
	final int H_BUTTON_BACKGROUNDS = 2;
	final int H_BUTTON_FONTS = 3;
	final int H_BUTTON_STICKERS = 4;
	final int H_BUTTON_EFFECTS = 5;
	final int H_BUTTON_FRAMES = 6;
	ProgressDialog pDialog = null;
	/**
	 * Tab last chosen in setGallery, or -1 after init; populateBacks reads it while listing
	 * assets, so it must be set before the listing runs.
	 */
	int selectedPos = -1;
	HorizontalListView glr;
	LinearLayout main;
	TextView tv;
	Bitmap bit = null;
	TextViewClass tvClass;
	boolean isLayoutOver = false;
	Vector<String> allTab = new Vector<String>();
	/**
	 * Asset paths of the current tab's items, index-aligned with thumb; click handlers look up
	 * mResources.get(pos) for the tapped thumbnail.
	 */
	Vector<String> mResources = new Vector<String>();
	/**
	 * Thumbnails of the current tab; IconicAdapter2 and StickerGrid are built over this same
	 * vector, so clearing or filling it changes what those adapters show.
	 */
	Vector<Bitmap> thumb = new Vector<Bitmap>();
	View temp_view = null;
	/**
	 * Request codes that onActivityResult uses to tell the studio background pick, the sticker
	 * pick and the return from the share chooser apart.
	 */
	int requestCodeForBackground = 101;
	int requestCodeForSticker = 102;
	int requestCodeAfterShare = 103;

	/**
	 * Static output folder, set by createBaseDirectory just before each save.
	 */
	private static File dir;
	
	@Override
	protected void onResume() {

		super.onResume();
	}

	/**
	 * Sets up analytics and ads, shows a splash image, and then defers building the real layout to
	 * init through a posted runnable.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Initialises the mobile ads library before any AdView or InterstitialAd below is loaded.
		MobileAds.initialize(getApplicationContext(),"YOUR_ADMOB_APP_ID");
		isBackPressed = false;
		// Now make a tracker
		analytics = GoogleAnalytics.getInstance(this);
		analytics.setLocalDispatchPeriod(10);	
		
	    // The tracker reports exceptions and activity changes on its own and sends one screen-view
	    // hit for the editor screen here.
	    tracker = analytics.newTracker("YOUR_TRACKING_ID");
		tracker.enableExceptionReporting(true);
		tracker.enableAdvertisingIdCollection(true);
		tracker.enableAutoActivityTracking(true);	
		tracker.setScreenName("Edit Screen");
		tracker.send(new HitBuilders.ScreenViewBuilder().build());

		// Must come before the first setContentView, as the platform only accepts window features
		// before content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		ImageView splashLayout = new ImageView(getApplicationContext());
		splashLayout.setImageResource(R.drawable.splash);
		setContentView(splashLayout);

		// Posting init with a 0 ms delay lets the splash image set above be shown first. init
		// replaces the content view, so adView can only be looked up after it runs.
		new Handler().postDelayed(new Runnable() {

			@Override
			public void run() {
				init();// here start screen will displayed
				
				//banner ad
					final AdView mAdView = (AdView)findViewById(R.id.adView);
			        // On load failure the banner is set to GONE so it stops taking space in the
			        // layout.
			        AdRequest mAdRequest = new AdRequest.Builder().build();
			        mAdView.setAdListener(new AdListener() {
		        	    @Override
		        	    public void onAdFailedToLoad(int ErrorCode) {
		        	        mAdView.setVisibility(View.GONE);
		        	        super.onAdFailedToLoad(ErrorCode);
		        	    }
		        	});
		        	mAdView.loadAd(mAdRequest);
		        	
				// Shows an empty progress dialog and dismisses it in onPostExecute; doInBackground
				// does no work, so the dialog only lasts for one trip through the background
				// thread.
				new AsyncTask<Integer, Integer, Void>() {

					@Override
					protected void onPreExecute() {

						pDialog = ProgressDialog.show(SecondActivity.this, "",
								"", false, false);

						super.onPreExecute();
					}

					@Override
					protected void onPostExecute(Void result) {
						if (pDialog != null) {
							pDialog.dismiss();
							pDialog = null;
						}

					}

					@Override
					protected Void doInBackground(Integer... params) {

						return null;
					}
				}.execute();

			}
		}, 0);

		// The entry interstitial and the opening dialog are used only when the activity was
		// started with no extras.
		if (getIntent().getExtras() == null) {
			waiting("Opening..", 5);

			enterAd = new InterstitialAd(this);
			enterAd.setAdUnitId("YOUR_ENTER_AD_UNIT_ID");
			// Shows the entry ad as soon as it finishes loading; a failed load does nothing, so
			// the screen just stays as it is.
			enterAd.setAdListener(new AdListener() {
				@Override
				public void onAdLoaded() {
					if (enterAd.isLoaded()) {
						enterAd.show();
					}
					super.onAdLoaded();
				}

				@Override
				public void onAdFailedToLoad(int i) {

					super.onAdFailedToLoad(i);
				}

			});
			AdRequest adRequest = new AdRequest.Builder().build();
			enterAd.loadAd(adRequest);

		}
		// Mid and exit interstitials are created and requested on every onCreate, whether or not
		// extras were passed.
		prepareMidAds();
		prepareExitAd();
	}

	/**
	 * Picks (if needed) and shows the background image from assets into imageView_back; a missing
	 * asset is only logged, leaving the view as it was.
	 */
	private void initBackground() {
		if (backgroundIndex == -1) {
			backgroundIndex = new Random().nextInt(backgroundNumber);
		}
		AssetManager mngr = getResources().getAssets();
		InputStream in;
		try {
			// Asset numbers are 1-based and zero-padded to two digits: index 4 gives "05" and the
			// path backgrounds/background05.jpg, while index 48 gives "49".
			String number = ""+(backgroundIndex + 1);
			if(backgroundIndex + 1 < 10) {
				number = "0"+number;
			}
			String path =  String.format("backgrounds/background%s.jpg", number);
			in = new BufferedInputStream(mngr.open(path));
			ImageView imgview = ((ImageView) findViewById(R.id.imageView_back));
			imgview.setPadding(0, 0, 0, 0);
			imgview.setImageBitmap(BitmapFactory.decodeStream(in));
			in.close();
		} catch (IOException e) {	
			e.printStackTrace();
		}
	}

	/**
	 * Rebuilds the whole editor: new text style state, a fresh content view, background, canvas,
	 * tab strip and button handlers. It runs once after the splash and again from the Reset
	 * button, so each call replaces the canvas and forgets any items on it.
	 */
	private void init() {

		// The new text style starts with the emoji map and text that MainActivity and Util
		// currently hold.
		tvClass = new TextViewClass();
		tvClass.allEmoC = MainActivity.allemo;
		tvClass.text = Util.text;
		selectedPos = -1;
		isLayoutOver = false;
		// Every view lookup below depends on this layout being set first.
		setContentView(R.layout.second_layout);
		// main and optionsButton stay null until init has run, and follow each new content view.
		main = (LinearLayout) findViewById(R.id.layout_botom);
		optionsButton = findViewById(R.id.button_options);
		initBackground();

		// Both text counters restart at 0 so new text items are numbered from 1 again.
		Util.SELECTED_TEXT_COUNTER = 0;
		counter = 0;

		// The activity registers itself so that a tap on a canvas item calls back into
		// onDialogAlert.
		photoSorter = (PhotoSortrView) findViewById(R.id.surface);
		photoSorter.setonShowDialog(this);	
		// Cleared first because init can run more than once and allTab would otherwise collect
		// duplicate tab labels.
		allTab.clear();
		allTab.add("  " + getString(R.string.start) + "  ");
		allTab.add("  " + getString(R.string.studio) + "  ");
		allTab.add("  " + getString(R.string.backgrounds) + "  ");
		allTab.add("  " + getString(R.string.fonts) + "  ");
		allTab.add("  " + getString(R.string.stickers) + "  ");
		allTab.add("  " + getString(R.string.filters) + "  ");
		allTab.add("  " + getString(R.string.frames) + "  ");
		glr = (HorizontalListView) findViewById(R.id.gallery_secon_bottom);
		glr.setAdapter(new IconicAdapter(getApplicationContext()));		
		// A tab tap rebuilds the lower panel for that tab through setGallery.
		glr.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				setGallery(position);
			}
		});

		findViewById(R.id.lll).setVisibility(View.GONE);
		// Renders an initial text item from the current text state and adds it to the canvas.
		createTextView();
		// isSave is set before the ad may be shown, because onAdClosed resumes whichever action
		// isSave names.
		findViewById(R.id.button_share).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						isSave = 0;
						// The mid ad is tried only when more than 180000 ms (3 minutes) have
						// passed since the last one. The save or share then runs from onAdClosed
						// instead of here, or here at once when no ad is loaded.
						if ((System.currentTimeMillis() - midAdLastTime) > (180000)) {
							if (midAd != null && midAd.isLoaded()) {
								midAdLastTime = System.currentTimeMillis();
								midAd.show();
							} else {
								share();
							}
						} else {
							share();
						}
					}
				});

		findViewById(R.id.button_help).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						Intent mainIntent = new Intent(SecondActivity.this,
								HelpActivity.class);
						SecondActivity.this.startActivity(mainIntent);
					}
				});

		// Same timing rule as Share, with isSave = 1 so that save runs after the ad or after a
		// permission grant.
		findViewById(R.id.button_save).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						isSave =1;
						if ((System.currentTimeMillis() - midAdLastTime) > (180000)) {
							if (midAd != null && midAd.isLoaded()) {
								midAdLastTime = System.currentTimeMillis();
								midAd.show();
							} else {
								save();
							}
						} else {
							save();
						}
					}
				});

	}
	
	/**
	 * Draws rel_main into a bitmap, writes it as a PNG and reports success or failure in an alert.
	 * Without storage permission it returns early; onRequestPermissionsResult calls it again once
	 * permission is granted.
	 */
	private void save() {
		try {
			if(!isStoragePermissionGranted()){
				return;
			}
			// Util.BITMAP holds the rendered design only for the length of this call and is
			// cleared at the end.
			Util.BITMAP = finalLoadBitmapFromView(findViewById(R.id.rel_main));
			long time = System.currentTimeMillis();
			String value = saveBitmapIntoSdcard(Util.BITMAP, "" + time,
					"Designs 2");

			// saveBitmapIntoSdcard returns the file path on success and null on failure, which
			// selects the confirm or failure message.
			if (value != null) {
				value = getApplicationContext().getString(
						R.string.save_confirm);
			} else {
				value = getApplicationContext().getString(
						R.string.save_failed);
			}

			AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
					SecondActivity.this);

			alertDialogBuilder.setMessage(value);

			alertDialogBuilder.setPositiveButton(
					R.string.save_alert_ok, null);
			AlertDialog alertDialog = alertDialogBuilder
					.create();
			alertDialog.show();
		} catch (IOException e2) {
			e2.printStackTrace();
		}
		Util.BITMAP = null;
		
	}

	/**
	 * Rebuilds the lower panel for tab pos. Each case except Start and Studio lists an asset
	 * folder into mResources and thumb, builds a fresh HorizontalListView over them, and wires its
	 * click handler.
	 */
	private void setGallery(final int pos) {
		// The shared vectors are emptied before each tab is filled, and selectedPos is set before
		// populateItemShape because populateBacks reads it.
		findViewById(R.id.lll).setVisibility(View.VISIBLE);
		optionsButton.setVisibility(View.INVISIBLE);
		mResources.clear();
		thumb.clear();
		selectedPos = pos;

		switch (pos) {
		// Start shows the text tools panel instead of a thumbnail strip and wires its buttons
		// through setAction.
		case H_BUTTON_START:
			findViewById(R.id.lll).setVisibility(View.GONE);
			setMainLayout(R.layout.text_start);
			setAction(pos);
			break;
		// Stickers get an "add" tile at index 0 in both thumb and mResources, so asset items start
		// at index 1 and the two vectors stay aligned.
		case H_BUTTON_STICKERS: {
			populateItemShape("stickers", false, false);
			thumb.add(0,
					BitmapFactory.decodeResource(getResources(),
							R.drawable.gv_icon_add));
			mResources.add(0, "");
			HorizontalListView gallery = new HorizontalListView(getApplicationContext(), null);
			gallery.setBackgroundColor(Color.GRAY);
			gallery.setAdapter(new IconicAdapter2(getApplicationContext()));	
			main.setVisibility(View.VISIBLE);
			main.removeAllViews();
			main.addView(gallery);
			gallery.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1,
						int pos, long arg3) {
					// Index 0 opens the image picker; the result is added as a sticker in
					// onActivityResult.
					if (pos == 0) {
						startActivityForResult(
								new Intent(
										Intent.ACTION_PICK,
										MediaStore.Images.Media.INTERNAL_CONTENT_URI),
								requestCodeForSticker);
					} else {
						InputStream in;
						AssetManager mngr = getResources().getAssets();
						try {
							in = new BufferedInputStream(mngr.open(mResources
									.get(pos)));
							// Asset stickers go onto the canvas as type 1 with counter -1 and no
							// text style.
							populate(BitmapFactory.decodeStream(in), 1, "",-1,null);
							in.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
				}
			});

			break;
		}
		// Backgrounds have no placeholder tile, so the tapped position indexes mResources
		// directly.
		case H_BUTTON_BACKGROUNDS: {
			populateItemShape("backgrounds", false, false);
			HorizontalListView gallery = new HorizontalListView(getApplicationContext(), null);
			gallery.setBackgroundColor(Color.GRAY);
			gallery.setAdapter(new IconicAdapter2(getApplicationContext()));	
			main.setVisibility(View.VISIBLE);
			main.removeAllViews();
			main.addView(gallery);
			gallery.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1,
						int pos, long arg3) {
					InputStream in;
					AssetManager mngr = getResources().getAssets();
					try {
						in = new BufferedInputStream(mngr.open(mResources
								.get(pos)));
						// Storing pos keeps the chosen background when init runs again, since
						// initBackground only picks at random while the index is -1.
						backgroundIndex = pos;
						ImageView imgview = ((ImageView) findViewById(R.id.imageView_back));
						imgview.setPadding(0, 0, 0, 0);
						imgview.setImageBitmap(BitmapFactory.decodeStream(in));
						in.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			});
			break;
		}
		// Fonts need a selected text item; -1 is set after a canvas item is deleted.
		case H_BUTTON_FONTS: {
			populateItemShape("dfonts", false, false);
			HorizontalListView gallery = new HorizontalListView(getApplicationContext(), null);
			gallery.setBackgroundColor(Color.GRAY);
			gallery.setAdapter(new IconicAdapter2(getApplicationContext()));	
			main.setVisibility(View.VISIBLE);
			main.removeAllViews();
			main.addView(gallery);
			gallery.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1,
						int pos, long arg3) {
					// Shows a prompt and returns without changing anything when no text item is
					// selected.
					if (Util.SELECTED_TEXT_COUNTER == -1) {
						Toast.makeText(SecondActivity.this,
								"please select one text", Toast.LENGTH_SHORT)
								.show();
						return;
					}

					// The tapped font path goes into the shared style and the text is rendered
					// again with it.
					tvClass.textFont = mResources.get(pos);
					createTextView();
				}

			});
			break;
		}
		// Studio has no strip: it opens the gallery picker, and onActivityResult loads the chosen
		// photo as the background.
		case H_BUTTON_STUDIO:
			startActivityForResult(
					new Intent(Intent.ACTION_PICK,
							MediaStore.Images.Media.INTERNAL_CONTENT_URI),
					requestCodeForBackground);
			break;
		// Filters also show the options button, which opens the slider for the filter overlay's
		// alpha.
		case H_BUTTON_EFFECTS: {
			optionsButton.setVisibility(View.VISIBLE);
			optionsButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					seekBarSet(v);
				}
			});
			populateItemShape("filters", false, false);
			// Index 0 is a "none" tile that clears the filter overlay instead of loading an asset.
			thumb.add(0, BitmapFactory.decodeResource(getResources(),
					R.drawable.gv_icon_none));
			mResources.add(0, "");
			HorizontalListView gallery = new HorizontalListView(getApplicationContext(), null);
			gallery.setBackgroundColor(Color.GRAY);
			gallery.setAdapter(new IconicAdapter2(getApplicationContext()));	
			main.setVisibility(View.VISIBLE);
			main.removeAllViews();
			main.addView(gallery);
			gallery.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1,
						int pos, long arg3) {
					// The filter is an image placed in imageView_filters over the design rather
					// than a change to its pixels.
					if (pos == 0) {
						ImageView imgview = ((ImageView) findViewById(R.id.imageView_filters));
						imgview.setImageBitmap(null);
					} else {
						InputStream in;
						AssetManager mngr = getResources().getAssets();
						try {
							in = new BufferedInputStream(mngr.open(mResources
									.get(pos)));
							ImageView imgview = ((ImageView) findViewById(R.id.imageView_filters));
							imgview.setImageBitmap(BitmapFactory
									.decodeStream(in));
							in.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
				}
			});
			break;
		}
		// Frames follow the same pattern as filters: index 0 clears imageView_frame, and any other
		// index loads that asset into it.
		case H_BUTTON_FRAMES: {
			populateItemShape("frames", false, false);
			thumb.add(0, BitmapFactory.decodeResource(getResources(),
					R.drawable.gv_icon_none));
			mResources.add(0, "");
			HorizontalListView gallery = new HorizontalListView(getApplicationContext(), null);
			gallery.setBackgroundColor(Color.GRAY);
			gallery.setAdapter(new IconicAdapter2(getApplicationContext()));	
			main.setVisibility(View.VISIBLE);
			main.removeAllViews();
			main.addView(gallery);
			gallery.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1,
						int pos, long arg3) {
					if (pos == 0) {
						ImageView imgview = ((ImageView) findViewById(R.id.imageView_frame));
						imgview.setImageBitmap(null);
					} else {
						InputStream in;
						AssetManager mngr = getResources().getAssets();
						try {
							in = new BufferedInputStream(mngr.open(mResources
									.get(pos)));

							ImageView imgview = ((ImageView) findViewById(R.id.imageView_frame));
							imgview.setImageBitmap(BitmapFactory
									.decodeStream(in));
							in.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
				}
			});
			break;
		}
		}
	}

	/**
	 * Builds a new TextView from tvClass and Util.text and puts it in a full-screen dialog that is
	 * shown and then cancelled at once. The cancel listener draws the view to a bitmap and adds it
	 * to the canvas as a text item (type 3) under the selected counter, with tvClass attached.
	 */
	private void createTextView() {

		tv = new TextView(getApplicationContext());
		ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		tv.setLayoutParams(params);
		tv.setTextSize(tvClass.textSize);
		tv.setTextColor(Color.BLACK);
		tv.setText(Util.text);
		Typeface font = null;
		try {
			if (tvClass.textFont.length() != 0) {
				font = Typeface.createFromAsset(getAssets(), tvClass.textFont);
			}
			if (font != null)
				tv.setTypeface(font);
		} catch (Exception e) {
			e.printStackTrace();
		}

		// A blur radius of 6 with a 4, 4 offset, coloured by the style's shadow colour; the
		// default colour is transparent, so no shadow is visible until one is picked.
		tv.setShadowLayer(6, 4, 4, tvClass.sColor);

		final Dialog d = new Dialog(this);
		d.setContentView(tv);

		WindowManager.LayoutParams layoutParams = d.getWindow().getAttributes();
		layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
		layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
		d.getWindow().setAttributes(layoutParams);

		d.show();
		// The listener is registered after show and before cancel, so cancel fires it exactly once
		// for this view.
		d.setOnCancelListener(new DialogInterface.OnCancelListener() {

			@Override
			public void onCancel(DialogInterface di) {

				populate(loadBitmapFromView(tv), 3, "sds", Util.SELECTED_TEXT_COUNTER, tvClass);
			}
		});

		d.cancel();

	}

	/**
	 * Applies tvClass.textFont to the current tv; an empty font path keeps the existing typeface,
	 * and any exception, including one from a null tv, is logged and ignored.
	 */
	private void setFontTypeFace() {
		Typeface font = null;
		try {
			if (tvClass.textFont.length() != 0) {
				font = Typeface.createFromAsset(getAssets(), tvClass.textFont);
			}
			if (font != null)
				tv.setTypeface(font);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Wires the buttons of the text tools panel that setMainLayout just inflated. Slider buttons
	 * share one listener that opens seekBarSet, which decides what to edit from the id of the
	 * tapped view.
	 */
	private void setAction(final int pos) {
		View.OnClickListener openSeekBar = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				seekBarSet(v);
			}
		};
		findViewById(R.id.button_opacity).setOnClickListener(openSeekBar);
		findViewById(R.id.button_reflection).setOnClickListener(openSeekBar);
		findViewById(R.id.button_size).setOnClickListener(openSeekBar);
		findViewById(R.id.button_space).setOnClickListener(openSeekBar);

		// tempView records which colour button was tapped, because colorChanged receives only the
		// colour and must tell shadow colour from text colour by that view's id.
		findViewById(R.id.button_shd).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						tempView = v;
						ColorPickerDialog colorPicker = new ColorPickerDialog(
								SecondActivity.this, SecondActivity.this,
								"color", Color.RED, Color.RED);
						colorPicker.show();
					}
				});

		findViewById(R.id.button_color).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						tempView = v;
						ColorPickerDialog colorPicker = new ColorPickerDialog(
								SecondActivity.this, SecondActivity.this,
								"color", Color.RED, Color.RED);
						colorPicker.show();
					}
				});

		// Reset rebuilds the whole screen through init, which replaces the canvas and the text
		// state.
		findViewById(R.id.button_reset).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						init();
					}
				});

		findViewById(R.id.button_edit).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						SecondActivity.this.openEditDialog();
					}
				});

		// New starts a text item with the next counter value and a default style, then opens the
		// editor for its text.
		findViewById(R.id.button_new).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						Util.SELECTED_TEXT_COUNTER = ++counter;
						tvClass = new TextViewClass();
						openEditDialog();
					}
				});

	}

	/**
	 * Opens a slider dialog whose range and starting value depend on which button opened it, and
	 * writes each change back to the matching style field.
	 */
	private void seekBarSet(final View view) {
		Dialog dialog = new Dialog(SecondActivity.this);
		dialog.setContentView(R.layout.seek_bar);
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		dialog.setCanceledOnTouchOutside(true);

		SeekBar seekBar = (SeekBar) dialog.findViewById(R.id.seekBar1);
		// Ranges: opacity 0..100, reflection 0..255, size 0..200, filter alpha 0..255 and line
		// spacing 0..50.
		seekBar.setMax(100);
		if (view.getId() == R.id.button_opacity) {
			seekBar.setProgress(tvClass.alpha);
		} else if (view.getId() == R.id.button_reflection) {
			seekBar.setMax(255);
			seekBar.setProgress(tvClass.reflectorAlpha);
		} else if (view.getId() == R.id.button_size) {
			seekBar.setMax(200);
			seekBar.setProgress(tvClass.textSize);
		} else if (view.getId() == R.id.button_options) {
			seekBar.setMax(255);
			seekBar.setProgress(property.filterAlpha);
		} else if (view.getId() == R.id.button_space) {
			seekBar.setMax(50);
			seekBar.setProgress(tvClass.lineSpace);
		}
		// The listener is attached after the starting value is set, so opening the dialog does not
		// trigger a render.
		seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {
				// Any change except the filter slider renders the text again, which adds a new
				// text bitmap to the canvas under the selected counter.
				boolean isAnyThing = true;
				if (view.getId() == R.id.button_opacity) {
					tvClass.alpha = progress;
				} else if (view.getId() == R.id.button_reflection) {
					tvClass.reflectorAlpha = progress;
				} else if (view.getId() == R.id.button_size) {
					tvClass.textSize = progress;
				} else if (view.getId() == R.id.button_options) {
					isAnyThing = false;
					property.filterAlpha = progress;
					ImageView imageView = ((ImageView) findViewById(R.id.imageView_filters));
					imageView.setAlpha(property.filterAlpha);
				} else if (view.getId() == R.id.button_space) {
					// Line spacing is kept at 1 or more; a slider value of 0 is stored as 1.
					if (progress == 0) {
						progress = 1;
					}
					tvClass.lineSpace = progress;
				}

				if (isAnyThing) {
					if (tv == null) {

						createTextView();
					} else {
						tv.setTextSize(tvClass.textSize);
						populate(loadBitmapFromView(tv), 3, "", Util.SELECTED_TEXT_COUNTER,
								tvClass);
					}
				}
			}
		});
		dialog.show();
	}

	/**
	 * Replaces the contents of the bottom panel with the given layout and marks a layout as being
	 * shown.
	 */
	protected void setMainLayout(int layout) {
		isLayoutOver = true;
		LayoutInflater inflater = (LayoutInflater) this
				.getSystemService(LAYOUT_INFLATER_SERVICE);

		View form = inflater.inflate(layout, null);
		// The listener returns true for every touch, so touches that reach the panel stop there
		// and do not fall through to the canvas behind it.
		form.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return true;
			}
		});
		LinearLayout linearLayout = (LinearLayout) findViewById(R.id.layout_botom);
		linearLayout.setVisibility(View.VISIBLE);
		linearLayout.removeAllViews();
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
		linearLayout.addView(form, params);
	}

	/**
	 * Same as setMainLayout but into any LinearLayout by id; returns false, without adding
	 * anything, when the current content view has no such container.
	 */
	protected boolean setMainLayout2(int layout, int layoutid) {
		LayoutInflater inflater = (LayoutInflater) this
				.getSystemService(LAYOUT_INFLATER_SERVICE);

		View form = inflater.inflate(layout, null);
		form.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return true;
			}
		});

		LinearLayout linearLayout = (LinearLayout) findViewById(layoutid);
		// openEditDialog depends on this false result to stop before looking up editor views that
		// would not exist.
		if (linearLayout == null) {
			return false;
		}
		linearLayout.setVisibility(View.VISIBLE);
		linearLayout.removeAllViews();
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
		linearLayout.addView(form, params);

		return true;
	}

	/**
	 * Adds a bitmap to the canvas. Type 3 (text) first gets a mirrored reflection; if that step
	 * throws, nothing is added. Before init has created photoSorter the call does nothing.
	 */
	protected void populate(Bitmap b, int type, String name, int counter,
			TextViewClass tvc) {
		Bitmap bm = b;
		try {
			if (type == 3) {
				bm = reflectorCreator(b);
			}
		} catch (Exception e) {
			e.printStackTrace();
			return;
		}
		if (photoSorter != null) {
			photoSorter.loadImages(SecondActivity.this, bm, type, name,
					counter, tvc);
		}
	}

	/**
	 * Turns the given TextView into a bitmap with the shared text style applied. It sets the text
	 * with emoji spans, at least 10 lines, the line spacing, strike, underline and bold flags and
	 * gravity, measures the view, draws it, reduces its opacity, and then hides the view.
	 */
	protected Bitmap loadBitmapFromView(View v) {
		TextView textView = (TextView) v;

		// MainActivity builds the displayed text, with emoji images, from the style's text and
		// emoji map.
		MainActivity.setTextInTextView(textView, SecondActivity.this,
				tvClass.text, tvClass.allEmoC);
		// At least 10 lines makes the measured height at least ten line heights, even for one
		// short line.
		textView.setMinLines(10);
		textView.setLineSpacing(tvClass.lineSpace, 1);
		Log.w("text", textView.getText().toString());
		if (tvClass.isStrike) {
			textView.setPaintFlags(textView.getPaintFlags()
					| Paint.STRIKE_THRU_TEXT_FLAG);
		} else {
			textView.setPaintFlags(textView.getPaintFlags()
					& ~Paint.STRIKE_THRU_TEXT_FLAG);
		}
		if (tvClass.isUnderline) {
			textView.setPaintFlags(textView.getPaintFlags()
					| Paint.UNDERLINE_TEXT_FLAG);
		} else {
			textView.setPaintFlags(textView.getPaintFlags()
					& ~Paint.UNDERLINE_TEXT_FLAG);
		}

		if (tvClass.isBold) {
			textView.setPaintFlags(textView.getPaintFlags()
					| Paint.FAKE_BOLD_TEXT_FLAG);
		} else {
			textView.setPaintFlags(textView.getPaintFlags()
					& ~Paint.FAKE_BOLD_TEXT_FLAG);
		}
		// The vertical and horizontal gravities are OR-ed together; the defaults give
		// BOTTOM | CENTER_HORIZONTAL.
		textView.setGravity(tvClass.verticalGravity | tvClass.horizontalGravity);

		// From KitKat on, the view is measured with no size limits and laid out at that size; on
		// older versions its current size is used.
		int w;
		int h;
		try {

			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
				// only for kitkat and newer versions
				v.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
				w = v.getMeasuredWidth();
				h = v.getMeasuredHeight();
				v.layout(0, 0, w, h);
			} else {
				w = v.getWidth();
				h = v.getHeight();
			}

			// A zero size would make createBitmap fail, so a 100 x 70 fallback is used.
			if (w == 0)
				w = 100;
			if (h == 0)
				h = 70;
		} catch (Exception e) {
			// If measuring throws, a 100 x 7 size is used instead.
			w = 100;
			h = 7;
		}

		Log.v("v size", "v sizes is : w = " + w + " H = " + h);
		Bitmap b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		Canvas c = new Canvas(b);
		v.draw(c);

		// DST_OUT with a colour of alpha a keeps about (255 - a) / 255 of each pixel's alpha. For
		// a style alpha of 200, (255 - 200) * 2 = 110, so about 57% of the opacity remains; a
		// style alpha of 255 gives 0 and leaves the text fully opaque.
		c.drawColor(((255 - tvClass.alpha) * 2 & 0xFF) << 24, PorterDuff.Mode.DST_OUT);
		c.save();
		c.rotate(90, 0, 0);

		v.setVisibility(View.GONE);
		c.restore();
		return b;
	}

	/**
	 * Draws the view at its current laid-out size into a new ARGB_8888 bitmap; save and share use
	 * it for rel_main.
	 */
	protected Bitmap finalLoadBitmapFromView(View v) {
		Bitmap b = Bitmap.createBitmap(v.getWidth(), v.getHeight(),
				Bitmap.Config.ARGB_8888);
		Canvas c = new Canvas(b);
		v.draw(c);
		return b;
	}

	/**
	 * Both flags are ignored; the call only lists the asset folder through populateBacks.
	 */
	private void populateItemShape(String Path, boolean isTemplate,
			boolean isArrayList) {
		populateBacks(Path);
	}

	/**
	 * Lists one asset folder and sorts each file into mResources (an item path) or thumb (a
	 * decoded thumbnail) by the rule for the current tab. The two vectors are paired by index, so
	 * the folder listing must yield thumbnails and items in the same relative order.
	 */
	private void populateBacks(String Path) {
		// Only mResources is cleared here; thumb is cleared by setGallery before this is called.
		mResources.removeAllElements();
		try {
			AssetManager mngr = getResources().getAssets();
			InputStream in;
			for (String file : getAssets().list(Path)) {

				in = new BufferedInputStream(mngr.open(Path + "/" + file));
				// For stickers each file is both the item and its own thumbnail.
				if (selectedPos == H_BUTTON_STICKERS) {
					mResources.add(Path + "/" + file);
					Bitmap b = BitmapFactory.decodeStream(in);
					thumb.add(b);
				} else if (selectedPos == H_BUTTON_FONTS) {
					if (!file.contains("jpg")) {
						mResources.add(Path + "/" + file);
					} else {
						Bitmap b = BitmapFactory.decodeStream(in);
						thumb.add(b);
					}
				} else {
					// For other tabs, names containing "thumb" are thumbnails and the rest are
					// full-size items.
					if (!file.contains("thumb")) {
						mResources.add(Path + "/" + file);
					} else {
						Bitmap b = BitmapFactory.decodeStream(in);
						thumb.add(b);
					}
				}
				in.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Fills the static template thumbnails and config paths once per process; later calls return
	 * at once while both vectors are non-empty.
	 */
	private void populateBacks2(String Path) {
		if (template.size() > 0 && xmlPath.size() > 0) {
			Log.w("size ", template.size() + ">>>" + xmlPath.size());
			return;
		}

		template.removeAllElements();
		xmlPath.removeAllElements();
		try {
			AssetManager mngr = getResources().getAssets();
			InputStream in;
			// index counts subfolders from 1 and names the thumbnail: folder 3 gives
			// background03_thumb.jpg and folder 12 gives background12_thumb.jpg.
			int index = 1;
			for (String folder : getAssets().list(Path)) {
				for (String file : getAssets().list(Path + "/" + folder)) {
					String number = "";
					if (index < 10) {
						number = "0" + index;
					} else {
						number = "" + index;
					}
					String thumbName = "background" + number;
					// Each file containing "jpg" in a subfolder adds that folder's numbered
					// thumbnail, read from the backgrounds folder, and the folder's config.xml
					// path, so the two vectors stay aligned.
					if (file.contains("jpg")) {

						in = new BufferedInputStream(mngr.open("backgrounds/"
								+ thumbName + "_thumb.jpg"));
						if (in != null) {
							template.add(BitmapFactory.decodeStream(in));
							xmlPath.add(Path + "/" + folder + "/" + "config.xml");
						}
					}
				}

				index = index + 1;
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Shows the action dialog for a tapped canvas item: delete, move to front, and for text items
	 * an edit button.
	 */
	@Override
	public void onDialogAlert(final PhotoSortrView.Img img) {
		final Dialog dialog = new Dialog(this);
		if (img.type == 3) { // means that type is a text
			Util.SELECTED_TEXT_COUNTER = img.counter;
		}

		dialog.setContentView(R.layout.dialog);
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

		dialog.setCanceledOnTouchOutside(true);

		// Type 1 items (stickers and picked images from populate) keep the crop slot but hide it;
		// type 0 removes it from the layout.
		if (img.getType() == 1) {
			dialog.findViewById(R.id.button_crop).setVisibility(View.INVISIBLE);
		} else if (img.getType() == 3) {

			Button btn = (Button) dialog.findViewById(R.id.button_crop);
			btn.setVisibility(View.VISIBLE);
			btn.setBackgroundResource(R.drawable.edit_text_d);
			// Edit first performs the move-to-front click, which makes this item's style the
			// shared tvClass and selects its counter, so the editor then opens on this item's
			// text.
			btn.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					dialog.cancel();
					dialog.findViewById(R.id.button_movetofront).performClick();
					openEditDialog();
				}
			});
		} else if (img.getType() == 0) {
			dialog.findViewById(R.id.button_crop).setVisibility(View.GONE);
		}

		// After a delete no text is selected, which makes the font tab ask for a selection.
		dialog.findViewById(R.id.button_delet).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						dialog.cancel();
						Util.SELECTED_TEXT_COUNTER = -1;
						photoSorter.deleteObject(img);
					}
				});

		// Bringing a text item to the front also makes its style current, so later slider and
		// colour changes apply to it.
		dialog.findViewById(R.id.button_movetofront).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						dialog.cancel();
						if (img.getType() == 3) {
							Util.SELECTED_TEXT_COUNTER = img.counter;
							tvClass = img.tvclass;

							photoSorter.objectMoveToFront(img);
						} else {
							photoSorter.objectMoveToFront(img);
						}
					}
				});

		dialog.show();

	}

	/**
	 * Returns the bitmap itself when it is mutable, otherwise an ARGB_8888 mutable copy, with
	 * opacity removed in proportion to alpha.
	 */
	private Bitmap adjustOpacity(Bitmap bitmap, int alpha) {
		Bitmap mutableBitmap = bitmap.isMutable() ? bitmap : bitmap.copy(
				Bitmap.Config.ARGB_8888, true);
		Canvas canvas = new Canvas(mutableBitmap);
		// Only the low 8 bits are used as the alpha of the erase colour: 255 removes all opacity,
		// 0 leaves it as it is, and 128 removes about half.
		int colour = (alpha & 0xFF) << 24;
		canvas.drawColor(colour, PorterDuff.Mode.DST_OUT);
		return mutableBitmap;
	}

	/**
	 * Returns a bitmap twice the height of b: b on top and its vertical mirror below, drawn with
	 * alpha 255 - reflectorAlpha from the shared style. For a 200 x 50 input the result is 200 x
	 * 100.
	 */
	private Bitmap reflectorCreator(Bitmap b) throws Exception {

		final int reflectionGap = 0;

		int width = b.getWidth();
		int height = b.getHeight();

		Matrix matrix = new Matrix();
		// A y scale of -1 flips the image top to bottom, giving the mirrored copy.
		matrix.preScale(1, -1);

		Bitmap reflectionImage = Bitmap.createBitmap(b, 0, 0, width, height,
				matrix, false);

		// ARGB_4444 keeps an alpha channel, so the transparent parts of the text stay transparent.
		Bitmap bitmapWithReflection = Bitmap.createBitmap(width,
				(height + height), Bitmap.Config.ARGB_4444);

		Canvas canvas = new Canvas(bitmapWithReflection);
		canvas.drawBitmap(b, 0, 0, null);
		Paint defaultPaint = new Paint();

		// With the default reflectorAlpha of 255 the mirror is drawn at alpha 0 and cannot be
		// seen; lowering the slider makes it show.
		defaultPaint.setAlpha(255 - tvClass.reflectorAlpha);

		canvas.drawBitmap(reflectionImage, 0, height + reflectionGap,
				defaultPaint);

		return bitmapWithReflection;
	}

	/**
	 * Shows the text editor inside rel_main_edit, filled with the current text and emoji spans,
	 * and wires its emoji, next, clear and close buttons. Next stores the text and renders it;
	 * close hides the editor without storing anything.
	 */
	private void openEditDialog() {

		// Returns quietly when the current content view has no rel_main_edit container.
		if (!setMainLayout2(R.layout.activity_main, R.id.rel_main_edit)) {
			return;
		}
		final EditText edText = (EditText) findViewById(R.id.editText_text);

		// MainActivity.setSpans rebuilds the emoji image spans from the stored text and emoji map.
		edText.setText(
				MainActivity.setSpans(null, tvClass.text.length() - 1,
						tvClass.text, tvClass.allEmoC), TextView.BufferType.SPANNABLE);

		findViewById(R.id.button_emo).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {
						populateItemShape(edText);
					}
				});

		// Next hides the keyboard, saves the edited text into tvClass, renders it onto the canvas
		// and then hides the editor.
		findViewById(R.id.button_next).setOnClickListener(
				new View.OnClickListener() {

					@SuppressWarnings("deprecation")
					@Override
					public void onClick(View arg0) {

						InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
						imm.hideSoftInputFromWindow(edText.getWindowToken(), 0);
						tvClass.text = edText.getText().toString();
						// Util.SELECTED_TEXT_COUNTER is passed as the item counter so the
						// rendered bitmap is tied to the active text item.
						populate(loadBitmapFromView(tv), 3, "", Util.SELECTED_TEXT_COUNTER, tvClass);

						View dialog = findViewById(R.id.rel_main_edit);
						if (dialog == null) {
							return;
						}
						dialog.setVisibility(View.GONE);

					}
				});

		// Clear also empties the shared emoji map, so the spans cannot point at text that is gone.
		findViewById(R.id.button_clear).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						edText.setText("");
						if (tvClass.allEmoC != null) {
							tvClass.allEmoC.clear();
						}
					}
				});

		findViewById(R.id.button_close).setVisibility(View.VISIBLE);
		// Close hides the keyboard and clears the field; tvClass.text keeps its earlier value.
		findViewById(R.id.button_close).setOnClickListener(
				new View.OnClickListener() {
					@SuppressWarnings("deprecation")
					@Override
					public void onClick(View v) {

						InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
						imm.hideSoftInputFromWindow(edText.getWindowToken(), 0);
						edText.setText("");

						View dialog = findViewById(R.id.rel_main_edit);
						if (dialog == null) {
							return;
						}
						dialog.setVisibility(View.GONE);
					}
				});

	}

	/**
	 * Style of one text item: colour, decoration flags, opacity, line spacing, gravity,
	 * reflection, shadow colour, size, font and emoji map. The activity edits one shared instance,
	 * and canvas items keep the instance they were created with.
	 */
	public class TextViewClass {
		int color = Color.WHITE;
		boolean isStrike = false;
		boolean isUnderline = false;
		boolean isBold = false;
		/**
		 * 255 is fully opaque; loadBitmapFromView erases opacity as this value drops.
		 */
		int alpha = 255;
		int lineSpace = 1;
		String text = "";
		int verticalGravity = Gravity.BOTTOM;
		int horizontalGravity = Gravity.CENTER_HORIZONTAL;

		/**
		 * Used as 255 minus this value when drawing the reflection, so the default of 255 hides
		 * it.
		 */
		int reflectorAlpha = 255;
		int rotation = 0;
		int sColor = Color.TRANSPARENT;
		int textSize = 40;
		int gravity = Gravity.BOTTOM;
		String textFont = "";
		/**
		 * Emoji entries passed to MainActivity helpers when setting and editing text.
		 */
		HashMap<Integer, MainActivity.emoAdd> allEmoC;
	}

	/**
	 * Adapter for the bottom tab strip.
	 */
	class IconicAdapter extends ArrayAdapter<String> {
		Context context;

		IconicAdapter(Context context) {
			// allTab only sets the item count; getView shows labels and icons from the parallel
			// arrays, not the allTab strings.
			super(context, R.layout.text_item, allTab);
			this.context = context;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Positions past the last label are clamped to keep labels and icons in range.
			if (position >= labels.length) {
				position = labels.length - 1;
			}
			if (convertView == null) {
				LayoutInflater inflater = ((LayoutInflater) context
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE));
				convertView = inflater.inflate(R.layout.text_item, null);
			}
			Button btn = (Button) convertView.findViewById(R.id.textView_item);
			btn.setText(labels[position]);
			btn.setCompoundDrawablesWithIntrinsicBounds(0, icons[position], 0,
					0);

			return (convertView);
		}
	}

	/**
	 * Adapter for a tab's thumbnail strip, backed by the shared thumb vector.
	 */
	class IconicAdapter2 extends ArrayAdapter<Bitmap> {
		Context context;

		IconicAdapter2(Context context) {
			super(context, R.layout.griditems, thumb);
			this.context = context;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				LayoutInflater inflater = ((LayoutInflater) context
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE));
				convertView = inflater.inflate(R.layout.griditems, null);
			}
			ImageView icon = ((ImageView) convertView
					.findViewById(R.id.gridimage));

			// The width stays 1 when the display size cannot be read, including before
			// HONEYCOMB_MR2, which selects the smaller tile.
			int desiredWidth = 1;
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2) {
				Display display = getWindowManager().getDefaultDisplay();
				Point size = new Point();
				try {
					getDisplaySize(display, size);
					desiredWidth = size.x;
				} catch (Exception e) {

				}
			}

			// Screens wider than 1000 px get 200 x 200 tiles; all others get 96 x 96.
			if (desiredWidth > 1000) {
				icon.getLayoutParams().width = 200;
				icon.getLayoutParams().height = 200;
			} else {
				icon.getLayoutParams().width = 96;
				icon.getLayoutParams().height = 96;
			}

			icon.setImageBitmap(thumb.get(position));

			return (convertView);
		}

		@TargetApi(Build.VERSION_CODES.HONEYCOMB_MR2)
		private void getDisplaySize(Display display, Point size) {
			display.getSize(size);
		}
	}

	/**
	 * Grid adapter over thumb with fixed 72 x 72 tiles stretched to fit.
	 */
	class StickerGrid extends ArrayAdapter<Bitmap> {
		Context context;

		StickerGrid(Context context) {
			super(context, R.layout.griditems, thumb);
			this.context = context;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				LayoutInflater inflater = ((LayoutInflater) context
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE));
				convertView = inflater.inflate(R.layout.griditems, null);
			}
			ImageView icon = ((ImageView) convertView
					.findViewById(R.id.gridimage));
			icon.getLayoutParams().width = 72;
			icon.getLayoutParams().height = 72;
			icon.setScaleType(ImageView.ScaleType.FIT_XY);
			icon.setImageBitmap(thumb.get(position));

			return (convertView);
		}
	}

	/**
	 * Emoji grid adapter backed by MainActivity.mResources; it loads the emoji asset images the
	 * first time that list is empty.
	 */
	class IconicAdapter3 extends ArrayAdapter<Bitmap> {
		Context context;

		IconicAdapter3(Context context) {
			super(context, R.layout.griditems, MainActivity.mResources);
			// ArrayAdapter holds the list it was given, so images added after super still show up
			// in this adapter.
			if (MainActivity.mResources.size() == 0) {
				populateBacks("emojis");
			}
			this.context = context;
		}

		private void populateBacks(String Path) {
			MainActivity.mResources.removeAllElements();
			Bitmap b = null;
			try {
				AssetManager mngr = SecondActivity.this.getResources()
						.getAssets();
				InputStream in;
				for (String file : SecondActivity.this.getAssets().list(Path)) {
					in = new BufferedInputStream(mngr.open(Path + "/" + file));
					b = BitmapFactory.decodeStream(in);
					in.close();
					MainActivity.mResources.add(b);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				LayoutInflater inflater = ((LayoutInflater) context
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE));
				convertView = inflater.inflate(R.layout.griditems, null);
			}
			ImageView icon = ((ImageView) convertView
					.findViewById(R.id.gridimage));
			icon.setScaleType(ImageView.ScaleType.FIT_XY);
			icon.setImageBitmap(MainActivity.mResources.get(position));

			return (convertView);
		}
	}

	/**
	 * Grid adapter over the static template thumbnails at 96 x 96.
	 */
	class TemplateAdapter extends ArrayAdapter<Bitmap> {
		Context context;

		TemplateAdapter(Context context) {
			super(context, R.layout.griditems, template);
			this.context = context;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				LayoutInflater inflater = ((LayoutInflater) context
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE));
				convertView = inflater.inflate(R.layout.griditems, null);
			}
			ImageView icon = ((ImageView) convertView
					.findViewById(R.id.gridimage));
			icon.getLayoutParams().width = 96;
			icon.getLayoutParams().height = 96;
			icon.setScaleType(ImageView.ScaleType.FIT_XY);
			icon.setImageBitmap(template.get(position));

			return (convertView);
		}
	}

	/**
	 * Same as TemplateAdapter but with 72 x 72 tiles.
	 */
	class TemplateAdapter2 extends ArrayAdapter<Bitmap> {
		Context context;

		TemplateAdapter2(Context context) {
			super(context, R.layout.griditems, template);
			this.context = context;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				LayoutInflater inflater = ((LayoutInflater) context
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE));
				convertView = inflater.inflate(R.layout.griditems, null);
			}
			ImageView icon = ((ImageView) convertView
					.findViewById(R.id.gridimage));

			icon.getLayoutParams().width = 72;
			icon.getLayoutParams().height = 72;
			icon.setScaleType(ImageView.ScaleType.FIT_XY);
			icon.setImageBitmap(template.get(position));

			return (convertView);
		}
	}

	/**
	 * Alpha of the filter overlay, 0..255, set by the options slider.
	 */
	class Property {
		int filterAlpha = 255;
	}

	/**
	 * Shows the emoji grid inside rel_main_dialog; a tapped emoji is appended to the edited text
	 * with MainActivity.addEmo.
	 */
	protected void populateItemShape(final EditText edText) {
		setMainLayout2(R.layout.layout_gallery, R.id.rel_main_dialog);
		GridView photosContainer = (GridView) findViewById(R.id.gridView_images);
		photosContainer.setAdapter(new IconicAdapter3(this));

		photosContainer.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@SuppressWarnings("deprecation")
			@Override
			public void onItemClick(AdapterView<?> arg0, View view, int pos,
					long id) {
				// Two spaces are appended to the text before addEmo is called with the chosen
				// bitmap and the style's emoji map.
				edText.setText(edText.getText().toString() + "  ");
				MainActivity.addEmo(edText,
						MainActivity.mResources.get(pos),
						tvClass.allEmoC);

			}

		});

		findViewById(R.id.button_colse_img).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						findViewById(R.id.rel_main_dialog).setVisibility(View.GONE);
					}
				});

	}

	/**
	 * Looks up the file path of a picked content URI by reading the media DATA column from the
	 * first row of the result.
	 */
	public String getRealPathFromURI(Uri contentUri) {
		String[] proj = { MediaStore.Images.Media.DATA };
		@SuppressWarnings("deprecation")
		Cursor cursor = managedQuery(contentUri, proj, null, null, null);
		int column_index = cursor
				.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
		cursor.moveToFirst();
		return cursor.getString(column_index);
	}

	/**
	 * Loads the exit interstitial; closing it finishes the activity, and a failed load leaves
	 * onBackPressed to exit normally.
	 */
	private void prepareExitAd() {
		exitAd = new InterstitialAd(SecondActivity.this);
		exitAd.setAdUnitId("YOUR_EXIT_AD_UNIT_ID");
		exitAd.setAdListener(new AdListener() {
			@Override
			public void onAdClosed() {
				SecondActivity.this.finish();
				super.onAdClosed();
			}

			@Override
			public void onAdFailedToLoad(int i) {

				super.onAdFailedToLoad(i);
			}

		});
		AdRequest adRequest = new AdRequest.Builder().build();
		exitAd.loadAd(adRequest);
	}

	private InterstitialAd exitAd;

	/**
	 * Back first hides the bottom panel and options button, a second press asks for one more
	 * press, and a third press while the flag is set exits, through the exit ad when it is loaded.
	 */
	@Override
	public void onBackPressed() {

		// When the exit ad is shown, the finish happens in its onAdClosed and not here.
		if (doubleBackToExitPressedOnce) {

			if (exitAd != null && exitAd.isLoaded()) {
				exitAd.show();
			} else {
				super.onBackPressed();
			}
		}

		// The flag is set only once the panel is already hidden, so the first press just closes
		// it.
		if (main != null && main.getVisibility() == View.INVISIBLE) {

			this.doubleBackToExitPressedOnce = true;
			Toast.makeText(this,
					getResources().getString(R.string.doubleback),
					Toast.LENGTH_SHORT).show();
		}

		main.setVisibility(View.INVISIBLE);
		optionsButton.setVisibility(View.INVISIBLE);

		// Each press posts a reset of the flag 2000 ms later, so a reset posted by an earlier
		// press can also clear it.
		new Handler().postDelayed(new Runnable() {

			@Override
			public void run() {
				doubleBackToExitPressedOnce = false;

			}
		}, 2000);

	}

	/**
	 * True between a back press on the hidden panel and the next scheduled reset.
	 */
	private boolean doubleBackToExitPressedOnce = false;
	/**
	 * Last file written by saveBitmapIntoSdcard; share sends its path.
	 */
	private File file;
	/**
	 * Time of the last interstitial accepted by lastCallBefore.
	 */
	private long lastInterstitial;
	/**
	 * Colour button that opened the picker, read by colorChanged.
	 */
	View tempView;
	private View optionsButton;

	/**
	 * Handles picked images: a studio pick becomes the background and a sticker pick goes onto the
	 * canvas. The share chooser's result and any result other than OK are ignored.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		if (requestCode == requestCodeAfterShare) {
			return;
		}
		if (resultCode != RESULT_OK) {
			return;
		}
		if (requestCode == requestCodeForBackground) {

			Uri picUri = data.getData();
			String path = getRealPathFromURI(picUri);

			// The photo is decoded at a reduced size of about 612 px on its shorter side to limit
			// memory use.
			Bitmap mBitmap = decodeSampledBitmapFromFile(path, 612, 612);

			ImageView imgview = (ImageView) findViewById(R.id.imageView_back);
			if (imgview == null) {
				return;
			}
			imgview.setPadding(0, 0, 0, 0);
			imgview.setImageBitmap(mBitmap);

		} else if (requestCode == requestCodeForSticker) {
			Uri picUri = data.getData();
			String path = getRealPathFromURI(picUri);

			// Stickers are decoded at about 300 px and added as type 1 with counter -1 and no text
			// style.
			Bitmap mBitmap = decodeSampledBitmapFromFile(path, 300, 300);
			populate(mBitmap, 1, "", -1, null);

		}
	}

	private boolean lastCallBefore(int twoMinuteSpans) {
		// twoMinuteSpans counts spans of 2 minutes. For example, 3 gives 360000 ms, or 6 minutes,
		// and the timestamp is updated only when true is returned.
		if (System.currentTimeMillis() - lastInterstitial > (twoMinuteSpans * 2 * 1000 * 60)) {
			lastInterstitial = System.currentTimeMillis();
			return true;
		}
		return false;
	}

	/**
	 * Receives the picked colour and applies it to the shadow or the text according to tempView,
	 * then renders the text again; when no TextView exists yet, createTextView builds one from the
	 * updated style.
	 */
	@Override
	public void colorChanged(String key, int color) {

		// Both branches pass Util.text as the item name, unlike the empty name used by slider
		// changes.
		if (tempView.getId() == R.id.button_shd) {
			tvClass.sColor = color;
			if (tv == null) {
				createTextView();
			} else {
				tv.setShadowLayer(6, 4, 4, tvClass.sColor);
				populate(loadBitmapFromView(tv), 3, Util.text,
						Util.SELECTED_TEXT_COUNTER, tvClass);

			}
		} else if (tempView.getId() == R.id.button_color) {

			tvClass.color = color;
			if (tv == null) {
				createTextView();
			} else {
				tv.setTextColor(tvClass.color);
				populate(loadBitmapFromView(tv), 3, Util.text,
						Util.SELECTED_TEXT_COUNTER, tvClass);
			}
		}
	}

	/**
	 * Returns the power-of-ten-free scale factor for BitmapFactory from the shorter side. For a
	 * 3000 x 2000 image and a 612 x 612 target, width > height, so round(2000 / 612) = round(3.27)
	 * = 3; images within the target give 1.
	 */
	public static int calculateInSampleSize(BitmapFactory.Options options,
			int reqWidth, int reqHeight) {
		// Raw height and width of image
		final int height = options.outHeight;
		final int width = options.outWidth;
		int inSampleSize = 1;

		// A factor is only computed when either side is larger than requested.
		if (height > reqHeight || width > reqWidth) {

			if (width > height) {
				inSampleSize = Math.round((float) height / (float) reqHeight);
			} else {
				inSampleSize = Math.round((float) width / (float) reqWidth);
			}
		}

		return inSampleSize;
	}

	/**
	 * Decodes in two passes: the first reads only the bounds, the second decodes with the computed
	 * inSampleSize, so the full-size image is never loaded.
	 */
	public static Bitmap decodeSampledBitmapFromFile(String path, int reqWidth,
			int reqHeight) {
		// First decode with inJustDecodeBounds=true to check dimensions
		final BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);

		// Calculate inSampleSize
		options.inSampleSize = calculateInSampleSize(options, reqWidth,
				reqHeight);

		// Decode bitmap with inSampleSize set
		options.inJustDecodeBounds = false;
		return BitmapFactory.decodeFile(path, options);

	}

	/**
	 * Saves the design like save and then opens a share chooser for the PNG. The chooser result
	 * comes back with requestCodeAfterShare and is ignored.
	 */
	private void share() {
		if(!isStoragePermissionGranted()){
			return;
		}
		String fileName = "";
		try {
			 
			Util.BITMAP = finalLoadBitmapFromView(findViewById(R.id.rel_main));
			long time = System.currentTimeMillis();
			fileName = saveBitmapIntoSdcard(Util.BITMAP, "" + time,
					"Designs 2");
		} catch (IOException e1) {
			e1.printStackTrace();
		}
		// A failed save, which returns null, or an exception leaves fileName null or empty, and no
		// share is offered.
		if (fileName == null || fileName.length() == 0) {
			return;
		}
		Intent share = new Intent(Intent.ACTION_SEND);
		share.setType("image/png");
		share.putExtra(Intent.EXTRA_STREAM, Uri.parse(fileName));
		share.putExtra(Intent.EXTRA_STREAM, Uri.parse("file://" + file));
		share.putExtra(Intent.EXTRA_SUBJECT, "Share your wish");
		startActivityForResult(
				Intent.createChooser(share,
						getResources().getString(R.string.share_dialog_title)),
				requestCodeAfterShare);
		Util.BITMAP = null;
	
	}

	/**
	 * Writes bmp as a PNG into the folder named app_folder under external storage and asks the
	 * media scanner to index it. Returns the absolute path, or null if writing failed.
	 */
	private String saveBitmapIntoSdcard(final Bitmap bmp,
			final String app_icon_name, final String app_folder) throws IOException {

		createBaseDirectory(app_folder);

		try {
			Date date = new Date();
			SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss"); // the format of your date
			String time = sdf.format(date);

			// The name is the folder name followed by the 14-digit yyyyMMddHHmmss stamp, so two
			// saves within the same second get the same name and the later one overwrites the
			// earlier.
			String file_name = app_folder + time + ".png";

			file = new File(dir, "/" + file_name);
			FileOutputStream fos = new FileOutputStream(file);
			bmp.compress(Bitmap.CompressFormat.PNG, 90, fos);
			// Before KitKat a media-mounted broadcast starts a rescan; from KitKat on only the new
			// file is scanned.
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
				this.sendBroadcast(new Intent(
						Intent.ACTION_MEDIA_MOUNTED,
						Uri.parse("file://" + Environment.getExternalStorageDirectory())));
			} else {

				// Tell the media scanner about the new file so that it is
				// immediately available to the user.
				MediaScannerConnection.scanFile(this,
						new String[] { dir + "/" + file_name }, null,

						new MediaScannerConnection.OnScanCompletedListener() {
							@Override
							public void onScanCompleted(String path, Uri uri) {
								Log.i(TAG, "Scanned " + path);
							}
						});

			}

			fos.flush();
			fos.close();
			// The stream is flushed and closed before the path is returned.
			return file.getAbsolutePath();

		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Points the static dir at the named folder under external storage and creates it if needed.
	 */
	public void createBaseDirectory(String app_folder) {

		String dir_path = Environment.getExternalStorageDirectory().toString();

		dir = new File(dir_path + "/" + app_folder);
		// mkdirs returns false both when the folder already exists and when it cannot be created;
		// both cases carry on.
		if (dir.mkdirs()) {
			System.out.println("Directory created");
		} else {
			System.out.println("Directory is not created or exists");
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/**
	 * Closes the opening progress dialog if it is still up.
	 */
	private void dismissDialog() {
		if (dialogOpen != null) {
			dialogOpen.dismiss();
			dialogOpen = null;
		}
	}

	/**
	 * Shows a progress dialog with message after a short delay and dismisses it time seconds
	 * later.
	 */
	public void waiting(final String message, final int time) {

		int afterTime = 10;
		// Only the exact message "Opening..." waits 3000 ms before showing; any other message
		// waits 10 ms.
		if (message.equals("Opening...")) {
			afterTime = 3000;
		}
		new Handler().postDelayed(new Runnable() {

			@Override
			public void run() {

				new AsyncTask<Integer, Integer, Void>() {

					@Override
					protected void onPreExecute() {

						dialogOpen = ProgressDialog.show(SecondActivity.this,
								"", message, false, false);

						super.onPreExecute();
					}

					@Override
					protected void onPostExecute(Void result) {
						// time is in seconds, so 5 keeps the dialog up for 5000 ms after the empty
						// background task ends.
						new Handler().postDelayed(new Runnable() {

							@Override
							public void run() {
								if (dialogOpen != null) {
									dialogOpen.dismiss();
									dialogOpen = null;
								}

							}
						}, time * 1000);
					}

					@Override
					protected Void doInBackground(Integer... params) {

						return null;
					}
				}.execute();
			}
		}, afterTime);
	}

	/**
	 * Dismisses the opening dialog before finishing so it does not outlive the activity's window.
	 */
	@Override
	public void finish() {
		dismissDialog();
		super.finish();
	}
	/**
	 * Creates the mid interstitial; its close handler requests the next ad and then runs the save
	 * or share that the tap asked for.
	 */
	private void prepareMidAds() {
		midAd = new InterstitialAd(SecondActivity.this);
		midAd.setAdUnitId("YOUR_MID_AD_UNIT_ID");
		midAd.setAdListener(new AdListener() {
			@Override
			public void onAdClosed() {
				// The next ad is requested first so one can be ready for a later tap.
				requestMidAd();
				proceedLastAction();
			}

			@Override
			public void onAdFailedToLoad(int i) {
				super.onAdFailedToLoad(i);
			}

		});
		requestMidAd();
	}

	/**
	 * Starts loading a new mid ad into the same InterstitialAd.
	 */
	private void requestMidAd() {
		AdRequest adRequest = new AdRequest.Builder().build();
		midAd.loadAd(adRequest);
	}

	/**
	 * Returns true when writing to external storage is allowed; on Android M and later without the
	 * permission it asks for it and returns false, and the answer arrives in
	 * onRequestPermissionsResult.
	 */
	public  boolean isStoragePermissionGranted() {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
					== PackageManager.PERMISSION_GRANTED) {
				return true;
			} else {
				Log.v(TAG,"Permission is revoked");
				// REQUEST_WRITE_STORAGE is the code that onRequestPermissionsResult checks.
				requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_WRITE_STORAGE);
				return false;
			}
		} else { //permission is automatically granted on sdk<23 upon installation
			Log.v(TAG,"Permission is granted");
			return true;
		}
	}
	private static final int REQUEST_WRITE_STORAGE = 112;
	/**
	 * After a grant, the action the user tapped is run again according to isSave; a denial only
	 * shows a note.
	 */
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		if(requestCode == REQUEST_WRITE_STORAGE) {
			if (grantResults.length> 0 && grantResults[0]==PackageManager.PERMISSION_GRANTED){
				if (isSave == 1) {
					save();
				} else {
					share();
				}

			}else {
				Toast.makeText(this,R.string.storage_permission_note,Toast.LENGTH_LONG).show();
			}
		}
	}

	/**
	 * Runs the save or share that was put off until the mid ad closed.
	 */
	private void proceedLastAction() {
		if (isSave == 1) {
			save();
		} else {
			share();
		}
	}
}
