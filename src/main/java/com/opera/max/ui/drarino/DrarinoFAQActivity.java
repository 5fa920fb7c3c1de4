package com.opera.max.ui.drarino;

import java.io.IOException;
import java.io.InputStream;

import com.drarino.max.R;

public class DrarinoFAQActivity extends DrarinoTextActivity {

    @Override
    protected final String loadText() throws IOException {
        InputStream inputStream = getResources().openRawResource(R.raw.faq);
        try {
            // Same one-shot read as the EULA: the buffer comes from available(), and decoding uses the
            // default charset.
            byte[] buffer = new byte[inputStream.available()];
            inputStream.read(buffer);
            return new String(buffer);
        } finally {
            inputStream.close();
        }
    }
}
