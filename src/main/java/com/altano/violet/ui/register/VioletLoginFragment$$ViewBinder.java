/*
 * Fills VioletLoginFragment's email and password inputs and lost-password button from the inflated
 * view. Clicks on that button and on button1 and button2 all go to the fragment's one onClick,
 * which switches on the view id. Every lookup is required, so a layout without any of these ids
 * fails at bind time. DebouncingOnClickListener keeps a quick double tap from calling onClick
 * twice.
 */
package com.altano.violet.ui.register;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.google.android.material.textfield.TextInputLayout;
import com.altano.violet.R;

public class VioletLoginFragment$$ViewBinder<T extends VioletLoginFragment> implements ButterKnife.ViewBinder<T>
{
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        target.mEmailLayout = (TextInputLayout)finder.castView((View)finder.findRequiredView(source, R.id.layout_email, "field 'mEmailLayout'"), R.id.layout_email, "field 'mEmailLayout'");
        target.mEmailText = (EditText)finder.castView((View)finder.findRequiredView(source, R.id.edit_email, "field 'mEmailText'"), R.id.edit_email, "field 'mEmailText'");
        target.mPasswordLayout = (TextInputLayout)finder.castView((View)finder.findRequiredView(source, R.id.layout_password, "field 'mPasswordLayout'"), R.id.layout_password, "field 'mPasswordLayout'");
        target.mPasswordText = (EditText)finder.castView((View)finder.findRequiredView(source, R.id.edit_password, "field 'mPasswordText'"), R.id.edit_password, "field 'mPasswordText'");
        // The lost-password view is looked up once and used both for the field and for the click
        // listener.
        final View view = (View)finder.findRequiredView(source, R.id.button_lost_password, "field 'mButtonLostPassword' and method 'onClick'");
        target.mButtonLostPassword = (Button)finder.castView(view, R.id.button_lost_password, "field 'mButtonLostPassword'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onClick(clickedView);
            }
        });
        ((View)finder.findRequiredView(source, android.R.id.button1, "method 'onClick'")).setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onClick(clickedView);
            }
        });
        ((View)finder.findRequiredView(source, android.R.id.button2, "method 'onClick'")).setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onClick(clickedView);
            }
        });
    }

    /**
     * Only the five view fields are nulled. The listeners stay attached to the views.
     */
    public void unbind(T target) {
        target.mEmailLayout = null;
        target.mEmailText = null;
        target.mPasswordLayout = null;
        target.mPasswordText = null;
        target.mButtonLostPassword = null;
    }
}
