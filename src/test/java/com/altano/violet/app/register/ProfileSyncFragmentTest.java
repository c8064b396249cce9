/*
 * Drives the register screen's Facebook and Google buttons under Robolectric, then checks what
 * sign-in leaves in AwsSession and in the app's shared UserProfile, and what logout clears. signIn
 * builds a fresh RegisterActivity and clicks the chosen button. For Google it also answers the
 * account chooser. It then polls the main looper until the screen finishes and has handed over to
 * LauncherActivity. The sync test saves an edited profile, then twice logs out, overwrites the
 * local profile and signs in again. The second time it deletes the local DynamoDB file first, so
 * each restore source is exercised in turn.
 */
package com.altano.violet.app.register;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.altano.violet.R;
import com.altano.violet.app.AwsSession;
import com.altano.violet.app.VioletApplication;
import com.altano.violet.ui.LauncherActivity;
import com.altano.violet.ui.profile.ProfileActivity;
import com.altano.violet.ui.register.RegisterActivity;

import java.io.File;

import app.belvaro.Gender;
import app.belvaro.SkinType;
import app.belvaro.UserProfile;
import app.wellness.util.ProfileSync;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

/** Facebook and Google sign-in from the register screen, the profile they load, and logout. */
@RunWith(RobolectricTestRunner.class)
public class ProfileSyncFragmentTest {

    private final VioletApplication app = (VioletApplication) RuntimeEnvironment.getApplication();
    /**
     * Read once when the test object is built, and every assertion goes through this instance. The
     * tests therefore rely on sign-in and sync filling the profile that AppState already holds
     * rather than replacing it.
     */
    private final UserProfile profile = app.getAppState().getUserProfile();

    /** Clicks the button on a new register screen and waits (5 s at most) until it hands over to the launcher. */
    private static void signIn(int button) throws InterruptedException {
        Activity register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        register.findViewById(button).performClick();
        // Runs the click's posted work, so that for Google the chooser has already been started
        // when it is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        if (button == R.id.google) {
            // The account chooser answers with the account its intent offers.
            ShadowActivity.IntentForResult chooser = shadowOf(register).getNextStartedActivityForResult();
            shadowOf(register).receiveResult(chooser.intent, Activity.RESULT_OK, chooser.intent);
        }
        // Sign-in completes on other threads. Each round runs what they posted to the main looper,
        // and 500 rounds of 10 ms give the 5 s limit.
        for (int i = 0; i < 500 && !register.isFinishing(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        // Fails here if the 5 s ran out before the register screen finished.
        assertTrue(register.isFinishing());
        assertEquals(LauncherActivity.class.getName(),
                shadowOf(register).getNextStartedActivity().getComponent().getClassName());
        // A completed sign-in sets the first-time-registered flag, which logout clears again.
        assertTrue(AwsSession.isFirstTimeRegistered());
    }

    @Test
    public void facebookSignInSavesTheLoginAndTheProfileFromMe() throws Exception {
        signIn(R.id.facebook);
        assertEquals(AwsSession.PROVIDER_FACEBOOK, AwsSession.getProvider());
        assertEquals("Test", profile.getFirstName());
        assertEquals("User", profile.getLastName());
        assertEquals("test.user@example.com", profile.getEmail());
        assertEquals(Gender.MALE, profile.getGender());
        // The saved picture URL must be built from the account name that the Facebook login
        // stored.
        assertTrue(AwsSession.getSavedPictureUrl().startsWith("https://graph.facebook.com/v2.5/"
                + AwsSession.getAccountName() + "/picture"));
    }

    @Test
    public void googleSignInSavesTheLoginAndTheProfileFromTheAccount() throws Exception {
        signIn(R.id.google);
        assertEquals(AwsSession.PROVIDER_GOOGLE, AwsSession.getProvider());
        assertEquals("test.user@example.com", AwsSession.getAccountName());
        assertEquals("Test", profile.getFirstName());
        assertEquals("User", profile.getLastName());
        assertEquals("test.user@example.com", profile.getEmail());
    }

    @Test
    public void syncedProfileComesBackAfterLogoutFromDynamoDbElseFromTheDataset() throws Exception {
        signIn(R.id.google);
        // Kept so that later sign-ins can be checked to reuse the identity the profile was synced
        // under.
        String identityId = AwsSession.getCredentialsProvider().getCachedIdentityId();
        // The leading space must be gone from the saved names, as the first and last names checked
        // after each restore show.
        profile.setName(" Ann Smith");
        profile.setGender(Gender.FEMALE);
        profile.setSkinType(SkinType.SkinType4);
        profile.setVitdTarget(2000);
        // Pushes the edited profile to the remote stores. It must report success before the logout
        // rounds start.
        assertTrue(ProfileSync.syncProfile(app));

        // Round 0 restores from the DynamoDB item. Round 1 deletes the file that holds that item
        // first, so the profile must come from the Cognito dataset instead.
        for (int round = 0; round < 2; round++) {
            ProfileSync.logout(app);
            // Every checked field is overwritten after logout, so matching values after sign-in
            // can only have come from the sync and not from memory.
            profile.setName("Someone Else");
            profile.setGender(Gender.MALE);
            profile.setSkinType(SkinType.SkinType1);
            profile.setVitdTarget(1000);
            if (round == 1) {
                // Without the DynamoDB item the profile comes from the Cognito dataset.
                assertTrue(new File(app.getFilesDir(), "dynamodb/VioletApp2016.json").delete());
            }
            signIn(R.id.google);
            // The same Google account must resolve to the same cached identity in both rounds.
            assertEquals(identityId, AwsSession.getCredentialsProvider().getCachedIdentityId());
            assertEquals("Ann", profile.getFirstName());
            assertEquals("Smith", profile.getLastName());
            assertEquals(Gender.FEMALE, profile.getGender());
            assertEquals(SkinType.SkinType4, profile.getSkinType());
            assertEquals(2000, profile.getVitdTarget());
            // Logout clears isFirstTimeProfile, so finding it true means the restore set it again.
            assertTrue(AwsSession.isFirstTimeProfile());
        }
    }

    @Test
    public void logoutClearsTheSessionAndTheLauncherShowsTheRegisterScreenAgain() {
        // A signed-in session is written directly rather than through the register screen.
        AwsSession.saveLogin(AwsSession.PROVIDER_GOOGLE, "ann@example.com", "id-token");
        AwsSession.setFirstTimeRegistered(true);
        AwsSession.setFirstTimeProfile(true);
        Activity screen = Robolectric.buildActivity(ProfileActivity.class).setup().get();
        screen.findViewById(R.id.button_logout).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(screen.isFinishing());
        assertNull(AwsSession.getProvider());
        assertNull(AwsSession.getLoginToken());
        assertFalse(AwsSession.isFirstTimeRegistered());
        assertFalse(AwsSession.isFirstTimeProfile());
        // In a new, cleared task: Back cannot return to the signed-out user's screens.
        Intent launcher = shadowOf(screen).getNextStartedActivity();
        // The mask checks that both flags are present while still allowing any other flags on the
        // intent.
        int newTask = Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK;
        assertEquals(newTask, launcher.getFlags() & newTask);
        // Starting the launcher with that intent, now that the session is cleared, must route to
        // RegisterActivity.
        Activity next = Robolectric.buildActivity(LauncherActivity.class, launcher).setup().get();
        assertEquals(RegisterActivity.class.getName(),
                shadowOf(next).getNextStartedActivity().getComponent().getClassName());
    }
}
