package com.opera.max.ui.v2;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Fragment whose subclasses hook in through onCreateFragment, onCreateContentView and
 * onDestroyContentView instead of the platform callbacks. It keeps the saved-state workaround of
 * com.opera.max.ui.BaseFragment.
 */
public abstract class BaseFragment extends com.opera.max.ui.BaseFragment {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        onCreateFragment(savedInstanceState);
    }

    /**
     * Runs once per creation, after the platform onCreate. Does nothing by default.
     */
    protected void onCreateFragment(Bundle savedInstanceState) {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return onCreateContentView(inflater, container, savedInstanceState);
    }

    protected abstract View onCreateContentView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState);

    @Override
    public void onDestroyView() {
        // The subclass lets go of its views while they still exist.
        onDestroyContentView();
        super.onDestroyView();
    }

    protected abstract void onDestroyContentView();
}
