/*
 * Looks up the eight clothing buttons of the wear dialog in a given view source and stores each in
 * the matching field of the target fragment. It routes their clicks to the fragment: the four top
 * buttons go to onClickTop and the four bottom buttons go to onClickBottom. bind must run before
 * the fragment touches any of these fields, and unbind clears them again.
 */
package com.altano.violet.ui.dashboard;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.altano.violet.R;

public class ProfileWearDialogFragment$$ViewBinder<T extends ProfileWearDialogFragment> implements ButterKnife.ViewBinder<T> {
	/**
	 * Each findRequiredView call throws when the id is absent from source, and its description
	 * string names the field and method in the message, so the layout must contain all eight ids.
	 * castView then checks that the found view can be assigned to the field's type.
	 */
	@Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
		View view;
		view = finder.findRequiredView(source, R.id.wear_top_none, "field 'mButtonWearTopNone' and method 'onClickTop'");
		target.mButtonWearTopNone = finder.castView(view, R.id.wear_top_none, "field 'mButtonWearTopNone'");
		// The debouncing listener forwards a click to doClick and suppresses rapid repeat taps.
		// The handler receives the clicked view, so one method can tell the four top buttons apart
		// by id.
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override public void doClick(View clickedView) {
				target.onClickTop(clickedView);
			}
		});
		view = finder.findRequiredView(source, R.id.wear_top_tank, "field 'mButtonWearTopTank' and method 'onClickTop'");
		target.mButtonWearTopTank = finder.castView(view, R.id.wear_top_tank, "field 'mButtonWearTopTank'");
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override public void doClick(View clickedView) {
				target.onClickTop(clickedView);
			}
		});
		view = finder.findRequiredView(source, R.id.wear_top_tshirt, "field 'mButtonWearTopTshirt' and method 'onClickTop'");
		target.mButtonWearTopTshirt = finder.castView(view, R.id.wear_top_tshirt, "field 'mButtonWearTopTshirt'");
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override public void doClick(View clickedView) {
				target.onClickTop(clickedView);
			}
		});
		view = finder.findRequiredView(source, R.id.wear_top_shirt, "field 'mButtonWearTopShirt' and method 'onClickTop'");
		target.mButtonWearTopShirt = finder.castView(view, R.id.wear_top_shirt, "field 'mButtonWearTopShirt'");
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override public void doClick(View clickedView) {
				target.onClickTop(clickedView);
			}
		});
		// Bottom buttons follow the same pattern but call onClickBottom, which splits the eight
		// buttons into a top group and a bottom group with one handler each.
		view = finder.findRequiredView(source, R.id.wear_bottom_underwear, "field 'mButtonWearBottomUnderwear' and method 'onClickBottom'");
		target.mButtonWearBottomUnderwear = finder.castView(view, R.id.wear_bottom_underwear, "field 'mButtonWearBottomUnderwear'");
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override public void doClick(View clickedView) {
				target.onClickBottom(clickedView);
			}
		});
		view = finder.findRequiredView(source, R.id.wear_bottom_boxers, "field 'mButtonWearBottomBoxers' and method 'onClickBottom'");
		target.mButtonWearBottomBoxers = finder.castView(view, R.id.wear_bottom_boxers, "field 'mButtonWearBottomBoxers'");
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override public void doClick(View clickedView) {
				target.onClickBottom(clickedView);
			}
		});
		view = finder.findRequiredView(source, R.id.wear_bottom_shorts, "field 'mButtonWearBottomShorts' and method 'onClickBottom'");
		target.mButtonWearBottomShorts = finder.castView(view, R.id.wear_bottom_shorts, "field 'mButtonWearBottomShorts'");
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override public void doClick(View clickedView) {
				target.onClickBottom(clickedView);
			}
		});
		view = finder.findRequiredView(source, R.id.wear_bottom_pants, "field 'mButtonWearBottomPants' and method 'onClickBottom'");
		target.mButtonWearBottomPants = finder.castView(view, R.id.wear_bottom_pants, "field 'mButtonWearBottomPants'");
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override public void doClick(View clickedView) {
				target.onClickBottom(clickedView);
			}
		});
	}

	/**
	 * Only the eight field references are cleared; the click listeners set in bind stay on the
	 * views themselves. After this, any code reading these fields sees null.
	 */
	@Override public void unbind(T target) {
		target.mButtonWearTopNone = null;
		target.mButtonWearTopTank = null;
		target.mButtonWearTopTshirt = null;
		target.mButtonWearTopShirt = null;
		target.mButtonWearBottomUnderwear = null;
		target.mButtonWearBottomBoxers = null;
		target.mButtonWearBottomShorts = null;
		target.mButtonWearBottomPants = null;
	}
}
