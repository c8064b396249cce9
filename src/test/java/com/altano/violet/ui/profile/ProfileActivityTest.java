/*
 * Robolectric tests for the profile editor, driven the way a user drives it. `signIn` builds a
 * signed-in, onboarded user with a metric profile in the app's live state. `open()` reaches the
 * editor through the dashboard's toolbar menu, so the editor gets the same intent the dashboard
 * sends, and it leaves the dashboard paused and stopped for later tests. The tests type into
 * fields, pick spinner and popup items and tap menu entries, then check widgets, toasts, dialogs
 * and the profile reloaded from the "app_state" preferences. Every action is followed by idling
 * the main looper because the screen reacts through posted tasks, and background saves are awaited
 * with `waitUntil`.
 */
package com.altano.violet.ui.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.ListPopupWindow;
import androidx.appcompat.widget.Toolbar;

import com.altano.ultravioletsdk.units.UnitSystem;
import com.altano.violet.R;
import com.altano.violet.app.AwsSession;
import com.altano.violet.app.VioletApplication;
import com.altano.violet.ui.LauncherActivity;
import com.altano.violet.ui.dashboard.DashboardActivity;
import com.altano.violet.ui.register.RegisterActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import app.belvaro.Gender;
import app.belvaro.SkinType;
import app.belvaro.UserProfile;

import java.awt.image.BufferedImage;
import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.function.BooleanSupplier;
import javax.imageio.ImageIO;

@RunWith(RobolectricTestRunner.class)
public class ProfileActivityTest {

    private VioletApplication app;
    private UserProfile profile;
    /**
     * Set by each `open()` call and left paused and stopped, so a test can resume it after the
     * editor finishes and see what the dashboard shows for the saved profile.
     */
    private ActivityController<DashboardActivity> dashboard;

    /** A signed-in e-mail user who finished onboarding, with a saved metric profile. */
    @Before
    public void signIn() {
        app = (VioletApplication) RuntimeEnvironment.getApplication();
        ProfileWizardActivityTest.signInByEmail(app);
        // Marks every onboarding stage as done, matching a user who finished onboarding before
        // reaching the profile editor.
        AwsSession.setFirstTimeRegistered(true);
        AwsSession.setFirstTimeTutorial(true);
        AwsSession.setFirstTimeProfile(true);
        AwsSession.setFirstTimeHelp(true);
        // This is the app's live in-memory profile, so the setters below change what the dashboard
        // and the editor read; height and weight are in the metric units set here.
        profile = app.getAppState().getUserProfile();
        profile.setName("Ann Lee");
        profile.setAge(34);
        profile.setGender(Gender.FEMALE);
        profile.setUnit(UnitSystem.Metric);
        profile.setHeight(170); // cm
        profile.setWeight(60); // kg
        profile.setSkinType(SkinType.SkinType4);
        profile.setVitdTarget(2000);
        // Recomputes the dosage state from the profile edited above before any screen reads it.
        app.refreshDosageState(false);
    }

    /** Opens the editor the way the dashboard's menu does. */
    private ActivityController<ProfileActivity> open() {
        // `setup` drives the dashboard to resumed, so its toolbar menu exists and can be
        // triggered.
        dashboard = Robolectric.buildActivity(DashboardActivity.class).setup();
        Toolbar bar = dashboard.get().findViewById(R.id.toolbar);
        bar.getMenu().performIdentifierAction(R.id.action_profile, 0);
        // The menu action only starts an activity; capturing its intent lets the editor be built
        // from exactly what the dashboard sent.
        Intent intent = shadowOf(dashboard.get()).getNextStartedActivity();
        assertEquals(ProfileActivity.class.getName(), intent.getComponent().getClassName());
        // Emptying the queue keeps later `getNextStartedActivity` checks from seeing the
        // dashboard's own requests.
        shadowOf(app).clearNextStartedActivities(); // the dashboard's location permission request
        // Puts the dashboard in the background, as it is while the editor is on top.
        dashboard.pause().stop();
        ActivityController<ProfileActivity> editor = Robolectric.buildActivity(ProfileActivity.class, intent).setup();
        // Runs work posted during setup so the fields hold the profile before a test reads them.
        idle();
        return editor;
    }

    private static void idle() {
        // `idle` runs only tasks that are already due and does not move the clock; delayed posts
        // need `waitUntil`.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static void type(Activity a, int id, String s) {
        ((EditText) a.findViewById(id)).setText(s);
        // Lets the text-change reactions run, such as revealing Save, before the caller checks
        // anything.
        idle();
    }

