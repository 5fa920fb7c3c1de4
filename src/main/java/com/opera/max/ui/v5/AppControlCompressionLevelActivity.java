package com.opera.max.ui.v5;

import android.os.Bundle;

import com.opera.max.R;
import com.opera.max.ui.cache.AppIconProvider;

public class AppControlCompressionLevelActivity extends ThemedActionBarActivity {
    @Override
    protected void onCreate(Bundle save) {
        super.onCreate(save);

        // Created before setContentView, so getAppIconProvider already returns it while the
        // layout inflates.
        uiHelper = new AppIconProvider(24);

        setContentView(R.layout.activity_app_compression_level);

        setTitle(R.string.v5_compression_level);
    }

    public final AppIconProvider getAppIconProvider() {
        return uiHelper;
    }

    private AppIconProvider uiHelper;

    @Override
    public void onDestroy() {
        // Destroyed once and then nulled, so getAppIconProvider returns null after this.
        if (uiHelper != null) {
            uiHelper.release();
            uiHelper = null;
        }

        super.onDestroy();
    }

}
