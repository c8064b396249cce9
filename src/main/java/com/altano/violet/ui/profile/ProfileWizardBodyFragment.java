/*
 * Collects weight and height for the wizard's body step, in imperial units (lb, ft and in) or
 * metric units (kg, cm), converting the typed numbers in place when the unit spinner changes. The
 * first onStart fills the fields from the application's shared UserProfile through bindProfile. A
 * later profile event from the bus refills them only when unit, height or weight differ from the
 * copy kept in bound. When the wizard calls isValid, the fields are parsed in the current unit
 * system; empty input gets a toast, and otherwise the values go into the shared profile. Views are
 * bound in onViewCreated, and bus registration lasts from onStart to onStop.
 */
package com.altano.violet.ui.profile;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import app.wrapper.UserProfileHolder;
import app.wellness.util.TimeFormat;
import app.belvaro.UserProfile;

import com.squareup.otto.Subscribe;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.altano.ultravioletsdk.units.ILength;
import com.altano.ultravioletsdk.units.IWeight;
import com.altano.ultravioletsdk.units.LengthImperial;
import com.altano.ultravioletsdk.units.LengthMetric;
import com.altano.ultravioletsdk.units.WeightImperial;
import com.altano.ultravioletsdk.units.WeightMetric;
import com.altano.ultravioletsdk.units.UnitSystem;
import com.altano.violet.R;
import com.altano.violet.app.VioletApplication;

import widgets.core.kit.dialogs.FaqDialogFragment;

public class ProfileWizardBodyFragment extends Fragment implements ProfileWizardActivity.StepValidator, AdapterView.OnItemSelectedListener {

    @Bind(R.id.weight_lb) EditText weight;
    @Bind(R.id.weight_lb_label) TextView weightLbLabel;
    @Bind(R.id.height_container) LinearLayout heightContainer;
    @Bind(R.id.height_ft) EditText heightFt;
    @Bind(R.id.height_ft_label) TextView heightFtLabel;
    @Bind(R.id.height_in) EditText heightIn;
    @Bind(R.id.height_in_label) TextView heightInLabel;
    @Bind(R.id.units) Spinner units;

    /**
     * Position i in this array must name UnitSystem.values()[i], because onItemSelected maps
     * positions through values() and bindProfile selects by ordinal.
     */
    private static final String[] UNIT_LABELS = new String[] { "English (lbs & ft)", "Metric (kg & m)"};

    /**
     * The unit the fields currently hold; it is set by bindProfile and only changed through
     * changeUnitSystem, so conversions always start from the right unit.
     */
    private UnitSystem unitSystem;
    /**
     * Set on the first onStart so the shared profile is bound once per instance; later starts
     * leave the typed fields alone.
     */
    private boolean initialized;
    /** The body values last shown from, or stored from, the profile. */
    private UserProfile bound;

    private VioletApplication app;

    public ProfileWizardBodyFragment() {
        // The instance and its fields, including initialized and bound, survive activity
        // recreation.
        setRetainInstance(true);
    }

    /**
     * In metric mode the heightIn field holds centimetres and heightFt is hidden. Every field is
     * parsed before any is written, so a NumberFormatException leaves all fields as they were.
     */
    private void convertUnits(UnitSystem oldUnit, UnitSystem newUnit) {
        if (oldUnit == newUnit) return;
        try {
            if (oldUnit == UnitSystem.Metric) {
                int cm = TimeFormat.parseIntFromView(heightIn);
                int kg = TimeFormat.parseIntFromView(weight);
                LengthImperial length = new LengthMetric(cm).toImperial();
                WeightImperial weightIm = new WeightMetric(kg).toImperial();
                heightFt.setText(String.valueOf(length.getFeet()));
                heightIn.setText(String.valueOf(length.getInches()));
                weight.setText(String.valueOf(weightIm.getPounds()));
            } else {
                int feet = TimeFormat.parseIntFromView(heightFt);
                int inches = TimeFormat.parseIntFromView(heightIn);
                int lb = TimeFormat.parseIntFromView(weight);
                LengthMetric length = new LengthImperial(feet, inches).toMetric();
                WeightMetric weightMet = new WeightImperial(lb).toMetric();
                // heightFt keeps its old text; updateLabels hides it and isValid ignores it in
                // metric mode.
                heightIn.setText(String.valueOf(length.centimeters));
                weight.setText(String.valueOf(weightMet.kilograms));
            }
        } catch (NumberFormatException e) {
            // Do nothing.
        }
    }

    /**
     * Any value other than Metric is shown as imperial.
     */
    private void updateLabels() {
        switch (unitSystem) {
            case Metric:
                weightLbLabel.setText("kg");
                heightInLabel.setText("cm");
                heightFtLabel.setVisibility(View.GONE);
                heightFt.setVisibility(View.GONE);
                break;
            case Imperial:
            default:
                weightLbLabel.setText("lb");
                heightInLabel.setText("in");
                heightFtLabel.setVisibility(View.VISIBLE);
                heightFt.setVisibility(View.VISIBLE);
                break;
        }
    }

