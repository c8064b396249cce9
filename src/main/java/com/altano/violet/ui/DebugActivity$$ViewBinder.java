/*
 * Connects DebugActivity's view fields and click handlers to its inflated layout, and clears the
 * fields again. bind looks up each id, casts the view to the field's type and stores it. The
 * override checkbox and the reset view both send clicks to the activity's single onClick, which
 * tells them apart by view id. unbind nulls the five fields but leaves the listeners in place.
 */
package com.altano.violet.ui;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.altano.violet.R;

public class DebugActivity$$ViewBinder<T extends DebugActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * findRequiredView fails with the quoted description when an id is absent, so the layout must
   * contain all six ids used here.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.pelmetro, "field 'uvDose'");
    target.uvDose = finder.castView(view, R.id.pelmetro, "field 'uvDose'");
    view = finder.findRequiredView(source, R.id.vitddose, "field 'vitdDose'");
    target.vitdDose = finder.castView(view, R.id.vitddose, "field 'vitdDose'");
    view = finder.findRequiredView(source, R.id.uv_override, "field 'uvOverride' and method 'onClick'");
    target.uvOverride = finder.castView(view, R.id.uv_override, "field 'uvOverride'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View v) {
          target.onClick(v);
        }
      });
    view = finder.findRequiredView(source, R.id.uv, "field 'uv'");
    target.uv = finder.castView(view, R.id.uv, "field 'uv'");
    view = finder.findRequiredView(source, R.id.toolbar, "field 'toolbar'");
    target.toolbar = finder.castView(view, R.id.toolbar, "field 'toolbar'");
    view = finder.findRequiredView(source, R.id.reset, "method 'onClick'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View v) {
          target.onClick(v);
        }
      });
  }

  @Override public void unbind(T target) {
    target.uvDose = null;
    target.vitdDose = null;
    target.uvOverride = null;
    target.uv = null;
    target.toolbar = null;
  }
}
