/*
 * Binds VioletLostPasswordFragment's email input, form and success containers, and mailbox text.
 * Clicks on button1 go to onClickRenewPassword and clicks on action_sign_in go to onClickSignIn.
 * Every lookup is required, so a layout missing any of these ids fails at bind time. The
 * debouncing listeners drop a rapid second tap, so one tap starts one reset request.
 */
package com.altano.violet.ui.register;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.google.android.material.textfield.TextInputLayout;
import com.altano.violet.R;

public class VioletLostPasswordFragment$$ViewBinder<T extends VioletLostPasswordFragment> implements ButterKnife.ViewBinder<T>
{
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        target.mEmailLayout = (TextInputLayout)finder.castView((View)finder.findRequiredView(source, R.id.layout_email, "field 'mEmailLayout'"), R.id.layout_email, "field 'mEmailLayout'");
        target.mEmailText = (EditText)finder.castView((View)finder.findRequiredView(source, R.id.edit_email, "field 'mEmailText'"), R.id.edit_email, "field 'mEmailText'");
        // The form and success containers are kept as plain View fields because they are only
        // shown or hidden.
        target.mLayoutForm = (View)finder.findRequiredView(source, R.id.form, "field 'mLayoutForm'");
        target.mLayoutSuccess = (View)finder.findRequiredView(source, R.id.success, "field 'mLayoutSuccess'");
        target.mTextCheckYourMailbox = (TextView)finder.castView((View)finder.findRequiredView(source, R.id.text_check_your_mailbox, "field 'mTextCheckYourMailbox'"), R.id.text_check_your_mailbox, "field 'mTextCheckYourMailbox'");
        ((View)finder.findRequiredView(source, android.R.id.button1, "method 'onClickRenewPassword'")).setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                // onClickRenewPassword takes no argument, so the clicked view is dropped here,
                // while onClickSignIn receives it.
                target.onClickRenewPassword();
            }
        });
        ((View)finder.findRequiredView(source, R.id.action_sign_in, "method 'onClickSignIn'")).setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onClickSignIn(clickedView);
            }
        });
    }

    /**
     * Clears view fields only. isResetSent and resetRequest belong to the fragment and survive
     * unbinding.
     */
    public void unbind(T target) {
        target.mEmailLayout = null;
        target.mEmailText = null;
        target.mLayoutForm = null;
        target.mLayoutSuccess = null;
        target.mTextCheckYourMailbox = null;
    }
}
