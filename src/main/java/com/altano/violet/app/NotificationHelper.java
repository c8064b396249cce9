/*
 * Builds and posts the app's reminder notifications (SPF, UV, vitamin D and a generic one) and a
 * monitoring status notification, and reads the user's per-reminder switches and sound choice from
 * the default shared preferences. A single instance is built from the application context. Each
 * show method checks its preference switch, gets a NotificationCompat.Builder from a build method
 * and posts the result under a fixed ID, so a newer reminder of one kind replaces the older one.
 * Every build method goes through createBuilder, which on Android O and later also creates the
 * shared channel, and every notification opens LauncherActivity when tapped.
 */
package com.altano.violet.app;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;
import androidx.preference.PreferenceManager;

import app.belvaro.SpfLevel;

import com.altano.violet.R;
import com.altano.violet.background.algorithms.ChangeSpfService;
import com.altano.violet.ui.LauncherActivity;

public class NotificationHelper {
    /**
     * Used when no sound has been chosen in the notification preference.
     */
    public static final Uri defaultSoundUri = Settings.System.DEFAULT_NOTIFICATION_URI;
    private static NotificationHelper instance;
    /**
     * One channel is shared by all notifications; on Android O and later the channel's settings,
     * not the builder's, decide sound and importance.
     */
    String channelId = "com.altano.violet";
    String channelName = "Reminders";
    /**
     * Preference keys are read from string resources once, in the constructor, so each switch
     * check is a plain lookup.
     */
    private final String notificationPrefKey;
    private final String uvPrefKey;
    private final String spfPrefKey;
    private final String vitaminDPrefKey;
    private final String suggestionsPrefKey;
    private final Context context;
    private final NotificationManager notificationManager;
    private final SharedPreferences preferences;

    private NotificationHelper(Context context, NotificationManager notificationManager, SharedPreferences preferences) {
        this.context = context;
        this.notificationManager = notificationManager;
        this.preferences = preferences;
        this.notificationPrefKey = this.context.getString(R.string.pref_notification_key);
        this.uvPrefKey = this.context.getString(R.string.pref_notification_uv_key);
        this.spfPrefKey = this.context.getString(R.string.pref_notification_spf_key);
        this.vitaminDPrefKey = this.context.getString(R.string.pref_notification_vitamind_key);
        this.suggestionsPrefKey = this.context.getString(R.string.pref_notification_suggestions_key);
    }

    /**
     * Double-checked locking. The cast requires the application object to be a VioletApplication,
     * and the context passed to later calls is ignored once the instance exists.
     */
    public static NotificationHelper getInstance(Context context) {
        if (instance == null) {
            synchronized (NotificationHelper.class) {
                if (instance == null) {
                    final VioletApplication application = (VioletApplication) context.getApplicationContext();
                    final NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                    final SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
                    instance = new NotificationHelper(application, notificationManager, preferences);
                }
            }
        }
        return instance;
    }

    /**
     * Each call builds an equal intent with request code 0 and no flags, so the system returns the
     * existing PendingIntent, and all notifications open the launcher the same way.
     */
    private PendingIntent createContentIntent() {
        Intent intent = LauncherActivity.createIntent(context);
        return PendingIntent.getActivity(context, 0, intent, 0);
    }

    /**
     * The preference holds a URI string; a missing key gives null, which falls back to the system
     * default sound.
     */
    private Uri getSoundUri() {
        final SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        final String uriString = sharedPreferences.getString(notificationPrefKey, null);
        return uriString != null ? Uri.parse(uriString) : defaultSoundUri;
    }

    /**
     * Does nothing when the SPF switch is off. ID 300 means a new SPF reminder replaces the one
     * already shown.
     */
    public void showSpfReminder(int elapsedMinutes, SpfLevel spf) {
        if (!isSpfEnabled()) {
            return;
        }
        final Notification notification = buildSpfNotification(elapsedMinutes, spf).build();
        notificationManager.notify(300, notification);
    }

