/*
 * Starts up the process: a bus that always delivers on the main thread, the AWS session, the
 * AppState and the image loader, in that order. It also listens to AppState's dose tracker; each
 * callback posts a ProfileHolder (and DoseParams on a new projection) through postOnMain, and
 * onUpdated and onCalculated rebuild the reminders. Reminders are Runnables on the main Handler
 * tagged with one token, so each reschedule drops all earlier ones and only they go. Screens
 * change the profile in place and call refreshDosageState to save it and pass it on.
 */
package com.altano.violet.app;

import android.app.Application;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.squareup.otto.Bus;
import com.squareup.otto.ThreadEnforcer;
import com.altano.violet.background.service.TimeZoneChangedReceiver;
import com.jakewharton.picasso.OkHttp3Downloader;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;

import app.belvaro.SpfLevel;
import app.belvaro.UserProfile;
import app.wrapper.DoseParams;
import app.wrapper.ProfileHolder;
import app.wrapper.UserProfileHolder;
import okhttp3.Cache;
import okhttp3.OkHttpClient;
import pelmetro.PelmeTroTracker;

/**
 * Owns the event bus, the AWS session and the AppState. It listens to the dose tracker: every
 * change goes on the bus as a ProfileHolder (DoseParams when the projection changes), and the
 * reminders are scheduled at the times the tracker projects.
 */
public class VioletApplication extends Application implements PelmeTroTracker.Listener {

    /**
     * How long before the UV limit and the end of the SPF protection the "approaching" reminders
     * come.
     */
    private static final long REMINDER_LEAD_MILLIS = 10 * 60 * 1000L;

    private Bus bus;
    private AppState appState;
    private Handler mainHandler;

    /**
     * Tags the reminder Runnables only; postOnMain posts without it, so clearing reminders never
     * drops pending events.
     */
    private final Object reminderToken = new Object();

    @Override
    public void onCreate() {
        super.onCreate();
        mainHandler = new Handler(Looper.getMainLooper());
        // Subscribers update views, so events are delivered on the main thread. Services post
        // weather and location from worker threads and read AppState right after, so such a post
        // waits until the main thread has delivered it.
        bus = new Bus(ThreadEnforcer.ANY) {
            // ThreadEnforcer.ANY stops Otto from rejecting posts off the main thread; this
            // override then moves them to the main thread.
            @Override
            public void post(final Object event) {
                if (Looper.myLooper() == Looper.getMainLooper()) {
                    super.post(event);
                    return;
                }
                // The FutureTask lets the worker wait for delivery; a subscriber's exception
                // reaches get as an ExecutionException.
                FutureTask<Void> delivery = new FutureTask<>(new Runnable() {
                    @Override
                    public void run() {
                        deliver(event);
                    }
                }, null);
                mainHandler.post(delivery);
                try {
                    // Blocks the worker until the main thread has delivered the event, so AppState
                    // is updated when post returns.
                    delivery.get();
                } catch (InterruptedException | ExecutionException e) {
                    throw new IllegalStateException("Event not delivered: " + event, e);
                }
            }

            // Needed because super.post inside the anonymous Runnable would refer to the Runnable,
            // not to this Bus.
            private void deliver(Object event) {
                super.post(event);
            }
        };
        // The session is set up before AppState and the listener, before anything can use the AWS
        // clients.
        AwsSession.init(this);
        appState = new AppState(this);
        bus.register(appState);
        // The listener is added after AppState is registered, so tracker callbacks find appState
        // set.
        appState.getDosage().addListener(this);
        // Images (the profile avatar) load through OkHttp with a disk cache.
        Picasso.setSingletonInstance(new Picasso.Builder(this).downloader(new OkHttp3Downloader(new OkHttpClient.Builder()
                .cache(new Cache(new File(getCacheDir(), "picasso-cache"), 10L * 1024 * 1024)).build())).build());
        // Arms the daily alarms on the first run (and after a time zone change while the app was
        // not running); the receiver does nothing when the zone is the one it saw last.
        sendBroadcast(new Intent(this, TimeZoneChangedReceiver.class));
    }

    public Bus getBus() {
        return bus;
    }

    public AppState getAppState() {
        return appState;
    }

    public AppState getProfileStore() {
        return appState;
    }

    /**
     * Call after changing the profile: saves it, hands it to the tracker (restart begins a new
     * session, as after applying sunscreen) and tells the screens.
     */
    public void refreshDosageState(boolean restart) {
        UserProfile profile = appState.getUserProfile();
        // Saved before the tracker sees it, so a crash in the tracker still leaves the change
        // stored.
        appState.saveProfile();
        appState.getDosage().setProfile(profile, restart);
        postOnMain(new UserProfileHolder(profile));
    }

