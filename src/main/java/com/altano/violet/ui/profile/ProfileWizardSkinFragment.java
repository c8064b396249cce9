/*
 * Lets the user pick one of six skin types for the profile wizard, by tapping a swatch, by a
 * result returned from SkinDetectActivity, or from the type already stored in the profile. The
 * choice is kept in selectedSkinId as the view id of the highlighted swatch, with 0 meaning none,
 * and is saved and restored across recreation under the key skinType. isValid turns that id into a
 * SkinType, writes it into the shared UserProfile and refreshes the dosage state. The app field is
 * set in setupSkinImages, so the view must be created before isValid or selectSkinType run.
 */
package com.altano.violet.ui.profile;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import app.belvaro.SkinType;
import app.wellness.util.SunscreenDrawables;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.altano.violet.R;
import com.altano.violet.app.VioletApplication;

import widgets.core.kit.dialogs.FaqDialogFragment;
import common.android.kit.util.res.DensityUtils;

public class ProfileWizardSkinFragment extends Fragment
  implements ProfileWizardActivity.StepValidator {
  @Bind(R.id.message)
  TextView message;

  @Bind(R.id.skin_1)
  ImageButton skin1;
  @Bind(R.id.skin_2)
  ImageButton skin2;
  @Bind(R.id.skin_3)
  ImageButton skin3;
  @Bind(R.id.skin_4)
  ImageButton skin4;
  @Bind(R.id.skin_5)
  ImageButton skin5;
  @Bind(R.id.skin_6)
  ImageButton skin6;
  /**
   * Holds a view id such as R.id.skin_3, not a type number; 0 means nothing is chosen.
   */
  private int selectedSkinId;
  private VioletApplication app;

  static ProfileWizardSkinFragment newInstance() {
    ProfileWizardSkinFragment f = new ProfileWizardSkinFragment();
    Bundle args = new Bundle();
    f.setArguments(args);
    return f;
  }

  @Override
  public boolean isValid() {
    // The profile is written before validation, and only with a selection.
    if (selectedSkinId != 0) {
      app.getAppState().getUserProfile().setSkinType(getSkinType());
      app.refreshDosageState(false);
    }
    int err = 0;
    // A missing selection blocks the step and shows a long toast asking for a skin type.
    if (selectedSkinId == 0)
      err = R.string.validate_skintype;
    if (err != 0)
      Toast.makeText(getContext(), err, Toast.LENGTH_LONG).show();
    return err == 0;
  }

  /**
   * Maps the selected swatch id to its SkinType; any other id, including 0, falls back to
   * SkinType1.
   */
  private SkinType getSkinType() {
    switch (selectedSkinId) {
      case R.id.skin_1:
        return SkinType.SkinType1;

      case R.id.skin_2:
        return SkinType.SkinType2;
      case R.id.skin_3:
        return SkinType.SkinType3;
      case R.id.skin_4:
        return SkinType.SkinType4;
      case R.id.skin_5:
        return SkinType.SkinType5;
      case R.id.skin_6:
        return SkinType.SkinType6;
      default:
        return SkinType.SkinType1;
    }
  }

  /**
   * Takes a type number from 1 to 6 and selects the matching swatch as if it were tapped; numbers
   * outside that range find no view and change no selection.
   */
  void selectSkinType(int type) {
    View v = null;
    switch (type) {
      case 1:
        v = getView().findViewById(R.id.skin_1);
        break;
      case 2:
        v = getView().findViewById(R.id.skin_2);
        break;
      case 3:
        v = getView().findViewById(R.id.skin_3);
        break;
      case 4:
        v = getView().findViewById(R.id.skin_4);
        break;
      case 5:
        v = getView().findViewById(R.id.skin_5);
        break;
      case 6:
        v = getView().findViewById(R.id.skin_6);
        break;
    }
    app.refreshDosageState(false);
    if (v != null) {
      // Reusing the swatch click listener keeps the highlight and the selectedSkinId update in one
      // place.
      skinClickListener.onClick(v);
    }
  }

  private View.OnClickListener skinClickListener = new View.OnClickListener() {
    @Override
    public void onClick(View v) {
      // A tap on the swatch already selected changes nothing, so a choice can be changed but not
      // cleared.
      if (v.getId() != selectedSkinId) {
        v.setBackgroundResource(R.drawable.circle_accent);
        // The old swatch is found in the current view by its stored id and loses its highlight
        // through a transparent background.
        if (selectedSkinId != 0)
          getView().findViewById(selectedSkinId).setBackgroundColor(Color.TRANSPARENT);
        selectedSkinId = v.getId();
      }
    }
  };

  void setupSkinImages() {
    app = (VioletApplication) getActivity().getApplication();

    // Each swatch image is drawn at 72 dp, converted to pixels for the current display density.
    int skinSize = DensityUtils.fromDp(getContext(), 72).toPixels();
    skin1.setImageDrawable(SunscreenDrawables.createSkinSwatch(SkinType.SkinType1, skin1.getContext(), skinSize));
    skin2.setImageDrawable(SunscreenDrawables.createSkinSwatch(SkinType.SkinType2, skin2.getContext(), skinSize));
    skin3.setImageDrawable(SunscreenDrawables.createSkinSwatch(SkinType.SkinType3, skin3.getContext(), skinSize));
    skin4.setImageDrawable(SunscreenDrawables.createSkinSwatch(SkinType.SkinType4, skin4.getContext(), skinSize));
    skin5.setImageDrawable(SunscreenDrawables.createSkinSwatch(SkinType.SkinType5, skin5.getContext(), skinSize));
    skin6.setImageDrawable(SunscreenDrawables.createSkinSwatch(SkinType.SkinType6, skin6.getContext(), skinSize));

  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    // 100 is the request code onClick uses to start SkinDetectActivity; a missing TYPE extra reads
    // as -1 and is ignored.
    if (requestCode == 100)
      if (resultCode == Activity.RESULT_OK) {
        int st = data.getIntExtra("TYPE", -1);
        if (st != -1)
          selectSkinType(st);
      }
  }

  @OnClick({R.id.message, R.id.help})
  public void onClick(View v) {
    switch (v.getId()) {
      case R.id.help:
        // The answer from SkinDetectActivity comes back through onActivityResult with request code
        // 100.
        Intent intent = SkinDetectActivity.createIntent(getContext());
        startActivityForResult(intent, 100);
        break;
      case R.id.message:
        String profile_wizard_faq_question_3 = getString(R.string.profile_wizard_faq_question_3);
        String profile_wizard_faq_answer_3 = getString(R.string.profile_wizard_faq_answer_3);
        new FaqDialogFragment.Builder(getContext())
          .setMessage(profile_wizard_faq_answer_3)
          .setTitle(profile_wizard_faq_question_3)
          .build()
          .show(getFragmentManager(), FaqDialogFragment.TAG);
        break;
    }
  }

  @OnClick({R.id.skin_1, R.id.skin_2, R.id.skin_3, R.id.skin_4, R.id.skin_5, R.id.skin_6})
  public void onClickSkinType(View v) {
    // Swatch taps go through the same listener that selectSkinType uses.
    skinClickListener.onClick(v);
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // The stored view id is restored before onViewCreated, which highlights that swatch again.
    if (savedInstanceState != null)
      selectedSkinId = savedInstanceState.getInt("skinType");
  }

  @Override
  public void onSaveInstanceState(Bundle outState) {
    super.onSaveInstanceState(outState);
    outState.putInt("skinType", selectedSkinId);
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    return inflater.inflate(R.layout.fragment_profile_wizard_skin, container, false);
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    // Binding first gives setupSkinImages its swatch fields, and setupSkinImages also sets app,
    // which the profile lookup below needs.
    ButterKnife.bind(this, view);

    setupSkinImages();

    if (selectedSkinId != 0) {
      // A new view for a swatch already chosen, after a step change or a rotation, shows it again.
      view.findViewById(selectedSkinId).setBackgroundResource(R.drawable.circle_accent);
    } else if (savedInstanceState == null) {
      // The type number is the stored type's ordinal plus one, so an ordinal of 2 selects skin_3.
      SkinType st = app.getAppState().getUserProfile().getSkinType();
      if (st != null)
        selectSkinType(st.ordinal() + 1);
    }
  }
}
