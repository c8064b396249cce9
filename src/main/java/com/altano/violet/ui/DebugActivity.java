/*
 * Debug screen that shows the current dose values and UV level from the app state, with a checkbox
 * that switches the UV level to a manual value. onCreate inflates the layout, binds the views and
 * fills them. The reset view stops and resets the dose tracker and then redisplays its values.
 * Leaving by either the toolbar arrow or the back key writes the manual level, or turns manual
 * mode off.
 */
package com.altano.violet.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import pelmetro.PelmeTroTracker;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.altano.violet.R;
import com.altano.violet.app.AppState;
import com.altano.violet.app.VioletApplication;

public class DebugActivity extends CalligraphyActivity {

    private VioletApplication app;
    private PelmeTroTracker doseModel;

    @Bind(R.id.pelmetro) TextView uvDose;
    @Bind(R.id.vitddose) TextView vitdDose;
    @Bind(R.id.uv_override) CheckBox uvOverride;
    @Bind(R.id.uv) TextView uv;
    @Bind(R.id.toolbar) Toolbar toolbar;

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_debug);
        ButterKnife.bind(this);
        populateViews();
    }

    void populateViews() {
        // app is kept in a field because onBackPressed reads the app state again when the screen
        // closes.
        app = (VioletApplication)getApplication();
        AppState state = app.getAppState();
        state.getSettings();
        state.getWeather();
        // The tracker is kept so that the reset click acts on the same instance that filled the
        // dose fields.
        doseModel = state.getDosage();
        uvOverride.setChecked(state.isManualMode());
        uvDose.setText(Double.toString(doseModel.getDoseMjPerM2()));
        vitdDose.setText(Double.toString(doseModel.getDoseIu()));
        // The whole level is shown, so 7.9 shows as 7.9, and the text read back on exit keeps it.
        uv.setText(Double.toString(state.getLevel()));
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override public void onClick(final View view) {
                // The arrow goes through onBackPressed, so it applies the manual setting in the
                // same way as the back key.
                onBackPressed();
            }
        });
    }

    // Applies the manual UV level (or turns manual mode off) before leaving.
    @Override public void onBackPressed() {
        if (uvOverride.isChecked()) {
            String levelText = uv.getText().toString();
            // An empty field counts as level 0.0, so clearing the text and leaving with the box
            // checked sets the manual level to zero.
            double level = levelText.length() != 0 ? Double.parseDouble(levelText) : 0.0d;
            app.getAppState().setManualLevel(level);
        } else {
            app.getAppState().setManualMode(false);
        }
        finish();
    }

    @OnClick({ R.id.reset, R.id.uv_override })
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.reset:
                doseModel.stop();
                doseModel.reset();
                uvDose.setText(Double.toString(doseModel.getDoseMjPerM2()));
                vitdDose.setText(Double.toString(doseModel.getDoseIu()));
        }
    }
}