    private static boolean saveShown(Activity a) {
        // The visibility of the Save item is how these tests observe whether the editor treats the
        // form as changed.
        return ((Toolbar) a.findViewById(R.id.toolbar)).getMenu().findItem(R.id.action_save).isVisible();
    }

    private static void menu(Activity a, int id) {
        ((Toolbar) a.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(id, 0);
        idle();
    }

    private static int resId(Drawable shown) {
        // Gives the resource the drawable was inflated from, so tests compare against `R.drawable`
        // ids instead of pixels.
        return shadowOf(shown).getCreatedFromResId();
    }

    private static String vitD(Activity a) {
        // The target view is a two-line item, and text1 holds the "N IU" value.
        return ((TextView) a.findViewById(R.id.vitamind_target).findViewById(android.R.id.text1)).getText().toString();
    }

    private static void pickVitD(Activity a, int position) {
        // Clicking the item shows a `ListPopupWindow` that the view keeps in its tag; choosing a
        // row by position then avoids touch simulation. Position 5 is 4000 IU in these tests.
        View item = a.findViewById(R.id.vitamind_target);
        item.performClick();
        idle();
        ((ListPopupWindow) item.getTag()).performItemClick(position);
        idle();
    }

    private static void click(Activity a, int id) {
        a.findViewById(id).performClick(); // the views' debounce is lifted by a posted task
        idle();
    }

    /**
     * Spinner positions follow the `UnitSystem` ordinal order, so the ordinal selects that unit.
     */
    private static void selectUnit(Activity a, UnitSystem unit) {
        ((Spinner) a.findViewById(R.id.system)).setSelection(unit.ordinal());
        idle();
    }

    private static boolean highlighted(Activity a, int id) {
        // A swatch counts as chosen only when its background came from `circle_accent`.
        return resId(a.findViewById(id).getBackground()) == R.drawable.circle_accent;
    }

    private UserProfile saved() {
        // A fresh `UserProfile` loaded from the "app_state" preferences shows what was persisted,
        // independent of the live in-memory profile.
        UserProfile saved = new UserProfile();
        saved.loadFrom(app.getSharedPreferences("app_state", 0));
        return saved;
    }

    /** Background work (the save task, Picasso) may post with a delay, so the clock moves on. */
    private static void waitUntil(BooleanSupplier done) throws InterruptedException {
        // At most 500 rounds of 10 ms of fake time plus 10 ms of real time, about five seconds,
        // before the final assertion fails.
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            // The real sleep lets threads outside the main looper make progress, such as
            // background loading or saving.
            Thread.sleep(10);
        }
        assertTrue(done.getAsBoolean());
    }

    @Test
    public void showsTheSavedProfile() throws Exception {
        ProfileActivity a = open().get();
        assertEquals("Ann Lee", text(a, R.id.profile_name));
        assertEquals("34", text(a, R.id.age));
        assertEquals("Female", ((Spinner) a.findViewById(R.id.gender)).getSelectedItem());
        assertEquals("Metric (cm, kg)", ((Spinner) a.findViewById(R.id.system)).getSelectedItem());
        assertTrue(a.findViewById(R.id.height_metric).isShown());
        assertEquals("170", text(a, R.id.height_cm));
        assertEquals("60", text(a, R.id.weight));
        assertEquals("kg", text(a, R.id.weight_label));
        assertTrue(highlighted(a, R.id.skin_4));
        assertFalse(highlighted(a, R.id.skin_3));
        // Matches the 2000 target stored in `signIn`.
        assertEquals("2000 IU", vitD(a));
        assertEquals(2131230928, resId(((ImageView) a.findViewById(R.id.profile_icon)).getDrawable()));

        // A man's default shows until his saved picture has loaded.
        profile.setGender(Gender.MALE);
        // Writes a 7 by 5 PNG into app storage and records its file URI as the picture URL, so the
        // image loader has a local file to fetch.
        File png = new File(app.getFilesDir(), "me.png");
        ImageIO.write(new BufferedImage(7, 5, BufferedImage.TYPE_INT_RGB), "png", png);
        AwsSession.savePictureUrl(Uri.fromFile(png).toString());
        ImageView icon = open().get().findViewById(R.id.profile_icon);
        // Until loading completes, the icon shows a resource drawable that differs from the one
        // shown for the female profile above.
        assertEquals(2131230929, resId(icon.getDrawable()));
        // A width of 7 and a height of 5 tell the loaded bitmap apart from any default drawable.
        waitUntil(() -> icon.getDrawable() instanceof BitmapDrawable
                && ((BitmapDrawable) icon.getDrawable()).getBitmap().getWidth() == 7);
        assertEquals(5, ((BitmapDrawable) icon.getDrawable()).getBitmap().getHeight());
    }

