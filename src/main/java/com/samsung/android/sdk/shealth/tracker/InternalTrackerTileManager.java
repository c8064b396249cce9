package com.samsung.android.sdk.shealth.tracker;

import android.content.Context;

import java.util.ArrayList;

/**
 * Facade over PrivateTrackerTileManager; tiles are posted as InternalTrackerTile and unwrapped
 * here.
 */
public final class InternalTrackerTileManager {
    public static final String EXTRA_TRACKER_ID = "com.samsung.android.sdk.shealth.intent.extra.TRACKER_ID";
    public static final String EXTRA_TILE_ID = "com.samsung.android.sdk.shealth.intent.extra.TILE_ID";

    /**
     * Tile type codes for getTileHeight and getTileWidth.
     */
    public static final int TRACKER_TILE_TYPE_SMALL = 0;
    public static final int TRACKER_TILE_TYPE_WIDE = 1;

    /**
     * Starts as null but is always set in the only constructor, so it is non-null once an instance
     * exists.
     */
    private PrivateTrackerTileManager mPrivateTrackerTileManager = null;

    public InternalTrackerTileManager(Context varContext) {
        mPrivateTrackerTileManager = new PrivateTrackerTileManager(varContext);
    }

    /**
     * get list of tile id
     *
     * @param varTrackerPkgName tracker package name
     * @return ArrayList<String> of tile id
     */
    public ArrayList<String> getPostedTrackerTileIds(String varTrackerPkgName) {
        return mPrivateTrackerTileManager.getPostedTrackerTileIds(varTrackerPkgName);
    }

    /**
     * return tile height
     *
     * @param varTileType tile type
     * @return pixel
     */
    public int getTileHeight(int varTileType) {
        return mPrivateTrackerTileManager.getTileHeight(varTileType);
    }

    /**
     * return tile width
     *
     * @param varTileType tile type
     * @return pixel
     */
    public int getTileWidth(int varTileType) {
        return mPrivateTrackerTileManager.getTileWidth(varTileType);
    }

    /**
     *  Post specified tracker Tiles
     *
     * @param varTrackerTile TrackerTile
     * @return true if this operation success, else false
     */
    public boolean post(InternalTrackerTile varTrackerTile) {
        // Checked here because post calls getPrivateTrackerTile on the argument; a null tile
        // throws IllegalArgumentException instead of returning false.
        if (varTrackerTile == null) {
            throw new IllegalArgumentException("tracker tile is null.");
        }

        return mPrivateTrackerTileManager.post(varTrackerTile.getPrivateTrackerTile());
    }

    /**
     * remove specified tracker tile
     *
     * @param varTrackerPkgName package name where Tile is located
     * @param varTileId id of tracker tile
     * @return true if this operation success, else false
     */
    public boolean remove(String varTrackerPkgName, String varTileId) {
        // Unlike post, no argument check is done here; both values are passed through as given.
        return mPrivateTrackerTileManager.remove(varTrackerPkgName,varTileId);
    }
}
