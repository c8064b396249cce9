/*
 * Lets the user edit their profile (name, age, gender, unit system, height, weight, skin type and
 * vitamin D target) and save it. onCreate binds views and sets up the spinners and toolbar, then
 * on a fresh start copies the stored UserProfile into the fields through loadProfile; after
 * recreation onRestoreInstanceState puts back the state held in fields. Text edits, spinner picks,
 * skin clicks, skin-detection results and vitamin D picks call markModified, which shows the save
 * menu item, while writes made by code run with countTextChanges off. save validates the input,
 * packs it into a DataContainer and hands it to SaveProfileTask, whose completion clears the
 * modified flag and may finish the screen. Back and toolbar navigation both pass through
 * confirmExit.
 */
package com.altano.violet.ui.profile;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.DialogFragment;

import app.belvaro.Gender;
import app.belvaro.PhoneType;
import app.belvaro.SkinType;
import app.belvaro.UserProfile;
import app.wrapper.UserProfileHolder;
import app.wellness.util.ProfileSync;
import app.wellness.util.SunscreenDrawables;
import app.wellness.util.TimeFormat;

import com.squareup.otto.Subscribe;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnTextChanged;

import com.facebook.login.LoginManager;
import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.altano.ultravioletsdk.units.ILength;
import com.altano.ultravioletsdk.units.IWeight;
import com.altano.ultravioletsdk.units.LengthImperial;
import com.altano.ultravioletsdk.units.LengthMetric;
import com.altano.ultravioletsdk.units.UnitSystem;
import com.altano.ultravioletsdk.units.WeightImperial;
import com.altano.ultravioletsdk.units.WeightMetric;
import com.altano.violet.R;
import com.altano.violet.app.AwsSession;
import com.altano.violet.app.VioletApplication;
import com.altano.violet.app.register.GoogleSignInFragment;
import com.altano.violet.shealth.HealthManager;
import com.altano.violet.shealth.HealthUtils;
import com.altano.violet.ui.CalligraphyActivity;
import com.altano.violet.ui.LauncherActivity;
import com.samsung.android.sdk.healthdata.HealthConnectionErrorResult;
import com.samsung.android.sdk.healthdata.HealthDataStore;
import com.samsung.android.sdk.healthdata.HealthPermissionManager;
import com.samsung.android.sdk.healthdata.HealthResultHolder;
import com.samsung.android.sdk.healthdata.HealthUserProfile;

import widgets.core.kit.dialogs.ConfirmDialogListener;
import widgets.core.kit.dialogs.FaqDialogFragment;
import extension.base.app.fragment.ProgressTaskFragment;
import common.android.kit.util.res.DensityUtils;

import logging.core.Logger;

import java.util.List;
import java.util.Locale;

import org.joda.time.DateTime;
import org.parceler.Parcels;

/**
 * The activity is its own listener for dialog buttons, toolbar menu clicks, save-task callbacks,
 * Google API connection failures, health data connection and permission results, and vitamin D
 * picks.
 */
