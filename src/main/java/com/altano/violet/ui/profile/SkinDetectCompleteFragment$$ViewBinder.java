/*
 * Connects SkinDetectCompleteFragment's title, type and description fields to the views with ids
 * title, type and desc in source, failing if any is missing. unbind clears all three fields. No
 * click handlers are attached.
 */
package com.altano.violet.ui.profile;

import android.view.View;

import butterknife.ButterKnife;

import com.altano.violet.R;

public class SkinDetectCompleteFragment$$ViewBinder<T extends SkinDetectCompleteFragment>
		implements ButterKnife.ViewBinder<T> {
	@Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
		View view;
		view = finder.findRequiredView(source, R.id.title, "field 'title'");
		target.title = finder.castView(view, R.id.title, "field 'title'");
		view = finder.findRequiredView(source, R.id.type, "field 'type'");
		target.type = finder.castView(view, R.id.type, "field 'type'");
		view = finder.findRequiredView(source, R.id.desc, "field 'description'");
		target.description = finder.castView(view, R.id.desc, "field 'description'");
	}

	@Override public void unbind(T target) {
		target.title = null;
		target.type = null;
		target.description = null;
	}
}
