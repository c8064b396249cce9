/*
 * Checks the two daily alarms behind DaytimeActionReceiver and DaytimeActionService. Boot and
 * time-zone broadcasts arm one exact alarm at 23:59:59.999 today and one at the next 05:59:59.999.
 * When fired, the first alarm resets the vitamin D dose and the second posts the day's UV advice
 * as a notification, and each then re-arms itself. An alarm's broadcast reaches the receiver,
 * which starts the service. The tests start that service by hand and poll until it stops itself.
 * setUp starts the local WeatherServer, clears the NotificationHelper singleton and posts a
 * location on the app bus, so that the weather is fetched for that place.
 */
package com.altano.violet.background.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.os.Looper;

import com.altano.ultravioletsdk.weather.Weather;
import com.altano.ultravioletsdk.weather.WeatherUnit;
import com.altano.ultravioletsdk.weather.provider.UltraVioletWeatherProvider;
import com.altano.violet.R;
import com.altano.violet.app.AppState;
import com.altano.violet.app.NotificationHelper;
import com.altano.violet.app.VioletApplication;

import app.wrapper.LocationHolder;
import app.wrapper.WeatherHolder;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

import org.joda.time.DateTimeZone;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;

import weather.server.WeatherServer;

@RunWith(RobolectricTestRunner.class)
public class DaytimeActionReceiverTest {

