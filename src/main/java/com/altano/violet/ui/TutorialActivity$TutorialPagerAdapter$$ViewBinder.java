/*
 * Hooks the get-started view on a tutorial page to the adapter's onClick, which hands the click on
 * to the activity. The lookup is optional, so pages without that id are left as they are, and
 * unbind has no fields to clear.
 */
package com.altano.violet.ui;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.altano.violet.R;

public class TutorialActivity$TutorialPagerAdapter$$ViewBinder<T extends TutorialActivity.TutorialPagerAdapter> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findOptionalView(source, R.id.action_get_started, null);
    if (view != null) {
      view.setOnClickListener(
        new DebouncingOnClickListener() {
          @Override public void doClick(View v) {
            target.onClick(v);
          }
        });
    }
  }

  @Override public void unbind(T target) {
  }
}
