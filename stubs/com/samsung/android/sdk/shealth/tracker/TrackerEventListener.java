// Stand-in for the Samsung Health tracker SDK (com.samsung.android.sdk.shealth.tracker), not served by
// any registry here; it talks to the health host app, which is not on this device or in tests.
// Events the host sends to a tracker about its subscription and tiles.
package com.samsung.android.sdk.shealth.tracker;

import android.content.Context;

public interface TrackerEventListener {

    void onCreate(Context context, String trackerId);

    void onSubscribed(Context context, String trackerId);

    void onUnsubscribed(Context context, String trackerId);

    void onPaused(Context context, String trackerId);

    void onTileRequested(Context context, String trackerId, String tileId);

    void onTileRemoved(Context context, String trackerId, String tileId);
}
