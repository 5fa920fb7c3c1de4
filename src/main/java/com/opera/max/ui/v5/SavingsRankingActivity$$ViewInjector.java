/*
 * Binds the four annotated views of SavingsRankingActivity by id from a source, writing each into
 * its field by name through InjectUtils. It also hooks the chart switch's checked-change events to
 * openSavingsRankings. reset writes null into the same four fields.
 */
package com.opera.max.ui.v5;

import android.view.View;
import android.widget.CompoundButton;

import butterknife.ButterKnife.Finder;
import butterknife.InjectUtils;

import com.drarino.max.R;

public class SavingsRankingActivity$$ViewInjector {
  /**
   * Each lookup uses findRequiredView, and a field is set only when a view came back; the optional
   * flag goes to InjectUtils unchanged.
   */
  public static void inject(Finder finder, final SavingsRankingActivity target, Object source, boolean optional) {
    View view;
    view = finder.findRequiredView(source, R.id.v5_app_usage_card, "field 'mAppsUsageCard'");
    if (view != null) {
      InjectUtils.setMember(target, target.getClass(), "mAppsUsageCard", view, optional);
    }
    view = finder.findRequiredView(source, R.id.v5_data_usage_chart, "field 'mPieChart'");
    if (view != null) {
      InjectUtils.setMember(target, target.getClass(), "mPieChart", view, optional);
    }
    // This view both fills mSwitcher and drives openSavingsRankings, so the cast below requires
    // the view with this id to be a CompoundButton.
    view = finder.findRequiredView(source, R.id.v5_chart_switch, "field 'mSwitcher' and method 'openSavingsRankings'");
    if (view != null) {
      InjectUtils.setMember(target, target.getClass(), "mSwitcher", view, optional);
      ((CompoundButton) view).setOnCheckedChangeListener(
        new CompoundButton.OnCheckedChangeListener() {
          @Override
          public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            target.openSavingsRankings(buttonView, isChecked);
          }
        });
    }
    view = finder.findRequiredView(source, R.id.v5_data_usage_view, "field 'mUsageView'");
    if (view != null) {
      InjectUtils.setMember(target, target.getClass(), "mUsageView", view, optional);
    }
  }
  /**
   * Clears only the fields; the checked-change listener set in inject stays on the switch view.
   */
  public static void reset(SavingsRankingActivity target, boolean optional) {
    InjectUtils.setMember(target, target.getClass(), "mAppsUsageCard", null, optional);
    InjectUtils.setMember(target, target.getClass(), "mPieChart", null, optional);
    InjectUtils.setMember(target, target.getClass(), "mSwitcher", null, optional);
    InjectUtils.setMember(target, target.getClass(), "mUsageView", null, optional);
  }
}
