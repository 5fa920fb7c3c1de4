/*
 * Base screen that shows HTML supplied by a subclass: onCreate inflates a fixed layout, parses the
 * string from getHtmlContent with Html.fromHtml into its TextView, and installs TextLinkMovement
 * so links in the text respond to touches.
 */
package com.opera.max.ui.drarino;

import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.widget.TextView;

import com.opera.max.ui.text.TextLinkMovement;
import com.opera.max.ui.v5.ThemedActionBarActivity;
import com.drarino.max.R;

import java.io.IOException;

public abstract class HtmlTextActivity extends ThemedActionBarActivity {
	@Override
    protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.html_text_activity_0017);
		// Any exception, including an IOException from getHtmlContent, is logged and leaves the
		// view as inflated.
		try {
			TextView textView = (TextView) findViewById(R.id.apps_usage_list_card_00cc);
			textView.setText(Html.fromHtml(getHtmlContent()));
			textView.setMovementMethod(TextLinkMovement.getInstance());
		} catch (Exception e) {
			Log.e("HtmlTextActivity", "Failed to load HTML content", e);
		}
	}

	/**
	 * Called once during onCreate, after the layout is set; the returned string is parsed as HTML
	 * markup.
	 */
	protected abstract String getHtmlContent() throws IOException;
}
