/*
 * Activity that hosts a single TrafficPackageAllFragment, supplied through
 * SingleFragmentActivity's createFragment hook.
 */
package com.opera.max.ui.v2.services;

import android.app.Fragment;

import com.opera.max.ui.v2.SingleFragmentActivity;

public class TrafficPackageAllActivity extends SingleFragmentActivity {
    @Override
    public final Fragment createFragment() {
        return new TrafficPackageAllFragment();
    }
}
