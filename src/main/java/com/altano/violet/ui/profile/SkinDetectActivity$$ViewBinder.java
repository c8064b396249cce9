/*
 * Connects SkinDetectActivity's fields to the views of its inflated layout, and later releases
 * them. bind looks up each id in source, fails if a view is absent, and casts it into the matching
 * field. It also gives the back and next buttons click listeners that forward to target.onClick.
 * unbind only clears the six fields, so the listeners stay on the views.
 */
package com.altano.violet.ui.profile;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.altano.violet.R;

public class SkinDetectActivity$$ViewBinder<T extends SkinDetectActivity>
		implements ButterKnife.ViewBinder<T> {
	@Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
		View view;
		view = finder.findRequiredView(source, R.id.toolbar, "field 'toolbar'");
		target.toolbar = finder.castView(view, R.id.toolbar, "field 'toolbar'");
		view = finder.findRequiredView(source, R.id.indicator, "field 'indicator'");
		target.indicator = finder.castView(view, R.id.indicator, "field 'indicator'");
		view = finder.findRequiredView(source, R.id.indicatorText, "field 'indicatorText'");
		target.indicatorText = finder.castView(view, R.id.indicatorText, "field 'indicatorText'");
		view = finder.findRequiredView(source, R.id.back, "field 'back' and method 'onClick'");
		target.back = finder.castView(view, R.id.back, "field 'back'");
		// Both buttons share one handler; onClick tells them apart by view id.
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override public void doClick(View clicked) {
				target.onClick(clicked);
			}
		});
		view = finder.findRequiredView(source, R.id.next, "field 'next' and method 'onClick'");
		target.next = finder.castView(view, R.id.next, "field 'next'");
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override public void doClick(View clicked) {
				target.onClick(clicked);
			}
		});
		view = finder.findRequiredView(source, R.id.pager, "field 'pager'");
		target.pager = finder.castView(view, R.id.pager, "field 'pager'");
	}

	@Override public void unbind(T target) {
		target.toolbar = null;
		target.indicator = null;
		target.indicatorText = null;
		target.back = null;
		target.next = null;
		target.pager = null;
	}
}
