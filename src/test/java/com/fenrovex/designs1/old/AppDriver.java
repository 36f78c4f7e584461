package com.fenrovex.designs1.old;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.devsmart.android.ui.HorizontalListView;

import org.metalev.multitouch.photosortr.PhotoSortrView;
import org.robolectric.Robolectric;

import java.time.Duration;
import java.util.HashMap;
import java.util.List;

/** Starts the app as the launcher does and drives it with taps and drags, as a user would. */
class AppDriver {

	static Intent launcher() {
		return new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setClassName("com.fenrovex.designs1.old", MainActivity.class.getName());
	}

	static void idle(long millis) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	/** MainActivity from the launcher, past its 3 s splash. */
	static MainActivity startMain() {
		// The app keeps its state in static fields: each test starts as a new process would.
		Util.init();
		MainActivity.allemo = new HashMap<Integer, MainActivity.emoAdd>();
		MainActivity m = Robolectric.buildActivity(MainActivity.class, launcher()).setup().get();
		idle(3000);
		return m;
	}

	/** Types text in MainActivity, taps Next and starts the activity it asked for. */
	static SecondActivity startDesign(String text) {
		MainActivity m = startMain();
		((EditText) m.findViewById(R.id.editText_text)).setText(text);
		m.findViewById(R.id.button_next).performClick();
		Intent next = shadowOf(m).getNextStartedActivity();
		SecondActivity a = Robolectric.buildActivity(SecondActivity.class, next).setup().visible().get();
		idle(6000);
		return a;
	}

	static void touch(View v, int action, float x, float y) {
		long now = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
	}

	static void tap(View v, float x, float y) {
		touch(v, MotionEvent.ACTION_DOWN, x, y);
		touch(v, MotionEvent.ACTION_UP, x, y);
		idle(100);
	}

	static void drag(View v, float x, float y, float dx, float dy) {
		touch(v, MotionEvent.ACTION_DOWN, x, y);
		touch(v, MotionEvent.ACTION_MOVE, x + dx / 2, y + dy / 2);
		touch(v, MotionEvent.ACTION_MOVE, x + dx, y + dy);
		touch(v, MotionEvent.ACTION_UP, x + dx, y + dy);
		idle(100);
	}

	/** A tap on the middle of the item at position pos of a horizontal list. */
	static void tapItem(View list, int pos) {
		View item = ((ViewGroup) list).getChildAt(pos);
		tap(list, (item.getLeft() + item.getRight()) / 2f, item.getHeight() / 2f);
	}

	static void openTab(SecondActivity a, int pos) {
		tapItem(a.findViewById(R.id.gallery_secon_bottom), pos);
	}

	/** The gallery that the open tab put into the panel. */
	static HorizontalListView gallery(SecondActivity a) {
		return (HorizontalListView) ((ViewGroup) a.findViewById(R.id.layout_botom)).getChildAt(0);
	}

	static List<PhotoSortrView.Img> items(SecondActivity a) {
		return a.photoSorter.images;
	}
}
