/*
 * Connects MainActivity to the views of its inflated layout. inject looks up each view by id
 * through the given finder and stores it into the activity field named in the call. For clickable
 * views it also attaches a listener that forwards the click to one of the activity's handler
 * methods. reset undoes only the field side, setting every stored field back to null, so these
 * fields read null after reset until inject runs again.
 */
package com.opera.max.ui.v5;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.InjectUtils;
import butterknife.internal.DebouncingOnClickListener;
import com.drarino.max.R;

public class MainActivity$$ViewInjector {
  /**
   * Each lookup follows the same pattern. A view the finder returns as null is skipped, so neither
   * its field nor its listener is set, and that field keeps its previous value. The description
   * string names which field and which method depend on the view. One local variable is reused for
   * every lookup, so each block must finish with its view before the next lookup overwrites it.
   */
  public static void inject(ButterKnife.Finder finder, final MainActivity target, Object source, boolean debug) {
    View localView;
    localView = finder.findRequiredView(source, R.id.pop_anchor_view_01ed, "field 'mPopAnchorView' and method 'onClickMore'");
    if (localView != null) {
      // The field is chosen by its name string together with the runtime class of target, and the
      // debug flag is passed through unchanged. Renaming the activity field therefore requires
      // changing this string as well.
      InjectUtils.setMember(target, target.getClass(), "mPopAnchorView", localView, debug);
      // The debouncing base class filters rapid repeated clicks before doClick runs. doClick uses
      // the captured final target, so the tapped view reaches onClickMore.
      localView.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public final void doClick(View view) {
          target.onClickMore(view);
        }
      });
    }
    // Views from here on that only need a field get no listener. Compare the last three lookups,
    // which get a listener but no field.
    localView = finder.findRequiredView(source, R.id.drawer_view_01da, "field 'mDrawerView'");
    if (localView != null) {
      InjectUtils.setMember(target, target.getClass(), "mDrawerView", localView, debug);
    }
    localView = finder.findRequiredView(source, R.id.handle_01dc, "field 'mHandle'");
    if (localView != null) {
      InjectUtils.setMember(target, target.getClass(), "mHandle", localView, debug);
    }
    localView = finder.findRequiredView(source, R.id.save_operation_bt_01e8, "field 'mSaveOperationBt' and method 'onClickSaveOnOffButton'");
    if (localView != null) {
      InjectUtils.setMember(target, target.getClass(), "mSaveOperationBt", localView, debug);
      localView.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public final void doClick(View view) {
          target.onClickSaveOnOffButton(view);
        }
      });
    }
    localView = finder.findRequiredView(source, R.id.home_center_view_01ee, "field 'mHomeCenterView'");
    if (localView != null) {
      InjectUtils.setMember(target, target.getClass(), "mHomeCenterView", localView, debug);
    }
    localView = finder.findRequiredView(source, R.id.anim_ele_top_head_01e7, "field 'mAnimEleTopHead'");
    if (localView != null) {
      InjectUtils.setMember(target, target.getClass(), "mAnimEleTopHead", localView, debug);
    }
    localView = finder.findRequiredView(source, R.id.anim_ele_top_tail_01ef, "field 'mAnimEleTopTail'");
    if (localView != null) {
      InjectUtils.setMember(target, target.getClass(), "mAnimEleTopTail", localView, debug);
    }
    localView = finder.findRequiredView(source, R.id.wave_view_01d9, "field 'mWaveView'");
    if (localView != null) {
      InjectUtils.setMember(target, target.getClass(), "mWaveView", localView, debug);
    }
    localView = finder.findRequiredView(source, R.id.usercenter_bt_01e9, "field 'mUsercenterBt' and method 'onClickUserCenter'");
    if (localView != null) {
      InjectUtils.setMember(target, target.getClass(), "mUsercenterBt", localView, debug);
      localView.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public final void doClick(View view) {
          target.onClickUserCenter(view);
        }
      });
    }
    localView = finder.findRequiredView(source, R.id.usercenter_icon_01eb, "field 'mUsercenterIcon'");
    if (localView != null) {
      InjectUtils.setMember(target, target.getClass(), "mUsercenterIcon", localView, debug);
    }
    localView = finder.findRequiredView(source, R.id.red_package_icon_01ec, "field 'mRedPackageIcon'");
    if (localView != null) {
      InjectUtils.setMember(target, target.getClass(), "mRedPackageIcon", localView, debug);
    }
    // This view and the next two are bound for clicks alone. No field is stored for them, so reset
    // has nothing to clear for these three.
    localView = finder.findRequiredView(source, R.id.main_activity_01f0, "method 'onClickDayRank'");
    if (localView != null) {
      localView.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public final void doClick(View view) {
          target.onClickDayRank(view);
        }
      });
    }
    localView = finder.findRequiredView(source, R.id.main_activity_01f1, "method 'onClickSaveRate'");
    if (localView != null) {
      localView.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public final void doClick(View view) {
          target.onClickSaveRate(view);
        }
      });
    }
    localView = finder.findRequiredView(source, R.id.main_activity_01f2, "method 'onClickNetworkApp'");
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
   * Nulls the same eleven fields that inject can set, in the same order. The click listeners
   * attached by inject stay on their views.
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