public class ProfileActivity extends CalligraphyActivity implements ConfirmDialogListener, View
        .OnClickListener, Toolbar.OnMenuItemClickListener, ProgressTaskFragment.TaskCallback<Void, Boolean>,
        GoogleApiClient.OnConnectionFailedListener, HealthDataStore.ConnectionListener, HealthResultHolder
        .ResultListener<HealthPermissionManager.PermissionResult>, VitDTargetFragment.VitDSelectionListener {

    /**
     * These fields are filled by ButterKnife.bind in onCreate, so nothing may touch them before
     * that call.
     */
    @Bind(R.id.profile_icon)
    ImageView mProfileIcon;

    @Bind(R.id.profile_name)
    EditText mProfileName;

    @Bind(R.id.scrollView)
    NestedScrollView mScrollView;

    @Bind(R.id.toolbar)
    Toolbar mToolbar;

    @Bind(R.id.skintype)
    Button mFindSkinType;

    @Bind(R.id.height_imperial)
    View mHeightImperialContainer;

    @Bind(R.id.height_metric)
    View mHeightMetricContainer;

    @Bind(R.id.height_cm)
    EditText mHeightCm;

    @Bind(R.id.height_ft)
    EditText mHeightFt;

    @Bind(R.id.height_in)
    EditText mHeightIn;

    @Bind(R.id.weight)
    EditText mWeight;

    @Bind(R.id.weight_label)
    TextView mWeightLabel;

    @Bind(R.id.gender)
    Spinner mGenderSpinner;

    @Bind(R.id.system)
    Spinner mUnitSpinner;

    @Bind(R.id.age)
    EditText mAge;

    /**
     * Entries 0 to 5 stand for SkinType1 to SkinType6 in setupSkinImages and setSkinType.
     */
    @Bind({R.id.skin_1, R.id.skin_2, R.id.skin_3, R.id.skin_4, R.id.skin_5, R.id.skin_6})
    List<ImageView> mSkins;

    /**
     * Null until loadUnitFields or onRestoreInstanceState sets it; the unit spinner listener uses
     * null to tell the first selection apart from a user change.
     */
    private UnitSystem unitSystem;

    private SkinType skinType;

    private Gender gender;

    /**
     * Stays null until the user picks a target or it is restored; a null value reaches the save
     * task as iu and leaves the stored target alone.
     */
    private Integer vitaminDTarget;

    ArrayAdapter<String> genderAdapter;

    ArrayAdapter<String> unitAdapter;

    private UserProfile userProfile;

    private VioletApplication app;

    private HealthManager sHealthManager;

    /**
     * Set by any recorded edit; it decides whether the save item shows and whether leaving asks
     * about unsaved changes.
     */
    private boolean modified = false;

    /**
     * Found in setupToolbar; updateSaveVisibility uses it, so setupToolbar must run before
     * loadProfile or any mark call.
     */
    MenuItem saveMenuItem;

    /**
     * Turned off while code writes into the text fields, so those writes do not count as edits in
     * onTextChanged.
     */
    private boolean countTextChanges = true;

    private GoogleApiClient googleApiClient;

    /**
     * With unsaved edits, a dialog tagged "confirm_exit" asks what to do, and onDialogClick
     * handles the answer; without edits the activity just finishes.
     */
    private void confirmExit() {
        if (modified) {
            new FaqDialogFragment
                    .Builder(this).setMessage(R.string.dialog_unsaved_changes_message)
                    .setPositiveButton(R.string.action_save).setCancelable().build().show
                    (getSupportFragmentManager(), "confirm_exit");
        } else {
            finish();
        }
    }

    /**
     * Positions map to UnitSystem.values()[position], and loadUnitFields selects by ordinal, so
     * R.array.units must list its entries in the enum's declaration order.
     */
    private final AdapterView.OnItemSelectedListener unitSelectedListener = new AdapterView
            .OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            UnitSystem newUnit = UnitSystem.values()[position];
            // A change counts only when an earlier unit existed and differs; with unitSystem null,
            // the first callback just adopts the selection.
            boolean modified = (unitSystem != null && unitSystem != newUnit);
            setUnitSystem(newUnit);
            if (modified) {
                markModified();
            }
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {

        }
    };

    /**
     * Uses the same position-to-ordinal mapping, so R.array.genders must follow Gender's constant
     * order; save reads the spinner position again rather than this field.
     */
    private AdapterView.OnItemSelectedListener genderSelectedListener = new AdapterView
            .OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            Gender newGender = Gender.values()[position];
            boolean modified = (gender != null && gender != newGender);
            gender = newGender;
            if (modified) {
                markModified();
            }
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {

        }
    };

    /**
     * Imperial reads the feet and inches fields; any other value, null included, reads
     * centimetres.
     */
    private ILength readHeight() {
        if (unitSystem == UnitSystem.Imperial) {
            int ft = TimeFormat.parseIntFromView(mHeightFt);
            int in = TimeFormat.parseIntFromView(mHeightIn);
            return new LengthImperial(ft, in);
        } else {
            int cm = TimeFormat.parseIntFromView(mHeightCm);
            return new LengthMetric(cm);
        }
    }

    /**
     * The same number is taken as pounds or kilograms depending on the current system, so the
     * field must already be converted when the unit changes.
     */
    private IWeight readWeight() {
        int value = TimeFormat.parseIntFromView(mWeight);
        if (unitSystem == UnitSystem.Imperial) {
            return new WeightImperial(value);
        } else {
            return new WeightMetric(value);
        }
    }

    @SuppressLint("SetTextI18n")
    private void loadProfile() {
        // The earlier flag is kept and put back at the end, so a caller that had already turned
        // counting off is not switched back on here.
        boolean wasCounting = countTextChanges;
        countTextChanges = false;

        // Name
        String name = userProfile.getFullName();
        mProfileName.setText(name);

        // Age
        int age = userProfile.getAge();
        mAge.setText("" + age);

        // Gender
        Gender gender = userProfile.getGender();
        // The listener is detached while the stored gender is selected; because the gender field
        // is still null at first, a first callback would not count as an edit either.
        mGenderSpinner.setOnItemSelectedListener(null);
        mGenderSpinner.setSelection(gender.ordinal());
        mGenderSpinner.setOnItemSelectedListener(genderSelectedListener);

        // Unit fields load after name, age and gender and before skin type, all with counting off.
        loadUnitFields();

        loadSkinType();

        countTextChanges = wasCounting;

        // clear modified
        modified = false;
        updateSaveVisibility();
    }

    @SuppressLint("SetTextI18n")
    private void loadUnitFields() {
        // unitSystem is assigned directly rather than through setUnitSystem, so no conversion
        // runs; the fields are filled from the stored values below.
        unitSystem = userProfile.getUnit();
        mUnitSpinner.setOnItemSelectedListener(null);
        mUnitSpinner.setSelection(unitSystem.ordinal());
        mUnitSpinner.setOnItemSelectedListener(unitSelectedListener);

        // Height
        LengthMetric metric = new LengthMetric(userProfile.getHeight());
        // Height is stored in centimetres and written into both the metric and the imperial
        // fields; the container for the inactive system is hidden below.
        mHeightCm.setText("" + metric.centimeters);

        LengthImperial imperial = metric.toImperial();
        mHeightFt.setText("" + imperial.getFeet());
        mHeightIn.setText("" + imperial.getInches());

        // Weight
        WeightMetric metricWeight = new WeightMetric(userProfile.getWeight());
        // The stored weight is metric: imperial profiles show it converted to pounds, others show
        // kilograms as stored.
        if (userProfile.getUnit() == UnitSystem.Imperial) {
            mHeightImperialContainer.setVisibility(View.VISIBLE);
            mHeightMetricContainer.setVisibility(View.GONE);
            WeightImperial weight = metricWeight.toImperial();
            mWeight.setText("" + weight.getPounds());
        } else {
            mHeightMetricContainer.setVisibility(View.VISIBLE);
            mHeightImperialContainer.setVisibility(View.GONE);
            mWeight.setText("" + metricWeight.kilograms);
        }

        updateUnitLabels();
    }

    /**
     * One handler serves all six text fields and records only that something changed.
     */
    @OnTextChanged({
            R.id.profile_name,
            R.id.age,
            R.id.height_cm,
            R.id.height_ft,
            R.id.height_in,
            R.id.weight
    })
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // loadProfile and setUnitSystem write with counting off, so their writes do not mark the
        // profile modified.
        if (countTextChanges) {
            markModified();
        }
    }


    /**
     * When connected, a true ensurePermissions imports at once; otherwise the import waits for
     * onResult, this activity's permission callback. When not connected, a stored error is shown
     * as a dialog, and with no error nothing happens.
     */
    private void importFromSHealth() {
        if (sHealthManager.isConnected()) {
            if (sHealthManager.ensurePermissions(this, this)) {
                applySHealthProfile();
            }
        } else if (sHealthManager.getLastError() != null) {
            HealthUtils.showErrorDialog(sHealthManager.getLastError(), this, null);
        }
    }

    /**
     * Female profiles get the female default and every other gender, null included, gets the male
     * one; Picasso shows that drawable while loading and on error.
     */
    private void loadProfileIcon() {
        int defaultIcon;
        if (userProfile.getGender() == Gender.FEMALE) {
            defaultIcon = R.drawable.ic_profile_female;
        } else {
            defaultIcon = R.drawable.ic_profile_male;
        }
        getResources().getDimensionPixelSize(R.dimen.profile_icon_size);

        // With a null or empty saved URL, the default icon is set directly without Picasso.
        String saved = AwsSession.getSavedPictureUrl();
        Logger.debug(saved);
        if (!TextUtils.isEmpty(saved)) {
            RequestCreator creator = Picasso.with(this).load(saved);
            creator.placeholder(defaultIcon);
            creator.error(defaultIcon);
            creator.into(mProfileIcon);
        } else {
            mProfileIcon.setImageResource(defaultIcon);
        }
    }

    private void loadSkinType() {
        setSkinType(userProfile.getSkinType());
    }

    private void logout() {
        ProfileSync.logout(app);
        logoutAndExit();
    }

    /**
     * Writes the imported values into userProfile itself, not into the on-screen fields; height
     * and weight are cast to int, so 172.9 becomes 172.
     */
    private void applySHealthProfile() {
        try {
            HealthUserProfile healthProfile = sHealthManager.getUserProfile();
            UserProfile profile = userProfile;
            profile.setGender(HealthManager.getGender(healthProfile));
            profile.setBirthDate(HealthManager.getBirthDate(healthProfile));
            profile.setHeight((int) healthProfile.getHeight());
            profile.setWeight((int) healthProfile.getWeight());
            profile.setName(healthProfile.getUserName());

            app.refreshDosageState(false);
            Toast.makeText(this, R.string.profile_import_success, Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
            Logger.error(e, "Failed to import profile.");
            Toast.makeText(this, getString(R.string.profile_import_failed) + "\n" + e
                    .getLocalizedMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Request code 7546 must match the check in onActivityResult.
     */
    @OnClick({R.id.skintype, R.id.button_logout})
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.skintype: {
                Intent intent = SkinDetectActivity.createIntent(this);
                startActivityForResult(intent, 7546);
            }
            break;
            case R.id.button_logout:
                logout();
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 7546 && resultCode == RESULT_OK) {
            // A missing TYPE extra gives -1 and is ignored, and so is 0; otherwise the one-based
            // value picks values()[type - 1], so TYPE 3 selects values()[2].
            int type = data.getIntExtra("TYPE", -1);
            if (type > 0) {
                setSkinType(SkinType.values()[type - 1]);
                markModified();
            }
        }
    }

    /**
     * Google sign-out runs only when the client is connected, while LoginManager's logout always
     * runs; finishAffinity closes this task's activities before the launcher starts.
     */
    private void logoutAndExit() {
        if (googleApiClient.isConnected()) {
            GoogleSignInFragment.signOut(googleApiClient, null);
        }
        LoginManager.getInstance().logOut();
        finishAffinity();
        Intent intent = LauncherActivity.createIntent(this);
        startActivity(intent);
    }

    @Override
    public void onBackPressed() {
        confirmExit();
    }

    @Override
    public void onDialogClick(DialogFragment dialog, DialogInterface dialogInterface, int button) {
        // Only the exit dialog is handled; any other button value does nothing.
        if ("confirm_exit".equals(dialog.getTag())) {
            switch (button) {
                case DialogInterface.BUTTON_POSITIVE:
                    // The save closes the screen once it succeeds; invalid input keeps it open.
                    saveAndExit();
                    break;
                case DialogInterface.BUTTON_NEGATIVE:
                    finish();
                    break;
            }
        }
    }

    /**
     * Both mark methods keep the flag and the save item's visibility in step.
     */
    private void markModified() {
        modified = true;
        updateSaveVisibility();
    }

    private void markUnmodified() {
        modified = false;
        updateSaveVisibility();
    }

    /**
     * finishAfter true makes onTaskCompleted close the screen after a successful sync.
     */
    private void saveAndExit() {
        save(true);
    }

    /**
     * Holds one save request; its fields are package-private so
     * ProfileActivity$DataContainer$$Parcelable in the same package can read and write them, and
     * iu is an Integer so null means no new target.
     */
    public static class DataContainer {
        String name;

        int age;

        ILength height;

        IWeight weight;

        UnitSystem unit;

        SkinType skinType;

        Gender gender;

        Integer iu;
    }

    /**
     * newInstance puts the container and the finish flag into the fragment arguments, onCreate
     * reads them back, and doInBackground applies them and syncs; the result reaches the
     * activity's onTaskCompleted.
     */
    public static class SaveProfileTask extends ProgressTaskFragment<Void, Boolean> {

        private static final String TAG = SaveProfileTask.class.getSimpleName();

        private DataContainer container;

        private VioletApplication app;

        private boolean finishAfter;

        private UserProfile userProfile;

        public static SaveProfileTask newInstance(DataContainer container, boolean finishAfter,
                                                  Context context) {
            Bundle args = new Bundle();
            // Parcels.wrap gives the container a Parcelable wrapper so the arguments Bundle can
            // carry it across fragment recreation.
            args.putParcelable("data", Parcels.wrap(container));
            args.putBoolean("finish", finishAfter);
            SaveProfileTask task = new SaveProfileTask();
            task.setArguments(args);
            ProgressTaskFragment.setProgressMessage(task, R.string.progress_syncing_profile, context);
            return task;
        }

        public boolean isFinishAfter() {
            return finishAfter;
        }

        /**
         * The app and the profile come from the application context here, so newInstance needs
         * neither.
         */
        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            Context context = getContext();
            app = (VioletApplication) context.getApplicationContext();
            userProfile = app.getAppState().getUserProfile();
            Bundle args = getArguments();
            container = Parcels.unwrap(args.getParcelable("data"));
            finishAfter = args.getBoolean("finish");
        }

        /**
         * The birth date is rebuilt from age alone: saving age 30 stores a date exactly 30 years
         * before this moment.
         */
        @Override
        protected Boolean doInBackground() {
            userProfile.setName(container.name);
            userProfile.setGender(container.gender);
            userProfile.setBirthDate(new DateTime().minusYears(container.age).toDate());
            userProfile.setHeightFromLength(container.height);
            userProfile.setWeightFromUnit(container.weight);
            userProfile.setUnit(container.unit);
            userProfile.setSkinType(container.skinType);
            userProfile.setPhoneType(PhoneType.Android);
            userProfile.setCountry(Locale.getDefault().getCountry());
            // A null iu keeps the existing vitamin D target.
            if (container.iu != null) {
                userProfile.setVitdTarget(container.iu);
            }

            // Dosage state is refreshed after the profile changes and before
            // ProfileSync.syncProfile, whose result goes to onTaskCompleted.
            app.refreshDosageState(false);

            return ProfileSync.syncProfile(app);
        }
    }

    @Override
    public void onTaskStarted(ProgressTaskFragment<Void, Boolean> task) {

    }

    /**
     * On success only a SaveProfileTask clears modified, and it closes the screen if finishAfter
     * was set; on failure the progress dialog is dismissed and the edits and flag stay for another
     * try.
     */
    @Override
    public void onTaskCompleted(ProgressTaskFragment<Void, Boolean> task, Boolean result) {
        if (result) {
            if (task instanceof SaveProfileTask) {
                markUnmodified();
                SaveProfileTask saveProfileTask = (SaveProfileTask) task;
                if (saveProfileTask.isFinishAfter()) {
                    finish();
                }
            }
        } else {
            task.dismiss();
        }
    }

    @Override
    public void onTaskCancelled(ProgressTaskFragment<Void, Boolean> task, Boolean result) {
    }

    @Override
    public void onTaskProgress(ProgressTaskFragment<Void, Boolean> task, Void... values) {

    }

    /**
     * Views are bound before any setup touches them, and setupToolbar finds saveMenuItem before
     * loadProfile updates it; profile values and the vitamin D target load only on a fresh start.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile);
        ButterKnife.bind(this);
        app = (VioletApplication) getApplicationContext();
        sHealthManager = new HealthManager(app, this);
        userProfile = app.getAppState().getUserProfile();
        setupToolbar();
        setupSpinners();
        loadProfileIcon();
        if (savedInstanceState == null) {
            loadProfile();
            VitDTargetFragment vitDTarget =
                    (VitDTargetFragment) getSupportFragmentManager()
                    .findFragmentById(R.id.vitamind_target);
            vitDTarget.setVitD(userProfile.getVitdTarget());
        }

        GoogleApiClient.Builder builder = new GoogleApiClient.Builder(this);
        // enableAutoManage ties the client's connection to this activity's lifecycle and sends
        // failures to onConnectionFailed(ConnectionResult).
        builder.enableAutoManage(this, this);
        builder.addApi(Auth.GOOGLE_SIGN_IN_API, GoogleSignInOptions.DEFAULT_SIGN_IN);
        googleApiClient = builder.build();
    }

    /**
     * Delivered only while registered on the bus between onStart and onStop; reloading every field
     * from userProfile drops any unsaved edits on screen.
     */
    @Subscribe
    public void onEvent(UserProfileHolder profile) {
        loadProfile();
        modified = false;
        updateSaveVisibility();
    }

    private void setupSpinners() {
        String[] genderItems = getResources().getStringArray(R.array.genders);
        genderAdapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, android.R
                .id.text1, genderItems);
        genderAdapter.setDropDownViewResource(R.layout.support_simple_spinner_dropdown_item);
        mGenderSpinner.setAdapter(genderAdapter);

        String[] unitItems = getResources().getStringArray(R.array.units);
        unitAdapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, android.R
                .id.text1, unitItems);
        unitAdapter.setDropDownViewResource(R.layout.support_simple_spinner_dropdown_item);
        mUnitSpinner.setAdapter(unitAdapter);
        // loadProfile sets these again; after a recreation it is not called.
        mGenderSpinner.setOnItemSelectedListener(genderSelectedListener);
        mUnitSpinner.setOnItemSelectedListener(unitSelectedListener);

        setupSkinImages();
    }

    private void setupSkinImages() {
        // Each swatch is drawn at 72 dp converted to this display's pixels, and swatch i shows
        // SkinType i+1.
        int size = DensityUtils.fromDp(this, 72).toPixels();
        mSkins.get(0).setImageDrawable(SunscreenDrawables.createSkinSwatch(SkinType.SkinType1,this,
                size));
        mSkins.get(1).setImageDrawable(SunscreenDrawables.createSkinSwatch(SkinType.SkinType2,this,
                size));
        mSkins.get(2).setImageDrawable(SunscreenDrawables.createSkinSwatch(SkinType.SkinType3,this,
                size));
        mSkins.get(3).setImageDrawable(SunscreenDrawables.createSkinSwatch(SkinType.SkinType4,this,
                size));
        mSkins.get(4).setImageDrawable(SunscreenDrawables.createSkinSwatch(SkinType.SkinType5,this,
                size));
        mSkins.get(5).setImageDrawable(SunscreenDrawables.createSkinSwatch(SkinType.SkinType6,this,
                size));
    }

    private void setupToolbar() {
        // Toolbar navigation goes through confirmExit like the back button, so both paths ask
        // about unsaved changes.
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirmExit();
            }
        });
        mToolbar.inflateMenu(R.menu.menu_profile);
        mToolbar.setOnMenuItemClickListener(this);
        saveMenuItem = mToolbar.getMenu().findItem(R.id.action_save);
    }

    private void updateUnitLabels() {
        // Only Metric gets kilograms and the metric container; any other value, null included,
        // shows pounds and the feet-and-inches container.
        if (unitSystem == UnitSystem.Metric) {
            mWeightLabel.setText("kg");
            mHeightMetricContainer.setVisibility(View.VISIBLE);
            mHeightImperialContainer.setVisibility(View.GONE);
        } else {
            mWeightLabel.setText("lb");
            mHeightImperialContainer.setVisibility(View.VISIBLE);
            mHeightMetricContainer.setVisibility(View.GONE);
        }
    }

    private void updateSaveVisibility() {
        saveMenuItem.setVisible(modified);
    }

    /**
     * Checks run as age, name, weight, height, and the first failure shows its toast and returns
     * false; an age of 0 or less fails, as does a name of only spaces.
     */
    private boolean validateInput() {
        int age = TimeFormat.parseIntFromView(mAge);
        if (age <= 0) {
            Toast.makeText(this, R.string.validate_age, Toast.LENGTH_SHORT).show();
            return false;
        }

        String name = mProfileName.getText().toString();
        if (name.trim().length() == 0) {
            Toast.makeText(this, R.string.validate_name, Toast.LENGTH_SHORT).show();
            return false;
        }

        if (readWeight().isEmpty()) {
            Toast.makeText(this, R.string.validate_weight, Toast.LENGTH_SHORT).show();
            return false;
        }

        if (readHeight().isEmpty()) {
            Toast.makeText(this, R.string.validate_height, Toast.LENGTH_SHORT).show();
            return false;
        }

        return true;
    }

    /**
     * Invalid input returns before anything is built, so the screen stays open and modified stays
     * true.
     */
    private void save(boolean finishAfter) {
        if (!validateInput()) {
            return;
        }

        DataContainer container = new DataContainer();
        container.age = TimeFormat.parseIntFromView(mAge);
        // Gender comes from the spinner position, not the field; skinType and vitaminDTarget may
        // still be null if never set.
        container.gender = Gender.values()[mGenderSpinner.getSelectedItemPosition()];
        container.height = readHeight();
        container.weight = readWeight();
        container.skinType = skinType;
        container.unit = unitSystem;
        container.name = mProfileName.getText().toString();
        container.iu = vitaminDTarget;

        // The task is shown under its TAG, and its callbacks come back here through the
        // TaskCallback methods.
        SaveProfileTask
                .newInstance(container, finishAfter, this)
                .show(getSupportFragmentManager(), SaveProfileTask.TAG);
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        // Save and logout report the click as handled; the import item returns false even after
        // starting the import.
        switch (item.getItemId()) {
            case R.id.action_save:
                save(true);
                return true;
            case R.id.action_logout:
                logout();
                return true;
            case R.id.action_import_profile_shealth:
                importFromSHealth();
                return false;
        }
        return false;
    }

    /**
     * Runs only with saved state, after onCreate skipped loadProfile; a null vitamin D target
     * makes the fragment show the profile's stored target while the field stays null.
     */
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        unitSystem = (UnitSystem) savedInstanceState.getSerializable("mUnit");
        skinType = (SkinType) savedInstanceState.getSerializable("mSkinType");
        modified = savedInstanceState.getBoolean("mModifications");
        gender = (Gender) savedInstanceState.getSerializable("mGender");
        vitaminDTarget = (Integer) savedInstanceState.getSerializable("mVitD");
        ((VitDTargetFragment) getSupportFragmentManager().findFragmentById(R.id.vitamind_target))
                .setVitD(vitaminDTarget != null ? vitaminDTarget : userProfile.getVitdTarget());

        // Labels, skin highlights and the save item are redrawn from the restored values, since no
        // load ran.
        updateUnitLabels();
        setSkinType(skinType);
        updateSaveVisibility();
    }

    /**
     * The keys here must match those read in onRestoreInstanceState.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putSerializable("mUnit", unitSystem);
        outState.putSerializable("mSkinType", skinType);
        outState.putSerializable("mModifications", modified);
        outState.putSerializable("mGender", gender);
        outState.putSerializable("mVitD", vitaminDTarget);
    }

    /**
     * The bus registration and the health connection pair with onStop, so events and the
     * connection exist only while the activity is started.
     */
    @Override
    protected void onStart() {
        super.onStart();

        app.getBus().register(this);
        sHealthManager.connect();
    }

    @Override
    protected void onStop() {
        app.getBus().unregister(this);
        sHealthManager.disconnect();
        super.onStop();
    }

    /**
     * These connection callbacks do nothing; importFromSHealth checks isConnected and getLastError
     * when the user asks.
     */
    @Override
    public void onConnected() {
    }

    @Override
    public void onConnectionFailed(HealthConnectionErrorResult errorCode) {
    }

    @Override
    public void onDisconnected() {
    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
        Logger.error("" + connectionResult.getErrorMessage());
    }

    /**
     * The import runs only when every permission in the result is granted; a partial grant does
     * nothing.
     */
    @Override
    public void onResult(HealthPermissionManager.PermissionResult result) {
        if (HealthUtils.hasAllPermissions(result.getResultMap())) {
            applySHealthProfile();
        }
    }

    public static Intent createIntent(Context context) {
        return new Intent(context, ProfileActivity.class);
    }

    /**
     * Converts the field contents into the new system and updates the labels; it returns at once
     * when the system is unchanged, so a repeated spinner callback does not convert twice.
     */
    @SuppressLint("SetTextI18n")
    private void setUnitSystem(UnitSystem unitSystem) {
        if (this.unitSystem == unitSystem) {
            return;
        }

        boolean wasCounting = countTextChanges;
        countTextChanges = false;

        this.unitSystem = unitSystem;

        // Convert fields
        if (unitSystem == UnitSystem.Imperial) {
            // The centimetre text becomes feet and inches, and the single weight field is
            // rewritten from kilograms to pounds.
            int cm = TimeFormat.parseIntSafe(mHeightCm.getText().toString());
            LengthImperial imperial = new LengthMetric(cm).toImperial();
            mHeightFt.setText("" + imperial.getFeet());
            mHeightIn.setText("" + imperial.getInches());

            int kg = TimeFormat.parseIntSafe(mWeight.getText().toString());
            WeightImperial weight = new WeightMetric(kg).toImperial();
            mWeight.setText("" + weight.getPounds());
        } else {
            // Going back, feet and inches combine into centimetres, and pounds in the weight field
            // become kilograms.
            int ft = TimeFormat.parseIntSafe(mHeightFt.getText().toString());
            int in = TimeFormat.parseIntSafe(mHeightIn.getText().toString());
            LengthMetric metric = new LengthImperial(ft, in).toMetric();
            mHeightCm.setText("" + metric.centimeters);

            int lb = TimeFormat.parseIntSafe(mWeight.getText().toString());
            WeightMetric weight = new WeightImperial(lb).toMetric();
            mWeight.setText("" + weight.kilograms);
        }

        updateUnitLabels();

        countTextChanges = wasCounting;
    }

    /**
     * A null type clears every highlight; otherwise exactly one swatch gets the accent circle.
     */
    private void setSkinType(SkinType skinType) {
        this.skinType = skinType;

        setSkinSelected(mSkins.get(0), skinType == SkinType.SkinType1);
        setSkinSelected(mSkins.get(1), skinType == SkinType.SkinType2);
        setSkinSelected(mSkins.get(2), skinType == SkinType.SkinType3);
        setSkinSelected(mSkins.get(3), skinType == SkinType.SkinType4);
        setSkinSelected(mSkins.get(4), skinType == SkinType.SkinType5);
        setSkinSelected(mSkins.get(5), skinType == SkinType.SkinType6);
    }

    private void setSkinSelected(ImageView view, boolean selected) {
        view.setBackgroundResource(selected ? R.drawable.circle_accent : android.R.color
                .transparent);
    }

    /**
     * An unmatched id gives null, which clears the selection, and the click still counts as an
     * edit.
     */
    @OnClick({
            R.id.skin_1,
            R.id.skin_2,
            R.id.skin_3,
            R.id.skin_4,
            R.id.skin_5,
            R.id.skin_6,
    })
    public void onClickSkins(View view) {
        SkinType type;
        switch (view.getId()) {
            case R.id.skin_1:
                type = SkinType.SkinType1;
                break;
            case R.id.skin_2:
                type = SkinType.SkinType2;
                break;
            case R.id.skin_3:
                type = SkinType.SkinType3;
                break;
            case R.id.skin_4:
                type = SkinType.SkinType4;
                break;
            case R.id.skin_5:
                type = SkinType.SkinType5;
                break;
            case R.id.skin_6:
                type = SkinType.SkinType6;
                break;
            default:
                type = null;
                break;
        }
        setSkinType(type);
        markModified();
    }

    /**
     * The value is kept for the next save and sent back to the fragment so its display matches,
     * then the edit is recorded.
     */
    @Override
    public void onVitDSelected(VitDTargetFragment fragment, int value) {
        this.vitaminDTarget = value;
        fragment.setVitD(value);
        markModified();
    }
}
