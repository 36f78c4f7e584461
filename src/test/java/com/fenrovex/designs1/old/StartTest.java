/*
 * Checks how MainActivity starts under Robolectric with AppDriver's launcher intent. The content
 * view first holds the splash image. The editor, with its text field and the button_emo,
 * button_next and button_clear buttons, appears only once the idling passes 2900.
 */
package com.fenrovex.designs1.old;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.view.ViewGroup;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** The app's start: the launcher's intent, the splash, then the editor. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartTest {

	@Test
	public void launcherShowsSplashThenEditor() {
		MainActivity m = Robolectric.buildActivity(MainActivity.class, AppDriver.launcher()).setup().get();
		ImageView splash = (ImageView) ((ViewGroup) m.findViewById(android.R.id.content)).getChildAt(0);
		assertEquals(R.drawable.splash, shadowOf(splash.getDrawable()).getCreatedFromResId());
		// The splash is still up after idling 2900, and the editor is there after 100 more, so the
		// switch falls between these two idle totals.
		AppDriver.idle(2900);
		assertNull(m.findViewById(R.id.editText_text));

		AppDriver.idle(100);
		assertNotNull(m.findViewById(R.id.editText_text));
		assertNotNull(m.findViewById(R.id.button_emo));
		assertNotNull(m.findViewById(R.id.button_next));
		assertNotNull(m.findViewById(R.id.button_clear));
	}
}
