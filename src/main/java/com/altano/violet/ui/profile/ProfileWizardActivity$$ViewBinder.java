/*
 * Looks up the profile wizard's toolbar, back and next buttons, pager and page indicator in the
 * inflated layout and stores them in the target activity's fields. Back and next also get click
 * listeners that forward to the target's single onClick, which tells the two buttons apart by view
 * id. bind must run before the activity touches these fields. unbind clears the same five fields.
 * The description string passed with each lookup names the field that a missing or wrongly typed
 * view belongs to.
 */
package com.altano.violet.ui.profile;

import android.view.View;
import android.widget.Button;

import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.altano.violet.R;
import com.pixelcan.inkpageindicator.InkPageIndicator;

public class ProfileWizardActivity$$ViewBinder<T extends com.altano.violet.ui.profile.ProfileWizardActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.toolbar, "field 'toolbar'");
    target.toolbar = finder.castView(view, R.id.toolbar, "field 'toolbar'");
    view = finder.findRequiredView(source, R.id.back, "field 'back' and method 'onClick'");
    target.back = finder.castView(view, R.id.back, "field 'back'");
    // The debouncing listener drops a second click that arrives straight after the first, so a
    // quick double tap on Back doesn't run two page changes.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.next, "field 'next' and method 'onClick'");
    target.next = finder.castView(view, R.id.next, "field 'next'");
    // Next gets the same debounced forwarding, so a double tap can't skip a validation step or
    // start the profile sync twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.pager, "field 'pager'");
    target.pager = finder.castView(view, R.id.pager, "field 'pager'");
    view = finder.findRequiredView(source, R.id.indicator, "field 'indicator'");
    target.indicator = finder.castView(view, R.id.indicator, "field 'indicator'");
  }

  /**
   * Only nulls the fields; the click listeners stay attached to the views.
   */
  @Override
  public void unbind(T target) {
    target.toolbar = null;
    target.back = null;
    target.next = null;
    target.pager = null;
    target.indicator = null;
  }
}
