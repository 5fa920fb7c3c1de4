package com.opera.max.ui.v5;

import android.os.Bundle;

import com.opera.max.R;
import com.opera.max.ui.common.BitmapCache;

public class AppControlCompressionLevelActivity extends ThemedActionBarActivity {
    @Override
    protected void onCreate(Bundle save) {
        super.onCreate(save);

        // Created before setContentView, so getUiHelper already returns it while the layout
        // inflates.
        uiHelper = new BitmapCache(24);
        uiHelper.setEnabled(true);

        setContentView(R.layout.activity_app_compression_level);

        setTitle(R.string.v5_compression_level);
    }

    public final BitmapCache getUiHelper() {
        return uiHelper;
    }

    private BitmapCache uiHelper;

    @Override
    public void onDestroy() {
        // Destroyed once and then nulled, so getUiHelper returns null after this.
        if (uiHelper != null) {
            uiHelper.destroy();
            uiHelper = null;
        }

        super.onDestroy();
    }

}
