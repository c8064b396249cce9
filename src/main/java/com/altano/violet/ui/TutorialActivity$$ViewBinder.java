/*
 * Connects TutorialActivity's toolbar, buttons, pager, page indicator and footer to its layout,
 * and clears those references again. The back and next buttons both forward clicks to the
 * activity's onClick, which tells them apart by id. Every lookup is required, so bind must run
 * after setContentView has inflated a layout that holds all six ids.
 */
package com.altano.violet.ui;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.altano.violet.R;

public class TutorialActivity$$ViewBinder<T extends TutorialActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.toolbar, "field 'mToolbar'");
    target.mToolbar = finder.castView(view, R.id.toolbar, "field 'mToolbar'");
    view = finder.findRequiredView(source, R.id.back, "field 'mBackButton' and method 'onClick'");
    target.mBackButton = finder.castView(view, R.id.back, "field 'mBackButton'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View v) {
          target.onClick(v);
        }
      });
    view = finder.findRequiredView(source, R.id.next, "field 'mNextButton' and method 'onClick'");
    target.mNextButton = finder.castView(view, R.id.next, "field 'mNextButton'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View v) {
          target.onClick(v);
        }
      });
    view = finder.findRequiredView(source, R.id.pager, "field 'mPager'");
    target.mPager = finder.castView(view, R.id.pager, "field 'mPager'");
    view = finder.findRequiredView(source, R.id.indicator, "field 'mIndicator'");
    target.mIndicator = finder.castView(view, R.id.indicator, "field 'mIndicator'");
    view = finder.findRequiredView(source, R.id.footer, "field 'mFooter'");
    // The footer field is a plain View, so it is stored without a cast.
    target.mFooter = view;
  }

  /**
   * Only the fields are cleared; the two click listeners stay on their buttons.
   */
  @Override public void unbind(T target) {
    target.mToolbar = null;
    target.mBackButton = null;
    target.mNextButton = null;
    target.mPager = null;
    target.mIndicator = null;
    target.mFooter = null;
  }
}
