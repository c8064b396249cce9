/*
 * Binds a VioletCreateUserFragment's sign-up form. bind stores the three text-input layouts and
 * their edit texts, the form and success containers, and the mailbox message view in the
 * fragment's fields. It also wires the sign-up and sign-in buttons to debouncing listeners. unbind
 * nulls every stored field, so no view outlives the fragment's view.
 */
package com.altano.violet.ui.register;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.altano.violet.R;

public class VioletCreateUserFragment$$ViewBinder<T extends com.altano.violet.ui.register.VioletCreateUserFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.layout_email, "field 'mEmailLayout'");
    target.mEmailLayout = finder.castView(view, R.id.layout_email, "field 'mEmailLayout'");
    view = finder.findRequiredView(source, R.id.edit_email, "field 'mEmailText'");
    target.mEmailText = finder.castView(view, R.id.edit_email, "field 'mEmailText'");
    view = finder.findRequiredView(source, R.id.layout_password, "field 'mPasswordLayout'");
    target.mPasswordLayout = finder.castView(view, R.id.layout_password, "field 'mPasswordLayout'");
    view = finder.findRequiredView(source, R.id.edit_password, "field 'mPasswordText'");
    target.mPasswordText = finder.castView(view, R.id.edit_password, "field 'mPasswordText'");
    view = finder.findRequiredView(source, R.id.layout_password2, "field 'mPassword2Layout'");
    target.mPassword2Layout = finder.castView(view, R.id.layout_password2, "field 'mPassword2Layout'");
    view = finder.findRequiredView(source, R.id.edit_password2, "field 'mPassword2Text'");
    target.mPassword2Text = finder.castView(view, R.id.edit_password2, "field 'mPassword2Text'");
    view = finder.findRequiredView(source, R.id.form, "field 'mLayoutForm'");
    target.mLayoutForm = view;
    view = finder.findRequiredView(source, R.id.success, "field 'mLayoutSuccess'");
    target.mLayoutSuccess = view;
    view = finder.findRequiredView(source, R.id.text_check_your_mailbox, "field 'mTextCheckYourMailbox'");
    target.mTextCheckYourMailbox = finder.castView(view, R.id.text_check_your_mailbox, "field 'mTextCheckYourMailbox'");
    // The sign-up button uses the framework ID button1 and is found but not stored.
    view = finder.findRequiredView(source, android.R.id.button1, "method 'onClickSignUp'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // The debouncing listener ignores a burst of repeated clicks, so a double tap runs
        // onClickSignUp once.
        target.onClickSignUp();
      }
    });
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
    // Nulling matters because the fragment is retained across configuration changes and would
    // otherwise keep the old views.
    target.mEmailLayout = null;
    target.mEmailText = null;
    target.mPasswordLayout = null;
    target.mPasswordText = null;
    target.mPassword2Layout = null;
    target.mPassword2Text = null;
    target.mLayoutForm = null;
    target.mLayoutSuccess = null;
    target.mTextCheckYourMailbox = null;
  }
}