    public NotificationManager getNotificationManager() {
        return notificationManager;
    }

    /**
     * Each switch defaults to true, so a reminder stays on until the user turns it off.
     */
    public boolean isSpfEnabled() {
        return preferences.getBoolean(spfPrefKey, true);
    }

    /**
     * True when the daily advice is turned off in the settings.
     */
    public boolean isSuppressed() {
        return !preferences.getBoolean(suggestionsPrefKey, true);
    }

    public boolean isUvEnabled() {
        return preferences.getBoolean(uvPrefKey, true);
    }

    public boolean isVitaminDEnabled() {
        return preferences.getBoolean(vitaminDPrefKey, true);
    }

    public void showUvReminder(int elapsedMinutes) {
        if (!isUvEnabled()) {
            return;
        }
        final Notification n = buildUvNotification(elapsedMinutes).build();
        // ID 400 is kept for UV reminders, so each one replaces the previous UV reminder.
        notificationManager.notify(400, n);
    }

    public void showVitaminDReminder(int elapsedMinutes) {
        if (!isVitaminDEnabled()) {
            return;
        }
        Notification n = buildVitaminDNotification(elapsedMinutes).build();
        // ID 200 is kept for vitamin D reminders.
        notificationManager.notify(200, n);
    }

    public void showNotification(String title, String text) {
        final Notification n = buildNotification(title, text).build();
        // ID 0: each generic notification replaces the previous one.
        notificationManager.notify(0, n);
    }

    /**
     * Status notification for active monitoring, returned without being posted so the caller
     * decides how to show it; PRIORITY_MIN keeps it unobtrusive before Android O, where channel
     * importance takes over.
     */
    public NotificationCompat.Builder buildMonitoringNotification() {

        final int color = ContextCompat.getColor(context, R.color.notification_orange);
        final Uri soundUri = getSoundUri();
        final String title = "Monitoring your sun exposure";
        final NotificationCompat.Builder builder = createBuilder(R.drawable.ic_violetapp_notification, title, "Relax and enjoy!", createContentIntent(), soundUri, color);
        builder.setTicker(title);
        builder.setPriority(NotificationCompat.PRIORITY_MIN);
        return builder;

    }

    public NotificationCompat.Builder buildNotification(String title, String text) {
        final int color = ContextCompat.getColor(context, R.color.notification_orange);
        final Uri soundUri = getSoundUri();
        return createBuilder(R.drawable.ic_violetapp_notification, title, text, createContentIntent(), soundUri, color);
    }

    public NotificationCompat.Builder buildVitaminDNotification(int elapsedMinutes) {
        int color = ContextCompat.getColor(context, R.color.notification_blue);
        Uri soundUri = getSoundUri();
        // The text resource takes the elapsed minutes as its format argument.
        final String title = context.getString(R.string.notification_title_vitamind_target_reached);
        final NotificationCompat.Builder builder = createBuilder(R.drawable.ic_violetapp_notification, title,
                context.getString(R.string.notification_text_vitamind_target_reached, elapsedMinutes), createContentIntent(), soundUri, color);
        builder.setTicker(title);
        return builder;
    }

    public NotificationCompat.Builder buildUvNotification(int elapsedMinutes) {
        final int color = ContextCompat.getColor(context, R.color.notification_red);
        final Uri soundUri = getSoundUri();
        String text;
        String title;
        // Positive minutes mean the UV limit is still ahead. For 5, the x_minutes plural is picked
        // for quantity 5 and formatted with 5, and that string goes into the approaching text.
        // Zero or a negative value selects the reached text, which has no time in it.
        if (elapsedMinutes > 0) {
            final String timeString = context.getResources().getQuantityString(R.plurals.x_minutes, elapsedMinutes, elapsedMinutes);
            title = context.getString(R.string.notification_title_uvmax_approaching);
            text = context.getString(R.string.notification_text_uvmax_approaching, timeString);
        } else {
            title = context.getString(R.string.notification_title_uvmax_reached);
            text = context.getString(R.string.notification_text_uvmax_reached);
        }
        final NotificationCompat.Builder builder = createBuilder(R.drawable.ic_violetapp_notification, title, text, createContentIntent(), soundUri, color);
        builder.setPriority(NotificationCompat.PRIORITY_HIGH);
        builder.setTicker(title);
        return builder;
    }

