/*
 * Builds and posts tracker tiles from the application's AppState through a lazily created
 * TrackerTileManager, as one process-wide instance. postTile records the requested page and picks
 * the tile: an idle dosage always gives the plain UV tile, otherwise page 0, 1 or 2 gives the UV
 * tile with a button, the UV dose tile or the vitamin D tile. Every post is skipped while enabled
 * is false, which it is until setEnabled(true), and while no tile manager can be created. Each
 * button asks VioletTileService for the next page, so tapping cycles 0 to 1 to 2 and back to 0.
 */
package com.altano.violet.shealth;

import android.content.Context;
import android.content.Intent;

import androidx.core.content.ContextCompat;

import com.altano.violet.R;
import com.altano.violet.app.AppState;
import com.altano.violet.app.VioletApplication;
import com.altano.violet.ui.LauncherActivity;
import com.samsung.android.sdk.shealth.tracker.TrackerTile;
import com.samsung.android.sdk.shealth.tracker.TrackerTileManager;

import app.wellness.util.SunscreenDrawables;
import logging.core.Logger;

import java.util.Date;
import java.util.Locale;

/**
 * Tile updater.
 */
public class TileUpdater {

	//region Properties

	/**
	 * The singleton instance.
	 */
	private static TileUpdater instance;

	/**
	 * The app.
	 */
	private VioletApplication app;

	/**
	 * Stays null if construction throws, which turns every post into a no-op until a later attempt
	 * succeeds.
	 */
	private TrackerTileManager tileManager;
	private boolean enabled;
	/**
	 * Last page passed to postTile, 0 until then; refreshTile reuses it.
	 */
	private int tileType;

	//endregion

	//region Static Methods/Creation

	/**
	 * Gets the singleton instance.
	 *
	 * @param context Package context.
	 *
	 * @return The singleton instance.
	 */
	public static TileUpdater getInstance(Context context) {

		// The outer check skips locking once the instance exists; the inner check stops two
		// threads that both saw null from each constructing one.
		if(instance == null) {

			synchronized(TileUpdater.class) {

				if(instance == null) {
					instance = new TileUpdater(context);
				}
			}
		}

		return instance;
	}

	//endregion

	//region Constructors

	/**
	 * Initializes a new instance.
	 */
	private TileUpdater(Context context) {

		// Holds the application context, not the caller's; the cast throws ClassCastException if
		// the application is not a VioletApplication.
		this.app = (VioletApplication)context.getApplicationContext();
	}

	//endregion

	//region Methods

	private void ensureTileManager() {

		// Called before each post, so a failed construction is retried on the next post.
		if(tileManager == null) {

			try {
				tileManager = new TrackerTileManager(app);
			}
			catch(Exception ex) {

				Logger.logWarning(ex, "No tile manager.");
			}
		}
	}

	private void postUviTile(String trackerId, String tileId) {

		// Plain UV tile without a button, used by postTile whenever the dosage is idle.
		if(!enabled) return;

		ensureTileManager();

		if(tileManager == null) return;

		// A null tile id arrives from onSubscribed, which falls back to the default id.
		if(tileId == null) {

			//Default tile id.
			tileId = "violet_tile";
		}

		AppState appState = app.getAppState();

		// The level is truncated toward zero, so 6.8 becomes 6, and that integer also picks the
		// content colour.
		int level = (int)appState.getLevel();
		Date date = new Date();

		// In manual mode the tile is dated now; otherwise it takes the weather's current time, and
		// if any part of that lookup throws it keeps now.
		if(!appState.isManualMode()) {

			try {

				date = appState.getWeather().current.time;
			}
			catch(Exception ex) {

				Logger.logMessage("Uvi from weather has no time.");
			}
		}

		Intent launchIntent = new Intent(app, LauncherActivity.class);

		TrackerTile tile =
			new TrackerTile(app, trackerId, tileId, 1).
				setContentIntent(TrackerTile.INTENT_TYPE_ACTIVITY, launchIntent).
				setIcon(R.drawable.icon_mono).
				setTitle(R.string.violet_tile_title_uvi).
				setContentColor(SunscreenDrawables.getUvColorRes(level, app)).
				setContentValue("" + level).
				setContentUnit("").
				setDate(date);

		tileManager.post(tile);
	}

	/**
	 * Posts the UV index tile with a button to the UV dose page.
	 */
	public void postUviTileWithButton(String trackerId, String tileId) {

		if(!enabled) return;

		ensureTileManager();

		if(tileManager == null) return;

		if(tileId == null) {

			//Default tile id.
			tileId = "violet_tile";
		}

		AppState appState = app.getAppState();

		int level = (int)appState.getLevel();
		Date date = new Date();

		if(!appState.isManualMode()) {

			try {

				date = appState.getWeather().current.time;
			}
			catch(Exception ex) {

				Logger.logError(ex,"Uvi from weather has no time.");
			}
		}

		Intent launchIntent = new Intent(app, LauncherActivity.class);
		// The button asks the service for page 1, so tapping it reposts as the UV dose tile.
		Intent intent = VioletTileService.createIntent(app, 1);
		String buttonName = app.getString(R.string.tile_button_uv_dose);

		TrackerTile tile =
				new TrackerTile(app, trackerId, tileId, 2).
					setContentIntent(TrackerTile.INTENT_TYPE_ACTIVITY, launchIntent).
					setIcon(R.drawable.icon_mono).
					setTitle(R.string.violet_tile_title_uvi).
					setContentColor(SunscreenDrawables.getUvColorRes(level, app)).
					setContentValue("" + level).
					setContentUnit("").
					setButtonIntent(buttonName, TrackerTile.INTENT_TYPE_SERVICE, intent).
					setDate(date);

		tileManager.post(tile);
	}

