package com.opera.max.ui.v6.trafficsell;

import android.app.Activity;
import android.app.Fragment;

import com.opera.max.core.net.sell.PackageInfo;

/**
 * A step of the sale screen. The step in front is the current one: the screen hands it menu,
 * back and activity results, and the presenter hands it the sale server's answers.
 */
public abstract class SellBaseFragment extends Fragment {

    /** What the sale screen hears from its steps. */
    public interface Callbacks {
        void onPhoneEntered(String number);

        void onStepChanged(int index);
    }

    private static SellBaseFragment current;
    private static Activity host;

    /** The screen whose steps these are; it hears step changes when it is a Callbacks. */
    static void register(Activity activity) {
        host = activity;
        getPresenter().attach(activity);
    }

    static void unregister(Activity activity) {
        if (host == activity) {
            host = null;
        }
        getPresenter().detach(activity);
    }

    /** The step in front, or null. */
    static SellBaseFragment current() {
        return current;
    }

    static SellPresenter getPresenter() {
        return SellPresenter.getInstance();
    }

    /** Runs the purchase step from this step. */
    protected static void launch(SellBaseFragment from, PurchaseStart step) {
        step.start(from);
    }

    protected abstract String getTitle();

    protected abstract int getStep();

    protected abstract void startPurchase();

    /** Returns whether the step handled back. */
    protected abstract boolean handleBack();

    /** The sale server's packages for the number the step asked about; code 1000 is success. */
    public void onPackagesLoaded(int code, PackageInfo info) {
    }

    /** Whether this step is the one in front. */
    protected boolean isActive() {
        return current == this && isAdded();
    }

    /** Shows the step's title as the screen's title. */
    protected void setupLayout() {
        getActivity().setTitle(getTitle());
    }

    @Override
    public void onResume() {
        super.onResume();
        current = this;
        if (host instanceof Callbacks) {
            ((Callbacks) host).onStepChanged(getStep());
        }
    }

    @Override
    public void onDestroy() {
        if (current == this) {
            current = null;
        }
        super.onDestroy();
    }
}
