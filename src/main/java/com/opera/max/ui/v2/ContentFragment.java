package com.opera.max.ui.v2;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.opera.max.ui.BaseFragment;

/**
 * Fragment whose view is built by createContent and torn down by releaseContent, which runs
 * before the view is destroyed.
 */
public abstract class ContentFragment extends BaseFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return createContent(inflater, container, savedInstanceState);
    }

    protected abstract View createContent(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState);

    @Override
    public void onDestroyView() {
        releaseContent();
        super.onDestroyView();
    }

    protected abstract void releaseContent();
}
