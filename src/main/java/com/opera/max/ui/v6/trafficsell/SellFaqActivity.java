/*
 * Shows an FAQ screen whose layout, view and raw HTML resource are looked up by name through
 * SellResources. The HTML is read fully into a string, rendered with clickable links, and the
 * toolbar home button closes the screen. Any exception while loading or displaying the text is
 * swallowed, leaving the text view as the layout defined it.
 */
package com.opera.max.ui.v6.trafficsell;

import android.content.res.Resources;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.MenuItem;
import android.widget.TextView;

import com.opera.max.ui.v2.BaseActivity;
import com.opera.max.ui.v2.ActivityHelper;
import com.drarino.max.R;

import java.io.IOException;
import java.io.InputStream;

public class SellFaqActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(SellResources.getLayoutId("v5_sell_faq_activity"));
        final Toolbar toolbar = (Toolbar) findViewById(R.id.v2_toolbar);

        ActivityHelper.setToolbar(this, toolbar);

        TextView tv = null;

        // A failure to find the view or read the resource ends up here, and the screen stays open
        // without the FAQ text.
        try {
            tv = (TextView) findViewById(SellResources.getId("v5_sell_faq"));
            tv.setText(Html.fromHtml(loadFaqHtml()));
            tv.setMovementMethod(new LinkMovementMethod());
        } catch (Exception e) {
        }
    }

    private String loadFaqHtml() throws IOException {
        Resources resources = this.getResources();
        InputStream is = resources.openRawResource(SellResources.getRawResId("v5_sell_faq"));
        try {
            // The buffer is sized from available() and filled by a single read call; the bytes are
            // decoded with the platform default charset.
            int size = is.available();
            byte[] buffer = new byte[size];
            is.read(buffer);
            return new String(buffer);
        } finally {
            // Closing in finally releases the stream even when reading throws; the IOException
            // still reaches onCreate's catch.
            is.close();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item != null && item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }
}
