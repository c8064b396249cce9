/*
 * Robolectric tests of SettingsActivity's preference list. Before each test the onboarding flags
 * are set and the NotificationHelper singleton is cleared. A test then opens settings through
 * open, which uses LauncherActivity's notification-preferences entry, or through the dashboard
 * menu. show keeps the activity in settings, which row and tap read, so one of them must run
 * first. Rows are found by the visible text inside them and tapped with performClick plus an idle.
 * Results are checked in shared preferences, posted notifications, started intents and dialogs.
 */
package com.altano.violet.ui.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.location.LocationManager;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.preference.PreferenceManager;
import androidx.recyclerview.widget.RecyclerView;

import com.altano.violet.R;
import com.altano.violet.app.AwsSession;
import com.altano.violet.app.NotificationHelper;
import com.altano.violet.ui.LauncherActivity;
import com.altano.violet.ui.dashboard.DashboardActivity;
import com.google.android.gms.common.ConnectionResult;

import app.belvaro.SpfLevel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

// A screen tall enough for every entry of the list to be laid out.
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1200dp")
public class SettingsActivityTest {

    private Context app;
    private SettingsActivity settings;

    @Before
    public void onboarded() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // All onboarding flags are set so that each test starts as a user who has finished
        // onboarding; open relies on LauncherActivity forwarding such a user to settings.
        AwsSession.setFirstTimeRegistered(true);
        AwsSession.setFirstTimeTutorial(true);
        AwsSession.setFirstTimeProfile(true);
        AwsSession.setFirstTimeHelp(true);
        // A singleton kept from an earlier test's application.
        java.lang.reflect.Field f = NotificationHelper.class.getDeclaredField("instance");
        // Setting the static field to null makes the next getInstance build a helper on this
        // test's application. This breaks if the field is renamed.
        f.setAccessible(true);
        f.set(null, null);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Opens settings the way the system's notification-preferences entry does. */
    private SettingsActivity open() throws Exception {
        // ACTION_MAIN with the notification-preferences category is how the system enters an app's
        // notification settings. The intent is addressed to LauncherActivity, and the intent that
        // activity starts next is then shown.
        Intent entry = new Intent(Intent.ACTION_MAIN).addCategory(Notification.INTENT_CATEGORY_NOTIFICATION_PREFERENCES)
                .setClass(app, LauncherActivity.class);
        return show(shadowOf(Robolectric.buildActivity(LauncherActivity.class, entry).setup().get()).getNextStartedActivity());
    }

    /**
     * Builds SettingsActivity from the intent whatever its component, so the class
     * LauncherActivity aimed at is not itself checked.
     */
    private SettingsActivity show(Intent intent) {
        settings = Robolectric.buildActivity(SettingsActivity.class, intent).setup().get();
        // Lets the preference fragment bind and lay out its rows before row searches them.
        idle();
        return settings;
    }

    /** The row of the list whose title is this text. */
    private View row(String title) {
        // Only attached children are searched. A row scrolled out of view would give null and make
        // tap throw; the h1200dp qualifier keeps every row attached.
        RecyclerView list = settings.findViewById(androidx.preference.R.id.recycler_view);
        for (int i = 0; i < list.getChildCount(); i++) {
            View child = list.getChildAt(i);
            if (texts(child).contains(title)) return child;
        }
        return null;
    }

    private static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        // Hidden or empty TextViews are skipped, so a row's list holds only what the user sees,
        // for example just the title when no summary is shown.
        if (view instanceof TextView && view.isShown() && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts;
    }

    private void tap(String title) {
        row(title).performClick();
        idle();
    }

