/*
 * Runs a sunscreen session from the dashboard's alarm button with a real VioletTimerService bound
 * in, advances the main looper's clock by minutes, and reads the posted notifications by id. As
 * the assertions pair them, 200 is the vitamin D target, 300 the SPF and 400 the UV maximum.
 * startButton must run first in each test, since it creates the timer that stopTimer destroys.
 */
package com.altano.violet.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.net.Uri;
import android.os.Looper;
import android.view.View;

import androidx.preference.PreferenceManager;

import com.altano.violet.R;
import com.altano.violet.background.algorithms.ChangeSpfService;
import com.altano.violet.background.algorithms.VioletTimerService;
import com.altano.violet.ui.dashboard.DashboardActivity;

import app.belvaro.SpfLevel;

import java.time.Duration;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;

/** pelmetro is instrumented so the tracker runs on Robolectric's clock. */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "pelmetro")
public class NotificationHelperTest {

    /**
     * Stored as the notification sound preference and later expected as the channel's sound.
     */
    private static final String SOUND = "content://media/internal/audio/media/7";

    private final VioletApplication app = (VioletApplication) RuntimeEnvironment.getApplication();
    private final NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
    private ServiceController<VioletTimerService> timer;

    @After
    public void stopTimer() {
        timer.destroy();
    }

    /** The dashboard's start button, with SPF 30, a UV index of 8, the chosen sound and the given reminders off. */
    private View startButton(int... offPrefKeys) throws Exception {
        // NotificationHelper keeps a static instance across tests; clearing it makes it be created
        // again for this test's Application.
        java.lang.reflect.Field instance = NotificationHelper.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        android.content.SharedPreferences.Editor prefs = PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putString(app.getString(R.string.pref_notification_key), SOUND);
        for (int key : offPrefKeys) prefs.putBoolean(app.getString(key), false);
        // commit() writes synchronously, so the preferences are in place before the dashboard is
        // built.
        prefs.commit();
        timer = Robolectric.buildService(VioletTimerService.class).create();
        // Robolectric binds no real services; this hands whoever binds VioletTimerService the
        // timer's own binder.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, VioletTimerService.class), timer.get().onBind(null));
        AwsSession.setFirstTimeHelp(true);
        DashboardActivity dashboard = Robolectric.buildActivity(DashboardActivity.class, DashboardActivity.createIntent(app)).setup().get();
        app.getAppState().getSpfSettings().setSpf(SpfLevel.spfThirty);
        app.refreshDosageState(false);
        app.getAppState().setManualLevel(8);
        shadowOf(Looper.getMainLooper()).idle();
        return dashboard.findViewById(R.id.action_alarm);
    }

    private String title(int id) {
        Notification n = shadowOf(manager).getNotification(id);
        // Null when nothing with that id is currently posted.
        return n == null ? null : n.extras.getString(Notification.EXTRA_TITLE);
    }

    private static void minutes(long m) {
        // Moves the main looper's clock forward, running every task that falls due in that span.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(m));
    }

    @Test
    public void sessionPostsSpfUvAndVitaminDRemindersAndReapplyRestartsIt() throws Exception {
        startButton().performClick();
        // At 111 minutes the vitamin D reminder has fired and the SPF one warns of 10 minutes
        // left, while the UV maximum is still ahead; 20 more minutes reach both.
        minutes(111);
        assertEquals(app.getString(R.string.notification_title_vitamind_target_reached), title(200));
        assertEquals("Your sunscreen stops working in 10 minutes.", shadowOf(manager).getNotification(300).extras.getString(Notification.EXTRA_TEXT));
        assertNull(title(400));
        minutes(20);
        assertEquals(app.getString(R.string.notification_title_uvmax_reached), title(400));
        assertEquals(app.getString(R.string.notification_title_spf_reached), title(300));
        assertEquals(Uri.parse(SOUND), manager.getNotificationChannel("com.altano.violet").getSound());

        // The timer charges the time; then, with the profile meanwhile at SPF 10, "I put on SPF 30
        // again" sets 30 and starts a new session: its reminder comes again, the passed thresholds' do not.
        for (int i = 0; i < 500 && app.getAppState().getDosage().getMedFraction() < 1; i++) Thread.sleep(10);
        // The loop above waits up to about 5 seconds for getMedFraction to reach 1; the SPF
        // notification's first action is the reapply one.
        Notification.Action reapply = shadowOf(manager).getNotification(300).actions[0];
        assertEquals("I put on SPF 30 again", reapply.title.toString());
        // Changed to SPF 10 so the check below shows the reapply action sets 30 itself.
        app.getAppState().getSpfSettings().setSpf(SpfLevel.spfTen);
        // Clearing notifications and started services means anything seen later comes from the new
        // session and the service the action started.
        manager.cancelAll();
        shadowOf(app).clearStartedServices();
        reapply.actionIntent.send();
        // The action only records a started service; it is built and run by hand, then polled
        // until it stops itself.
        ServiceController<ChangeSpfService> service = Robolectric.buildService(ChangeSpfService.class, shadowOf(app).getNextStartedService()).create().startCommand(0, 1);
        for (int i = 0; i < 500 && !shadowOf(service.get()).isStoppedBySelf(); i++) Thread.sleep(10);
        assertEquals(SpfLevel.spfThirty, app.getAppState().getSpfSettings().getSpf());
        // 121 minutes covers the new session's SPF end; nulls for 400 and 200 show those reminders
        // are not posted again.
        minutes(121);
        assertEquals(app.getString(R.string.notification_title_spf_reached), title(300));
        assertNull(title(400));
        assertNull(title(200));
    }

    @Test
    public void uvFallingToZeroDropsTheUvAndVitaminDRemindersButNotTheSpfOnes() throws Exception {
        startButton().performClick();
        // UV 0 is set right after the session starts, before any reminder can be due.
        app.getAppState().setManualLevel(0);
        minutes(180);
        assertNull(title(400));
        assertNull(title(200));
        assertEquals(app.getString(R.string.notification_title_spf_reached), title(300));
    }

    @Test
    public void aVitaminDTargetOutOfReachHasNoReminder() throws Exception {
        // Age is set before startButton, so the session starts with a vitamin D target that cannot
        // be reached.
        app.getAppState().getSettings().setAge(90);
        startButton().performClick();
        minutes(180);
        assertNull(title(200));
        assertEquals(app.getString(R.string.notification_title_uvmax_reached), title(400));
    }

    @Test
    public void eachReminderIsSilencedByItsPreference() throws Exception {
        startButton(R.string.pref_notification_uv_key, R.string.pref_notification_spf_key, R.string.pref_notification_vitamind_key).performClick();
        minutes(180);
        // 180 minutes passes every threshold seen in the other tests, so an empty list shows that
        // all three preferences silence their reminders.
        assertTrue(shadowOf(manager).getAllNotifications().isEmpty());
    }
}