	public void showUviTile(String trackerId, String tileId) {

		postUviTile(trackerId, tileId);
	}

	public void refreshTile(String trackerId, String tileId) {

		// Reposts whatever page was last requested, going through the same idle check as postTile.
		postTile(trackerId, tileId, getTileType());
	}

	public void postVitaminDTile(String trackerId, String tileId) {

		if(!enabled) return;

		ensureTileManager();

		if(tileManager == null) return;

		if(tileId == null) {

			//Default tile id.
			tileId = "violet_tile";
		}

		String valueString;
		String unitString;

		AppState appState = app.getAppState();

		// The daily dose is formatted with fewer decimals as it grows: 123456.7 shows "123457",
		// 12345.67 shows "12345.7", 850.5 shows "850.50". It is shown only while some IU remain;
		// otherwise the done text appears with no unit.
		double iuPerDay = appState.getDosage().getDoseIu();

		if(appState.getDosage().getRemainingIu() > 0) {

			if(iuPerDay >= 100000) {

				valueString = String.format(Locale.getDefault(), "%.0f", iuPerDay);
			}
			else if(iuPerDay >= 10000) {

				valueString = String.format(Locale.getDefault(), "%.1f", iuPerDay);
			}
			else {

				valueString = String.format(Locale.getDefault(), "%.2f", iuPerDay);
			}

			unitString = "IU";
		}
		else {

			valueString = app.getString(R.string.tile_value_done);
			unitString = "";
		}

		int color = ContextCompat.getColor(app, R.color.tile_blue);
		Date date = new Date();

		Intent launchIntent = new Intent(app, LauncherActivity.class);

		// The button asks for page 0, returning to the UV tile with its button.
		Intent uvIndexIntent = VioletTileService.createIntent(app, 0);
		String uvIndexButtonName = app.getString(R.string.tile_button_uvi);

		TrackerTile tile =
			new TrackerTile(app, trackerId, tileId, 2).
				setContentIntent(TrackerTile.INTENT_TYPE_ACTIVITY, launchIntent).
				setIcon(R.drawable.icon_mono).
				setTitle(R.string.violet_tile_title_vitamind).
				setContentColor(color).
				setContentValue(valueString).
				setContentUnit(unitString).
				setButtonIntent(uvIndexButtonName, TrackerTile.INTENT_TYPE_SERVICE, uvIndexIntent).
				setDate(date);

		tileManager.post(tile);
	}

	public void postPelmeTroTile(String trackerId, String tileId) {

		if(!enabled) return;

		ensureTileManager();

		if(tileManager == null) return;

		if(tileId == null) {

			//Default tile id.
			tileId = "violet_tile";
		}

		String valueString;
		String unitString;

		AppState appState = app.getAppState();

		double dosage = appState.getDosage().getMedFraction();

		// The fraction is truncated to a whole percentage, so 0.456 gives "45" with "%" in orange,
		// 0.999 still gives 99, and 1.0 or more shows the burns text in red with no unit.
		int percentage = (int)(dosage * 100);

		if(percentage >= 100) {

			valueString = app.getString(R.string.tile_value_burns);
			unitString = "";
		}
		else {

			valueString = "" + percentage;
			unitString = "%";
		}

		int color = ContextCompat.getColor(app, percentage >= 100 ? R.color.tile_red : R.color.tile_orange);
		Date date = new Date();

		Intent launchIntent = new Intent(app, LauncherActivity.class);

		// The button asks for page 2, moving on to the vitamin D tile.
		Intent vitaminDIntent = VioletTileService.createIntent(app, 2);
		String vitaminDButtonName = app.getString(R.string.tile_button_vitamind);

		TrackerTile tile =
				new TrackerTile(app, trackerId, tileId, 2).
					setContentIntent(TrackerTile.INTENT_TYPE_ACTIVITY, launchIntent).
					setIcon(R.drawable.icon_mono).
					setTitle(R.string.violet_tile_title_uv_dose).
					setContentColor(color).
					setContentValue(valueString).
					setContentUnit(unitString).
					setButtonIntent(vitaminDButtonName, TrackerTile.INTENT_TYPE_SERVICE, vitaminDIntent).
					setDate(date);

		tileManager.post(tile);
	}

	public void refreshDefaultTile() {

		// Uses fixed tracker and tile ids, the same default tile id the post methods fall back to.
		refreshTile("tracker.violet", "violet_tile");
	}

	//endregion

	//region Accessor Methods/Properties

	/**
	 * Sets the enabled flag.
	 *
	 * @param value True if enabled.
	 */
	public void setEnabled(boolean value) {

		enabled = value;
	}

	public int getTileType() {

		return this.tileType;
	}

	public void setTileType(int tileType) {

		this.tileType = tileType;
	}

	public void postTile(String sharedTrackerId, String sharedTileId, int tileType) {

		// The page is stored before the idle check, so a later refresh repeats it even if this
		// call showed the plain UV tile. Pages other than 0 to 2 post nothing when not idle.
		setTileType(tileType);

		if(app.getAppState().getDosage().isIdle()) {

			showUviTile(sharedTrackerId, sharedTileId);
		}
		else {

			switch(tileType) {

				case 0: {

					postUviTileWithButton(sharedTrackerId, sharedTileId);
					break;
				}

				case 1: {

					postPelmeTroTile(sharedTrackerId, sharedTileId);
					break;
				}

				case 2: {

					postVitaminDTile(sharedTrackerId, sharedTileId);
					break;
				}
			}
		}
	}

	//endregion
}
