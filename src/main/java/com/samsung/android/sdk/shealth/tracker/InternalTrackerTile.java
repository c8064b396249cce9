package com.samsung.android.sdk.shealth.tracker;

import android.content.Context;
import android.content.Intent;

import java.util.Date;

/**
 * Builder-style wrapper: each setter forwards to one PrivateTrackerTile and returns this, so calls
 * chain and all write to the same wrapped tile.
 */
public final class InternalTrackerTile {
    /**
     * Protected in a final class acts as package access, since no subclass can exist.
     */
    protected PrivateTrackerTile mPrivateTrackerTile;

    /**
     * Allowed values for the varIntentType arguments of setButtonIntent and setContentIntent.
     */
    public static final int INTENT_TYPE_ACTIVITY = 0;
    public static final int INTENT_TYPE_SERVICE = 1;
    /**
     * Values run 0, 1, 2, one below the number in each name, so TRACKER_TILE_TYPE_1 is 0.
     */
    public static final int TRACKER_TILE_TYPE_1 = 0;
    public static final int TRACKER_TILE_TYPE_2 = 1;
    public static final int TRACKER_TILE_TYPE_3 = 2;
    /**
     * 0x62 is 98 in decimal.
     */
    public static final int TRACKER_TILE_TYPE_99 = 0x62;
    private static final int MAX_CONTENT_VALUE_LENGTH = 7;
    private static final int MAX_CONTENT_UNIT_LENGTH = 5;
    private static final int MAX_TITLE_LENGTH = 15;
    private static final int MAX_BUTTON_TITLE_LENGTH = 14;

    /**
     *
     * @param varContext application context
     * @param varTilePkgName tracker tile package name
     * @param varTilePkgVersionName tracker tile package version name
     * @param varTileVersionCode tracker tile version code
     */
    public InternalTrackerTile(Context varContext, String varTilePkgName, String varTilePkgVersionName, int varTileVersionCode) {
        // The wrapped tile is created here once and is never replaced afterward.
        mPrivateTrackerTile = new PrivateTrackerTile(varContext, varTilePkgName, varTilePkgVersionName, varTileVersionCode);
    }

    private InternalTrackerTile(){
        mPrivateTrackerTile = new PrivateTrackerTile();
    }

    /**
     * Package-private so that InternalTrackerTileManager.post can reach the wrapped tile; callers
     * outside the package only see this wrapper.
     */
    PrivateTrackerTile getPrivateTrackerTile() {
        return mPrivateTrackerTile;
    }

    /**
     * set button intent
     *
     * <p>Set title and intent of the button shown on the Tile</p>
     *
     * @param varBtnTitle Button title
     * @param varIntentType Interface type of Intent to start button
     * @param varIntent Intent of Tile, need to set a package name and class name.
     * @return InternalTrackerTile
     */
    public InternalTrackerTile setButtonIntent(CharSequence varBtnTitle, int varIntentType, Intent varIntent) {
        // Title, type and intent are forwarded together in one call; varIntentType should be
        // INTENT_TYPE_ACTIVITY or INTENT_TYPE_SERVICE.
        mPrivateTrackerTile.setButtonIntent(varBtnTitle, varIntentType, varIntent);
        return this;
    }

    /**
     * set contents text color
     *
     * <p>Text color of content value part of Tile UI.</p>
     *
     * @param varContentsColor Contents color ( Color.GREEN )
     * @return InternalTrackerTile
     */
    public InternalTrackerTile setContentColor(int varContentsColor) {
        mPrivateTrackerTile.setContentColor(varContentsColor);
        return this;
    }

    /**
     * set contents Intent
     *
     * <p>You can set service or Activity intent which will be launched when Tile is clicked</p>
     *
     * @param varIntentType Interface type of Intent ( INTENT_TYPE_ACTIVITY )
     * @param varILauncherIntent Intent of Tile, need to set a package name and class name
     * @return InternalTrackerTile
     */
    public InternalTrackerTile setContentIntent(int varIntentType, Intent varILauncherIntent) {
        mPrivateTrackerTile.setContentIntent(varIntentType, varILauncherIntent);
        return this;
    }

    /**
     * set contents unit
     *
     * <p>Content value unit part of Tile UI.</p>
     *
     * @param varContentUnit Content value unit of the Tile
     * @return InternalTrackerTile
     */
    public InternalTrackerTile setContentUnit(String varContentUnit) {
        mPrivateTrackerTile.setContentUnit(varContentUnit);
        return this;
    }

    /**
     * set contents value
     *
     * <p>Content value part of Tile UI.</p>
     *
     * @param varContentValue Content value of the Tile
     * @return InternalTrackerTile
     */
    public InternalTrackerTile setContentValue(String varContentValue) {
        mPrivateTrackerTile.setContentValue(varContentValue);
        return this;
    }

    /**
     * set date
     *
     * <p>Set date that be displayed on the Tile.</p>
     *
     * @param varDate Data of the Tile (new Date())
     * @return InternalTrackerTile
     */
    public InternalTrackerTile setDate(Date varDate) {
        mPrivateTrackerTile.setDate(varDate);
        return this;
    }

    /**
     * set icon of Tile
     *
     * <p>Set icon'resource id that be displayed on the Tile.</p>
     *
     * @param varIconId icon image
     * @return InternalTrackerTile
     */
    public InternalTrackerTile setIcon(int varIconId) {
        mPrivateTrackerTile.setIcon(varIconId);
        return this;
    }

    /**
     * set title of the Tile
     *
     * @param varTitleId title resource id of the Tile
     * @return InternalTrackerTile
     */
    public InternalTrackerTile setTitle(int varTitleId) {
        mPrivateTrackerTile.setTitle(varTitleId);
        return this;
    }

}
