/*
 * Receives tracker lifecycle events and turns them into TileUpdater calls: subscribing or a tile
 * request enables posting and posts a tile, while pausing, unsubscribing or removing a tile
 * disables it. The updater is the shared singleton, fetched on first use and cached in this
 * listener.
 */
package com.altano.violet.shealth;

import android.content.Context;

import androidx.annotation.NonNull;

import com.samsung.android.sdk.shealth.tracker.TrackerEventListener;

import lib.crash.report.CrashReporter;

/**
 * Violet tile tracker
 */
public class VioletTileTracker implements TrackerEventListener {

	//region Properties

	private TileUpdater tileUpdater;

	//endregion

	//region Accessor Methods/Properties

	@NonNull
	public TileUpdater getTileUpdater(@NonNull Context package_context) {

		// Once cached, the context passed on later calls is not used to fetch the updater again.
		if(tileUpdater == null) {
			tileUpdater = TileUpdater.getInstance(package_context);
		}

		return tileUpdater;
	}

	//endregion

	// region TrackerEventListener Implementation

	@Override
    public void onCreate(
		@NonNull Context package_context,
		@NonNull String trackerId) {

		// Only obtains the updater; the enabled flag is left unchanged.
		getTileUpdater(package_context);
    }

    @Override
    public void onPaused(
		@NonNull Context package_context,
		@NonNull String trackerId) {

		TileUpdater tileUpdater = getTileUpdater(package_context);

		// Disabling makes later posts, including those triggered from the service buttons, do
		// nothing; no tile is removed here.
		tileUpdater.setEnabled(false);
    }

    @Override
    public void onSubscribed(
		@NonNull Context package_context,
		@NonNull String trackerId) {

		TileUpdater tileUpdater = getTileUpdater(package_context);

		tileUpdater.setEnabled(true);

		// Posts page 0 with a null tile id, so the default tile id is used.
		tileUpdater.postTile(trackerId, null, 0);
    }

    @Override
    public void onTileRemoved(
		@NonNull Context package_context,
		@NonNull String trackerId,
		@NonNull String tileId) {

		TileUpdater tileUpdater = getTileUpdater(package_context);

		tileUpdater.setEnabled(false);
    }

    @Override
    public void onTileRequested(
		@NonNull Context package_context,
		@NonNull String trackerId,
		@NonNull String tileId) {

		TileUpdater tileUpdater = getTileUpdater(package_context);

		tileUpdater.setEnabled(true);

		try {
			// Repeats the last requested page for this tile; any exception is reported and
			// swallowed so it does not escape the tracker callback.
			tileUpdater.refreshTile(trackerId, tileId);
		}
		catch(Exception ex) {

			CrashReporter.logException(ex);
		}
    }

    @Override
    public void onUnsubscribed(
		@NonNull Context package_context,
		@NonNull String trackerId) {

		TileUpdater tileUpdater = getTileUpdater(package_context);

		// Same effect as pausing: posting stops until a later subscribe or tile request enables it
		// again.
		tileUpdater.setEnabled(false);
    }

    //endregion
}
