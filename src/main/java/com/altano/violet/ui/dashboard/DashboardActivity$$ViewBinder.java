/*
 * Binds the dashboard activity's layout views to its fields and wires its click handlers. bind
 * looks up each view by id through the Finder and stores it on the target, cast to the field's
 * type where that field is narrower than View. It then attaches listeners that forward to the
 * target's methods, and unbind clears the same twelve fields. bind must run after the layout is
 * set, since every lookup is required.
 */
package com.altano.violet.ui.dashboard;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.altano.violet.R;

public class DashboardActivity$$ViewBinder<T extends DashboardActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * Each findRequiredView call fails with its quoted description if the id is absent, so a missing
   * view stops binding at that point instead of leaving a null field. The anonymous listeners
   * below capture the final target.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.toolbar, "field 'mToolbar'");
    target.mToolbar = finder.castView(view, R.id.toolbar, "field 'mToolbar'");
    view = finder.findRequiredView(source, R.id.tabs, "field 'mTabs'");
    target.mTabs = finder.castView(view, R.id.tabs, "field 'mTabs'");
    view = finder.findRequiredView(source, R.id.pager, "field 'mPager'");
    target.mPager = finder.castView(view, R.id.pager, "field 'mPager'");
    view = finder.findRequiredView(source, R.id.action_wear_top, "field 'mButtonWearTop'");
    target.mButtonWearTop = finder.castView(view, R.id.action_wear_top, "field 'mButtonWearTop'");
    view = finder.findRequiredView(source, R.id.action_wear_bottom, "field 'mButtonWearBottom'");
    target.mButtonWearBottom = finder.castView(view, R.id.action_wear_bottom, "field 'mButtonWearBottom'");
    // mButtonWear is declared as View, so the found view is stored without a cast. Clicks pass
    // through DebouncingOnClickListener, which drops clicks arriving in quick succession before
    // forwarding to the target.
    view = finder.findRequiredView(source, R.id.action_wear, "field 'mButtonWear' and method 'onClickWear'");
    target.mButtonWear = view;
    ((android.view.View)view).setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        android.view.View p0
      ) {
        target.onClickWear(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.action_spf, "field 'mButtonSpf' and method 'onClickSpf'");
    target.mButtonSpf = view;
    ((android.view.View)view).setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        android.view.View p0
      ) {
        target.onClickSpf(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.action_spf_icon, "field 'mButtonSpfIcon'");
    target.mButtonSpfIcon = finder.castView(view, R.id.action_spf_icon, "field 'mButtonSpfIcon'");
    // The info button is both cast to its ImageButton field and given a click listener, so its
    // description names the field and the method.
    view = finder.findRequiredView(source, R.id.action_info, "field 'mButtonInfo' and method 'onClickHelp'");
    target.mButtonInfo = finder.castView(view, R.id.action_info, "field 'mButtonInfo'");
    ((android.view.View)view).setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        android.view.View p0
      ) {
        target.onClickHelp(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.action_alarm, "field 'mButtonAlarm', method 'onClickAlarm', and method 'onLongClickAlarm'");
    target.mButtonAlarm = view;
    ((android.view.View)view).setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        android.view.View p0
      ) {
        target.onClickAlarm(p0);
      }
    });
    ((android.view.View)view).setOnLongClickListener(new android.view.View.OnLongClickListener() {
      // The long-click result comes straight from onLongClickAlarm; returning true marks the long
      // press as consumed, so Android does not also deliver a click for it.
      @Override public boolean onLongClick(
        android.view.View p0
      ) {
        return target.onLongClickAlarm(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.action_alarm_icon, "field 'mButtonAlarmIcon'");
    target.mButtonAlarmIcon = finder.castView(view, R.id.action_alarm_icon, "field 'mButtonAlarmIcon'");
    view = finder.findRequiredView(source, R.id.action_alarm_text, "field 'mButtonAlarmText'");
    target.mButtonAlarmText = finder.castView(view, R.id.action_alarm_text, "field 'mButtonAlarmText'");
  }

  /**
   * Clears the twelve fields set by bind, in the same order; listeners attached to the views in
   * bind are not touched here.
   */
  @Override public void unbind(T target) {
    target.mToolbar = null;
    target.mTabs = null;
    target.mPager = null;
    target.mButtonWearTop = null;
    target.mButtonWearBottom = null;
    target.mButtonWear = null;
    target.mButtonSpf = null;
    target.mButtonSpfIcon = null;
    target.mButtonInfo = null;
    target.mButtonAlarm = null;
    target.mButtonAlarmIcon = null;
    target.mButtonAlarmText = null;
  }
}
