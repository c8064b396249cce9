// Stand-in for the Samsung Health tracker SDK (com.samsung.android.sdk.shealth.tracker), not served by
// any registry here; it talks to the health host app, which is not on this device or in tests.
// The content of one tile; setters check their arguments the way the host does and throw
// IllegalArgumentException. The getters let tests read a posted tile.
package com.samsung.android.sdk.shealth.tracker;

import android.content.Context;
import android.content.Intent;

import java.util.Date;

public class PrivateTrackerTile {

    public static final int INTENT_TYPE_ACTIVITY = 0;
    public static final int INTENT_TYPE_SERVICE = 1;

    private static final int MAX_CONTENT_VALUE_LENGTH = 7;
    private static final int MAX_CONTENT_UNIT_LENGTH = 5;
    private static final int MAX_BUTTON_TITLE_LENGTH = 14;

    private Context context;
    private String trackerId;
    private String tileId;
    private int templateType;
    private String packageName;
    private String packageVersionName;
    private int packageVersionCode;

    private int titleResId;
    private int iconResId;
    private int contentColor;
    private String contentValue;
    private String contentUnit;
    private Date date;
    private int contentIntentType;
    private Intent contentIntent;
    private CharSequence buttonTitle;
    private int buttonIntentType;
    private Intent buttonIntent;

    PrivateTrackerTile() {
    }

    /**
     * A tile of a tracker package.
     */
    public PrivateTrackerTile(Context context, String packageName, String packageVersionName, int packageVersionCode) {
        if (context == null || packageName == null || packageName.isEmpty()) {
            throw new IllegalArgumentException("context and package name are required");
        }
        this.context = context;
        this.packageName = packageName;
        this.packageVersionName = packageVersionName;
        this.packageVersionCode = packageVersionCode;
    }

    /**
     * Makes this a tile of a tracker, with the tile id it is posted under.
     */
    void initTrackerTile(Context context, String trackerId, String tileId, int templateType) {
        if (context == null) {
            throw new IllegalArgumentException("context is null");
        }
        if (trackerId == null || trackerId.isEmpty() || tileId == null || tileId.isEmpty()) {
            throw new IllegalArgumentException("tracker id and tile id are required");
        }
        this.context = context;
        this.trackerId = trackerId;
        this.tileId = tileId;
        this.templateType = templateType;
        this.packageName = context.getPackageName();
    }

    public PrivateTrackerTile setButtonIntent(CharSequence title, int intentType, Intent intent) {
        if (title == null || title.length() > MAX_BUTTON_TITLE_LENGTH) {
            throw new IllegalArgumentException("button title must have 1 to " + MAX_BUTTON_TITLE_LENGTH + " characters");
        }
        checkIntent(intentType, intent);
        buttonTitle = title;
        buttonIntentType = intentType;
        buttonIntent = intent;
        return this;
    }

    public PrivateTrackerTile setContentColor(int color) {
        contentColor = color;
        return this;
    }

    public PrivateTrackerTile setContentIntent(int intentType, Intent intent) {
        checkIntent(intentType, intent);
        contentIntentType = intentType;
        contentIntent = intent;
        return this;
    }

    public PrivateTrackerTile setContentUnit(String unit) {
        if (unit != null && unit.length() > MAX_CONTENT_UNIT_LENGTH) {
            throw new IllegalArgumentException("content unit is longer than " + MAX_CONTENT_UNIT_LENGTH);
        }
        contentUnit = unit;
        return this;
    }

    public PrivateTrackerTile setContentValue(String value) {
        if (value == null || value.length() > MAX_CONTENT_VALUE_LENGTH) {
            throw new IllegalArgumentException("content value must have at most " + MAX_CONTENT_VALUE_LENGTH + " characters");
        }
        contentValue = value;
        return this;
    }

    public PrivateTrackerTile setDate(Date date) {
        if (date == null) {
            throw new IllegalArgumentException("date is null");
        }
        this.date = date;
        return this;
    }

    public PrivateTrackerTile setIcon(int resId) {
        if (resId == 0) {
            throw new IllegalArgumentException("invalid icon resource");
        }
        iconResId = resId;
        return this;
    }

    public PrivateTrackerTile setTitle(int resId) {
        if (resId == 0) {
            throw new IllegalArgumentException("invalid title resource");
        }
        titleResId = resId;
        return this;
    }

    private static void checkIntent(int intentType, Intent intent) {
        if (intentType != INTENT_TYPE_ACTIVITY && intentType != INTENT_TYPE_SERVICE) {
            throw new IllegalArgumentException("invalid intent type " + intentType);
        }
        if (intent == null) {
            throw new IllegalArgumentException("intent is null");
        }
    }

    /**
     * The id the tile is posted under: its tile id, or its package name for a package tile.
     */
    String getKey() {
        return tileId != null ? tileId : packageName;
    }

    Context getContext() {
        return context;
    }

    public String getTrackerId() {
        return trackerId;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getPackageVersionName() {
        return packageVersionName;
    }

    public int getPackageVersionCode() {
        return packageVersionCode;
    }

    public int getTitleResId() {
        return titleResId;
    }

    public int getIconResId() {
        return iconResId;
    }

    public int getContentColor() {
        return contentColor;
    }

    public String getContentValue() {
        return contentValue;
    }

    public String getContentUnit() {
        return contentUnit;
    }

    public Date getDate() {
        return date;
    }

    public Intent getContentIntent() {
        return contentIntent;
    }

    public CharSequence getButtonTitle() {
        return buttonTitle;
    }

    public Intent getButtonIntent() {
        return buttonIntent;
    }
}
