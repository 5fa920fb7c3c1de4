/*
 * A themed frame layout that pairs a title with a spinner of options read from XML. The
 * constructors read the options and title, and onFinishInflate inflates the inner layout, binds
 * the views, fills the spinner and listens to it. Picks from the spinner and calls from code both
 * go through setCurrentSelection. It range-checks the index, syncs the spinner and notifies one
 * registered listener.
 */
package com.opera.max.ui.v5;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.opera.max.ui.v5.theme.ItemSelectedListener;
import com.opera.max.ui.v5.theme.ThmBgFrameLayout;
import com.opera.max.ui.v5.theme.ThmSpinner;
import com.drarino.max.R;

public class ComboBox extends ThmBgFrameLayout implements ItemSelectedListener {

    @InjectView(R.id.v5_combo_box_title)
    private TextView mTitleView;

    @InjectView(R.id.v5_combo_box_option)
    private ThmSpinner mOptionView;

    private CharSequence[] options;
    /**
     * -1 means nothing is selected yet, and getCurrentSelection returns it until a valid index is
     * set.
     */
    private int selection = -1;
    private String title;
    private SelectionChangeListener selectionListener;

    public ComboBox(Context context) {
        super(context);
        readAttributes(null, 0);
    }

    public ComboBox(Context context, AttributeSet attrs) {
        super(context, attrs);
        readAttributes(attrs, 0);
    }

    public ComboBox(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        readAttributes(attrs, defStyle);
    }

    /**
     * Routes spinner picks into setCurrentSelection. Because the spinner already shows that
     * position, the getSelection check there does not set it back.
     */
    @Override
    public final void onItemSelected(int position) {
        setCurrentSelection(position);
    }

    /**
     * Only one listener is kept; a later call replaces it, and null stops notifications.
     */
    public void setOnSelectionChangedListener(SelectionChangeListener selectionListener) {
        this.selectionListener = selectionListener;
    }

    /**
     * Example with three options: 3 or -1 is ignored, and selecting the current index again does
     * nothing and does not notify. Changing from 0 to 2 stores 2, moves the spinner if it differs,
     * then calls the listener with 2. Null or empty options make every call a no-op.
     */
    public void setCurrentSelection(int selection) {
        boolean valid = options != null && options.length > 0 && selection >= 0
                && selection < options.length;
        if (valid && this.selection != selection) {
            this.selection = selection;
            if (mOptionView != null && mOptionView.getSelection() != this.selection) {
                mOptionView.setSelection(this.selection);
            }
            if (selectionListener != null) {
                selectionListener.onSelectionChanged(this.selection);
            }
        }
    }

    public CharSequence[] getOptions() {
        return options;
    }

    public int getCurrentSelection() {
        return selection;
    }

    private void readAttributes(AttributeSet attrs, int defStyle) {
        final TypedArray styledAttrs = getContext().obtainStyledAttributes(attrs,
                R.styleable.ComboBox, defStyle, 0);

        // getTextArray yields null when the attribute is absent, and then no selection can ever be
        // made.
        options = styledAttrs.getTextArray(0);
        title = styledAttrs.getString(1);

        styledAttrs.recycle();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        View.inflate(getContext(), R.layout.combo_box_0068, this);
        ButterKnife.inject(this);

        // Options reach the spinner only here, so the spinner stays empty until inflation
        // finishes.
        mOptionView.setEntries(options);
        mOptionView.setOnItemSelectedListener(this);
        if (mTitleView != null && title != null) {
            mTitleView.setText(title);
        }
    }
}
