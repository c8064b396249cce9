/*
 * Binds a RegisterFragment's views. The email button is stored in emailLoginButton. The email,
 * Facebook, Google and anonymous buttons each get a debouncing listener that calls the same
 * onClick, which tells them apart by view ID. unbind clears only emailLoginButton, the one stored
 * field.
 */
package com.altano.violet.ui.register;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.altano.violet.R;

public class RegisterFragment$$ViewBinder<T extends com.altano.violet.ui.register.RegisterFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.email, "field 'emailLoginButton' and method 'onClick'");
    // castView checks the found view against the field's Button type and fails with the quoted
    // description on a mismatch.
    target.emailLoginButton = finder.castView(view, R.id.email, "field 'emailLoginButton'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.facebook, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.google, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.anonymous, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind(T target) {
    target.emailLoginButton = null;
  }
}
