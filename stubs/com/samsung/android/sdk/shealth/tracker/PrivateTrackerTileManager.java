// Stand-in for the Samsung Health tracker SDK (com.samsung.android.sdk.shealth.tracker), not served by
// any registry here; it talks to the health host app, which is not on this device or in tests.
// The stand-in host's tile board: posted tiles are kept for the process by tile id (by package name
// for a package tile); tests read them with getPostedTile / getPostedTiles.
package com.samsung.android.sdk.shealth.tracker;

import android.content.Context;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class PrivateTrackerTileManager {

    public static final int TRACKER_TILE_TYPE_SMALL = 0;
    public static final int TRACKER_TILE_TYPE_WIDE = 1;

    /**
     * Tile sizes of the stand-in host's board, in dp.
     */
    private static final int TILE_HEIGHT_DP = 160;
    private static final int SMALL_TILE_WIDTH_DP = 160;
    private static final int WIDE_TILE_WIDTH_DP = 328;

    private static final Map<String, PrivateTrackerTile> POSTED = new LinkedHashMap<>();

    private final Context context;

    public PrivateTrackerTileManager(Context context) {
        if (context == null) {
            throw new IllegalArgumentException("context is null");
        }
        this.context = context;
    }

    /**
     * The tile posted under this id, or null.
     */
    public static synchronized PrivateTrackerTile getPostedTile(String tileId) {
        return POSTED.get(tileId);
    }

    /**
     * Every posted tile, oldest post first.
     */
    public static synchronized List<PrivateTrackerTile> getPostedTiles() {
        return new ArrayList<>(POSTED.values());
    }

    public static synchronized void clearPostedTiles() {
        POSTED.clear();
    }

    /**
     * Puts the tile on the board, replacing the one with the same id. Throws
     * IllegalArgumentException for a null tile or one without title or content value.
     */
    public boolean post(PrivateTrackerTile tile) {
        if (tile == null) {
            throw new IllegalArgumentException("tracker tile is null.");
        }
        if (tile.getTitleResId() == 0 || tile.getContentValue() == null) {
            throw new IllegalArgumentException("tracker tile needs a title and a content value");
        }
        synchronized (PrivateTrackerTileManager.class) {
            // The tile is only kept in this process-wide map, whereas the SDK's post hands it to
            // the Samsung Health app for display.
            POSTED.remove(tile.getKey());
            POSTED.put(tile.getKey(), tile);
        }
        return true;
    }

    /**
     * Removes the tile of this tracker (id or package name) with this tile id; false if none.
     */
    public boolean remove(String trackerId, String tileId) {
        synchronized (PrivateTrackerTileManager.class) {
            PrivateTrackerTile tile = POSTED.get(tileId);
            if (tile == null || !belongsTo(tile, trackerId)) {
                return false;
            }
            POSTED.remove(tileId);
            return true;
        }
    }

    /**
     * The ids of the tiles posted for this tracker (id or package name).
     */
    public ArrayList<String> getPostedTrackerTileIds(String trackerId) {
        ArrayList<String> ids = new ArrayList<>();
        synchronized (PrivateTrackerTileManager.class) {
            for (Map.Entry<String, PrivateTrackerTile> entry : POSTED.entrySet()) {
                if (belongsTo(entry.getValue(), trackerId)) {
                    ids.add(entry.getKey());
                }
            }
        }
        return ids;
    }

    public int getTileHeight(int tileType) {
        checkTileType(tileType);
        return toPixels(TILE_HEIGHT_DP);
    }

    public int getTileWidth(int tileType) {
        checkTileType(tileType);
        return toPixels(tileType == TRACKER_TILE_TYPE_WIDE ? WIDE_TILE_WIDTH_DP : SMALL_TILE_WIDTH_DP);
    }

    private static boolean belongsTo(PrivateTrackerTile tile, String trackerId) {
        return trackerId != null && (trackerId.equals(tile.getTrackerId()) || trackerId.equals(tile.getPackageName()));
    }

    private static void checkTileType(int tileType) {
        if (tileType != TRACKER_TILE_TYPE_SMALL && tileType != TRACKER_TILE_TYPE_WIDE) {
            throw new IllegalArgumentException("invalid tile type " + tileType);
        }
    }

    private int toPixels(int dp) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }
}