    @Test
    public void saveStoresRefreshesSyncsAndKeepsTheUserSignedIn() throws Exception {
        ProfileActivity a = open().get();
        // Nothing has been edited yet, so Save stays hidden.
        assertFalse(saveShown(a));
        type(a, R.id.profile_name, "Ann Smith");
        assertTrue(saveShown(a));
        pickVitD(a, 5);
        assertEquals("4000 IU", vitD(a));
        click(a, R.id.skin_2);
        menu(a, R.id.action_save);
        waitUntil(a::isFinishing);
        // The typed full name is stored split, and its second word becomes the last name.
        assertEquals("Smith", saved().getLastName());
        assertEquals(SkinType.SkinType2, saved().getSkinType());
        assertEquals(4000, saved().getVitdTarget());
        // The remaining amount equals the new 4000 target, so the dosage state was refreshed by
        // the save.
        assertEquals(4000.0, app.getAppState().getDosage().getRemainingIu(), 0.001);
        // The sync dataset named "ProfileDS2" carries the new last name as well as local storage.
        assertEquals("Smith", AwsSession.getSyncManager().openOrCreateDataset("ProfileDS2").get("LastName"));
        // Saving leaves the session as it was: still registered, still the e-mail provider, and no
        // further screen started.
        assertTrue(AwsSession.isFirstTimeRegistered());
        assertEquals(AwsSession.PROVIDER_ULTRA, AwsSession.getProvider());
        assertNull(shadowOf(a).getNextStartedActivity());

        // Resuming the dashboard must show exactly one message built from the new 4000 IU target.
        dashboard.restart().resume();
        idle();
        ArrayList<View> found = new ArrayList<>();
        dashboard.get().getWindow().getDecorView().findViewsWithText(found, "Time to get 4000 IU of vitamin D", View.FIND_VIEWS_WITH_TEXT);
        assertEquals(1, found.size());
    }