    @Subscribe
    public void onProfileChanged(UserProfileHolder holder) {
        // Only changed body values (an import) are shown; other steps post the ones already bound.
        UserProfile profile = holder.value;
        // Because isValid also refreshes bound, the profile it just saved comes back here
        // unchanged and the typed text stays.
        if (profile.getUnit() != bound.getUnit() || profile.getHeight() != bound.getHeight() || profile.getWeight() != bound.getWeight()) {
            bindProfile(profile);
        }
    }

    private void changeUnitSystem(UnitSystem newUnitSystem) {
        // convertUnits must see the old unitSystem, so the field is overwritten only afterwards.
        convertUnits(unitSystem, newUnitSystem);
        unitSystem = newUnitSystem;
        updateLabels();
    }

    static ProfileWizardBodyFragment newInstance() {
        ProfileWizardBodyFragment fragment = new ProfileWizardBodyFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * All three fields are parsed in either mode, but metric reads centimetres from heightIn
     * alone. Height is checked first, so with both empty only the height message shows;
     * validationMsg 0 means valid.
     */
    @Override
    public boolean isValid() {
        int weightNum = TimeFormat.parseIntFromView(weight);
        int heightFtNum = TimeFormat.parseIntFromView(heightFt);
        int heightInNum = TimeFormat.parseIntFromView(heightIn);
        int validationMsg = 0;
        IWeight parsedW;
        ILength parsedH;

        if (unitSystem == UnitSystem.Imperial) {
            parsedH = new LengthImperial(heightFtNum, heightInNum);
            parsedW = new WeightImperial(weightNum);
        } else {
            parsedH = new LengthMetric(heightInNum);
            parsedW = new WeightMetric(weightNum);
        }

        if (parsedH.isEmpty()) {
            validationMsg = R.string.validate_height;
        } else if (parsedW.isEmpty()) {
            validationMsg = R.string.validate_weight;
        }

        if (validationMsg != 0) {
            Toast.makeText(getContext(), validationMsg, Toast.LENGTH_LONG).show();
        } else {
            UserProfile profile = app.getAppState().getUserProfile();
            profile.setUnit(unitSystem);
            profile.setWeightFromUnit(parsedW);
            profile.setHeightFromLength(parsedH);
            // The copy keeps later bus events carrying these same values from rebinding the
            // fields.
            bound = new UserProfile(profile);
        }
        return validationMsg == 0;
    }

    @OnClick(R.id.message)
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.message:
                String title = getString(R.string.profile_wizard_faq_question_2);
                String content = getString(R.string.profile_wizard_faq_answer_2);
                FaqDialogFragment.Builder builder = new FaqDialogFragment.Builder(getContext());
                builder.setMessage(content);
                builder.setTitle(title);
                FaqDialogFragment dialog = builder.build();
                // Opens an FAQ dialog with the second wizard question and answer.
                dialog.show(getFragmentManager(), FaqDialogFragment.TAG);
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        app = (VioletApplication)getActivity().getApplication();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_profile_wizard_body, container, false);
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        if (parent.getId() == R.id.units) {
            // When this position matches the current unit, convertUnits returns at once, so the
            // selection made in bindProfile converts nothing.
            UnitSystem newUnitSystem = UnitSystem.values()[position];
            changeUnitSystem(newUnitSystem);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // This register call is paired with the unregister call in onStop.
        app.getBus().register(this);
        if (!initialized) {
            initialized = true;
            bindProfile(app.getAppState().getUserProfile());
        }
    }

    @Override
    public void onStop() {
        // Unregistering before super.onStop pairs with the registration done after super.onStart.
        app.getBus().unregister(this);
        super.onStop();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Binding needs the inflated view, so no bound field can be used before this.
        ButterKnife.bind(this, view);
    }

    /**
     * The profile's height and weight are read as centimetres and kilograms. With a weight of 0
     * the text fields are left as they are, even if a height is stored. bound is copied first so
     * onProfileChanged compares against what is shown.
     */
    public void bindProfile(UserProfile userProfile) {
        bound = new UserProfile(userProfile);
        int cm = userProfile.getHeight();
        int kg = userProfile.getWeight();
        unitSystem = userProfile.getUnit();
        updateLabels();
        if (kg != 0) {
            WeightMetric wMetric = new WeightMetric(kg);
            LengthMetric lengthMetric = new LengthMetric(cm);
            if (unitSystem == UnitSystem.Imperial) {
                WeightImperial wImperial = wMetric.toImperial();
                LengthImperial lengthImp = lengthMetric.toImperial();
                heightFt.setText(lengthImp.getFeet() + "");
                heightIn.setText(lengthImp.getInches() + "");
                weight.setText(wImperial.getPounds() + "");
            } else {
                // Clears any feet text left from imperial mode, since metric keeps the whole
                // height in heightIn.
                heightFt.setText("");
                heightIn.setText(lengthMetric.getCentimeters() + "");
                weight.setText(wMetric.getKilograms() + "");
            }
        }

        // A fresh adapter is set on every bind, which resets the spinner before the selection
        // below.
        ArrayAdapter<String> adapter = new ArrayAdapter<>(getContext(), android.R.layout.simple_spinner_item, UNIT_LABELS);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        units.setAdapter(adapter);
        units.setSelection(unitSystem.ordinal());
        // The listener is attached after setSelection, and changeUnitSystem does nothing while the
        // selection equals unitSystem.
        units.setOnItemSelectedListener(this);
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) { }
}
