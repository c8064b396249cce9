/*
 * Drives LauncherActivity as the router that runs when the app starts. Each test builds an intent,
 * lets the launcher run and checks which single screen it starts; the choice depends on the
 * AwsSession onboarding flags and the intent's category. The helpers chain: start builds an
 * activity from whatever class an intent names, route runs it and takes the one intent it started,
 * and assertRoutesTo compares that intent's class. The anonymous-use test follows the same chain
 * through register, launcher and deanonymize, then back to register.
 */
package com.altano.violet.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import com.altano.violet.R;
import com.altano.violet.app.AwsSession;
import com.altano.violet.ui.dashboard.DashboardActivity;
import com.altano.violet.ui.profile.ProfileWizardActivity;
import com.altano.violet.ui.register.DeanonymizeActivity;
import com.altano.violet.ui.register.RegisterActivity;
import com.altano.violet.ui.settings.SettingsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class LauncherActivityTest {

    /**
     * MAIN plus LAUNCHER is the pair the home screen sends when the app icon is tapped.
     */
    private static Intent launcherIntent() {
        return new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClass(RuntimeEnvironment.getApplication(), LauncherActivity.class);
    }

    /** Starts the activity the intent names, as Android does, and returns it after the looper idles. */
    @SuppressWarnings("unchecked")
    private static Activity start(Intent intent) throws Exception {
        // The intent must name an explicit component. The class is loaded by that name, so any
        // intent a screen started can be run in turn.
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        // setup takes the activity through create, start and resume. The idle then runs whatever
        // it posted, such as a finish or a startActivity.
        Activity activity = Robolectric.buildActivity(type, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /** Runs the launcher; it always finishes and starts exactly one screen, which is returned. */
    private static Intent route(Intent intent) throws Exception {
        Activity launcher = start(intent);
        assertTrue(launcher.isFinishing());
        Intent next = shadowOf(launcher).getNextStartedActivity();
        // getNextStartedActivity takes intents off a queue, so a null on the second call proves
        // nothing else was started.
        assertNull(shadowOf(launcher).getNextStartedActivity());
        return next;
    }

    private static void assertRoutesTo(Class<?> expected, Intent intent) throws Exception {
        assertEquals(expected.getName(), route(intent).getComponent().getClassName());
    }

    @Test
    public void freshInstallShowsRegisterScreen() throws Exception {
        // With no flags set, the launcher goes to RegisterActivity, whose four sign-in choices
        // must all be visible.
        Activity register = start(route(launcherIntent()));
        assertTrue(register instanceof RegisterActivity);
        for (int id : new int[] {R.id.email, R.id.facebook, R.id.google, R.id.anonymous}) {
            assertTrue(register.findViewById(id).isShown());
        }
    }

    @Test
    public void eachOnboardingFlagLeadsToTheNextStep() throws Exception {
        // The flags add up: registered alone gives the tutorial, registered plus tutorial give the
        // profile wizard, and all three give the dashboard. Setting them in another order would
        // test different routes.
        AwsSession.setFirstTimeRegistered(true);
        assertRoutesTo(TutorialActivity.class, launcherIntent());
        AwsSession.setFirstTimeTutorial(true);
        assertRoutesTo(ProfileWizardActivity.class, launcherIntent());
        AwsSession.setFirstTimeProfile(true);
        assertRoutesTo(DashboardActivity.class, launcherIntent());
    }

    @Test
    public void notificationPreferencesOpenSettings() throws Exception {
        AwsSession.setFirstTimeRegistered(true);
        AwsSession.setFirstTimeTutorial(true);
        AwsSession.setFirstTimeProfile(true);
        // Same MAIN action, but with the notification-preferences category the system uses when
        // the app's notification settings are opened. With onboarding done, this goes to
        // SettingsActivity instead of the dashboard.
        Intent intent = new Intent(Intent.ACTION_MAIN)
                .addCategory(Notification.INTENT_CATEGORY_NOTIFICATION_PREFERENCES)
                .setClass(RuntimeEnvironment.getApplication(), LauncherActivity.class);
        assertRoutesTo(SettingsActivity.class, intent);
    }

    @Test
    public void anonymousUseLeadsToDeanonymizeWhichSignsOutAndReturnsToRegister() throws Exception {
        Activity register = start(route(launcherIntent()));
        // Choosing anonymous use first asks for confirmation. The positive button closes the
        // dialog and finishes the register screen.
        register.findViewById(R.id.anonymous).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(confirm.isShowing());
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(confirm.isShowing());
        assertTrue(register.isFinishing());

        // The register screen hands back to the launcher, which must route an anonymous user to
        // DeanonymizeActivity.
        Intent deanonymizeIntent = route(shadowOf(register).getNextStartedActivity());
        assertEquals(DeanonymizeActivity.class.getName(), deanonymizeIntent.getComponent().getClassName());
        Activity deanonymize = start(deanonymizeIntent);
        // The deanonymize screen stays open. By then the saved provider is gone and the registered
        // and profile flags are false.
        assertFalse(deanonymize.isFinishing());
        assertNull(AwsSession.getSavedProviderName());
        assertFalse(AwsSession.isFirstTimeRegistered());
        assertFalse(AwsSession.isFirstTimeProfile());

        View signIn = deanonymize.findViewById(R.id.action_sign_in);
        assertTrue(signIn.isShown());
        // Sign in finishes the screen and starts the launcher; with the flags cleared, the
        // launcher routes back to registration.
        signIn.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(deanonymize.isFinishing());
        assertRoutesTo(RegisterActivity.class, shadowOf(deanonymize).getNextStartedActivity());
        // Opened again once signed out, it only finishes.
        assertTrue(start(deanonymizeIntent).isFinishing());
    }
}
