/*
 * Robolectric tests that drive VioletLoginActivity through its three e-mail forms. openSignIn must
 * run first, because every helper reads screen: it clicks the register screen's e-mail button and
 * builds the login activity from the intent that click queued. Test steps type into fields, click
 * and then idle the main looper. submit goes further and polls, because the sign-in outcome comes
 * from a worker and reaches the views only once its posted task runs. Checks compare
 * TextInputLayout errors and texts with resource strings fetched through str, so they do not
 * depend on the wording of any locale.
 */
package com.altano.violet.ui.register;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.altano.violet.R;
import com.altano.violet.app.AwsSession;
import com.altano.violet.aws.auth.AuthManager;
import com.altano.violet.aws.auth.AwsUser;
import com.altano.violet.ui.LauncherActivity;
import com.altano.violet.ui.profile.ProfileWizardActivity;
import com.google.android.material.textfield.TextInputLayout;

import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The e-mail jobs of the register screen: create an account, log in, renew a lost password. */
@RunWith(RobolectricTestRunner.class)
public class VioletLoginActivityTest {

    // The e-mails are this test's own: the sign-in Lambda replacement's accounts outlive a test.
    private Activity screen;

    /** The register screen's e-mail button opens the sign-in form. */
    private void openSignIn() {
        Activity register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        register.findViewById(R.id.email).performClick();
        // Under Robolectric the click only records the intent it would start. The login screen is
        // built from that intent, so it gets whatever RegisterActivity put in it.
        Intent intent = shadowOf(register).getNextStartedActivity();
        screen = Robolectric.buildActivity(VioletLoginActivity.class, intent).setup().get();
        // Runs what setup posted to the main thread before any step reads the form.
        idle();
    }

    /**
     * Runs only the tasks already queued on the main looper and does not wait for other threads,
     * which is why submit repeats it.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Idling after the click lets handlers the click posted run before the caller asserts.
     */
    private void click(int id) {
        screen.findViewById(id).performClick();
        idle();
    }

