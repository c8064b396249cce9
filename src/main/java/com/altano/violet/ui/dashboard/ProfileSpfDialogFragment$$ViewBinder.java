/*
 * Wires the eleven sunscreen-level image buttons of the SPF dialog: each one is found by id, cast
 * into its field on the dialog fragment, and given a click listener that forwards the clicked view
 * to the fragment's single onClick handler. Unbind clears the eleven fields.
 */
package com.altano.violet.ui.dashboard;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.altano.violet.R;

public class ProfileSpfDialogFragment$$ViewBinder<T extends ProfileSpfDialogFragment> implements ButterKnife.ViewBinder<T> {
  /**
   * Each step uses the same found view twice, once for the field and once for the listener, so the
   * listener is attached to exactly the view stored in the field.
   */
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The description text names both the field and the method, and only appears in the error
    // raised when the id is missing from the layout.
    view = finder.findRequiredView(source, R.id.spf_none, "field 'mButtonSpfNone' and method 'onClick'");
    target.mButtonSpfNone = finder.castView(view, R.id.spf_none, "field 'mButtonSpfNone'");
    // DebouncingOnClickListener ignores further clicks until its re-enable runs on the main
    // thread, and the flag is shared by all such listeners, so a fast double tap, even across two
    // buttons, reaches onClick once instead of setting the level and dismissing twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      // target is the final parameter captured by the listener, so the listener keeps a reference
      // to the fragment after bind returns.
      @Override public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    view = finder.findRequiredView(source, R.id.spf_5, "field 'mButtonSpf5' and method 'onClick'");
    target.mButtonSpf5 = finder.castView(view, R.id.spf_5, "field 'mButtonSpf5'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    view = finder.findRequiredView(source, R.id.spf_10, "field 'mButtonSpf10' and method 'onClick'");
    target.mButtonSpf10 = finder.castView(view, R.id.spf_10, "field 'mButtonSpf10'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    view = finder.findRequiredView(source, R.id.spf_15, "field 'mButtonSpf15' and method 'onClick'");
    target.mButtonSpf15 = finder.castView(view, R.id.spf_15, "field 'mButtonSpf15'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    view = finder.findRequiredView(source, R.id.spf_20, "field 'mButtonSpf20' and method 'onClick'");
    target.mButtonSpf20 = finder.castView(view, R.id.spf_20, "field 'mButtonSpf20'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    view = finder.findRequiredView(source, R.id.spf_25, "field 'mButtonSpf25' and method 'onClick'");
    target.mButtonSpf25 = finder.castView(view, R.id.spf_25, "field 'mButtonSpf25'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    view = finder.findRequiredView(source, R.id.spf_30, "field 'mButtonSpf30' and method 'onClick'");
    target.mButtonSpf30 = finder.castView(view, R.id.spf_30, "field 'mButtonSpf30'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    view = finder.findRequiredView(source, R.id.spf_35, "field 'mButtonSpf35' and method 'onClick'");
    target.mButtonSpf35 = finder.castView(view, R.id.spf_35, "field 'mButtonSpf35'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    view = finder.findRequiredView(source, R.id.spf_40, "field 'mButtonSpf40' and method 'onClick'");
    target.mButtonSpf40 = finder.castView(view, R.id.spf_40, "field 'mButtonSpf40'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    view = finder.findRequiredView(source, R.id.spf_45, "field 'mButtonSpf45' and method 'onClick'");
    target.mButtonSpf45 = finder.castView(view, R.id.spf_45, "field 'mButtonSpf45'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    // All eleven listeners route to one method, which tells the buttons apart by view id.
    view = finder.findRequiredView(source, R.id.spf_50_plus, "field 'mButtonSpf50Plus' and method 'onClick'");
    target.mButtonSpf50Plus = finder.castView(view, R.id.spf_50_plus, "field 'mButtonSpf50Plus'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
  }

  /**
   * Only fields are cleared; the listeners set in bind stay on the views and still reference the
   * target.
   */
  @Override public void unbind(T target) {
    target.mButtonSpfNone = null;
    target.mButtonSpf5 = null;
    target.mButtonSpf10 = null;
    target.mButtonSpf15 = null;
    target.mButtonSpf20 = null;
    target.mButtonSpf25 = null;
    target.mButtonSpf30 = null;
    target.mButtonSpf35 = null;
    target.mButtonSpf40 = null;
    target.mButtonSpf45 = null;
    target.mButtonSpf50Plus = null;
  }
}
