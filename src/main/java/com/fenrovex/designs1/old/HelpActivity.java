/*
 * Lists the help topic titles and opens TopicActivity with the text of the tapped topic. titles
 * and texts are parallel arrays: the tapped position picks the text at the same index, so both
 * must keep the same length and order.
 */
package com.fenrovex.designs1.old;

import android.app.ListActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

/**
 * Lists the help topics, one for each tool of the editor; a tap opens the topic's text.
 */
public class HelpActivity extends ListActivity {

	int[] titles = { R.string.text, R.string.studio, R.string.backgrounds,
			R.string.fonts, R.string.stickers, R.string.filters, R.string.frames };

	int[] texts = { R.string.help_text, R.string.help_studio, R.string.help_backgrounds,
			R.string.help_fonts, R.string.help_stickers, R.string.help_filters, R.string.help_frames };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String[] names = new String[titles.length];
		for (int i = 0; i < titles.length; i++)
			names[i] = getString(titles[i]);
		setListAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, names));
	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		Intent intent = new Intent(this, TopicActivity.class);
		// TopicActivity reads the text resource id from the "text_id" extra.
		intent.putExtra("text_id", texts[position]);
		startActivity(intent);
	}
}
