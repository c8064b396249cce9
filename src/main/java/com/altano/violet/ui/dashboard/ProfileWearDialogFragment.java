/*
 * Shows a dialog of clothing choices, four tops and four bottoms, and saves the chosen pair to the
 * user settings. onCreate fetches the application and its app state. onCreateDialog then uses that
 * state to draw gender-specific icons, tag each button with the cover value it stands for, and
 * highlight the saved covers. The working selections are then cleared, so the user must click both
 * a top and a bottom. Only when both are set does commitAndDismiss write them, ask the application
 * to refresh dosage state, and close the dialog.
 */
package com.altano.violet.ui.dashboard;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatDialog;
import androidx.appcompat.app.AppCompatDialogFragment;

import app.belvaro.Gender;
import app.belvaro.LowerBodyCover;
import app.belvaro.UpperBodyCover;

import app.wellness.util.SunscreenDrawables;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.altano.violet.R;
import com.altano.violet.app.AppState;
import com.altano.violet.app.VioletApplication;

public class ProfileWearDialogFragment extends AppCompatDialogFragment {
	public final static String TAG = ProfileWearDialogFragment.class.getSimpleName();

	@Bind(R.id.wear_top_none) ImageView mButtonWearTopNone;
	@Bind(R.id.wear_top_tank) ImageView mButtonWearTopTank;
	@Bind(R.id.wear_top_tshirt) ImageView mButtonWearTopTshirt;
	@Bind(R.id.wear_top_shirt) ImageView mButtonWearTopShirt;

	@Bind(R.id.wear_bottom_underwear) ImageView mButtonWearBottomUnderwear;
	@Bind(R.id.wear_bottom_boxers) ImageView mButtonWearBottomBoxers;
	@Bind(R.id.wear_bottom_shorts) ImageView mButtonWearBottomShorts;
	@Bind(R.id.wear_bottom_pants) ImageView mButtonWearBottomPants;

	VioletApplication application;
	AppState appComponent;
	/**
	 * Top and bottom picked in the current dialog; null means not yet picked, which blocks saving.
	 */
	private UpperBodyCover selectedTop;
	private LowerBodyCover selectedBottom;

	public ProfileWearDialogFragment() {
		// Retaining the instance keeps the picks in selectedTop and selectedBottom across
		// configuration changes; onDestroyView checks this flag.
		setRetainInstance(true);
	}

	private void markTopSelected(View button, UpperBodyCover itemCover) {
		// Compares by reference against the tag set in onCreateDialog, which works because the
		// tags are enum constants. A null cover matches no tag, so every button is deactivated.
		button.setActivated(button.getTag() == itemCover);
	}

	private void markBottomSelected(View button, LowerBodyCover itemCover) {
		button.setActivated(button.getTag() == itemCover);
	}

	private void commitAndDismiss() {
		// Runs after every click, but a single click fills only one of the two picks. For example,
		// tapping the tank top right after opening sets selectedTop while selectedBottom is still
		// null, so nothing is saved and the dialog stays open.
		if (selectedBottom == null || selectedTop == null)
			return;

		appComponent.getSettings().setLowerCover(selectedBottom);
		appComponent.getSettings().setUpperCover(selectedTop);

		// Both settings are written before the application is asked to refresh its dosage state,
		// and only then does the dialog close.
		application.refreshDosageState(false);
		dismiss();
	}

	private void refreshBottomButtons() {
		markBottomSelected(mButtonWearBottomUnderwear, selectedBottom);
		markBottomSelected(mButtonWearBottomBoxers, selectedBottom);
		markBottomSelected(mButtonWearBottomShorts, selectedBottom);
		markBottomSelected(mButtonWearBottomPants, selectedBottom);
	}

	private void refreshTopButtons() {
		markTopSelected(mButtonWearTopNone, selectedTop);
		markTopSelected(mButtonWearTopTank, selectedTop);
		markTopSelected(mButtonWearTopTshirt, selectedTop);
		markTopSelected(mButtonWearTopShirt, selectedTop);
	}

	@OnClick({R.id.wear_top_none, R.id.wear_top_tank, R.id.wear_top_tshirt, R.id.wear_top_shirt})
	public void onClickTop(View button) {
		// The no-top button stands for a gender-dependent cover, read from settings at click time:
		// Gender.MALE gives TopLess and any other gender gives BikiniTop. This matches the tag and
		// icon set in onCreateDialog.
		switch (button.getId()) {
			case R.id.wear_top_none:
				if (appComponent.getSettings().getGender() == Gender.MALE)
					selectedTop = UpperBodyCover.TopLess;
				else
					selectedTop = UpperBodyCover.BikiniTop;

				break;
			case R.id.wear_top_tank:
				selectedTop = UpperBodyCover.SleevelessShirt;
				break;
			case R.id.wear_top_tshirt:
				selectedTop = UpperBodyCover.ShortSleeveShirt;
				break;
			case R.id.wear_top_shirt:
				selectedTop = UpperBodyCover.LongSleeveShirt;
				break;
		}
		// Highlighting happens before the commit attempt, so the picked button shows as active
		// even while the dialog waits for a bottom.
		refreshTopButtons();
		commitAndDismiss();
	}

