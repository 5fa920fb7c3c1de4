/*
 * Connects two child views of FloWinCapsuleNetworkVelocity to its fields by resource id and
 * returns an unbinder that later sets them back to null. bind looks up each view in the source,
 * casts it to the field's type, and writes it into the target.
 */
package com.opera.max.flowin;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.drarino.max.R;

public class FloWinCapsuleNetworkVelocity$$ViewBinder implements ViewBinder<FloWinCapsuleNetworkVelocity> {
  @Override
  public Unbinder bind(final Finder finder, final FloWinCapsuleNetworkVelocity target, Object source) {
    ViewUnbinder unbinder = createUnbinder(target);
    View view;
    // The quoted field name only labels errors raised by the finder.
    view = (View) finder.a(source, R.id.network_type_icon, "field 'mIcon'");
    target.mIcon = (ImageView) finder.castView(view, R.id.network_type_icon, "field 'mIcon'");
    view = (View) finder.a(source, R.id.network_velocity, "field 'mTextView'");
    target.mTextView = (TextView) finder.castView(view, R.id.network_velocity, "field 'mTextView'");
    return unbinder;
  }

  protected ViewUnbinder createUnbinder(FloWinCapsuleNetworkVelocity target) {
    return new ViewUnbinder(target);
  }

  protected static class ViewUnbinder implements Unbinder {
    private FloWinCapsuleNetworkVelocity target;

    protected ViewUnbinder(FloWinCapsuleNetworkVelocity target) {
      this.target = target;
    }

    @Override
    public final void unbind() {
      // Unbinding can happen only once; a second call throws.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      clearFields(target);
      // Drops the target so the unbinder no longer refers to the view.
      target = null;
    }

    protected void clearFields(FloWinCapsuleNetworkVelocity target) {
      target.mIcon = null;
      target.mTextView = null;
    }
  }
}