    private final VioletApplication app = (VioletApplication) RuntimeEnvironment.getApplication();
    private final AppState state = app.getAppState();
    private final NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);

    @Before
    public void setUp() throws Exception {
        WeatherServer.start();
        // Clears the static NotificationHelper instance by reflection so that a helper built for
        // an earlier test's application is not reused.
        java.lang.reflect.Field instance = NotificationHelper.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        Location here = new Location("gps");
        here.setLatitude(-33.9);
        here.setLongitude(18.4);
        // The bus delivers this location to the weather lookup. The city is later shown as these
        // coordinates to two decimals, "-33.90, 18.40".
        app.getBus().post(new LocationHolder(here));
    }

    @Test
    public void bootArmsAlarmsMidnightResetsDoseSixAmPostsAdvice() throws Exception {
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        // takeAlarms drains the scheduled list, and the midnight alarm is expected first.
        List<ScheduledAlarm> armed = takeAlarms();
        assertEquals(2, armed.size());
        ScheduledAlarm midnight = armed.get(0), sixAm = armed.get(1);
        assertEquals(at(LocalDate.now(), 23), midnight.getTriggerAtMs());
        // If now is before 05:59:59.999 the six o'clock alarm falls today, otherwise tomorrow. For
        // example, at 04:00 it is today and at 07:00 it is tomorrow.
        assertEquals(at(LocalDate.now().plusDays(LocalTime.now().isBefore(LocalTime.of(5, 59, 59, 999_000_000)) ? 0 : 1), 5), sixAm.getTriggerAtMs());
        // Exact: a deferred midnight reset would wipe the next morning's dose.
        assertEquals(0, midnight.getWindowLengthMs());
        assertEquals(0, sixAm.getWindowLengthMs());

        // A manual UV level lets the dose grow without fetched weather. The 600 ms sleep gives
        // accumulate elapsed time, so the dose is above zero before the reset.
        state.setManualLevel(8);
        state.startKeepAlive(app);
        Thread.sleep(600);
        state.getDosageTracker().accumulate();
        assertTrue(state.getDosage().getDoseMjPerM2() > 0);
        fire(midnight);
        assertEquals(0.0, state.getDosage().getDoseMjPerM2(), 0);
        assertFalse(state.getDosage().isStarted());
        // The midnight alarm re-arms at the same instant, since the clock has not yet reached
        // today's 23:59:59.999.
        assertEquals(midnight.getTriggerAtMs(), takeAlarms().get(0).getTriggerAtMs());

        fire(sixAm);
        Weather weather = state.getWeather();
        // The six o'clock run fetched fresh weather for the location posted in setUp.
        assertEquals("-33.90, 18.40", weather.current.city);
        String[] lines = advice().split("\n");
        // The line itself is passed as the failure message so that a mismatch shows the text. Its
        // ending must carry the day's maximum UV index.
        assertTrue(lines[0], lines[0].endsWith(" UV Index of " + weather.getMaxUvi() + " today"));
        assertEquals("Use Violet to get your daily vitamin D dose", lines[2]);
        assertEquals(sixAm.getTriggerAtMs(), takeAlarms().get(0).getTriggerAtMs());
    }

    @Test
    public void sixAmAdviceFollowsTheUvBands() throws Exception {
        // The weather service cannot be reached: the advice goes by the weather already held.
        System.setProperty(UltraVioletWeatherProvider.URL_PROPERTY, "http://127.0.0.1:1/weather");
        // Each row holds a UV index, the expected headline and the expected second line. The
        // values 2.0, 5.0, 7.0, 10.0 and 10.5 fall in successive bands, and 10.0 and 10.5 differ
        // only in the headline.
        String[][] bands = {
                {"2.0", "Low UV Index of 2.0 today", "Cover up and use broad spectrum sunscreen"},
                {"5.0", "Moderate UV Index of 5.0 today", "Generously apply broad spectrum sunscreen"},
                {"7.0", "High UV Index of 7.0 today", "Reduce time in the sun between 10 a.m. and 4 p.m."},
                {"10.0", "Very High UV Index of 10.0 today", "Reduce time in the sun between 10 a.m. and 4 p.m."},
                {"10.5", "Extreme UV Index of 10.5 today", "Unprotected skin and eyes can burn in minutes"}};
        for (String[] band : bands) {
            // A weather with only a current reading is posted on the bus so that the service has
            // it as the weather already held.
            Weather weather = new Weather();
            weather.current = new WeatherUnit();
            weather.current.time = new Date();
            weather.current.uvi = Double.parseDouble(band[0]);
            app.getBus().post(new WeatherHolder(weather));
            // Starts the service directly with the six o'clock action instead of firing an alarm.
            runService(new Intent(app, DaytimeActionService.class).setAction(".SIXAM"));
            assertTrue(advice().startsWith(band[1] + "\n" + band[2] + "\n"));
        }
        WeatherServer.start();
    }

    @Test
    public void timeZoneChangeReArmsBothAlarmsByTheNewZone() {
        TimeZone before = TimeZone.getDefault();
        try {
            // The first change arms both alarms.
            app.sendBroadcast(new Intent(Intent.ACTION_TIMEZONE_CHANGED));
            assertEquals(2, takeAlarms().size());
            // A second change in the same zone schedules nothing, since takeAlarms already drained
            // the list and no new alarm appears.
            app.sendBroadcast(new Intent(Intent.ACTION_TIMEZONE_CHANGED));
            assertTrue(takeAlarms().isEmpty());
            // Switches to a zone different from the current one. The zone is New York if the
            // current raw offset is +12 h, otherwise Auckland.
            TimeZone.setDefault(TimeZone.getTimeZone(before.getRawOffset() == 12 * 3600000 ? "America/New_York" : "Pacific/Auckland"));
            app.sendBroadcast(new Intent(Intent.ACTION_TIMEZONE_CHANGED));
            List<ScheduledAlarm> armed = takeAlarms();
            assertEquals(2, armed.size());
            // The midnight alarm must now fall at 23:59:59.999 in the new zone.
            assertEquals(at(LocalDate.now(), 23), armed.get(0).getTriggerAtMs());
        } finally {
            // Both the Java and the Joda-Time defaults are restored, because each keeps its own
            // default zone and later tests compute times with them.
            TimeZone.setDefault(before);
            DateTimeZone.setDefault(DateTimeZone.forTimeZone(before));
        }
    }

    /** 23:59:59.999 or 05:59:59.999 on the date, in the default time zone. */
    private static long at(LocalDate date, int hour) {
        // For example, hour 23 gives the instant of 23:59:59.999 local time on that date, and hour
        // 5 gives 05:59:59.999.
        return LocalDateTime.of(date, LocalTime.of(hour, 59, 59, 999_000_000)).atZone(ZoneId.systemDefault()).toInstant().toEpochMilli();
    }

    private List<ScheduledAlarm> takeAlarms() {
        idle();
        List<ScheduledAlarm> taken = new ArrayList<>();
        AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        // Each call removes the alarm it returns, so the loop ends and a later call sees only
        // alarms armed after this one.
        for (ScheduledAlarm a = shadowOf(alarms).getNextScheduledAlarm(); a != null; a = shadowOf(alarms).getNextScheduledAlarm()) taken.add(a);
        return taken;
    }

    /** The alarm's broadcast reaches DaytimeActionReceiver, which starts DaytimeActionService. */
    private void fire(ScheduledAlarm alarm) throws Exception {
        // Cleared so that the next started service is the one this alarm caused.
        shadowOf(app).clearStartedServices();
        // Sending the alarm's PendingIntent, then idling, delivers the broadcast to the receiver.
        alarm.operation.send();
        idle();
        runService(shadowOf(app).getNextStartedService());
    }

    private void runService(Intent intent) throws Exception {
        // The service is started with flags 0 and start id 1.
        ServiceController<DaytimeActionService> service = Robolectric.buildService(DaytimeActionService.class, intent).create().startCommand(0, 1);
        // Waits up to about 5 s, in 10 ms steps, for the service to stop itself after its
        // background work posts back to the main looper.
        for (int i = 0; i < 500 && !shadowOf(service.get()).isStoppedBySelf(); i++) {
            idle();
            Thread.sleep(10);
        }
        idle();
    }

    private String advice() {
        // The advice is expected as notification id 0, titled with the app name.
        Notification n = shadowOf(notifications).getNotification(0);
        assertEquals(app.getString(R.string.app_name), n.extras.getString(Notification.EXTRA_TITLE));
        return n.extras.getCharSequence(Notification.EXTRA_TEXT).toString();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