    private void type(int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    /**
     * Null while the layout shows no error; submit's default condition relies on that.
     */
    private CharSequence error(int layoutId) {
        return ((TextInputLayout) screen.findViewById(layoutId)).getError();
    }

    private String str(int id, Object... args) {
        return screen.getString(id, args);
    }

    /** Types the fields given, clicks the form's button and idles (5 s at most) until its worker's outcome shows. */
    private void submit(String email, String password, BooleanSupplier shown) throws InterruptedException {
        type(R.id.edit_email, email);
        // A null password leaves the password field untouched, as the lost-password test needs.
        if (password != null) {
            type(R.id.edit_password, password);
        }
        click(android.R.id.button1);
        // 500 rounds of idle plus a 10 ms sleep give about 5 s. The loop ends as soon as the
        // condition holds, because the worker's result only appears when idle runs its posted
        // task.
        for (int i = 0; i < 500 && !shown.getAsBoolean(); i++) {
            idle();
            Thread.sleep(10);
        }
        // Fails the test when the 5 s pass without the outcome.
        assertTrue(shown.getAsBoolean());
    }

    private void submit(String email, String password) throws InterruptedException {
        // Either an e-mail error or the screen finishing ends the wait, so a refused and an
        // accepted submission are both covered.
        submit(email, password, () -> error(R.id.layout_email) != null || screen.isFinishing());
    }

    @Test
    public void createAccountShowsCheckYourMailboxAndRefusesTheSameEmailAgain() throws Exception {
        openSignIn();
        // The second button brings the create-account form, whose second password field is filled
        // below.
        click(android.R.id.button2);
        // Empty fields are refused at once, without any waiting, so both errors can be read right
        // after the click.
        click(android.R.id.button1);
        assertEquals(str(R.string.error_no_email_address), error(R.id.layout_email));
        assertEquals(str(R.string.error_no_password), error(R.id.layout_password));

        type(R.id.edit_password2, "secret2");
        // The e-mail layout stays free of errors in this case, so the wait is on the second
        // password's error instead.
        submit("signup.test@example.com", "secret1", () -> error(R.id.layout_password2) != null);
        assertEquals(str(R.string.error_passwords_do_not_match), error(R.id.layout_password2));

        type(R.id.edit_password2, "secret1");
        // With matching passwords the account is created, and the success view takes the form's
        // place.
        submit("signup.test@example.com", "secret1", () -> screen.findViewById(R.id.success).isShown());
        assertFalse(screen.findViewById(R.id.form).isShown());
        assertEquals(str(R.string.text_check_your_mailbox_confirm_email, "signup.test@example.com"),
                ((TextView) screen.findViewById(R.id.text_check_your_mailbox)).getText().toString());

        click(R.id.action_sign_in);
        click(android.R.id.button2);
        type(R.id.edit_password2, "other");
        // The same e-mail is refused because the account made above still exists.
        submit("signup.test@example.com", "other");
        assertEquals(str(R.string.lambda_error_user_already_exists), error(R.id.layout_email));
    }

    @Test
    public void logInWithoutAStoredProfileRegistersAndLeavesTheProfileToTheWizard() throws Exception {
        // Marks the tutorial as done before the screen opens; the end of this test expects
        // LauncherActivity to go on to the profile wizard.
        AwsSession.setFirstTimeTutorial(true);
        openSignIn();
        // Creates the account straight through the Lambda auth rather than the form. The identity
        // id it returns is compared after login with the one the session caches.
        String identityId = AuthManager.getInstance(screen).getLambdaAuth()
                .LambdAuthCreateUser(new AwsUser("login.test@example.com", "pw1")).getIdentityId();
        click(android.R.id.button1);
        assertEquals(str(R.string.error_no_email_address), error(R.id.layout_email));
        assertEquals(str(R.string.error_no_password), error(R.id.layout_password));

        submit("nobody@example.com", "pw1");
        assertEquals(str(R.string.lambda_error_user_not_found), error(R.id.layout_email));
        submit("login.test@example.com", "wrong");
        // A wrong password is reported on the e-mail field, and the first-registration flag stays
        // unset until a login succeeds.
        assertEquals(str(R.string.lambda_error_old_password_incorrect), error(R.id.layout_email));
        assertFalse(AwsSession.isFirstTimeRegistered());

        submit("login.test@example.com", "pw1");
        assertTrue(screen.isFinishing());
        assertTrue(AwsSession.isFirstTimeRegistered());
        assertEquals(AwsSession.PROVIDER_ULTRA, AwsSession.getProvider());
        assertEquals(identityId, AwsSession.getCredentialsProvider().getCachedIdentityId());
        // The finished screen started LauncherActivity; building that activity from the intent
        // shows where it routes next.
        Intent launcher = shadowOf(screen).getNextStartedActivity();
        assertEquals(LauncherActivity.class.getName(), launcher.getComponent().getClassName());
        Activity next = Robolectric.buildActivity(LauncherActivity.class, launcher).setup().get();
        assertEquals(ProfileWizardActivity.class.getName(),
                shadowOf(next).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void lostPasswordSendsTheMailForAKnownEmailOnly() throws Exception {
        openSignIn();
        AuthManager.getInstance(screen).getLambdaAuth().LambdAuthCreateUser(new AwsUser("lost.test@example.com", "pw"));
        click(R.id.button_lost_password);
        click(android.R.id.button1);
        assertEquals(str(R.string.error_no_email_address), error(R.id.layout_email));

        submit("nobody@example.com", null);
        assertEquals(str(R.string.lambda_error_user_not_found), error(R.id.layout_email));
        submit("lost.test@example.com", null, () -> screen.findViewById(R.id.success).isShown());
        assertEquals(str(R.string.text_check_your_mailbox_renew_password, "lost.test@example.com"),
                ((TextView) screen.findViewById(R.id.text_check_your_mailbox)).getText().toString());
    }
}
