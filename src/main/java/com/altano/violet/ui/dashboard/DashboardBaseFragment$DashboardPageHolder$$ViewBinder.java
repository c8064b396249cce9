/*
 * Looks up the title, text, background and progress views of one dashboard page by platform ids
 * and stores them on a page holder; unbind nulls all four.
 */
package com.altano.violet.ui.dashboard;

import android.view.View;

import butterknife.ButterKnife;

public class DashboardBaseFragment$DashboardPageHolder$$ViewBinder<T extends DashboardBaseFragment.DashboardPageHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, android.R.id.text1, "field 'title'");
    target.title = finder.castView(view, android.R.id.text1, "field 'title'");
    view = finder.findRequiredView(source, android.R.id.text2, "field 'text'");
    target.text = finder.castView(view, android.R.id.text2, "field 'text'");
    // The background field is typed View, so the found view is stored without a cast.
    view = finder.findRequiredView(source, android.R.id.background, "field 'background'");
    target.background = view;
    // Each lookup is required, so a page layout missing any of these ids fails the bind.
    view = finder.findRequiredView(source, android.R.id.progress, "field 'progress'");
    target.progress = finder.castView(view, android.R.id.progress, "field 'progress'");
  }

  @Override public void unbind(T target) {
    target.title = null;
    target.text = null;
    target.background = null;
    target.progress = null;
  }
}
