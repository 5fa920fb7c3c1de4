/*
 * Base activity for windowed dialogs: it inflates a shared frame with a title, a divider and
 * Cancel/OK buttons, and asks each subclass for the body through createContentView. onCreate binds
 * the frame views before building the body, so subclasses may call setTitle, setOkText or
 * setCancelText from createContentView. onStart then sizes and centres the window. The title is
 * kept in a field and re-applied on each resume, and both buttons finish the activity unless a
 * subclass overrides the handlers.
 */
package com.opera.max.ui.v2.dialogs;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.opera.max.core.util.ScreenUtils;
import com.opera.max.ui.v2.BaseActivity;
import com.drarino.max.R;

public abstract class DialogActivityBase extends BaseActivity {
    /**
     * The title is held apart from the view, so a title set before the views are bound is still
     * shown by the next updateTitle.
     */
    private String title;

    @BindView(R.id.title_divider)
    View mTitleDivider;

    @BindView(R.id.title)
    TextView mTitleView;
    @BindView(R.id.button_container)
    View mBtnContainer;
    @BindView(R.id.cancel)
    Button mCancelBtn;
    @BindView(R.id.ok)
    Button mOkBtn;
    @BindView(R.id.space_left)
    View mBtnSpaceLeft;
    @BindView(R.id.space_right)
    View mBtnSpaceRight;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.v6_dialog);

        // Binding must come before createContentView, because the setters dereference mOkBtn and
        // mCancelBtn, which stay null until this point.
        ButterKnife.bind(this);
        ViewGroup contentContainer = (ViewGroup) findViewById(R.id.content_container);
        View contentView = createContentView(getLayoutInflater(), contentContainer);
        // A subclass may return a view that is already attached to the container; adding it again
        // would throw, since a view can have only one parent.
        if (contentView.getParent() == null) {
            contentContainer.addView(contentView);
        }

        setFinishOnTouchOutside(isFinishOnTouchOutside());
    }

    @Override
    protected void onStart() {
        super.onStart();

        // Size is set here rather than in onCreate. The dialog width comes from ScreenUtils,
        // the height wraps the content, and the window is centred with a transparent background.
        Window window = getWindow();
        if (window != null) {
            int width = ScreenUtils.getDialogWidth();
            WindowManager.LayoutParams wlp = window.getAttributes();
            wlp.width = width;
            wlp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            wlp.gravity = Gravity.CENTER;
            window.setAttributes(wlp);
            window.setBackgroundDrawableResource(android.R.color.transparent);
        }
    }

    public void setTitle(String title) {
        this.title = title;
        updateTitle();
    }

    public void setOkText(String text) {
        mOkBtn.setText(text);
    }

    public void setCancelText(String text) {
        mCancelBtn.setText(text);
    }

    @Override
    public void onResume() {
        super.onResume();
        updateTitle();
    }

    @Override
    public void onBackPressed() {
        // When the hook returns false, Back is swallowed and the dialog stays until a button or
        // code finishes it.
        if (isBackPressEnabled()) {
            super.onBackPressed();
        }
    }

    @OnClick
    protected void onCancel() {
        finish();
    }

    @OnClick
    protected void onOK() {
        finish();
    }

    protected boolean isFinishOnTouchOutside() {
        return true;
    }

    protected boolean isBackPressEnabled() {
        return true;
    }

    protected abstract View createContentView(LayoutInflater inflater, ViewGroup parent);

    private void updateTitle() {
        // TextUtils.isEmpty treats null and "" alike, so a title that was never set hides the
        // title view instead of leaving a blank row.
        boolean emptyTitle = TextUtils.isEmpty(title);
        if (mTitleView != null) {
            mTitleView.setText(emptyTitle?"":title);
            mTitleView.setVisibility(emptyTitle ? View.GONE : View.VISIBLE);
        }
    }

    /**
     * Hides Cancel, widens the left spacer to the single-button padding dimension and shows the
     * right spacer, which leaves OK alone between them.
     */
    protected void setSingleButtonMode() {
        if(mCancelBtn != null) {
            mCancelBtn.setVisibility(View.GONE);
            if(mBtnSpaceLeft != null) {
                mBtnSpaceLeft.getLayoutParams().width = getResources().getDimensionPixelOffset(R.dimen.v6_dialog_single_button_padding);
            }
        }
        if(mBtnSpaceRight != null) {
            mBtnSpaceRight.setVisibility(View.VISIBLE);
        }
    }

    protected Button getOkButton() {
        return mOkBtn;
    }

    protected Button getCancelButton() {
        return mCancelBtn;
    }

}
