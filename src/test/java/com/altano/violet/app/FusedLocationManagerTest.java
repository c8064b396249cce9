/*
 * Exercises FusedLocationManager through DashboardActivity and the platform shadows. With
 * permission, a simulated fix leads through the receiver and GetWeatherServices.TaskService to
 * weather in the toolbar and a 30-minute repeating alarm; without it, the dashboard asks, shows a
 * snackbar and never requests updates. Each test first resets the manager's static singleton so it
 * belongs to that test's Application, and the helpers idle the main looper after each step so
 * posted work runs.
 */
package com.altano.violet.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlarmManager;
import android.app.job.JobScheduler;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.provider.Settings;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.altano.ultravioletsdk.weather.WeatherUnit;
import com.altano.violet.R;
import com.altano.violet.background.location.GetWeatherServices;
import com.altano.violet.ui.dashboard.DashboardActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlarmManager;

import weather.server.WeatherServer;

@RunWith(RobolectricTestRunner.class)
public class FusedLocationManagerTest {

    private static final String[] LOCATION = {Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION};
    private static final int SNACKBAR_TEXT = com.google.android.material.R.id.snackbar_text;

    private final VioletApplication app = (VioletApplication) RuntimeEnvironment.getApplication();
    private final LocationManager locationManager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);

    @Before
    public void forgetEarlierTestsApplication() throws Exception {
        // The singleton outlives the Application that created it; clearing it makes getInstance
        // build a new one for this test's Application.
        java.lang.reflect.Field instance = FusedLocationManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    private DashboardActivity open() {
        AwsSession.setFirstTimeHelp(true);
        DashboardActivity dashboard = Robolectric.buildActivity(DashboardActivity.class, DashboardActivity.createIntent(app)).setup().get();
        idle();
        return dashboard;
    }

    @Test
    public void locationBringsWeatherToDashboardAndRefreshFetchesAgain() throws Exception {
        WeatherServer.start();
        // Both location permissions are granted before the dashboard opens, so it starts updates
        // instead of asking.
        shadowOf(app).grantPermissions(LOCATION);
        DashboardActivity dashboard = open();
        Toolbar toolbar = dashboard.findViewById(R.id.toolbar);
        TextView temperature = dashboard.findViewById(R.id.appbar_weather_value);
        TextView uv = dashboard.findViewById(R.id.appbar_uv_value);

        // A place where the sun is now near its highest, then one on the night side.
        double noon = ((12 - System.currentTimeMillis() / 3600000 % 24) * 15 + 540) % 360 - 180;
        // The longitude above is where local solar time is now noon: the UTC hour h gives (12 - h)
        // x 15, which is shifted by 540, taken mod 360 and reduced by 180 into -180..180; at 08
        // UTC that is (60 + 540) % 360 - 180 = 60.
        toolbar.getMenu().performIdentifierAction(R.id.action_refresh, 0);
        WeatherUnit day = locate(noon);
        // The city is expected to be the coordinates with two decimals, formatted in the US locale
        // so the separator is a dot.
        assertEquals(String.format(java.util.Locale.US, "10.00, %.2f", noon), day.city);
        assertTrue(day.uvi > 5);
        // The toolbar shows the UV index and the Fahrenheit temperature cut to whole numbers.
        assertEquals(String.valueOf((int) day.uvi), uv.getText().toString());
        assertEquals((int) day.temperatureF + "°F", temperature.getText().toString());
        assertTrue(dashboard.findViewById(R.id.appbar_weather_icon).isShown());
        // The one immediate fetch is handed to the job scheduler as well.
        assertNotNull(((JobScheduler) app.getSystemService(Context.JOB_SCHEDULER_SERVICE)).getPendingJob(1));

        // A second refresh shows the progress indicator until the next fix brings weather.
        toolbar.getMenu().performIdentifierAction(R.id.action_refresh, 0);
        idle();
        assertTrue(dashboard.findViewById(R.id.appbar_weather_progress).isShown());
        // 180 degrees from noon keeps the longitude in range and puts the place at night, where
        // the UV text must be 0.
        WeatherUnit night = locate(noon > 0 ? noon - 180 : noon + 180);
        assertEquals("0", uv.getText().toString());
        assertEquals((int) night.temperatureF + "°F", temperature.getText().toString());

        // While the user stays there, the weather task runs again every 30 minutes, one task only.
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        List<ShadowAlarmManager.ScheduledAlarm> repeats = new ArrayList<>();
        // 1800000 ms is 30 minutes; only alarms with that interval are counted, and exactly one
        // must exist after two fetches.
        for (ShadowAlarmManager.ScheduledAlarm alarm : alarms.getScheduledAlarms()) if (alarm.getIntervalMs() == 1800000L) repeats.add(alarm);
        assertEquals(1, repeats.size());
        // Cleared so the next started service can only be the one the alarm fires.
        shadowOf(app).clearStartedServices();
        alarms.fireAlarm(repeats.get(0));
        assertEquals(GetWeatherServices.TaskService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
    }

    /** Feeds a fix to the platform and runs the periodic weather task its receiver schedules. */
    private WeatherUnit locate(double lon) throws Exception {
        idle();
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(10);
        fix.setLongitude(lon);
        shadowOf(locationManager).simulateLocation(fix);
        // Lets the location broadcast reach its receiver, which starts TaskService; that intent is
        // then run by hand, since Robolectric only records started services.
        idle();
        Robolectric.buildService(GetWeatherServices.TaskService.class, shadowOf(app).getNextStartedService()).create().startCommand(0, 1);
        // The result is polled for up to about 5 seconds, idling each time so posted results land,
        // until the app state holds weather for exactly this longitude.
        for (int i = 0; i < 500; i++) {
            idle();
            WeatherUnit current = app.getAppState().getWeather().current;
            if (current != null && current.location.getLongitude() == lon) return current;
            Thread.sleep(10);
        }
        throw new AssertionError("no weather for " + lon);
    }

    @Test
    public void withoutPermissionTheDashboardAsksThenItsSnackbarFollowsThePermissionState() {
        DashboardActivity dashboard = open();
        ShadowActivity shadow = shadowOf(dashboard);
        // Never asked: the system dialog comes straight away, no snackbar.
        ShadowActivity.PermissionsRequest first = shadow.getLastRequestedPermission();
        assertEquals(Arrays.asList(LOCATION), Arrays.asList(first.requestedPermissions));
        // findViewById returns null because no snackbar has been added to the view tree.
        assertEquals(null, dashboard.findViewById(SNACKBAR_TEXT));

        // Denied once: the snackbar's Resolve asks again.
        deny(dashboard, true);
        assertEquals("Location services are not available.", ((TextView) dashboard.findViewById(SNACKBAR_TEXT)).getText().toString());
        dashboard.findViewById(com.google.android.material.R.id.snackbar_action).performClick();
        // assertNotSame compares identity, so a fresh PermissionsRequest is required.
        assertNotSame(first, shadow.getLastRequestedPermission());

        // Denied for good: Resolve opens the app's details in the system settings.
        deny(dashboard, false);
        ShadowActivity.PermissionsRequest second = shadow.getLastRequestedPermission();
        shadow.clearNextStartedActivities();
        dashboard.findViewById(com.google.android.material.R.id.snackbar_action).performClick();
        // The same last request means this click asked for nothing.
        assertSame(second, shadow.getLastRequestedPermission());
        Intent settings = shadow.getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals("package:" + app.getPackageName(), settings.getDataString());
    }

    @Test
    public void withoutPermissionNoUpdatesAreRequestedAndTheListenerHearsBothDenied() {
        // Starts opposite to the expected values, so the check below proves the listener ran and
        // set both flags false.
        final boolean[] heard = {true, true, false};
        FusedLocationManager.getInstance(app).startLocationUpdates((coarse, fine) -> {
            heard[0] = coarse;
            heard[1] = fine;
            heard[2] = true;
        });
        idle();
        assertTrue(Arrays.equals(new boolean[] {false, false, true}, heard));
        // No pending intents registered with the LocationManager shadow means no updates were
        // requested.
        assertTrue(shadowOf(locationManager).getLocationUpdatePendingIntents().isEmpty());
    }

    @Test
    public void aPermissionGrantedBeforeTheClientConnectsStartsUpdatesOnceItHas() {
        AwsSession.setFirstTimeHelp(true);
        // Only create() runs, so the permission result arrives before start and resume, the order
        // this test is about.
        ActivityController<DashboardActivity> dashboard = Robolectric.buildActivity(DashboardActivity.class, DashboardActivity.createIntent(app)).create();
        shadowOf(app).grantPermissions(LOCATION);
        // Each 0 is PackageManager.PERMISSION_GRANTED for one permission.
        dashboard.get().onRequestPermissionsResult(0x43, LOCATION, new int[] {0, 0});
        dashboard.start().resume();
        idle();
        assertFalse(shadowOf(locationManager).getLocationUpdatePendingIntents().isEmpty());
    }

    private static void deny(DashboardActivity dashboard, boolean rationale) {
        // The rationale flag decides whether the snackbar's Resolve asks again (true) or opens the
        // settings (false).
        for (String permission : LOCATION) shadowOf(dashboard.getPackageManager()).setShouldShowRequestPermissionRationale(permission, rationale);
        // Answers the last request with its own code and -1, PERMISSION_DENIED, for both
        // permissions, then idles so the snackbar appears.
        dashboard.onRequestPermissionsResult(shadowOf(dashboard).getLastRequestedPermission().requestCode, LOCATION, new int[] {-1, -1});
        idle();
    }

    private static void idle() {
        // Runs everything now due on the main looper without moving its clock.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
