/*
 * Looks up the body step's weight field, the height container, the feet and inch fields with their
 * unit labels, and the unit spinner, and stores them in the target fragment's fields. The message
 * view is looked up only to attach a click listener that forwards to the target's onClick; no
 * field holds it. unbind clears the eight stored fields and nothing else. bind must run with the
 * fragment's inflated view as source before any of these fields are read.
 */
package com.altano.violet.ui.profile;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.altano.violet.R;

public class ProfileWizardBodyFragment$$ViewBinder<T extends com.altano.violet.ui.profile.ProfileWizardBodyFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The weight_lb view fills the weight field, which the fragment uses for both pounds and
    // kilograms.
    view = finder.findRequiredView(source, R.id.weight_lb, "field 'weight'");
    target.weight = finder.castView(view, R.id.weight_lb, "field 'weight'");
    view = finder.findRequiredView(source, R.id.weight_lb_label, "field 'weightLbLabel'");
    target.weightLbLabel = finder.castView(view, R.id.weight_lb_label, "field 'weightLbLabel'");
    view = finder.findRequiredView(source, R.id.height_container, "field 'heightContainer'");
    target.heightContainer = finder.castView(view, R.id.height_container, "field 'heightContainer'");
    view = finder.findRequiredView(source, R.id.height_ft, "field 'heightFt'");
    target.heightFt = finder.castView(view, R.id.height_ft, "field 'heightFt'");
    view = finder.findRequiredView(source, R.id.height_ft_label, "field 'heightFtLabel'");
    target.heightFtLabel = finder.castView(view, R.id.height_ft_label, "field 'heightFtLabel'");
    view = finder.findRequiredView(source, R.id.height_in, "field 'heightIn'");
    target.heightIn = finder.castView(view, R.id.height_in, "field 'heightIn'");
    view = finder.findRequiredView(source, R.id.height_in_label, "field 'heightInLabel'");
    target.heightInLabel = finder.castView(view, R.id.height_in_label, "field 'heightInLabel'");
    view = finder.findRequiredView(source, R.id.units, "field 'units'");
    target.units = finder.castView(view, R.id.units, "field 'units'");
    // Requiring the view makes a layout without the message view fail at bind time instead of
    // silently losing the FAQ click.
    view = finder.findRequiredView(source, R.id.message, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  /**
   * The message view has no field, so there is nothing to clear for it; its listener stays
   * attached to the view.
   */
  @Override
  public void unbind(T target) {
    target.weight = null;
    target.weightLbLabel = null;
    target.heightContainer = null;
    target.heightFt = null;
    target.heightFtLabel = null;
    target.heightIn = null;
    target.heightInLabel = null;
    target.units = null;
  }
}
