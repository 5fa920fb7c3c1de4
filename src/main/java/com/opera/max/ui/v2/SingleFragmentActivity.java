/*
 * Hosts the single fragment returned by createFragment inside a full-screen FrameLayout built in
 * code rather than from a layout resource.
 */
package com.opera.max.ui.v2;

import android.app.Fragment;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.opera.max.ui.v5.ThemedActionBarActivity;

public abstract class SingleFragmentActivity extends ThemedActionBarActivity {
    protected abstract Fragment createFragment();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout frameLayout = new FrameLayout(this);
        frameLayout.setLayoutParams(new ViewGroup.LayoutParams(-1, -1));
        // Id 1 must match the container id given to replace below; the -1 layout params fill the
        // parent. Because replace runs in every onCreate, each creation installs a fresh fragment.
        frameLayout.setId(1);
        setContentView(frameLayout);
        getFragmentManager().beginTransaction().replace(1, createFragment()).commit();
    }
}