	@OnClick({R.id.wear_bottom_underwear, R.id.wear_bottom_boxers, R.id.wear_bottom_shorts, R.id.wear_bottom_pants})
	public void onClickBottom(View button) {
		// Ids map to covers by fixed pairs, for example boxers to ShortShorts and shorts to
		// Capris. These are the same pairs used for the tags in onCreateDialog, so
		// refreshBottomButtons activates exactly the clicked button.
		switch (button.getId()) {
			case R.id.wear_bottom_underwear:
				selectedBottom = LowerBodyCover.BikiniBottom;
				break;
			case R.id.wear_bottom_boxers:
				selectedBottom = LowerBodyCover.ShortShorts;
				break;
			case R.id.wear_bottom_shorts:
				selectedBottom = LowerBodyCover.Capris;
				break;
			case R.id.wear_bottom_pants:
				selectedBottom = LowerBodyCover.Pants;
				break;
		}
		refreshBottomButtons();
		commitAndDismiss();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The app state is taken here, so onCreateDialog and the click handlers assume onCreate
		// has already run.
		application = (VioletApplication) getContext().getApplicationContext();
		appComponent = application.getAppState();
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		AppCompatDialog dialog = new AppCompatDialog(getContext());
		dialog.supportRequestWindowFeature(Window.FEATURE_NO_TITLE);

		Context context = dialog.getContext();
		View view = LayoutInflater.from(context).inflate(R.layout.dialog_profile_wear, null);
		// Binding fills the eight button fields and attaches the click listeners; every line below
		// that uses a button field depends on it.
		ButterKnife.bind(this, view);

		dialog.setContentView(view);

		Gender gender = appComponent.getSettings().getGender();

		if (gender == Gender.MALE) {
			mButtonWearTopNone.setImageDrawable(SunscreenDrawables.createTopDrawable(UpperBodyCover.TopLess, gender, context));
		} else {
			mButtonWearTopNone.setImageDrawable(SunscreenDrawables.createTopDrawable(UpperBodyCover.BikiniTop, gender, context));
		}

		mButtonWearTopTank.setImageDrawable(SunscreenDrawables.createTopDrawable(UpperBodyCover.SleevelessShirt, gender, context));
		mButtonWearTopTshirt.setImageDrawable(SunscreenDrawables.createTopDrawable(UpperBodyCover.ShortSleeveShirt, gender, context));
		mButtonWearTopShirt.setImageDrawable(SunscreenDrawables.createTopDrawable(UpperBodyCover.LongSleeveShirt, gender, context));

		mButtonWearBottomUnderwear.setImageDrawable(SunscreenDrawables.createBottomDrawable(LowerBodyCover.BikiniBottom, gender, context));
		mButtonWearBottomBoxers.setImageDrawable(SunscreenDrawables.createBottomDrawable(LowerBodyCover.ShortShorts, gender, context));
		mButtonWearBottomShorts.setImageDrawable(SunscreenDrawables.createBottomDrawable(LowerBodyCover.Capris, gender, context));
		mButtonWearBottomPants.setImageDrawable(SunscreenDrawables.createBottomDrawable(LowerBodyCover.Pants, gender, context));

		// Tags must hold the same cover values the click handlers assign, since markTopSelected
		// and markBottomSelected compare them by reference.
		if (gender == Gender.MALE) {
			mButtonWearTopNone.setTag(UpperBodyCover.TopLess);
		} else {
			mButtonWearTopNone.setTag(UpperBodyCover.BikiniTop);
		}

		mButtonWearTopTank.setTag(UpperBodyCover.SleevelessShirt);
		mButtonWearTopTshirt.setTag(UpperBodyCover.ShortSleeveShirt);
		mButtonWearTopShirt.setTag(UpperBodyCover.LongSleeveShirt);

		mButtonWearBottomUnderwear.setTag(LowerBodyCover.BikiniBottom);
		mButtonWearBottomBoxers.setTag(LowerBodyCover.ShortShorts);
		mButtonWearBottomShorts.setTag(LowerBodyCover.Capris);
		mButtonWearBottomPants.setTag(LowerBodyCover.Pants);

		// The saved covers are read only for the initial highlight; the lines after the refresh
		// clear them again.
		selectedTop = appComponent.getSettings().getUpperCover();
		selectedBottom = appComponent.getSettings().getLowerCover();

		refreshTopButtons();
		refreshBottomButtons();

		// both parts must be picked again before the choice is saved
		selectedBottom = null;
		selectedTop = null;

		Window window = dialog.getWindow();
		WindowManager.LayoutParams params = window.getAttributes();
		params.height = WindowManager.LayoutParams.WRAP_CONTENT;

		return dialog;
	}

	@Override
	public void onDestroyView() {
		// With a retained instance, the dialog torn down along with the view would otherwise
		// report its dismissal to the fragment. Removing the listener first keeps the fragment
		// from being dismissed with it.
		if (getDialog() != null && getRetainInstance())
			getDialog().setOnDismissListener(null);

		super.onDestroyView();
	}
}