    /**
     * Screens update their views in their subscribers, so events for them are posted on the main
     * thread: at once when called there, else queued to it.
     */
    void postOnMain(final Object event) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            // postOnMain never waits: from another thread it queues the post rather than calling
            // the blocking bus.post.
            bus.post(event);
        } else {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    bus.post(event);
                }
            });
        }
    }

    @Override
    public void onStarted(PelmeTroTracker tracker) {
        postOnMain(new ProfileHolder(tracker));
    }

    /**
     * Called on start, stop and reset: the reminders follow the running state.
     */
    @Override
    public void onUpdated(PelmeTroTracker tracker) {
        scheduleReminders(tracker);
        postOnMain(new ProfileHolder(tracker));
    }

    /**
     * The projection changed (UV level, profile or a new session); also called to reschedule the
     * reminders, e.g. after a time zone change.
     */
    @Override
    public void onCalculated(PelmeTroTracker tracker) {
        scheduleReminders(tracker);
        // Reports 0.0 while appState is not yet set.
        postOnMain(new DoseParams(appState != null ? appState.getLevel() : 0.0, false));
        postOnMain(new ProfileHolder(tracker));
    }

    /**
     * Called whenever the dose grows, and on reset.
     */
    @Override
    public void onReset(PelmeTroTracker tracker) {
        postOnMain(new ProfileHolder(tracker));
    }

    /**
     * Replaces the pending reminders with ones at the tracker's projected times, counted from now.
     * Nothing is scheduled while the tracker is stopped.
     */
    private void scheduleReminders(PelmeTroTracker tracker) {
        // Dropped first, so a stopped tracker or a changed projection leaves no stale reminders.
        mainHandler.removeCallbacksAndMessages(reminderToken);
        if (!tracker.isStarted()) {
            return;
        }
        if (tracker.hasThresholdTimes()) {
            // Time until the dose reaches the skin type's MED; none once it is reached (a new
            // projection then puts the passed threshold one step ahead).
            long burnMillis = tracker.getMedFraction() < 1.0 ? tracker.getFirstThresholdMillis() : -1;
            if (burnMillis > REMINDER_LEAD_MILLIS) {
                remindAt(burnMillis - REMINDER_LEAD_MILLIS, new Runnable() {
                    @Override
                    public void run() {
                        notifications().showUvReminder(toMinutes(REMINDER_LEAD_MILLIS));
                    }
                });
            } else if (burnMillis > 0) {
                // Within the lead time, the early warning is shown at once with the minutes that
                // remain.
                notifications().showUvReminder(toMinutes(burnMillis));
            }
            // A threshold of exactly 0 gets no early warning but still the immediate "0" reminder.
            if (burnMillis >= 0) {
                remindAt(burnMillis, new Runnable() {
                    @Override
                    public void run() {
                        notifications().showUvReminder(0);
                    }
                });
            }
            // Time until the vitamin D target; the reminder tells the minutes in the sun it took.
            // Long.MAX_VALUE: the target cannot be reached, so there is nothing to remind of.
            long vitaminDMillis = tracker.getIuFraction() < 1.0 ? tracker.getSecondThresholdMillis() : -1;
            // Long.MAX_VALUE would overflow uptimeMillis plus delay, and -1 means the target is
            // already reached.
            if (vitaminDMillis >= 0 && vitaminDMillis != Long.MAX_VALUE) {
                // Counted from the start of the session: 20 minutes elapsed plus 15 to go shows 35
                // minutes.
                final int minutes = toMinutes(tracker.getElapsedMillis() + vitaminDMillis);
                remindAt(vitaminDMillis, new Runnable() {
                    @Override
                    public void run() {
                        notifications().showVitaminDReminder(minutes);
                    }
                });
            }
        }
        // SPF set: its protection fades out over the session.
        if (tracker.hasSpf()) {
            final SpfLevel spf = tracker.getSpf();
            // Under the 10-minute lead only the end reminder is set; a negative value sets none.
            long spfMillis = tracker.getRemainingMillis();
            if (spfMillis > REMINDER_LEAD_MILLIS) {
                remindAt(spfMillis - REMINDER_LEAD_MILLIS, new Runnable() {
                    @Override
                    public void run() {
                        notifications().showSpfReminder(toMinutes(REMINDER_LEAD_MILLIS), spf);
                    }
                });
            }
            if (spfMillis >= 0) {
                remindAt(spfMillis, new Runnable() {
                    @Override
                    public void run() {
                        notifications().showSpfReminder(0, spf);
                    }
                });
            }
        }
    }

    private void remindAt(long delayMillis, Runnable reminder) {
        // Delays are counted on the uptime clock from now, with the shared token so the next
        // reschedule can remove them.
        mainHandler.postAtTime(reminder, reminderToken, SystemClock.uptimeMillis() + delayMillis);
    }

    private NotificationHelper notifications() {
        return NotificationHelper.getInstance(this);
    }

    private static int toMinutes(long millis) {
        // Rounds up: 90,001 ms is 1.5 minutes and shows 2; 0 ms shows 0.
        return (int) Math.ceil(millis / 60000.0);
    }
}
