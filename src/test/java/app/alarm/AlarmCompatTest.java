/*
 * Checks under Robolectric that AlarmCompat.setAlarm schedules a wake-up alarm at the given time,
 * with an exact window and the same PendingIntent that was passed in.
 */
package app.alarm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.altano.violet.background.service.DaytimeActionReceiver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

@RunWith(RobolectricTestRunner.class)
public class AlarmCompatTest {

    @Test
    public void setsAnExactAlarm() {
        Context app = RuntimeEnvironment.getApplication();
        AlarmManager alarmManager = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        PendingIntent operation = PendingIntent.getBroadcast(app, 0, new Intent(app, DaytimeActionReceiver.class), 0);
        // One minute ahead of now, so the trigger time lies in the future.
        long at = System.currentTimeMillis() + 60000;
        AlarmCompat.setAlarm(alarmManager, AlarmManager.RTC_WAKEUP, at, operation);
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(alarmManager).getNextScheduledAlarm();
        assertEquals(AlarmManager.RTC_WAKEUP, alarm.getType());
        assertEquals(at, alarm.getTriggerAtMs());
        // An inexact or windowed call would report a different window length here, so this assert
        // tells exact scheduling apart.
        assertEquals(ShadowAlarmManager.WINDOW_EXACT, alarm.getWindowLengthMs());
        // Checks for the same instance, not merely an equal intent.
        assertSame(operation, alarm.operation);
    }
}
