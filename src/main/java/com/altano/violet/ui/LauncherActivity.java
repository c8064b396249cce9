package com.altano.violet.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import b.c.a.b.k;

import com.altano.violet.app.AwsSession;
import com.altano.violet.ui.dashboard.DashboardActivity;
import com.altano.violet.ui.profile.ProfileWizardActivity;
import com.altano.violet.ui.register.DeanonymizeActivity;
import com.altano.violet.ui.register.RegisterActivity;
import com.altano.violet.ui.settings.SettingsActivity;

public class LauncherActivity extends FragmentActivity {

    // Starts the first unfinished onboarding step; returns true when every step is done.
    public static boolean routeUser(Activity activity) {
        if (!AwsSession.isFirstTimeRegistered()) {
            activity.startActivity(RegisterActivity.createIntent(activity));

        } else if ("Anonymous".equals(AwsSession.getSavedProviderName())) {
            b.c.a.b.a_2 answers = b.c.a.b.a_2.p();
            b.c.a.b.c_2<k> event = new k("Anonymous Login");
            event.a("State", "Attempt");
            answers.a((k) event);
            activity.startActivity(DeanonymizeActivity.createIntent(activity));

        } else if (!AwsSession.isFirstTimeTutorial()) {
            activity.startActivity(TutorialActivity.createIntent(activity));

        } else if (!AwsSession.isFirstTimeProfile()) {
            activity.startActivity(ProfileWizardActivity.createIntent(activity));

        } else {
            return true;
        }

        // One activity was started; the caller still has to finish itself.
        return false;
    }

    public static Intent createIntent(Context context) {
        Intent intent = new Intent(context, LauncherActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        d.a.a.a.c_2.a(this, new b.c.a.b.a_2());

        if (routeUser(this)) {
            // When opened from the system's notification-settings entry, go to settings instead of
            // the dashboard.
            Intent intent = getIntent().hasCategory(Intent.CATEGORY_NOTIFICATION_PREFERENCES) ?
                    SettingsActivity.newIntent(this) :
                    DashboardActivity.createIntent(this);
            startActivity(intent);
        }

        // Runs on every path, so this activity never stays on the back stack.
        finish();
    }
}
