package com.opera.max.ui.drarino;

import java.io.IOException;
import java.io.InputStream;

import com.drarino.max.R;

public class DrarinoEULAActivity extends DrarinoTextActivity {

    @Override
    protected final String loadText() throws IOException {
        InputStream inputStream = getResources().openRawResource(R.raw.eula);
        try {
            // The buffer is sized from available() and read in one call. The bytes are decoded with
            // the platform default charset.
            byte[] buffer = new byte[inputStream.available()];
            inputStream.read(buffer);
            return new String(buffer);
        } finally {
            inputStream.close();
        }
    }
}
