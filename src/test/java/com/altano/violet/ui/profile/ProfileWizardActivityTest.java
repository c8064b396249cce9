/*
 * Robolectric tests for the first-run profile wizard, plus static helpers the other profile tests
 * reuse. The helpers idle the looper with 300 ms of fake time, start any activity named by an
 * Intent, sign in through the app's own auth, and open the wizard as the launcher would. Tests
 * move through the pager's steps with the Next and Back buttons, read views only from the step's
 * fragment on screen, and check toasts, pager position and the profile saved to "app_state". The
 * host health profile that one test installs is cleared after every test so it cannot carry over.
 */
package com.altano.violet.ui.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import app.belvaro.Gender;
import app.belvaro.SkinType;
import app.belvaro.UserProfile;

import com.altano.ultravioletsdk.units.UnitSystem;
import com.altano.violet.R;
import com.altano.violet.app.AwsSession;
import com.altano.violet.aws.auth.AuthManager;
import com.altano.violet.aws.auth.AwsUser;
import com.altano.violet.aws.auth.LoginRequest;
import com.altano.violet.ui.LauncherActivity;
import com.altano.violet.ui.dashboard.DashboardActivity;
import com.altano.violet.ui.register.RegisterActivity;
import com.samsung.android.sdk.healthdata.HealthUserProfile;