    @Test
    public void listsTheEntriesAndTheUpArrowReturns() {
        // The settings item of this dashboard's toolbar menu is chosen as a tap would, and the
        // activity it starts is shown.
        DashboardActivity dashboard = Robolectric.buildActivity(DashboardActivity.class).setup().get();
        ((Toolbar) dashboard.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.action_settings, 0);
        show(shadowOf(dashboard).getNextStartedActivity());
        List<String> shown = texts(settings.findViewById(androidx.preference.R.id.recycler_view));
        // The titles are the English texts, so this test depends on the default resources.
        for (String title : new String[] {"Notifications", "Notification sound", "UV warnings",
                "Sunscreen reminders", "Vitamin D", "Daily advice", "Location", "Location services",
                "Google Play services"}) {
            assertTrue(title + " in " + shown, shown.contains(title));
        }
        Toolbar toolbar = settings.findViewById(R.id.toolbar);
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            View child = toolbar.getChildAt(i);
            // The Up button is the toolbar child whose content description equals the navigation
            // description; clicking it must finish settings.
            if (toolbar.getNavigationContentDescription().equals(child.getContentDescription())) child.performClick();
        }
        assertTrue(settings.isFinishing());
    }

    /** The system's media store: the title of one ringtone. */
    public static class MediaStoreProvider extends ContentProvider {
        @Override public boolean onCreate() { return true; }
        /**
         * Ignores every argument and always answers one row, with id 17 and title Chime, so any
         * media-store lookup of the chosen sound's title gets Chime.
         */
        @Override public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(new String[] {"_id", "title"});
            cursor.addRow(new Object[] {17, "Chime"});
            return cursor;
        }
        @Override public String getType(Uri uri) { return "audio/ogg"; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }

    @Test
    public void chosenSoundIsSavedShownAndUsed() throws Exception {
        Uri chosen = Uri.parse("content://media/internal/audio/media/17");
        Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
        // ShadowMediaPlayer fails to prepare a source it has no info for. This gives the chosen
        // URI a duration of 1000 ms and no preparation delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, chosen), new ShadowMediaPlayer.MediaInfo(1000, 0));
        open();
        tap("Notification sound");
        // The tap started the ringtone picker for a result, and its intent and request code are
        // retrieved here.
        Intent picker = shadowOf(settings).getNextStartedActivityForResult().intent;
        assertEquals(RingtoneManager.ACTION_RINGTONE_PICKER, picker.getAction());
        // Delivers the picked URI to the activity as the picker's result for that same request.
        shadowOf(settings).receiveResult(picker, Activity.RESULT_OK,
                new Intent().putExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI, chosen));
        idle();

        // The choice is stored as the URI's string under the notification key of the default
        // preferences.
        assertEquals(chosen.toString(), PreferenceManager.getDefaultSharedPreferences(app)
                .getString(app.getString(R.string.pref_notification_key), null));
        assertTrue(texts(row("Notification sound")).contains("Chime"));
        // A UV reminder is then posted with id 400, and its channel's sound must be the chosen
        // URI.
        NotificationHelper.getInstance(app).showUvReminder(5);
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        String channel = shadowOf(manager).getNotification(400).getChannelId();
        assertEquals(chosen, manager.getNotificationChannel(channel).getSound());
    }

    @Test
    public void aReminderTurnedOffIsNotShown() throws Exception {
        open();
        // Each tap flips a switch, which turns all four reminders off from their starting state.
        for (String title : new String[] {"UV warnings", "Sunscreen reminders", "Vitamin D", "Daily advice"}) {
            tap(title);
        }
        NotificationHelper helper = NotificationHelper.getInstance(app);
        helper.showUvReminder(5);
        helper.showSpfReminder(5, SpfLevel.spfThirty);
        helper.showVitaminDReminder(30);
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // None of the three reminders is posted, and the helper reports itself as suppressed.
        assertEquals(0, shadowOf(manager).size());
        assertTrue(helper.isSuppressed());

        // Turning two switches back on lets the vitamin D reminder through: one notification is
        // posted and the helper is no longer suppressed.
        tap("Vitamin D");
        tap("Daily advice");
        helper.showVitaminDReminder(30);
        assertEquals(1, shadowOf(manager).size());
        assertFalse(helper.isSuppressed());
    }

    @Test
    public void locationEntryFollowsPermissionAndSettings() throws Exception {
        LocationManager locations = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        // Location is off before settings opens, so the row starts with the disabled summary.
        shadowOf(locations).setLocationEnabled(false);
        open();
        String off = app.getString(R.string.location_services_are_disabled);
        assertTrue(texts(row("Location services")).contains(off));
        tap("Location services");
        ShadowActivity.PermissionsRequest asked = shadowOf(settings).getLastRequestedPermission();
        // The tap asks for two permissions in one request; its code and names are reused below to
        // answer it.
        assertEquals(2, asked.requestedPermissions.length);
        // Refused for good: the next tap opens the app's details screen.
        settings.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                new int[] {PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        // With both permissions refused, the next tap opens the app's details screen, addressed by
        // a package URI.
        tap("Location services");
        Intent details = shadowOf(settings).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, details.getAction());
        assertEquals(Uri.fromParts("package", app.getPackageName(), null), details.getData());

        // Granted while location is off: tapping opens the location settings.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(asked.requestedPermissions);
        // With both permissions granted, the summary still reads disabled because location itself
        // is off.
        settings.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                new int[] {PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        idle();
        assertTrue(texts(row("Location services")).contains(off));
        tap("Location services");
        // The tap now raises a resolution through an intent-sender request with code 462. Sending
        // it starts the location source settings on the application.
        ShadowActivity.IntentSenderRequest resolution = shadowOf(settings).getLastIntentSenderRequest();
        assertEquals(462, resolution.requestCode);
        resolution.send();
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getAction());
        // Turning location on and reporting result 462 back makes the fragment read the state
        // again. The summary turns to enabled and the row itself becomes disabled.
        shadowOf(locations).setLocationEnabled(true);
        settings.onActivityResult(462, Activity.RESULT_OK, null);
        idle();
        assertTrue(texts(row("Location services")).contains(app.getString(R.string.location_services_are_enabled)));
        assertFalse(row("Location services").isEnabled());
    }

    @Test
    public void playServicesEntryShowsAvailability() throws Exception {
        open();
        // While Play services are available, the row shows only its title and is disabled.
        assertEquals(Collections.singletonList("Google Play services"), texts(row("Google Play services")));
        assertFalse(row("Google Play services").isEnabled());

        // Play services turned off on the device.
        PackageInfo gms = new PackageInfo();
        gms.packageName = "com.google.android.gms";
        gms.applicationInfo = new ApplicationInfo();
        gms.applicationInfo.packageName = gms.packageName;
        gms.applicationInfo.enabled = false;
        // Installs the Play services package as disabled, matching the SERVICE_DISABLED result
        // below.
        shadowOf(app.getPackageManager()).installPackage(gms);
        // The failure is handed to the fragment directly. Its message becomes the row's summary,
        // and the location row is disabled as well.
        settings.settingsFragment.onConnectionFailed(new ConnectionResult(ConnectionResult.SERVICE_DISABLED, "Play services are off"));
        idle();
        assertTrue(texts(row("Google Play services")).contains("Play services are off"));
        assertFalse(row("Location services").isEnabled());
        tap("Google Play services");
        // Tapping the failed row shows a dialog whose message ends with the warning checked below.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertTrue(shadowOf(dialog).getMessage().toString().endsWith("won't work unless you enable Google Play services."));
    }
}
