/*
 * Binds the views of an OptimizeAnimationCard and clears them again. inject looks up five views in
 * source by id and stores each in the target field of the given name through
 * InjectUtils.setMember. It also wires the back view's clicks to onClickBack, and reset writes
 * null into the same five fields.
 */
package com.opera.max.ui.lockscreen;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.InjectUtils;
import com.opera.max.R;

public class OptimizeAnimationCard$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final OptimizeAnimationCard target, Object source, boolean debug) {
    View view;
    // The description string names the field, and the method where there is one, for the error
    // ButterKnife's findRequiredView raises when the id is absent.
    view = finder.findRequiredView(source, R.id.background, "field 'mBackground'");

    if (view != null) {
      InjectUtils.setMember(target, target.getClass(), "mBackground", view, debug);
    }

    view = finder.findRequiredView(source, R.id.back, "field 'mBack' and method 'onClickBack'");

    if (view != null) {
      InjectUtils.setMember(target, target.getClass(), "mBack", view, debug);

      // DebouncingOnClickListener drops clicks that follow too closely on one already handled, so
      // a quick double tap calls onClickBack once.
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override public final void doClick(View p0) {
          target.onClickBack();
        }
      });
    }

    view = finder.findRequiredView(source, R.id.animation, "field 'mAnimationView'");

    if (view != null) {
      InjectUtils.setMember(target, target.getClass(), "mAnimationView", view, debug);
    }

    view = finder.findRequiredView(source, R.id.comment, "field 'mComment'");

    if (view != null) {
      InjectUtils.setMember(target, target.getClass(), "mComment", view, debug);
    }

    view = finder.findRequiredView(source, R.id.comment_animation, "field 'mCommentAnimation'");

    if (view != null) {
      InjectUtils.setMember(target, target.getClass(), "mCommentAnimation", view, debug);
    }
  }

  public static void reset(OptimizeAnimationCard target, boolean debug) {
    // reset clears exactly the fields that inject set and leaves the back view's click listener in
    // place.
    InjectUtils.setMember(target, target.getClass(), "mBackground", null, debug);
    InjectUtils.setMember(target, target.getClass(), "mBack", null, debug);
    InjectUtils.setMember(target, target.getClass(), "mAnimationView", null, debug);
    InjectUtils.setMember(target, target.getClass(), "mComment", null, debug);
    InjectUtils.setMember(target, target.getClass(), "mCommentAnimation", null, debug);
  }
}
