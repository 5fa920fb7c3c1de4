/*
 * Abstract fragment that makes the lifecycle methods final and routes each one to a hook: onCreate
 * calls onInitialize, onCreateView returns createContentView, onDestroyView runs releaseViews
 * before the base teardown, and onResume calls onVisible. Subclasses supply a string resource id
 * for the title, which getTitle resolves through the application context's resources.
 */
package com.opera.max.ui.v2;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.opera.max.BoostApplication;
import com.opera.max.ui.BaseFragment;

public abstract class TitledFragment extends BaseFragment {
    /**
     * Returns -1 unless a subclass overrides it.
     */
    public int getCustomId() {
        return -1;
    }

    public abstract int getTitleResId();

    public final String getTitle() {
        return BoostApplication.getAppContext().getResources().getString(this.getTitleResId());
    }

    @Override
    public final void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.onInitialize(savedInstanceState);
    }

    public void onInitialize(final Bundle bundle) {
    }

    @Override
    public final View onCreateView(final LayoutInflater layoutInflater, final ViewGroup viewGroup, final Bundle bundle) {
        return this.createContentView(layoutInflater, viewGroup, bundle);
    }

    protected abstract View createContentView(final LayoutInflater p0, final ViewGroup p1, final Bundle p2);

    protected abstract void releaseViews();

    @Override
    public final void onDestroyView() {
        this.releaseViews();
        super.onDestroyView();
    }

    @Override
    public final void onResume() {
        super.onResume();
        this.onVisible();
    }

    public void onVisible() {
    }
}
