/*
 * Collects name, gender and age for the profile wizard and can fill them from the health service's
 * user profile. A HealthManager is created once in onCreate, connected in onStart and disconnected
 * in onStop. Tapping the import icon imports at once when connected and permitted, or waits for
 * the permission answer in onResult. Imported and validated values go into the shared UserProfile
 * from the application state, followed by refreshDosageState(false). isValid is the wizard's gate
 * for leaving this step.
 */
package com.altano.violet.ui.profile;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import app.belvaro.Gender;
import app.belvaro.UserProfile;
import app.wellness.util.TimeFormat;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.altano.violet.R;
import com.altano.violet.app.VioletApplication;
import com.altano.violet.shealth.HealthManager;
import com.altano.violet.shealth.HealthUtils;
import com.samsung.android.sdk.healthdata.HealthConnectionErrorResult;
import com.samsung.android.sdk.healthdata.HealthDataStore;
import com.samsung.android.sdk.healthdata.HealthPermissionManager;
import com.samsung.android.sdk.healthdata.HealthResultHolder;
import com.samsung.android.sdk.healthdata.HealthUserProfile;

import widgets.core.kit.dialogs.FaqDialogFragment;

import logging.core.Logger;

import java.util.Calendar;
import java.util.Date;

import org.joda.time.DateTime;
import org.joda.time.Years;

