/*
 * Shows a FAQ screen whose text comes from an HTML raw resource, with a back control that acts
 * like the system back key. Views and resources are found by name through ResourceIds.
 */
package com.opera.max.ui.v5.trafficsell;

import android.app.Activity;
import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.TextView;

import java.io.InputStream;

public class SellFaqActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(ResourceIds.layout("v5_sell_faq_activity"));

        TextView backButton = (TextView) findViewById(ResourceIds.id("v5_sale_action_back"));
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                onBackPressed();
            }
        });

        // Any exception while finding the view or reading the resource is caught and ignored,
        // leaving the text view as laid out.
        try {
            TextView faqTextView = (TextView) findViewById(ResourceIds.id("v5_sell_faq"));
            InputStream inputStream = getResources().openRawResource(ResourceIds.raw("v5_sell_faq"));
            try {
                // The stream's available count sizes the buffer and one read fills it; the bytes
                // are decoded with the platform default charset before HTML parsing.
                byte[] buffer = new byte[inputStream.available()];
                inputStream.read(buffer);
                faqTextView.setText(Html.fromHtml(new String(buffer)));
                // LinkMovementMethod makes links in the parsed HTML respond to taps.
                faqTextView.setMovementMethod(new LinkMovementMethod());
            } finally {
                inputStream.close();
            }
        } catch (Exception e) {
        }
    }
}
