/*
 * Supplies the EULA screen's text, read from the raw eula resource.
 */
package com.opera.max.ui.drarino;

import java.io.IOException;

import com.drarino.max.R;

public class DrarinoEULAActivity extends DrarinoTextActivity {

    @Override
    protected final String loadText() throws IOException {
        return readRawText(R.raw.eula);
    }
}