import java.time.Duration;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ProfileWizardActivityTest {

    ProfileWizardActivity wizard;

    public static void idle() {
        // Moves the fake clock 300 ms instead of only running due tasks, so short delayed posts
        // also run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
    }

    @SuppressWarnings("unchecked")
    public static Activity start(Intent intent) throws Exception {
        // Builds the class named by the intent's component and drives it to resumed; the unchecked
        // cast requires that component to be an Activity.
        Activity activity = Robolectric.buildActivity((Class<? extends Activity>) Class.forName(intent.getComponent().getClassName()), intent).setup().get();
        idle();
        return activity;
    }

    public static Intent started(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }

    /** An e-mail account signed in through the app's own login, as after the sign-in screen. */
    static void signInByEmail(Context app) {
        AuthManager auth = AuthManager.getInstance(app);
        // Creates the account in the auth backend, logs in for a token, then records it under the
        // e-mail provider, which is what the session treats as signed in.
        auth.getLambdaAuth().LambdAuthCreateUser(new AwsUser("ann@example.com", "secret12"));
        String token = auth.login(new LoginRequest("ann@example.com", "secret12")).getToken();
        AwsSession.saveLogin(AwsSession.PROVIDER_ULTRA, "ann@example.com", token);
    }

    /** As after an e-mail sign-in and the tutorial: the launcher opens the wizard. */
    static ProfileWizardActivity openWizard() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        signInByEmail(app);
        AwsSession.setFirstTimeRegistered(true);
        AwsSession.setFirstTimeTutorial(true);
        // With the registered and tutorial flags set but not the profile flag, the activity the
        // launcher starts is the wizard.
        return (ProfileWizardActivity) start(started(start(LauncherActivity.createIntent(app))));
    }

    /** A view of the step on screen. */
    static <T extends View> T view(ProfileWizardActivity wizard, int id) {
        // Searching only the current step's fragment makes ids shared across steps resolve to the
        // step on screen.
        return wizard.adapter.getCurrentFragment().getView().findViewById(id);
    }

    public static void click(View view) {
        view.performClick();
        idle();
    }

    TextView field(int id) {
        return view(wizard, id);
    }

    /** Types texts into fields: id, text, id, text... */
    void set(Object... idsAndTexts) {
        // Reads id and text in pairs; an odd number of arguments would index past the end.
        for (int i = 0; i < idsAndTexts.length; i += 2) field((Integer) idsAndTexts[i]).setText((String) idsAndTexts[i + 1]);
    }

    /** Height (ft, in or cm), weight and its unit as shown. */
    void assertBody(String... texts) {
        // On the metric layout these same ids hold centimetres in `height_in` and kilograms in
        // `weight_lb`.
        int[] ids = { R.id.height_ft, R.id.height_in, R.id.weight_lb, R.id.weight_lb_label };
        for (int i = 0; i < ids.length; i++) assertEquals(texts[i], field(ids[i]).getText().toString());
    }

    /**
     * A null expected toast means none was shown; the page checks whether Next advanced or was
     * blocked.
     */
    void nextExpecting(int page, String toast) {
        ShadowToast.reset();
        click(wizard.findViewById(R.id.next));
        assertEquals(page, wizard.pager.getCurrentItem());
        assertEquals(toast, ShadowToast.getTextOfLatestToast());
    }

    void select(int spinner, int position) {
        this.<Spinner>view(wizard, spinner).setSelection(position);
        idle();
    }

    @After
    public void forgetHostProfile() {
        HealthUserProfile.setHostProfile(null);
    }

    @Test
    public void wizardSavesEnteredProfileAndOpensDashboard() throws Exception {
        wizard = openWizard();
        // Each step's message view opens an FAQ dialog whose title belongs to that step.
        String[] faq = { "Why do we ask for your name, gender and age?", "Why do we need your height and weight?", "Why does skin type matter?" };
        for (int step = 0; step < 3; step++) {
            click(field(R.id.message));
            Dialog dialog = ShadowDialog.getLatestDialog();
            assertEquals(faq[step], ((TextView) dialog.findViewById(androidx.appcompat.R.id.alertTitle)).getText().toString());
            dialog.dismiss();
            if (step == 0) {
                set(R.id.name, "Ann Smith", R.id.age, "34");
                // Gender position 1 is the one that ends up saved as FEMALE.
                select(R.id.gender, 1);
                nextExpecting(1, null);
            } else if (step == 1) {
                select(R.id.units, UnitSystem.Metric.ordinal());
                set(R.id.height_in, "170", R.id.weight_lb, "65");
                nextExpecting(2, null);
            }
        }
        // On the last step the Next button reads "Finish".
        assertEquals("Finish", ((TextView) wizard.findViewById(R.id.next)).getText().toString());
        click(view(wizard, R.id.skin_3));
        // Back to the first step and forward again: the chosen swatch is still shown.
        for (int id : new int[] { R.id.back, R.id.back, R.id.next, R.id.next }) click(wizard.findViewById(id));
        assertEquals(R.drawable.circle_accent, shadowOf(view(wizard, R.id.skin_3).getBackground()).getCreatedFromResId());
        click(wizard.findViewById(R.id.next));
        // Waits up to about five seconds, in real and fake time, for the background save to finish
        // the wizard.
        for (int i = 0; i < 500 && !wizard.isFinishing(); i++) {
            Thread.sleep(10);
            idle();
        }
        // Finishing sets the profile flag, and the activity the wizard starts in turn starts the
        // dashboard.
        assertTrue(AwsSession.isFirstTimeProfile());
        assertTrue(start(started(start(started(wizard)))) instanceof DashboardActivity);

        UserProfile saved = new UserProfile();
        saved.loadFrom(RuntimeEnvironment.getApplication().getSharedPreferences("app_state", Context.MODE_PRIVATE));
        assertEquals("Ann Smith", saved.getFullName());
        assertEquals(Gender.FEMALE, saved.getGender());
        assertEquals(34, saved.getAge());
        assertEquals(170, saved.getHeight()); // cm
        assertEquals(65, saved.getWeight()); // kg
        assertEquals(UnitSystem.Metric, saved.getUnit());
        assertEquals(SkinType.SkinType3, saved.getSkinType());
    }

    @Test
    public void eachStepIsCheckedOnlyWhenMovingForward() throws Exception {
        wizard = openWizard();
        // With nothing entered, the name is checked first, then the age.
        nextExpecting(0, "Please enter your name.");
        set(R.id.name, "Ann", R.id.age, "");
        nextExpecting(0, "Please enter your age.");
        set(R.id.age, "34");
        nextExpecting(1, null);

        select(R.id.units, UnitSystem.Metric.ordinal());
        set(R.id.height_in, "", R.id.weight_lb, "79");
        ShadowToast.reset();
        click(wizard.findViewById(R.id.back));
        assertEquals(0, wizard.pager.getCurrentItem());
        assertEquals(null, ShadowToast.getTextOfLatestToast());
        // Step 1's check keeps what was entered on step 2.
        nextExpecting(1, null);
        assertEquals("79", field(R.id.weight_lb).getText().toString());
        // Only now, moving forward from step 2, are height and then weight checked.
        nextExpecting(1, "Please enter your height.");
        set(R.id.height_in, "181", R.id.weight_lb, "");
        nextExpecting(1, "Please enter your weight.");
    }

    @Test
    public void bodyStepShowsImportedValuesAndConvertsOnUnitSwitch() throws Exception {
        // The host health profile supplies a name, a gender, a birth date, 165.9 cm and 58.4 kg,
        // which the import reads.
        HealthUserProfile.setHostProfile(new HealthUserProfile("Bea Jones", HealthUserProfile.GENDER_FEMALE, "19900115", 165.9f, 58.4f));
        wizard = openWizard();
        // Importing fills the first step's name and gender from the host profile.
        click(view(wizard, R.id.import_icon));
        assertEquals("Bea Jones", field(R.id.name).getText().toString());
        assertEquals(1, this.<Spinner>view(wizard, R.id.gender).getSelectedItemPosition());
        nextExpecting(1, null);
        // 165 cm and 58 kg in the stored Imperial units.
        assertBody("5", "5", "128", "lb");

        set(R.id.height_ft, "6", R.id.height_in, "0", R.id.weight_lb, "200");
        // 6 ft 0 in becomes 183 cm and 200 lb becomes 91 kg; the feet field is hidden but keeps
        // its text.
        select(R.id.units, UnitSystem.Metric.ordinal());
        assertFalse(field(R.id.height_ft).isShown());
        assertBody("6", "183", "91", "kg");
        // Back in Imperial, 183 cm gives 6 ft 0 in but 91 kg gives 201 lb, so each switch converts
        // from the rounded numbers on screen.
        select(R.id.units, UnitSystem.Imperial.ordinal());
        assertBody("6", "0", "201", "lb");
    }

    @Test
    public void toolbarLogoutReturnsToRegister() throws Exception {
        wizard = openWizard();
        // Clicks the toolbar's navigation button, found among its children by matching the content
        // description.
        for (int i = 0; i < wizard.toolbar.getChildCount(); i++) {
            View child = wizard.toolbar.getChildAt(i);
            if (wizard.toolbar.getNavigationContentDescription().equals(child.getContentDescription())) click(child);
        }
        // Logout finishes the wizard, starts registration, clears the registered flag and removes
        // the provider.
        assertTrue(wizard.isFinishing());
        assertEquals(RegisterActivity.class.getName(), started(wizard).getComponent().getClassName());
        assertFalse(AwsSession.isFirstTimeRegistered());
        assertEquals(null, AwsSession.getProvider());
    }
}
