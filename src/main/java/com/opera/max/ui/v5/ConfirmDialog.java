/*
 * A base dialog fragment that wraps subclass content in a frame with a title, a divider and OK and
 * Cancel buttons. onCreateView inflates the frame, binds it, adds the view from createContent,
 * then passes any arguments to applyBundle. onDestroyView calls releaseContent before unbinding. A
 * button click records a DialogResult and goes through dismissDialog, where a callback can keep
 * the dialog open by returning true.
 */
package com.opera.max.ui.v5;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.drarino.max.R;
import com.opera.max.ui.BaseDialogFragment;

import java.lang.reflect.Constructor;

public abstract class ConfirmDialog extends BaseDialogFragment {

    private static final String TAG = ConfirmDialog.class.getSimpleName();

    @InjectView(R.id.v5_dialog_title)
    public TextView mTitleView;

    @InjectView(R.id.v5_dialog_title_divider)
    public View mTitleDivider;

    @InjectView(R.id.v5_dialog_cancel_btn)
    public TextView mCancelBtn;

    @InjectView(R.id.v5_dialog_ok_btn)
    public TextView mOkBtn;

    private String title;
    private View contentView;

    private DialogResultListener callback;

    /**
     * Holds OUTSIDE_TOUCHED until a button click overwrites it.
     */
    public DialogResult result = DialogResult.OUTSIDE_TOUCHED;

    /**
     * getConstructor finds only a public no-argument constructor. An unknown name, a class that is
     * not a ConfirmDialog, a missing constructor or a throwing constructor all make this return
     * null, so callers must check the result.
     */
    public static ConfirmDialog newInstance(String className) {
        ConfirmDialog result = null;
        try {
            Class<? extends ConfirmDialog> cls = Class.forName(className).asSubclass(ConfirmDialog.class);

            Constructor<? extends ConfirmDialog> dialogConstructor = cls.getConstructor();
            dialogConstructor.setAccessible(true);
            result = dialogConstructor.newInstance();
        } catch (Exception e) {
            // Ignored
        }

        return result;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView = inflater.inflate(R.layout.confirm_dialog_006d, container, false);

        ButterKnife.inject(this, contentView);

        ViewGroup contentContainer = (ViewGroup) contentView
                .findViewById(R.id.v5_dialog_content_container);
        // The container is passed as the parent for layout parameters, and the returned view is
        // added to it. The cast requires the container id to belong to a ViewGroup.
        contentContainer.addView(createContent(inflater, contentContainer));
        // The dialog's parameters are applied once its content exists and it is attached.
        if (getArguments() != null) {
            applyBundle(getArguments());
        }

        return contentView;
    }

    @Override
    public void onDestroyView() {
        // Runs before super and before ButterKnife.reset, so subclasses still see bound views
        // while releasing.
        releaseContent();

        super.onDestroyView();

        ButterKnife.reset(this);
    }

    /**
     * May be called before the views exist: updateTitle skips null views, and onResume applies the
     * stored title again.
     */
    public final void setTitle(String title) {
        this.title = title;

        updateTitle();
    }

    /**
     * Unlike setTitle, this uses mOkBtn directly, so it works only between onCreateView and
     * onDestroyView. The same holds for setCancelText.
     */
    public final void setOkText(String text) {
        mOkBtn.setText(text);
    }

    public final void setCancelText(String text) {
        mCancelBtn.setText(text);
    }

    public final void setCallback(DialogResultListener callback) {
        this.callback = callback;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Applies a title that was stored before the views were bound.
        updateTitle();
    }

    @OnClick(R.id.v5_dialog_cancel_btn)
    protected void onCancel() {
        result = DialogResult.CANCEL_CLICKED;
        dismissDialog();
    }

    @OnClick(R.id.v5_dialog_ok_btn)
    protected void onOK() {
        result = DialogResult.OK_CLICKED;
        dismissDialog();
    }

    protected final TextView getOkButton() {
        return mOkBtn;
    }

    protected final void dismissDialog() {
        // If a callback returns true, the dialog stays open. Otherwise it dismisses, but only
        // while a fragment manager is attached, so a click after detachment does nothing. For
        // example, OK with no callback sets OK_CLICKED and dismisses.
        if (callback == null || !callback.onDialogResult(result)) {
            if (getFragmentManager() != null) {
                super.dismiss();
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The subclass hook runs after the base fragment's own teardown.
        onContentDestroyed();
    }

    private void updateTitle() {
        // A null or empty title hides both the title view and its divider, and neither takes
        // space.
        boolean hasTitle = !TextUtils.isEmpty(title);
        if (mTitleView != null) {
            mTitleView.setText(hasTitle ? title : "");
            mTitleView.setVisibility(hasTitle ? View.VISIBLE : View.GONE);
        }

        if (mTitleDivider != null) {
            mTitleDivider.setVisibility(hasTitle ? View.VISIBLE : View.GONE);
        }
    }

    protected void onContentDestroyed() {
    }

    // Hook for subclasses, given the dialog's arguments after createContent; does nothing by
    // default.
    protected void applyBundle(Bundle bundle) {
    }

    /**
     * Gives both buttons their usual labels, OK and Cancel, and shows them. Like setOkText, it
     * works only while the views are bound.
     */
    protected final void setupButtons() {
        setOkText(getString(R.string.v5_ok));
        setCancelText(getString(R.string.v5_cancel));
        mOkBtn.setVisibility(View.VISIBLE);
        mCancelBtn.setVisibility(View.VISIBLE);
    }

    /**
     * Does nothing before the views are bound.
     */
    protected final void hideCancelButton() {
        if (mCancelBtn != null) {
            mCancelBtn.setVisibility(View.GONE);
        }
    }

    protected abstract View createContent(LayoutInflater inflater, ViewGroup container);

    // Undoes what createContent bound; does nothing by default.
    protected void releaseContent() {
    }
}
