/*
 * Follows help from the editor's help button to HelpActivity's topic list and on to
 * TopicActivity's text, checking each intent by class name and extras. The second test starts
 * TopicActivity with no extras at all, to check its fallback text.
 */
package com.fenrovex.designs1.old;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** Help from the editor: the topics, and a topic's text. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HelpTest {

	@Test
	public void helpListsTopicsAndATapShowsTheTopicsText() {
		SecondActivity a = AppDriver.startDesign("Hello");
		a.findViewById(R.id.button_help).performClick();
		Intent help = shadowOf(a).getNextStartedActivity();
		assertEquals(HelpActivity.class.getName(), help.getComponent().getClassName());

		HelpActivity h = Robolectric.buildActivity(HelpActivity.class, help).setup().get();
		ListView list = h.getListView();
		// Seven topics, the first titled with the Start tab's text resource.
		assertEquals(7, list.getAdapter().getCount());
		assertEquals(h.getString(R.string.text), list.getAdapter().getItem(0));
		shadowOf(list).performItemClick(0);
		Intent topic = shadowOf(h).getNextStartedActivity();
		assertEquals(TopicActivity.class.getName(), topic.getComponent().getClassName());
		// The default 0 lets a missing extra fail the comparison.
		assertEquals(R.string.help_text, topic.getIntExtra("text_id", 0));

		TopicActivity t = Robolectric.buildActivity(TopicActivity.class, topic).setup().get();
		TextView view = (TextView) t.findViewById(R.id.topic_text);
		assertTrue(view.getText().toString().contains("The Start tab holds the text tools"));
		// No literal "<b>" tag means the markup was rendered, not shown as text; one URLSpan with
		// LinkMovementMethod means the single link is there and can be tapped.
		assertFalse(view.getText().toString().contains("<b>"));
		assertEquals(1, ((Spanned) view.getText()).getSpans(0, view.length(), URLSpan.class).length);
		assertTrue(view.getMovementMethod() instanceof LinkMovementMethod);
	}

	@Test
	public void topicWithoutTextIdSaysNoHelp() {
		// Without a text_id extra the topic shows the no_help_available string.
		TopicActivity t = Robolectric.buildActivity(TopicActivity.class).setup().get();
		assertEquals(t.getString(R.string.no_help_available),
				((TextView) t.findViewById(R.id.topic_text)).getText().toString());
	}
}
