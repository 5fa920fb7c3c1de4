package com.opera.max.ui.v5;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.InjectUtils;
import butterknife.internal.DebouncingOnClickListener;

/**
 * Binds MainActivity's views and click handlers. Fields are set by their name as a string, so
 * renaming a field requires changing the matching string here and in reset.
 */
public class MainActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final MainActivity target, Object source, boolean debug) {
    View localView;
    // The third argument only describes which field and handler need this view.
    localView = finder.findRequiredView(source, 2131362285, "field 'mPopAnchorView' and method 'onClickMore'");
    if (localView != null) {
      InjectUtils.setMember(target, target.getClass(), "mPopAnchorView", localView, debug);
      // Debounced, so a repeat tap arriving before the first is processed is dropped rather than
      // opening the menu twice.
      localView.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public final void doClick(View view) {
          target.onClickMore(view);
        }
      });
    }
    localView = finder.findRequiredView(source, 2131362266, "field 'mDrawerView'");
    if (localView != null) {
      InjectUtils.setMember(target, target.getClass(), "mDrawerView", localView, debug);
    }
    localView = finder.findRequiredView(source, 2131362268, "field 'mHandle'");
    if (localView != null) {
      InjectUtils.setMember(target, target.getClass(), "mHandle", localView, debug);
    }
    localView = finder.findRequiredView(source, 2131362280, "field 'mSaveOperationBt' and method 'onClickSaveOnOffButton'");
    if (localView != null) {
      InjectUtils.setMember(target, target.getClass(), "mSaveOperationBt", localView, debug);
      localView.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public final void doClick(View view) {
          target.onClickSaveOnOffButton(view);
        }
      });
    }
    localView = finder.findRequiredView(source, 2131362286, "field 'mHomeCenterView'");
    if (localView != null) {
      InjectUtils.setMember(target, target.getClass(), "mHomeCenterView", localView, debug);
    }
    localView = finder.findRequiredView(source, 2131362279, "field 'mAnimEleTopHead'");
    if (localView != null) {
      InjectUtils.setMember(target, target.getClass(), "mAnimEleTopHead", localView, debug);
    }
    localView = finder.findRequiredView(source, 2131362287, "field 'mAnimEleTopTail'");
    if (localView != null) {
      InjectUtils.setMember(target, target.getClass(), "mAnimEleTopTail", localView, debug);
    }
    localView = finder.findRequiredView(source, 2131362265, "field 'mWaveView'");
    if (localView != null) {
      InjectUtils.setMember(target, target.getClass(), "mWaveView", localView, debug);
    }
    localView = finder.findRequiredView(source, 2131362281, "field 'mUsercenterBt' and method 'onClickUserCenter'");
    if (localView != null) {
      InjectUtils.setMember(target, target.getClass(), "mUsercenterBt", localView, debug);
      localView.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public final void doClick(View view) {
          target.onClickUserCenter(view);
        }
      });
    }
    localView = finder.findRequiredView(source, 2131362283, "field 'mUsercenterIcon'");
    if (localView != null) {
      InjectUtils.setMember(target, target.getClass(), "mUsercenterIcon", localView, debug);
    }
    localView = finder.findRequiredView(source, 2131362284, "field 'mRedPackageIcon'");
    if (localView != null) {
      InjectUtils.setMember(target, target.getClass(), "mRedPackageIcon", localView, debug);
    }
    // These three views are not stored in fields; only their click handlers are attached.
    localView = finder.findRequiredView(source, 2131362288, "method 'onClickDayRank'");
    if (localView != null) {
      localView.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public final void doClick(View view) {
          target.onClickDayRank(view);
        }
      });
    }
    localView = finder.findRequiredView(source, 2131362289, "method 'onClickSaveRate'");
    if (localView != null) {
      localView.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public final void doClick(View view) {
          target.onClickSaveRate(view);
        }
      });
    }
    localView = finder.findRequiredView(source, 2131362290, "method 'onClickNetworkApp'");
    if (localView != null) {
      localView.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public final void doClick(View view) {
          target.onClickNetworkApp(view);
        }
      });
    }
  }

  /**
   * Sets every bound field back to null. The click listeners set in inject stay attached to the
   * views.
   */
  public static void reset(MainActivity target, boolean debug) {
    InjectUtils.setMember(target, target.getClass(), "mPopAnchorView", null, debug);
    InjectUtils.setMember(target, target.getClass(), "mDrawerView", null, debug);
    InjectUtils.setMember(target, target.getClass(), "mHandle", null, debug);
    InjectUtils.setMember(target, target.getClass(), "mSaveOperationBt", null, debug);
    InjectUtils.setMember(target, target.getClass(), "mHomeCenterView", null, debug);
    InjectUtils.setMember(target, target.getClass(), "mAnimEleTopHead", null, debug);
    InjectUtils.setMember(target, target.getClass(), "mAnimEleTopTail", null, debug);
    InjectUtils.setMember(target, target.getClass(), "mWaveView", null, debug);
    InjectUtils.setMember(target, target.getClass(), "mUsercenterBt", null, debug);
    InjectUtils.setMember(target, target.getClass(), "mUsercenterIcon", null, debug);
    InjectUtils.setMember(target, target.getClass(), "mRedPackageIcon", null, debug);
  }
}
