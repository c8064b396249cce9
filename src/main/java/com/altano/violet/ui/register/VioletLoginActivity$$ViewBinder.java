/*
 * Binds VioletLoginActivity's required toolbar view to its toolbar field, and clears that field on
 * unbind. If R.id.toolbar is missing, findRequiredView fails at bind time.
 */
package com.altano.violet.ui.register;

import android.view.View;

import androidx.appcompat.widget.Toolbar;

import butterknife.ButterKnife;

import com.altano.violet.R;

public class VioletLoginActivity$$ViewBinder<T extends VioletLoginActivity> implements ButterKnife.ViewBinder<T>
{
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        target.toolbar = finder.castView((View)finder.findRequiredView(source, R.id.toolbar, "field 'toolbar'"), R.id.toolbar, "field 'toolbar'");
    }

    public void unbind(T target) {
        target.toolbar = null;
    }
}
