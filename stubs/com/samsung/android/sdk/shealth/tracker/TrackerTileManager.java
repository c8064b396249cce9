// Stand-in for the Samsung Health tracker SDK (com.samsung.android.sdk.shealth.tracker), not served by
// any registry here; it talks to the health host app, which is not on this device or in tests.
// Posts tiles to the stand-in host's board (PrivateTrackerTileManager); tests read what was posted
// with TrackerTileManager.getPostedTile(tileId).
package com.samsung.android.sdk.shealth.tracker;

import android.content.Context;

public class TrackerTileManager {

    private final PrivateTrackerTileManager manager;

    /**
     * Throws IllegalArgumentException for a null context.
     */
    public TrackerTileManager(Context context) {
        manager = new PrivateTrackerTileManager(context);
    }

    /**
     * Throws IllegalArgumentException for a null tile or one without title or content value.
     */
    public void post(TrackerTile tile) {
        // Nothing is sent to the Samsung Health app; the tile only lands on the in-process board.
        manager.post(tile);
    }

    /**
     * The TrackerTile posted under this tile id, or null.
     */
    public static TrackerTile getPostedTile(String tileId) {
        PrivateTrackerTile tile = PrivateTrackerTileManager.getPostedTile(tileId);
        return tile instanceof TrackerTile ? (TrackerTile) tile : null;
    }
}
