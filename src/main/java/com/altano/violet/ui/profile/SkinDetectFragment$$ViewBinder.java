/*
 * Connects SkinDetectFragment's title and five answer buttons to the views with the same ids in
 * source, failing if any is missing. Each of the six views also gets a debouncing click listener
 * that forwards to target.onClick, which records the answer and advances the pager. unbind only
 * clears the fields and leaves the listeners on the views.
 */
package com.altano.violet.ui.profile;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.altano.violet.R;

public class SkinDetectFragment$$ViewBinder<T extends SkinDetectFragment>
		implements ButterKnife.ViewBinder<T> {
	@Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
		View view;
		// The title is clickable too, so a page without answer buttons can be advanced by tapping
		// its text. onClick stores nothing for it.
		view = finder.findRequiredView(source, R.id.title, "field 'title' and method 'onClick'");
		target.title = finder.castView(view, R.id.title, "field 'title'");
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override public void doClick(View clicked) {
				target.onClick(clicked);
			}
		});
		// answer1 to answer5 map, in order, to the values 0 to 4 that onClick writes into the
		// activity's answers.
		view = finder.findRequiredView(source, R.id.answer1, "field 'answer1' and method 'onClick'");
		target.answer1 = finder.castView(view, R.id.answer1, "field 'answer1'");
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override public void doClick(View clicked) {
				target.onClick(clicked);
			}
		});
		view = finder.findRequiredView(source, R.id.answer2, "field 'answer2' and method 'onClick'");
		target.answer2 = finder.castView(view, R.id.answer2, "field 'answer2'");
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override public void doClick(View clicked) {
				target.onClick(clicked);
			}
		});
		view = finder.findRequiredView(source, R.id.answer3, "field 'answer3' and method 'onClick'");
		target.answer3 = finder.castView(view, R.id.answer3, "field 'answer3'");
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override public void doClick(View clicked) {
				target.onClick(clicked);
			}
		});
		view = finder.findRequiredView(source, R.id.answer4, "field 'answer4' and method 'onClick'");
		target.answer4 = finder.castView(view, R.id.answer4, "field 'answer4'");
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override public void doClick(View clicked) {
				target.onClick(clicked);
			}
		});
		view = finder.findRequiredView(source, R.id.answer5, "field 'answer5' and method 'onClick'");
		target.answer5 = finder.castView(view, R.id.answer5, "field 'answer5'");
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override public void doClick(View clicked) {
				target.onClick(clicked);
			}
		});
	}

	@Override public void unbind(T target) {
		target.title = null;
		target.answer1 = null;
		target.answer2 = null;
		target.answer3 = null;
		target.answer4 = null;
		target.answer5 = null;
	}
}