public class ProfileWizardImportFragment extends Fragment
  implements ProfileWizardActivity.StepValidator,
  AdapterView.OnItemSelectedListener,
  HealthDataStore.ConnectionListener,
  HealthResultHolder.ResultListener<HealthPermissionManager.PermissionResult> {
  /**
   * Spinner positions follow the genders string array: 0 is male and 1 is female, as used by
   * importProfile, onItemSelected and onViewCreated.
   */
  @Bind(R.id.gender)
  Spinner spinnerGender;
  @Bind(R.id.name)
  EditText textName;
  @Bind(R.id.age)
  EditText textAge;
  @Bind(R.id.import_icon)
  View import_icon;
  @Bind(R.id.or)
  View titleOr;
  @Bind(R.id.title_import)
  View titleImport;
  private VioletApplication app;
  private HealthManager healthProfileHelper;
  /**
   * Set only by onItemSelected, so it stays null until the spinner has reported a selection;
   * isValid writes it into the profile as it is.
   */
  private Gender gender;

  public ProfileWizardImportFragment() {
    // A retained instance survives configuration changes, so app, healthProfileHelper and gender
    // carry over while the views are rebuilt.
    setRetainInstance(true);
  }

  /**
   * Fills the spinner, age and name fields from the health profile and writes birth date, height,
   * weight and name into the shared profile. The gender goes only to the spinner and reaches the
   * profile later through onItemSelected and isValid. Any exception from these steps is logged and
   * shown as a failure toast with its message.
   */
  private void importProfile() {
    try {
      HealthUserProfile healthProfile = healthProfileHelper.getUserProfile();
      // Samsung Health gender codes: 1 = male, 2 = female
      if (healthProfile.getGender() == HealthUserProfile.GENDER_MALE) {
        // Other gender codes leave the spinner where it was.
        spinnerGender.setSelection(0);
      } else if (healthProfile.getGender() == HealthUserProfile.GENDER_FEMALE) {
        spinnerGender.setSelection(1);
      }

      UserProfile pr = app.getAppState().getUserProfile();

      Date birthDate = HealthManager.getBirthDate(healthProfile);

      pr.setBirthDate(birthDate);

      Calendar now = Calendar.getInstance();
      Calendar dob = Calendar.getInstance();
      dob.setTime(birthDate);
      // Year difference, reduced by one while this year's birthday is still ahead: a year
      // difference of 30 with a birth month later than the current month, or the same month with a
      // later day, gives 29.
      int age = now.get(Calendar.YEAR) - dob.get(Calendar.YEAR);
      if (dob.get(Calendar.MONTH) > now.get(Calendar.MONTH) ||
        (dob.get(Calendar.MONTH) == now.get(Calendar.MONTH) &&
          dob.get(Calendar.DATE) > now.get(Calendar.DATE))) {
        age--;
      }

      textAge.setText(Integer.toString(age));

      // The int cast truncates height and weight, so 175.8 becomes 175.
      pr.setHeight((int) healthProfile.getHeight());
      pr.setWeight((int) healthProfile.getWeight());

      final String name = healthProfile.getUserName();
      pr.setName(name);

      textName.setText(name);

      app.refreshDosageState(false);

      Toast.makeText(getContext(), R.string.profile_import_success, Toast.LENGTH_SHORT).show();

    } catch (Exception e) {
      Logger.error(e, "Failed to import profile.");
      Toast.makeText(getContext(), getString(R.string.profile_import_failed) + "\n" + e.getLocalizedMessage(), Toast.LENGTH_SHORT).show();
    }
  }


  /**
   * The arguments bundle is empty; nothing in the fragment reads from it.
   */
  static ProfileWizardImportFragment newInstance() {
    ProfileWizardImportFragment f = new ProfileWizardImportFragment();
    Bundle args = new Bundle();
    f.setArguments(args);
    return f;
  }

  @Override
  public void onNothingSelected(AdapterView<?> parent) {
  }

  @Override
  public boolean isValid() {
    final String name = textName.getText().toString();
    // An age that parses to 0 fails validation below.
    final int age = TimeFormat.parseIntFromView(textAge);
    int err = 0;
    if (TextUtils.isEmpty(name))
      err = R.string.validate_name;
    else if (age == 0)
      err = R.string.validate_age;
    if (err != 0)
      Toast.makeText(getContext(), err, Toast.LENGTH_LONG).show();
    else {
      UserProfile pr = app.getAppState().getUserProfile();
      pr.setName(name);
      pr.setGender(gender);
      pr.setAge(age);
      // The upper cover, when set, is replaced by its variant for the chosen gender.
      if (pr.getUpperCover() != null) {
        pr.setUpperCover(pr.getUpperCover().forGender(gender));
      }
      app.refreshDosageState(false);
    }
    return err == 0;
  }

  @OnClick({R.id.message, R.id.import_icon})
  public void onClick(View v) {
    switch (v.getId()) {
      case R.id.message:

        String profile_wizard_faq_question_1 = getString(R.string.profile_wizard_faq_question_1);
        String profile_wizard_faq_answer_1 = getString(R.string.profile_wizard_faq_answer_1);
        new FaqDialogFragment.Builder(getContext())
          .setMessage(profile_wizard_faq_answer_1)
          .setTitle(profile_wizard_faq_question_1)
          .build()
          .show(getFragmentManager(), FaqDialogFragment.TAG);

        break;

      case R.id.import_icon:

        // The connection is opened in onStart; before it completes, and with no recorded error, a
        // tap does nothing.
        if (healthProfileHelper.isConnected()) {
          // A false result means the import continues in onResult once the permission request is
          // answered.
          if (!healthProfileHelper.ensurePermissions(getActivity(), this))
            // wait for permission result
            return;

          // we already have permission, import it now
          importProfile();
        } else if (healthProfileHelper.getLastError() != null) {
          // we're not connected because of error

          HealthUtils.showErrorDialog(healthProfileHelper.getLastError(), getActivity(), null);
        }
        break;
    }
  }

  @Override
  public void onResult(HealthPermissionManager.PermissionResult permissionResult) {
    // Imports only when every requested permission was granted; otherwise the tap ends without a
    // message.
    if (HealthUtils.hasAllPermissions(permissionResult.getResultMap())) {

      importProfile();
    }
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    app = (VioletApplication) getActivity().getApplication();
    // Created once per retained instance, with this fragment as its connection listener.
    healthProfileHelper = new HealthManager(getContext().getApplicationContext(), this);
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    return inflater.inflate(R.layout.fragment_profile_wizard_import, container, false);
  }


  @Override
  public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
    // Only the gender spinner is handled; positions other than 0 and 1 keep the previous gender.
    if (parent.getId() == R.id.gender) {
      switch (position) {
        case 0:
          gender = Gender.MALE;
          break;
        case 1:
          gender = Gender.FEMALE;
          break;
      }
    }
  }

  @Override
  public void onStart() {
    super.onStart();
    healthProfileHelper.connect();
  }

  @Override
  public void onStop() {
    // Disconnecting before super.onStop pairs with the connect in onStart, so the connection is
    // held only while the fragment is started.
    healthProfileHelper.disconnect();
    super.onStop();
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    // Binding must come first, because the code below uses the bound spinner and fields.
    ButterKnife.bind(this, view);

    String[] genders = getResources().getStringArray(R.array.genders);
    ArrayAdapter<String> adapter = new ArrayAdapter<>(getContext(), R.layout.item_plain, genders);
    adapter.setDropDownViewResource(R.layout.support_simple_spinner_dropdown_item);

    spinnerGender.setAdapter(adapter);
    // The listener is set before setSelection below, so that selection is also reported to
    // onItemSelected and sets gender.
    spinnerGender.setOnItemSelectedListener(this);

    // The fields are filled from the stored profile only on a first creation; after a recreation
    // the views restore their own state.
    if (savedInstanceState == null) {
      UserProfile pr = app.getAppState().getUserProfile();
      Gender g = pr.getGender();
      String name = pr.getFullName();
      Date dob = pr.getBirthDate();

      long now = System.currentTimeMillis();
      // Years.yearsBetween counts whole years, so a birthday still ahead this year is not counted.
      int age = Years.yearsBetween(new DateTime(dob.getTime()), new DateTime(now)).getYears();

      // Any gender other than male selects position 1.
      spinnerGender.setSelection(g == Gender.MALE ? 0 : 1);
      textName.setText(name);
      textAge.setText("" + age);
    }

    // Once the view exists, the import controls are always enabled and shown.
    import_icon.setEnabled(true);
    titleImport.setVisibility(View.VISIBLE);
    titleOr.setVisibility(View.VISIBLE);
    import_icon.setVisibility(View.VISIBLE);

  }

  /**
   * The connection callbacks take no action; onClick checks isConnected and getLastError itself
   * when the icon is tapped.
   */
  @Override
  public void onConnected() {
  }

  @Override
  public void onConnectionFailed(HealthConnectionErrorResult healthConnectionErrorResult) {
  }

  @Override
  public void onDisconnected() {
  }
}
