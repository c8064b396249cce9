/*
 * Checks importing the user's profile through the health SDK into the profile editor and the
 * profile wizard. In the editor, a toolbar menu action fills the form from the host profile and
 * confirms with a toast. A refused permission request imports nothing. A connection error instead
 * shows a dialog, and the wizard's install offer is followed by a successful import once the
 * screen returns to the foreground. setUp gives a metric profile and a host profile. resetHost
 * clears the SDK's static state after each test, because that state outlives the test and would
 * otherwise leak into the next one.
 */
package com.altano.violet.shealth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;

import com.altano.ultravioletsdk.units.UnitSystem;
import com.altano.violet.R;
import com.altano.violet.app.AwsSession;
import com.altano.violet.app.VioletApplication;
import com.altano.violet.ui.profile.ProfileActivity;
import com.altano.violet.ui.profile.ProfileWizardActivity;
import com.samsung.android.sdk.healthdata.HealthConnectionErrorResult;
import com.samsung.android.sdk.healthdata.HealthDataStore;
import com.samsung.android.sdk.healthdata.HealthPermissionManager;
import com.samsung.android.sdk.healthdata.HealthUserProfile;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class HealthManagerTest {

    /** A metric profile, and the host's profile of a woman of 40, 165.9 cm and 58.4 kg. */
    @Before
    public void setUp() {
        // Marks registration and the tutorial as done before any screen is built.
        AwsSession.setFirstTimeRegistered(true);
        AwsSession.setFirstTimeTutorial(true);
        VioletApplication app = (VioletApplication) RuntimeEnvironment.getApplication();
        app.getAppState().getUserProfile().setUnit(UnitSystem.Metric);
        app.getAppState().getUserProfile().setName("Ann Lee");
        app.refreshDosageState(false);
        Calendar born = Calendar.getInstance();
        // Born 40 years and one day ago, so the birthday has already passed and the age is 40
        // however the birthday itself is counted.
        born.add(Calendar.YEAR, -40);
        born.add(Calendar.DATE, -1);
        // Locale.US keeps the yyyyMMdd digits in ASCII whatever the default locale is.
        String birthDate = new SimpleDateFormat("yyyyMMdd", Locale.US).format(born.getTime());
        // The form shows 165.9 cm and 58.4 kg as 165 and 58, so the fraction is dropped rather
        // than rounded, since 165.9 would round to 166.
        HealthUserProfile.setHostProfile(new HealthUserProfile("Bea Jones", HealthUserProfile.GENDER_FEMALE, birthDate, 165.9f, 58.4f));
    }

    @After
    public void resetHost() {
        HealthUserProfile.setHostProfile(null);
        HealthDataStore.setConnectionError(null);
        HealthPermissionManager.setRequestsRefused(false);
        HealthPermissionManager.revokeAllPermissions();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static ActivityController<ProfileActivity> editor() {
        // setup runs create, start and resume, and the idle then runs whatever those posted.
        ActivityController<ProfileActivity> editor = Robolectric.buildActivity(ProfileActivity.class).setup();
        idle();
        return editor;
    }

    private static void importFromMenu(Activity editor) {
        ((Toolbar) editor.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.action_import_profile_shealth, 0);
        idle();
    }

    private static String dialogMessage() {
        // Reads the message view of the most recent dialog, whichever screen opened it.
        Dialog dialog = ShadowDialog.getLatestDialog();
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    @Test
    public void editorMenuImportFillsTheForm() {
        ProfileActivity editor = editor().get();
        importFromMenu(editor);
        // The toast confirms the import, and the fields show the host profile converted to the
        // metric form.
        assertEquals("Profile imported.", ShadowToast.getTextOfLatestToast());
        assertEquals("Bea Jones", text(editor, R.id.profile_name));
        assertEquals("40", text(editor, R.id.age));
        assertEquals("Female", ((Spinner) editor.findViewById(R.id.gender)).getSelectedItem());
        assertEquals("165", text(editor, R.id.height_cm));
        assertEquals("58", text(editor, R.id.weight));

        // The host app's own profile, as in the running app.
        HealthUserProfile.setHostProfile(null);
        // Reset so that the next toast check sees only the second import's toast.
        ShadowToast.reset();
        importFromMenu(editor);
        assertEquals("Profile imported.", ShadowToast.getTextOfLatestToast());
        assertEquals("Alex Morgan", text(editor, R.id.profile_name));
        assertEquals("Male", ((Spinner) editor.findViewById(R.id.gender)).getSelectedItem());
    }

    @Test
    public void refusalOrConnectionErrorImportsNothing() {
        // With the permission request refused, no toast appears and the name stays as set in
        // setUp.
        HealthPermissionManager.setRequestsRefused(true);
        ProfileActivity editor = editor().get();
        importFromMenu(editor);
        assertNull(ShadowToast.getTextOfLatestToast());
        assertEquals("Ann Lee", text(editor, R.id.profile_name));

        // No S Health on the device: the wizard's import step offers to install it.
        HealthPermissionManager.setRequestsRefused(false);
        // PLATFORM_NOT_INSTALLED with the resolvable flag set makes the wizard offer an install.
        HealthDataStore.setConnectionError(new HealthConnectionErrorResult(HealthConnectionErrorResult.PLATFORM_NOT_INSTALLED, true));
        ActivityController<ProfileWizardActivity> wizard = Robolectric.buildActivity(ProfileWizardActivity.class).setup();
        idle();
        wizard.get().findViewById(R.id.import_icon).performClick();
        idle();
        assertEquals("Please install S Health", dialogMessage());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        // The pause-stop-start-resume cycle is the wizard coming back to the foreground, after
        // which the import icon must fill the wizard's name field.
        wizard.pause().stop().start().resume();
        idle();
        wizard.get().findViewById(R.id.import_icon).performClick();
        idle();
        assertEquals("Bea Jones", text(wizard.get(), R.id.name));

        // A connection error nothing can fix.
        HealthDataStore.setConnectionError(new HealthConnectionErrorResult(HealthConnectionErrorResult.CONNECTION_FAILURE, false));
        // A fresh editor is used. CONNECTION_FAILURE with the resolvable flag cleared yields the
        // not-available message instead of an install offer.
        importFromMenu(editor().get());
        assertEquals("Connection with S Health is not available", dialogMessage());
    }
}
