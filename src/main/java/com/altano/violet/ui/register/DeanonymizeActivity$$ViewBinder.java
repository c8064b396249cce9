/*
 * Connects a DeanonymizeActivity's sign-in button to its onClickSignIn method through a debouncing
 * click listener. unbind does nothing because the activity keeps no bound view fields.
 */
package com.altano.violet.ui.register;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.altano.violet.R;

public class DeanonymizeActivity$$ViewBinder<T extends com.altano.violet.ui.register.DeanonymizeActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.action_sign_in, "method 'onClickSignIn'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickSignIn(p0);
      }
    });
  }

  @Override
  public void unbind(T target) {
  }
}