    private static void saveSays(Activity a, String toast) {
        // Clearing first keeps a toast from an earlier step from satisfying the check.
        ShadowToast.reset();
        menu(a, R.id.action_save);
        assertEquals(toast, ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void saveValidatesEachField() {
        ProfileActivity a = open().get();
        // The checks run in the order age, name, weight, height. Each case repairs the previous
        // failure first, so the toast shows which check was reached.
        type(a, R.id.age, "");
        saveSays(a, "Please enter your age.");
        type(a, R.id.age, "30");
        // A name made only of spaces counts as empty.
        type(a, R.id.profile_name, "   ");
        saveSays(a, "Please enter your name.");
        type(a, R.id.profile_name, "Ann");
        type(a, R.id.weight, "");
        saveSays(a, "Please enter your weight.");
        type(a, R.id.weight, "60");
        type(a, R.id.height_cm, "");
        saveSays(a, "Please enter your height.");
        // Switching to Imperial with an empty centimetre field converts to 0 ft, which still fails
        // the height check.
        selectUnit(a, UnitSystem.Imperial);
        assertEquals("0", text(a, R.id.height_ft));
        saveSays(a, "Please enter your height.");
        // No "SaveProfileTask" fragment exists, so invalid input never started a save and the
        // stored name is unchanged.
        assertNull(a.getSupportFragmentManager().findFragmentByTag("SaveProfileTask"));
        assertEquals("Ann Lee", saved().getFullName());
    }

    @Test
    public void switchingUnitsConvertsAndTheQuizSetsTheSkinType() {
        ProfileActivity a = open().get();
        // 170 cm is shown as 5 ft 7 in and 60 kg as 132 lb; changing the unit alone is enough to
        // reveal Save.
        selectUnit(a, UnitSystem.Imperial);
        assertTrue(a.findViewById(R.id.height_imperial).isShown());
        assertEquals("5", text(a, R.id.height_ft));
        assertEquals("7", text(a, R.id.height_in));
        assertEquals("132", text(a, R.id.weight));
        assertEquals("lb", text(a, R.id.weight_label));
        assertTrue(saveShown(a));
        // Switching back shows the original 170 cm and 60 kg.
        selectUnit(a, UnitSystem.Metric);
        assertEquals("170", text(a, R.id.height_cm));
        assertEquals("60", text(a, R.id.weight));

        // The skin-type button starts the quiz for a result. A result whose `TYPE` extra is 6
        // highlights swatch 6 and clears the previously chosen 4.
        click(a, R.id.skintype);
        ShadowActivity.IntentForResult quiz = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(SkinDetectActivity.class.getName(), quiz.intent.getComponent().getClassName());
        assertEquals(7546, quiz.requestCode);
        shadowOf(a).receiveResult(quiz.intent, Activity.RESULT_OK, new Intent().putExtra("TYPE", 6));
        idle();
        assertTrue(highlighted(a, R.id.skin_6));
        assertFalse(highlighted(a, R.id.skin_4));
    }

    @Test
    public void leavingWithUnsavedChangesAsksAndDiscardsOrSaves() throws Exception {
        ProfileActivity a = open().get();
        type(a, R.id.profile_name, "Bob");
        // With unsaved edits, Back does not finish the editor and asks in a dialog instead.
        a.onBackPressed();
        idle();
        assertFalse(a.isFinishing());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("You have unsaved changes. Save them before leaving?",
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        // Backing out of the dialog discards the edits: the editor finishes, and neither the live
        // nor the stored profile took the new name.
        dialog.onBackPressed();
        idle();
        assertTrue(a.isFinishing());
        assertEquals("Ann Lee", profile.getFullName());
        assertEquals("Ann Lee", saved().getFullName());

        ProfileActivity b = open().get();
        type(b, R.id.profile_name, "Bob Ray");
        b.onBackPressed();
        idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(Dialog.BUTTON_POSITIVE).performClick();
        // The positive button saves before finishing, so the stored last name becomes the second
        // typed word.
        waitUntil(b::isFinishing);
        assertEquals("Ray", saved().getLastName());

        // Saving input that fails its check keeps the screen and the edits.
        ProfileActivity c = open().get();
        type(c, R.id.age, "");
        c.onBackPressed();
        idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(Dialog.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("Please enter your age.", ShadowToast.getTextOfLatestToast());
        assertFalse(c.isFinishing());
    }

    @Test
    public void logoutReturnsToTheRegisterScreen() {
        ProfileActivity a = open().get();
        // Logout finishes the editor and clears the registered flag.
        click(a, R.id.button_logout);
        assertTrue(a.isFinishing());
        assertFalse(AwsSession.isFirstTimeRegistered());
        // The next person starts from the defaults, in memory and stored.
        assertEquals("", app.getAppState().getUserProfile().getFullName());
        assertEquals(176, saved().getHeight());
        Intent launcher = shadowOf(a).getNextStartedActivity();
        // A launcher built from the intent logout sent goes on to registration, since the
        // registered flag is now false.
        Activity next = Robolectric.buildActivity(LauncherActivity.class, launcher).setup().get();
        assertEquals(RegisterActivity.class.getName(), shadowOf(next).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void theEditedStateSurvivesRecreation() throws Exception {
        ActivityController<ProfileActivity> editor = open();
        ProfileActivity a = editor.get();
        type(a, R.id.profile_name, "Ann Smith");
        selectUnit(a, UnitSystem.Imperial);
        click(a, R.id.skin_6);
        pickVitD(a, 5);
        // `recreate` destroys and rebuilds the activity; the checks below confirm that the edits,
        // the unit, the swatch and the target were kept across it.
        editor.recreate();
        a = editor.get();
        idle();

        assertEquals("Ann Smith", text(a, R.id.profile_name));
        assertTrue(a.findViewById(R.id.height_imperial).isShown());
        assertEquals("7", text(a, R.id.height_in));
        assertTrue(highlighted(a, R.id.skin_6));
        assertEquals("4000 IU", vitD(a));
        assertTrue(saveShown(a));
        // Returning to metric after the recreation still shows 60 kg.
        selectUnit(a, UnitSystem.Metric);
        assertEquals("60", text(a, R.id.weight));
        assertEquals("kg", text(a, R.id.weight_label));

        menu(a, R.id.action_save);
        // The Save menu item persists everything edited before the recreation, with the unit back
        // at Metric and the metric height and weight.
        waitUntil(editor.get()::isFinishing);
        UserProfile saved = saved();
        assertEquals("Smith", saved.getLastName());
        assertEquals(UnitSystem.Metric, saved.getUnit());
        assertEquals(170, saved.getHeight());
        assertEquals(60, saved.getWeight());
        assertEquals(SkinType.SkinType6, saved.getSkinType());
        assertEquals(4000, saved.getVitdTarget());
    }
}
