/*
 * Wires the import step's layout to its fragment: bind looks up each view by id, stores it in the
 * matching target field and attaches click listeners, and unbind clears those fields again. The
 * import icon and the message view both forward clicks to the one target.onClick, which tells them
 * apart by view id.
 */
package com.altano.violet.ui.profile;

import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.altano.violet.R;

// Generated code from Butter Knife. Do not modify!
public class ProfileWizardImportFragment$$ViewBinder<T extends ProfileWizardImportFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with the quoted description when the id is absent from the layout, so
    // every view here must exist.
    view = finder.findRequiredView(source, R.id.name, "field 'textName'");
    target.textName = finder.castView(view, R.id.name, "field 'textName'");
    view = finder.findRequiredView(source, R.id.gender, "field 'spinnerGender'");
    target.spinnerGender = finder.castView(view, R.id.gender, "field 'spinnerGender'");
    view = finder.findRequiredView(source, R.id.age, "field 'textAge'");
    target.textAge = finder.castView(view, R.id.age, "field 'textAge'");
    view = finder.findRequiredView(source, R.id.import_icon, "field 'import_icon' and method 'onClick'");
    target.import_icon = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.or, "field 'titleOr'");
    target.titleOr = view;
    view = finder.findRequiredView(source, R.id.title_import, "field 'titleImport'");
    target.titleImport = view;
    // The message view gets only a click listener and no field, so unbind has nothing to clear for
    // it.
    view = finder.findRequiredView(source, R.id.message, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @Override public void unbind(T target) {
    target.textName = null;
    target.spinnerGender = null;
    target.textAge = null;
    target.import_icon = null;
    target.titleOr = null;
    target.titleImport = null;
  }
}
