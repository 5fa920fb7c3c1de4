package com.opera.max.ui.drarino;

import java.io.IOException;
import java.io.InputStream;

/**
 * Shows a bundled HTML text, such as the EULA or the FAQ, loaded by the subclass.
 */
public abstract class DrarinoTextActivity extends HtmlTextActivity {

    @Override
    protected final String getHtmlContent() throws IOException {
        return loadText();
    }

    /**
     * The HTML to show.
     */
    protected abstract String loadText() throws IOException;

    /**
     * Reads a raw resource whole and closes it. The buffer is sized from available() and read in
     * one call; the bytes are decoded with the platform default charset.
     */
    protected final String readRawText(int resId) throws IOException {
        InputStream inputStream = getResources().openRawResource(resId);
        try {
            byte[] buffer = new byte[inputStream.available()];
            inputStream.read(buffer);
            return new String(buffer);
        } finally {
            inputStream.close();
        }
    }
}
