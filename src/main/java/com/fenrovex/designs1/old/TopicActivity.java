/*
 * Shows an HTML string resource chosen by the "text_id" intent extra, with links made clickable
 * through LinkMovementMethod.
 */
package com.fenrovex.designs1.old;

import android.app.Activity;
import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.widget.TextView;

public class TopicActivity extends Activity {

	int mTextResourceId = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_topic);

		mTextResourceId = getIntent().getIntExtra("text_id", 0);
		// A missing extra reads as 0, so it falls back to the no-help text.
		if (mTextResourceId <= 0)
			mTextResourceId = R.string.no_help_available;

		TextView view = (TextView) findViewById(R.id.topic_text);
		view.setMovementMethod(LinkMovementMethod.getInstance());
		view.setText(Html.fromHtml(getString(mTextResourceId)));
	}
}
