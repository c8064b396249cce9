/*
 * Shows a dialog of eleven sunscreen-level buttons and saves the tapped level into the app
 * settings. onCreate fetches the application and its state store, and onCreateDialog inflates the
 * layout, binds the buttons and gives each its level's drawable. A tap runs onClick, which writes
 * the level, asks the application to refresh its dosage state and closes the dialog. The fragment
 * is retained across configuration changes, and onDestroyView keeps that retention from dismissing
 * it.
 */
package com.altano.violet.ui.dashboard;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatDialog;
import androidx.appcompat.app.AppCompatDialogFragment;

import app.belvaro.SpfLevel;
import app.wellness.util.SunscreenDrawables;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.altano.violet.R;
import com.altano.violet.app.AppState;
import com.altano.violet.app.VioletApplication;

public class ProfileSpfDialogFragment extends AppCompatDialogFragment {
    public static final String TAG = ProfileSpfDialogFragment.class.getSimpleName();

    @Bind(R.id.spf_10)
    ImageView mButtonSpf10;
    @Bind(R.id.spf_15)
    ImageView mButtonSpf15;
    @Bind(R.id.spf_20)
    ImageView mButtonSpf20;
    @Bind(R.id.spf_25)
    ImageView mButtonSpf25;
    @Bind(R.id.spf_30)
    ImageView mButtonSpf30;
    @Bind(R.id.spf_35)
    ImageView mButtonSpf35;
    @Bind(R.id.spf_40)
    ImageView mButtonSpf40;
    @Bind(R.id.spf_45)
    ImageView mButtonSpf45;
    @Bind(R.id.spf_5)
    ImageView mButtonSpf5;
    @Bind(R.id.spf_50_plus)
    ImageView mButtonSpf50Plus;
    @Bind(R.id.spf_none)
    ImageView mButtonSpfNone;

    /**
     * Set in onCreate, which precedes any click, so onClick can use both without a null check.
     */
    VioletApplication application;
    AppState profileStore;

    public ProfileSpfDialogFragment() {
        super();

        // A retained instance survives rotation, so onCreate runs once and the fields set there
        // persist.
        setRetainInstance(true);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The cast requires the app's application class to be VioletApplication; any other class
        // throws ClassCastException.
        application = (VioletApplication) getContext().getApplicationContext();
        profileStore = application.getAppState();
    }

    @OnClick({R.id.spf_none, R.id.spf_5, R.id.spf_10, R.id.spf_15, R.id.spf_20, R.id.spf_25, R.id.spf_30, R.id.spf_35, R.id.spf_40, R.id.spf_45, R.id.spf_50_plus})
    public void onClick(View view) {
        // An id outside these cases leaves the setting unchanged, yet the refresh and dismiss
        // below still run.
        switch (view.getId()) {
            case R.id.spf_none:
                profileStore.getSettings().setSpf(SpfLevel.spfNone);
                break;
            case R.id.spf_5:
                profileStore.getSettings().setSpf(SpfLevel.spfFive);
                break;
            case R.id.spf_10:
                profileStore.getSettings().setSpf(SpfLevel.spfTen);
                break;
            case R.id.spf_15:
                profileStore.getSettings().setSpf(SpfLevel.spfFifteen);
                break;
            case R.id.spf_20:
                profileStore.getSettings().setSpf(SpfLevel.spfTwenty);
                break;
            case R.id.spf_25:
                profileStore.getSettings().setSpf(SpfLevel.spfTwentyFive);
                break;
            case R.id.spf_30:
                profileStore.getSettings().setSpf(SpfLevel.spfThirty);
                break;
            case R.id.spf_35:
                profileStore.getSettings().setSpf(SpfLevel.spfThirtyFive);
                break;
            case R.id.spf_40:
                profileStore.getSettings().setSpf(SpfLevel.spfForty);
                break;
            case R.id.spf_45:
                profileStore.getSettings().setSpf(SpfLevel.spfFortyFive);
                break;
            case R.id.spf_50_plus:
                profileStore.getSettings().setSpf(SpfLevel.spfFiftyPlus);
                break;
        }
        // Runs after the write, so any state the refresh reads already holds the chosen level.
        application.refreshDosageState(true);
        dismiss();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final AppCompatDialog dialog = new AppCompatDialog(getContext());
        dialog.supportRequestWindowFeature(Window.FEATURE_NO_TITLE);

        final Context context = dialog.getContext();
        // Inflated with the dialog's themed context and no parent, since setContentView attaches
        // it to the dialog's window.
        final View view = LayoutInflater.from(context).inflate(R.layout.dialog_profile_spf, null);
        // Binding must come before the setImageDrawable calls below; until then the button fields
        // are null.
        ButterKnife.bind(this, view);
        dialog.setContentView(view);

        // Each button's picture is drawn from its own level, so the same level-to-button mapping
        // appears here and in onClick.
        mButtonSpfNone.setImageDrawable(SunscreenDrawables.createSpfDrawable(SpfLevel.spfNone, context));
        mButtonSpf5.setImageDrawable(SunscreenDrawables.createSpfDrawable(SpfLevel.spfFive, context));
        mButtonSpf10.setImageDrawable(SunscreenDrawables.createSpfDrawable(SpfLevel.spfTen, context));
        mButtonSpf15.setImageDrawable(SunscreenDrawables.createSpfDrawable(SpfLevel.spfFifteen, context));
        mButtonSpf20.setImageDrawable(SunscreenDrawables.createSpfDrawable(SpfLevel.spfTwenty, context));
        mButtonSpf25.setImageDrawable(SunscreenDrawables.createSpfDrawable(SpfLevel.spfTwentyFive, context));
        mButtonSpf30.setImageDrawable(SunscreenDrawables.createSpfDrawable(SpfLevel.spfThirty, context));
        mButtonSpf35.setImageDrawable(SunscreenDrawables.createSpfDrawable(SpfLevel.spfThirtyFive, context));
        mButtonSpf40.setImageDrawable(SunscreenDrawables.createSpfDrawable(SpfLevel.spfForty, context));
        mButtonSpf45.setImageDrawable(SunscreenDrawables.createSpfDrawable(SpfLevel.spfFortyFive, context));
        mButtonSpf50Plus.setImageDrawable(SunscreenDrawables.createSpfDrawable(SpfLevel.spfFiftyPlus, context));

        // keep the dialog from going full screen
        dialog.getWindow().getAttributes().height = ViewGroup.LayoutParams.WRAP_CONTENT;

        return dialog;
    }

    @Override
    public void onDestroyView() {
        // DialogFragment listens for its dialog's dismissal; clearing that listener while a
        // retained instance's view is torn down keeps the closing dialog from dismissing the
        // fragment itself.
        if (getDialog() != null && getRetainInstance()) {
            getDialog().setOnDismissListener(null);
        }
        super.onDestroyView();
    }
}
