/*
 * Connects the skin step's layout to its fragment: bind finds each view by id, stores the message
 * text and the six swatch buttons in their target fields, and attaches debounced click listeners.
 * The six swatches all forward to onClickSkinType, while the message and help views forward to
 * onClick, which branches on view id.
 */
package com.altano.violet.ui.profile;

import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.altano.violet.R;

// Generated code from Butter Knife. Do not modify!
public class ProfileWizardSkinFragment$$ViewBinder<T extends ProfileWizardSkinFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with the quoted description if the id is missing from the layout.
    view = finder.findRequiredView(source, R.id.message, "field 'message' and method 'onClick'");
    // castView converts the view to the field's declared type, TextView here and ImageButton for
    // the swatches, and fails with the description on a mismatch.
    target.message = finder.castView(view, R.id.message, "field 'message'");
    // The debouncing listener ignores a second click that arrives right after the first, so one
    // tap reaches the target once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.onClick(v);
      }
    });
    // Every swatch shares onClickSkinType, which uses the view's id to know which swatch was
    // tapped.
    view = finder.findRequiredView(source, R.id.skin_1, "field 'skin1' and method 'onClickSkinType'");
    target.skin1 = finder.castView(view, R.id.skin_1, "field 'skin1'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.onClickSkinType(v);
      }
    });
    view = finder.findRequiredView(source, R.id.skin_2, "field 'skin2' and method 'onClickSkinType'");
    target.skin2 = finder.castView(view, R.id.skin_2, "field 'skin2'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.onClickSkinType(v);
      }
    });
    view = finder.findRequiredView(source, R.id.skin_3, "field 'skin3' and method 'onClickSkinType'");
    target.skin3 = finder.castView(view, R.id.skin_3, "field 'skin3'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.onClickSkinType(v);
      }
    });
    view = finder.findRequiredView(source, R.id.skin_4, "field 'skin4' and method 'onClickSkinType'");
    target.skin4 = finder.castView(view, R.id.skin_4, "field 'skin4'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.onClickSkinType(v);
      }
    });
    view = finder.findRequiredView(source, R.id.skin_5, "field 'skin5' and method 'onClickSkinType'");
    target.skin5 = finder.castView(view, R.id.skin_5, "field 'skin5'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.onClickSkinType(v);
      }
    });
    view = finder.findRequiredView(source, R.id.skin_6, "field 'skin6' and method 'onClickSkinType'");
    target.skin6 = finder.castView(view, R.id.skin_6, "field 'skin6'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.onClickSkinType(v);
      }
    });
    // The help view has no field, only a listener, so unbind leaves nothing for it.
    view = finder.findRequiredView(source, R.id.help, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  /**
   * Only view fields are cleared. selectedSkinId keeps the selected id, which is a view id from the old
   * layout.
   */
  @Override public void unbind(T target) {
    target.message = null;
    target.skin1 = null;
    target.skin2 = null;
    target.skin3 = null;
    target.skin4 = null;
    target.skin5 = null;
    target.skin6 = null;
  }
}
