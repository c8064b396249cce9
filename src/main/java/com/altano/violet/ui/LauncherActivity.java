/*
 * Screen with no layout that sends the user to the first unfinished onboarding step. When every
 * step is done, it goes to the dashboard, or to settings if it was opened with the system's
 * notification-preferences category. It always finishes itself, so it never stays on the back
 * stack, and the tutorial returns here through createIntent to re-run the routing.
 */
package com.altano.violet.ui;

import android.app.Activity;
import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;

import io.fabric.sdk.android.Fabric;

import com.altano.violet.app.AwsSession;
import com.altano.violet.ui.dashboard.DashboardActivity;
import com.altano.violet.ui.profile.ProfileWizardActivity;
import com.altano.violet.ui.register.DeanonymizeActivity;
import com.altano.violet.ui.register.RegisterActivity;
import com.altano.violet.ui.settings.SettingsActivity;

public class LauncherActivity extends FragmentActivity {

    // Starts the first unfinished onboarding step; returns true when every step is done.
    public static boolean routeUser(Activity activity) {
        // Steps are checked in a fixed order, and each saved flag is true once its step is done.
        // As a result, an anonymous user is sent to deanonymize on every launch, ahead of the
        // tutorial or profile steps.
        if (!AwsSession.isFirstTimeRegistered()) {
            activity.startActivity(RegisterActivity.createIntent(activity));

        } else if (AwsSession.PROVIDER_ANONYMOUS.equals(AwsSession.getSavedProviderName())) {
            Answers answers = Answers.getInstance();
            CustomEvent event = new CustomEvent("Anonymous Login");
            event.putCustomAttribute("State", "Attempt");
            // The attempt is logged through Answers, which onCreate initialises with Fabric before
            // it calls routeUser.
            answers.logCustom(event);
            activity.startActivity(DeanonymizeActivity.createIntent(activity));

        } else if (!AwsSession.isFirstTimeTutorial()) {
            activity.startActivity(TutorialActivity.createIntent(activity));

        } else if (!AwsSession.isFirstTimeProfile()) {
            activity.startActivity(ProfileWizardActivity.createIntent(activity));

        } else {
            return true;
        }

        return false;
    }

    public static Intent createIntent(Context context) {
        Intent intent = new Intent(context, LauncherActivity.class);
        // NEW_TASK together with CLEAR_TASK removes the existing task, so back cannot return to
        // the screen that relaunched the launcher.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Fabric.with(this, new Answers());

        if (routeUser(this)) {
            Intent intent = getIntent().hasCategory(Notification.INTENT_CATEGORY_NOTIFICATION_PREFERENCES) ?
                    SettingsActivity.newIntent(this) :
                    DashboardActivity.createIntent(this);
            startActivity(intent);
        }

        finish();
    }
}
