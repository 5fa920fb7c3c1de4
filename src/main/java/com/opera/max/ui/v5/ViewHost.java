/*
 * Supplies the view that an AttachStateBinder watches, and receives icon updates by id.
 */
package com.opera.max.ui.v5;

import android.graphics.drawable.Drawable;
import android.view.View;

public interface ViewHost {
	View getView();
	void setImage(int id, Drawable d);
}
