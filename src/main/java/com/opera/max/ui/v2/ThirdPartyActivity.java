/*
 * Opens a text screen showing the raw licence resource, read whole into memory and decoded as
 * UTF-8; loadText supplies that text to the DrarinoTextActivity it extends.
 */
package com.opera.max.ui.v2;

import android.content.Context;
import android.content.Intent;

import com.opera.max.ui.drarino.DrarinoTextActivity;
import com.opera.max.core.util.StreamUtils;
import com.drarino.max.R;

import java.io.IOException;
import java.io.InputStream;
import java.io.ByteArrayOutputStream;

/**
 * The third-party licences the app ships under, from res/raw/third_party_licenses.
 */
public class ThirdPartyActivity extends DrarinoTextActivity {
    public static void start(Context context) {
        context.startActivity(new Intent(context, ThirdPartyActivity.class));
    }

    @Override
    protected String loadText() throws IOException {
        InputStream in = getResources().openRawResource(R.raw.third_party_licenses);
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            StreamUtils.copy(in, out);
            return out.toString("UTF-8");
        } finally {
            in.close();
        }
    }
}
