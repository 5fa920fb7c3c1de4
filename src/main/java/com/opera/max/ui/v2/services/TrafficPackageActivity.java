/*
 * Activity that hosts a single TrafficPackageFragment, supplied through SingleFragmentActivity's
 * createFragment hook.
 */
package com.opera.max.ui.v2.services;

import android.app.Fragment;

import com.opera.max.ui.v2.SingleFragmentActivity;

public class TrafficPackageActivity extends SingleFragmentActivity {
    @Override
    protected final Fragment createFragment() {
        return new TrafficPackageFragment();
    }
}
