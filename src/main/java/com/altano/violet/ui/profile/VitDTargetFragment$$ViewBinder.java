/*
 * Connects a VitDTargetFragment to its inflated views. bind looks up the row, title and subtitle
 * views by ID, stores them in the fragment's fields, and sends row clicks to the fragment's
 * onClick through a debouncing listener. unbind nulls the same three fields, so the fragment keeps
 * no views once its view is gone.
 */
package com.altano.violet.ui.profile;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.altano.violet.R;

public class VitDTargetFragment$$ViewBinder<T extends com.altano.violet.ui.profile.VitDTargetFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with the quoted description when the ID is not in the view tree.
    view = finder.findRequiredView(source, R.id.item, "field 'item' and method 'onClick'");
    target.item = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, android.R.id.text1, "field 'itemTitle'");
    target.itemTitle = finder.castView(view, android.R.id.text1, "field 'itemTitle'");
    view = finder.findRequiredView(source, android.R.id.text2, "field 'itemSubtitle'");
    target.itemSubtitle = finder.castView(view, android.R.id.text2, "field 'itemSubtitle'");
  }

  @Override
  public void unbind(T target) {
    target.item = null;
    target.itemTitle = null;
    target.itemSubtitle = null;
  }
}
