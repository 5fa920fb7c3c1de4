/*
 * Base activity that inflates a fixed layout and, in onCreate, puts the subclass's
 * createFragment() result into the fragment container.
 */
package com.opera.max.ui.v5;

import android.app.Fragment;
import android.os.Bundle;
import android.widget.FrameLayout;
import com.drarino.max.R;

public abstract class SingleFragmentActivity extends ThemedActionBarActivity {

    FrameLayout contentFrame;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.single_fragment_activity);
        contentFrame = (FrameLayout)findViewById(R.id.v5_oxygen_dialogs_Content);
        // replace rather than add means a fragment restored after recreation is swapped for a
        // fresh one instead of stacking.
        getFragmentManager().beginTransaction().replace(R.id.fragment_container, createFragment()).commit();
    }

    /** Create the only Fragment of this activity */
    protected abstract Fragment createFragment();
}
