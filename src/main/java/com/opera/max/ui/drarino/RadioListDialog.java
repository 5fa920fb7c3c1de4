/*
 * Shows a list of strings as a single-choice radio list, optionally with icons and a message above
 * it, in a dialog fragment. newInstance fills the fields and arguments, onCreateView builds the
 * views from them and wires the selection callback, and onStart sizes the window. Picking an item
 * hides and dismisses the dialog, stores the choice in selectedItem and passes it to the
 * SelectionListener.
 */
package com.opera.max.ui.drarino;

import android.app.Dialog;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.opera.max.core.util.NetworkUtils;
import com.opera.max.core.util.ScreenUtils;
import com.opera.max.custom_views.OnItemSelectedListener;
import com.opera.max.custom_views.RadioListView;
import com.opera.max.ui.BaseDialogFragment;
import com.drarino.max.R;

import java.util.ArrayList;
import java.util.List;

/**
 * State lives in plain fields set by newInstance; the message, items and selected index are
 * also kept in the arguments Bundle, so a system-recreated instance gets them back without icons or listener.
 */
public final class RadioListDialog extends BaseDialogFragment {
	private CharSequence message;
	private List<Drawable> icons;
	List<String> items;
	SelectionListener listener;

	View contentView;

	/**
	 * The selected item.
	 */
	String selectedItem;

	private int selectedIndex;

	public static RadioListDialog newInstance(CharSequence message, List<String> items, int selectedIndex, SelectionListener listener) {
		return newInstance(message, null, items, selectedIndex, listener);
	}

	/**
	 * Items must be non-null, because they are copied into an ArrayList, the only list type the
	 * arguments Bundle accepts.
	 */
	public static RadioListDialog newInstance(CharSequence message, List<Drawable> icons, List<String> items, int selectedIndex, SelectionListener listener) {
		RadioListDialog fragment = new RadioListDialog();
		fragment.message = message;
		fragment.icons = icons;
		fragment.items = items;
		fragment.selectedIndex = selectedIndex;
		fragment.listener = listener;
		Bundle args = new Bundle();
		args.putCharSequence("message", message);
		args.putStringArrayList("items", new ArrayList<String>(items));
		args.putInt("selectedIndex", selectedIndex);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		Bundle args = getArguments();
		// A non-null items field means newInstance set this instance up; only a recreated
		// instance, whose fields start empty, falls back to the saved arguments.
		if (this.items == null && args != null) {
			this.message = args.getCharSequence("message");
			this.items = args.getStringArrayList("items");
			this.selectedIndex = args.getInt("selectedIndex");
		}
		this.contentView = inflater.inflate(R.layout.radio_list_dialog_001c, container,
				false);
		final View contentView = this.contentView;

		final TextView messageView = (TextView) contentView.findViewById(R.id.radio_list_dialog_00d6);
		final View mainContainer = contentView.findViewById(R.id.radio_list_dialog_00d7);
		// Without a message, both the text and its container are GONE, so they take no space in
		// the dialog.
		if (this.message != null) {
			messageView.setVisibility(View.VISIBLE);
			mainContainer.setVisibility(View.VISIBLE);
			messageView.setText(this.message);
		} else {
			messageView.setVisibility(View.GONE);
			mainContainer.setVisibility(View.GONE);
		}

		List<Drawable> icons = this.icons;
		final List<String> items = this.items;
		int selectedIndex = this.selectedIndex;
		final RadioListView listView = (RadioListView) contentView.findViewById(R.id.radio_list_dialog_00d8);
		if (listView != null) {
			listView.setItems(icons, items, selectedIndex);
		}

		listView.setItemSelectedListener(new OnItemSelectedListener() {
            @Override
			public void onItemSelected(int position) {
                // A null FragmentManager means the fragment is no longer attached, so a late click
                // does nothing.
                if (getFragmentManager() != null) {
                    // The content is hidden before dismiss, and the listener runs afterwards; a
                    // recreated instance has no listener, so only selectedItem is set.
                    contentView.setVisibility(View.INVISIBLE);
                    dismiss();
                    selectedItem = items.get(position);
                    if (listener != null) {
                        listener.onItemSelected(selectedItem);
                    }
                }
            }
        });

		return contentView;
	}

	@Override
	public void onStart() {
        super.onStart();

		Dialog dlg = getDialog();
		Window window = dlg.getWindow();

		WindowManager.LayoutParams wlp = window.getAttributes();
		wlp.width = ScreenUtils.getDialogWidth();

		// The division happens first: a height of 1920 gives 640 * 2 = 1280, and 1921 gives the
		// same.
		int maxHeight = (NetworkUtils.getScreenHeight() / 3) * 2;
		// Up to 8 items wrap their content; 9 or more fix the height at that two-thirds cap.
		boolean hasLargeCount = items.size() > 8;
		wlp.height = hasLargeCount ? maxHeight : WindowManager.LayoutParams.WRAP_CONTENT;

		wlp.gravity = 17;
		window.setAttributes(wlp);
		dlg.setCanceledOnTouchOutside(true);
	}
}
