/*
 * Binds a dashboard fragment's pager and page indicator from its inflated layout by id, and clears
 * both fields on unbind.
 */
package com.altano.violet.ui.dashboard;

import android.view.View;

import butterknife.ButterKnife;

import com.altano.violet.R;

public class DashboardBaseFragment$$ViewBinder<T extends DashboardBaseFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.pager, "field 'mPager'");
    target.mPager = finder.castView(view, R.id.pager, "field 'mPager'");
    view = finder.findRequiredView(source, R.id.indicator, "field 'mIndicator'");
    target.mIndicator = finder.castView(view, R.id.indicator, "field 'mIndicator'");
  }

  /**
   * Only the two fields are reset; the views themselves are left untouched.
   */
  @Override public void unbind(T target) {
    target.mPager = null;
    target.mIndicator = null;
  }
}