    public NotificationCompat.Builder buildSpfNotification(int elapsedMinutes, SpfLevel spf) {
        final int color = ContextCompat.getColor(context, R.color.notification_orange);
        final Uri soundUri = getSoundUri();
        String text;
        String title;
        // Same split as the UV case: positive minutes give the approaching text with a plural time
        // string, and zero or less gives the reached text.
        if (elapsedMinutes > 0) {
            final String timeString = context.getResources().getQuantityString(R.plurals.x_minutes, elapsedMinutes, elapsedMinutes);
            title = context.getString(R.string.notification_title_spf_approaching);
            text = context.getString(R.string.notification_text_spf_approaching, timeString);
        } else {
            title = context.getString(R.string.notification_title_spf_reached);
            text = context.getString(R.string.notification_text_spf_reached);
        }
        final PendingIntent contentIntent = createContentIntent();
        // The action label carries the SPF value of the level passed in.
        final String actionLabel = context.getString(R.string.action_reapply_xpf_x, spf.getSpfValue());
        final Intent changeSpfIntent = ChangeSpfService.createIntent(context, spf);
        // Request code 0 with FLAG_UPDATE_CURRENT reuses any existing service PendingIntent but
        // replaces its extras, so the reapply action carries the SPF of the latest notification.
        final PendingIntent pendingIntent = PendingIntent.getService(context, 0, changeSpfIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        final NotificationCompat.Builder builder = createBuilder(R.drawable.ic_violetapp_notification, title, text, contentIntent, soundUri, color);
        builder.addAction(R.drawable.ic_loop_24dp, actionLabel, pendingIntent);
        builder.setPriority(NotificationCompat.PRIORITY_HIGH);
        builder.setTicker(title);
        return builder;
    }

    /**
     * On Android O and later the channel is created on every call. Creating a channel whose ID
     * already exists does not change its sound or importance, so the sound in effect there is the
     * one from the first call. Earlier versions use the setSound on the builder each time.
     */
    private NotificationCompat.Builder createBuilder(int icon, String title, String text, PendingIntent intent, Uri soundUri, int color) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            int importance = NotificationManager.IMPORTANCE_DEFAULT;
            NotificationChannel notificationChannel = new NotificationChannel(channelId, channelName, importance);
            notificationChannel.setLightColor(Color.BLUE);
            notificationChannel.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);
            notificationChannel.setSound(soundUri, Notification.AUDIO_ATTRIBUTES_DEFAULT);
            notificationManager.createNotificationChannel(notificationChannel);

            NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(context);
            notificationBuilder.setOngoing(true)
                    .setContentTitle(context.getString(R.string.app_name))
                    .setPriority(NotificationCompat.PRIORITY_HIGH)
                    .setCategory(NotificationCompat.CATEGORY_SERVICE)
                    .build();

            // The channel ID ties the notification to the channel created above.
            return new NotificationCompat.Builder(context, channelId)
                    .setColor(color)
                    .setSound(soundUri)
                    .setSmallIcon(icon)
                    .setContentTitle(title)
                    .setContentText(text)
                    .setContentIntent(intent);
        } else {
            return new NotificationCompat.Builder(context)
                    .setColor(color)
                    .setSound(soundUri)
                    .setSmallIcon(icon)
                    .setContentTitle(title)
                    .setContentText(text)
                    .setContentIntent(intent);
        }
    }

    /**
     * Cancels the reminder IDs; the generic notification posted with ID 0 is not cancelled here.
     */
    public void cancelAll() {
        notificationManager.cancel(300);
        notificationManager.cancel(400);
        notificationManager.cancel(200);
        notificationManager.cancel(100);
    }
}
