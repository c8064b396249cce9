// Stand-in for the Samsung Health tracker SDK (com.samsung.android.sdk.shealth.tracker), not served by
// any registry here; it talks to the health host app, which is not on this device or in tests.
// A tile of a tracker, posted under its tile id; the setters chain. Getters are inherited from
// PrivateTrackerTile.
package com.samsung.android.sdk.shealth.tracker;

import android.content.Context;
import android.content.Intent;

import java.util.Date;

public class TrackerTile extends PrivateTrackerTile {

    public static final int TRACKER_TILE_TYPE_1 = 1;
    public static final int TRACKER_TILE_TYPE_2 = 2;
    public static final int TRACKER_TILE_TYPE_3 = 3;

    /**
     * Throws IllegalArgumentException for a null context, an empty tracker or tile id, or an
     * unknown template type.
     */
    public TrackerTile(Context context, String trackerId, String tileId, int templateType) {
        if (templateType < TRACKER_TILE_TYPE_1 || templateType > TRACKER_TILE_TYPE_3) {
            throw new IllegalArgumentException("invalid template type " + templateType);
        }
        initTrackerTile(context, trackerId, tileId, templateType);
    }

    @Override
    public TrackerTile setButtonIntent(CharSequence title, int intentType, Intent intent) {
        super.setButtonIntent(title, intentType, intent);
        return this;
    }

    @Override
    public TrackerTile setContentColor(int color) {
        super.setContentColor(color);
        return this;
    }

    @Override
    public TrackerTile setContentIntent(int intentType, Intent intent) {
        super.setContentIntent(intentType, intent);
        return this;
    }

    @Override
    public TrackerTile setContentUnit(String unit) {
        super.setContentUnit(unit);
        return this;
    }

    @Override
    public TrackerTile setContentValue(String value) {
        super.setContentValue(value);
        return this;
    }

    @Override
    public TrackerTile setDate(Date date) {
        super.setDate(date);
        return this;
    }

    @Override
    public TrackerTile setIcon(int resId) {
        super.setIcon(resId);
        return this;
    }

    @Override
    public TrackerTile setTitle(int resId) {
        super.setTitle(resId);
        return this;
    }
}
