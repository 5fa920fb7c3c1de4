/*
 * Popup menu built on a focusable PopupWindow that holds a ListView. Items are appended with
 * addItem and rendered by MenuAdapter. A click dismisses the popup first and then hands the tapped
 * MenuItem2 to the listener, if one is set. The width depends on menuType. showAtAnchor places the
 * popup just below the anchor view, so setAnchor must be called before it.
 */
package com.opera.max.ui.v5;

import android.content.Context;
import android.content.res.Resources;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;

import java.util.ArrayList;
import java.util.List;
import com.drarino.max.R;

public final class MenuPopupWindow extends PopupWindow {
	final List<MenuItem2> items = new ArrayList<MenuItem2>();

	final LayoutInflater inflater;

	private final ListView listView;
	private final MenuAdapter adapter;
	private final Context context;
	MenuType menuType;
	MenuItemListener listener;
	private View anchorView;

	/**
	 * Reused buffer that receives the anchor's screen x and y.
	 */
	private final int[] anchorLocation = new int[2];

	public MenuPopupWindow(Context ctx, MenuType menuType) {
		super(ctx);
		context = ctx;
		this.menuType = menuType;

		inflater = (LayoutInflater)ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View root = inflater.inflate(R.layout.v5_menu_popup, null);
		listView = (ListView)root.findViewById(R.id.list);
		adapter = new MenuAdapter(this);
		listView.setAdapter(adapter);
		listView.setFocusable(true);
		listView.setFocusableInTouchMode(true);

		// dismiss the popup when the menu key is pressed
		View.OnKeyListener onKey = new View.OnKeyListener() {
			@Override
			public final boolean onKey(View v, int keyCode, KeyEvent event) {
				int action = event.getAction();
				int eventCode = event.getKeyCode();
				// Closes the popup on the menu key's press rather than its release, and consumes
				// that event; all other keys pass through.
				if (eventCode == 82 /*KeyEvent.KEYCODE_MENU*/ && action == 0/*KeyEvent.ACTION_DOWN*/) {
					dismiss();
					return true;
				}
				return false;
			}
		};

		ListView.OnItemClickListener listener = new ListView.OnItemClickListener() {
			@Override
			public final void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
				dismiss();

				if (MenuPopupWindow.this.listener != null) {
					// The click position is used directly as the index into items.
					MenuItem2 item = MenuPopupWindow.this.items.get(i);
					MenuPopupWindow.this.listener.onItemSelected(item);
				}
			}
		};
		listView.setOnItemClickListener(listener);

		setContentView(root);
		// Focus lets the popup receive key events, so the menu-key handler on the list and the
		// root can fire.
		setFocusable(true);

		listView.setOnKeyListener(onKey);
		listView.requestFocus();
		root.setOnKeyListener(onKey);

		setInputMethodMode(INPUT_METHOD_NOT_NEEDED);

		Resources res = ctx.getResources();
		// ImageMenu uses v5_menu_width; every other menu type uses v5_app_menu_width.
		setWidth(res.getDimensionPixelSize(this.menuType == MenuType.ImageMenu ? R.dimen.v5_menu_width:R.dimen.v5_app_menu_width));
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);

		setBackgroundDrawable(context.getResources().getDrawable(R.drawable.dropdown_menu));
	}

	public final void addItem(MenuItem2 item) {
		// Null items are ignored. The adapter is refreshed so that a popup already on screen shows
		// the new entry.
		if (item != null) {
			items.add(item);
			if (adapter != null) {
				adapter.notifyDataSetChanged();
			}

		}
	}

	public final void setListener(MenuItemListener listener) {
		this.listener = listener;
	}

	public final void setAnchor(View anchor) {
		anchorView = anchor;
	}

	public final void showAtAnchor() {
		anchorView.getLocationOnScreen(anchorLocation);
		// Example: an anchor at y 300 with height 48 puts the popup's top at 338, overlapping the
		// anchor's bottom edge by 10 pixels.
		showAtLocation(anchorView, Gravity.NO_GRAVITY, anchorLocation[0], anchorLocation[1] + anchorView.getHeight() - 10);
	}
}
