/*
 * Binds the views of a DialogActivityBase layout to its fields and wires the Cancel and OK
 * buttons, then returns a holder that undoes all of it. bind looks up each required view by id in
 * the source and casts it where the field has a narrower type. It records the two clickable views
 * in the holder and attaches listeners that call onCancel and onOK on the target. unbind on the
 * holder clears every field and detaches both listeners, and it may be called only once.
 */
package com.opera.max.ui.v2.dialogs;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.drarino.max.R;

public class DialogActivityBase$$ViewBinder implements ViewBinder<DialogActivityBase> {
  @Override
  public Unbinder bind(Finder finder, final DialogActivityBase target, Object source) {
    // The holder is created first so that the clickable views can be recorded on it as they are
    // found; clearBindings later needs them to detach the listeners.
    BindingHolder holder = this.createHolder(target);
    target.mTitleView = (TextView)finder.castView((View)finder.findRequiredView(source, R.id.title, "field \'mTitleView\'"), R.id.title, "field \'mTitleView\'");
    target.mTitleDivider = (View)finder.findRequiredView(source, R.id.title_divider, "field \'mTitleDivider\'");
    target.mBtnContainer = (View)finder.findRequiredView(source, R.id.button_container, "field \'mBtnContainer\'");
    // The description names both the field and the handler, so a lookup error for a missing cancel
    // view mentions both.
    View view = (View)finder.findRequiredView(source, R.id.cancel, "field \'mCancelBtn\' and method \'onCancel\'");
    target.mCancelBtn = (Button)finder.castView(view, R.id.cancel, "field \'mCancelBtn\'");
    holder.cancelView = view;
    // The debouncing listener collapses rapid repeated taps, so a double tap does not run onCancel
    // twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onCancel();
      }
    });
    view = (View)finder.findRequiredView(source, R.id.ok, "field \'mOkBtn\' and method \'onOK\'");
    target.mOkBtn = (Button)finder.castView(view, R.id.ok, "field \'mOkBtn\'");
    holder.okView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onOK();
      }
    });
    target.mBtnSpaceLeft = (View)finder.findRequiredView(source, R.id.space_left, "field \'mBtnSpaceLeft\'");
    target.mBtnSpaceRight = (View)finder.findRequiredView(source, R.id.space_right, "field \'mBtnSpaceRight\'");
    return holder;
  }
  
  protected BindingHolder createHolder(DialogActivityBase target) {
    return new BindingHolder(target);
  }
  
  protected static class BindingHolder implements Unbinder {
    private DialogActivityBase target;
    
    View cancelView;
    
    View okView;
    
    protected BindingHolder(DialogActivityBase target) {
      this.target = target;
    }
    
    @Override
    public final void unbind() {
      // A second unbind finds target null and throws instead of clearing the fields again.
      if(target == null) {
        throw new IllegalStateException("Bindings already cleared.");
      } 
      clearBindings(target);
      target = null;
    }
    
    protected void clearBindings(DialogActivityBase target) {
      target.mTitleView = null;
      target.mTitleDivider = null;
      target.mBtnContainer = null;
      cancelView.setOnClickListener(null);
      target.mCancelBtn = null;
      okView.setOnClickListener(null);
      target.mOkBtn = null;
      target.mBtnSpaceLeft = null;
      target.mBtnSpaceRight = null;
    }
  }
}
