/*
 * A themed relative layout that shows a title, an optional text detail, an optional bitmap detail
 * and a notifier whose visibility follows clickability. Each constructor reads the XML attributes
 * into fields, because the child views exist only after onFinishInflate inflates the inner layout
 * and binds them. That method then styles the title and detail and calls updateViews. Later,
 * setDetail and setImageDetail store their value and call updateViews, which shows or hides each
 * detail view by whether it has content.
 */
package com.opera.max.ui.v5;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.opera.max.core.util.CapsuleViewUtils;
import com.opera.max.ui.notifier.Notifier;
import com.opera.max.ui.v5.theme.ThmBgRelativeLayout;
import com.opera.max.ui.v5.theme.ThmTextView;
import com.drarino.max.R;

public class ClickableBox extends ThmBgRelativeLayout {

    @InjectView(R.id.v5_clickable_box_title)
    private ThmTextView mTitleView;

    @InjectView(R.id.v5_clickable_box_detail)
    private ThmTextView mDetailView;

    @InjectView(R.id.v5_clickable_box_imagedetail)
    private ImageView mImageDetailView;

    @InjectView(R.id.v5_clickable_box_notifier)
    private Notifier mNotifier;

    /**
     * Attribute values are kept until onFinishInflate can apply them. A size or color of 0 means
     * unset and keeps the themed default, so transparent black cannot be chosen as an explicit
     * color.
     */
    private String title;
    private int titleSize;
    private int titleColor;
    private String detail;
    private int detailSize;
    private int detailColor;
    private String description;

    private Bitmap imageDetail;

    public ClickableBox(Context context) {
        super(context);
        readAttributes(null, 0);
    }

    public ClickableBox(Context context, AttributeSet attrs) {
        super(context, attrs);
        readAttributes(attrs, 0);
    }

    public ClickableBox(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        readAttributes(attrs, defStyle);
    }

    /**
     * Precondition: onFinishInflate must have run, because updateViews uses mDetailView without a
     * null check. A null or empty detail hides the text view.
     */
    public void setDetail(String detail) {
        this.detail = detail;

        updateViews();
    }

    /**
     * The mask and padding are applied only when they are non-null, so passing null keeps whatever
     * was set earlier. A null bitmap hides the image view, and an earlier mask is not removed.
     */
    public final void setImageDetail(Bitmap bitmap, Drawable maskDrawable, Rect borderSizes) {
        if (maskDrawable != null) {
            CapsuleViewUtils.applyDrawable(mImageDetailView, maskDrawable, true);
        }

        if (borderSizes != null) {
            mImageDetailView.setPadding(borderSizes.left, borderSizes.top, borderSizes.right,
                    borderSizes.bottom);
        }

        this.imageDetail = bitmap;
        updateViews();
    }

    public String getDetail() {
        return detail;
    }

    public Bitmap getImageDetail() {
        return imageDetail;
    }

    @Override
    public void setClickable(boolean clickable) {
        super.setClickable(clickable);

        // Applies the same rule as onFinishInflate: the notifier is shown only while the box is
        // clickable and takes no space otherwise.
        mNotifier.setVisibility(isClickable() ? View.VISIBLE : View.GONE);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        // Inflates the inner layout into this view itself. The children exist from this point, and
        // ButterKnife binds the annotated fields right after.
        View.inflate(getContext(), R.layout.clickable_box_0067, this);

        ButterKnife.inject(this);

        if (mTitleView != null) {
            // A missing title attribute gives empty text rather than leaving the layout's own
            // text.
            mTitleView.setText(title != null ? title : "");
            if (titleSize > 0) {
                mTitleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, titleSize);
            }
            if (titleColor != 0) {
                // An explicit color calls setThmEnabled(false) before setTextColor is applied.
                mTitleView.setThmEnabled(false);
                mTitleView.setTextColor(titleColor);
            }
        }

        // Sets the detail visibility and text before the detail size and color below are applied.
        updateViews();

        if (detailSize > 0) {
            mDetailView.setTextSize(TypedValue.COMPLEX_UNIT_PX, detailSize);
        }
        if (detailColor != 0) {
            mDetailView.setThmEnabled(false);
            mDetailView.setTextColor(detailColor);
        }

        // In the layout editor the notifier's description and visibility are left as inflated.
        if (!isInEditMode()) {
            mNotifier.setDescription(description);
            mNotifier.setVisibility(isClickable() ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * With null attrs and defStyle 0 every getter falls back to its default: null strings and zero
     * sizes and colors. The TypedArray is recycled once all values are copied out.
     */
    private void readAttributes(AttributeSet attrs, int defStyle) {
        final TypedArray styledAttrs = getContext().obtainStyledAttributes(attrs,
                R.styleable.ClickableBox, defStyle, 0);

        title = styledAttrs.getString(2);
        titleSize = styledAttrs.getDimensionPixelSize(0, 0);
        titleColor = styledAttrs.getColor(1, 0);

        detail = styledAttrs.getString(3);
        detailSize = styledAttrs.getDimensionPixelSize(4, 0);
        detailColor = styledAttrs.getColor(5, 0);

        description = styledAttrs.getString(6);

        styledAttrs.recycle();
    }

    /**
     * Visibility uses GONE, so a missing detail also frees its space. For example, detail "" hides
     * the text view, while detail "5 MB" sets that text and shows it.
     */
    private void updateViews() {
        if (TextUtils.isEmpty(detail)) {
            mDetailView.setVisibility(View.GONE);
        } else {
            mDetailView.setText(detail);
            mDetailView.setVisibility(View.VISIBLE);
        }

        if (imageDetail == null) {
            mImageDetailView.setVisibility(View.GONE);
        } else {
            mImageDetailView.setImageBitmap(imageDetail);
            mImageDetailView.setVisibility(View.VISIBLE);
        }
    }
}
