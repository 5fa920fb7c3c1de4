package com.opera.max.ui.drarino;

import java.io.IOException;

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
}
