package com.altano.violet.shealth;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

import com.altano.violet.app.VioletApplication;

/**
 * Violet tile service.
 */
public final class VioletTileService extends IntentService {

	//region Properties

	private static final String serviceName =
			VioletTileService.class.getSimpleName();

	//endregion

	//region Static Methods/Creation

	/**
	 * Creates the intent.
	 *
	 * @param package_context Package context.
	 * @param tilePage Tile page.
	 *
	 * @return Service intent.
	 */
	public static Intent createIntent(Context package_context, int tilePage) {

		Intent intent = new Intent(package_context, VioletTileService.class);

		intent.putExtra("tilePage", tilePage);

		return intent;
	}

	//endregion

	//region Constructors

	/**
	 * Initializes a new instance.
	 */
	public VioletTileService() {

		super(serviceName);
	}

	//endregion

	//region Overrides

	@Override
	public void onDestroy() {

		super.onDestroy();
	}

	@Override
	protected void onHandleIntent(Intent intent) {

		// A missing page extra falls back to 0, the UV index tile with a button. The two id extras
		// use the Samsung Health SDK key names and may be null.
		int tilePage = intent.getIntExtra("tilePage", 0);
		String trackerId = intent.getStringExtra("com.samsung.android.sdk.shealth.intent.extra.TRACKER_ID");
		String tileId = intent.getStringExtra("com.samsung.android.sdk.shealth.intent.extra.TILE_ID");

		VioletApplication app = (VioletApplication)getApplicationContext();

		// Dosage is recomputed before posting so the tile shows current dose and vitamin D values.
		app.getAppState().getDosage().accumulate();

		TileUpdater.getInstance(this).postTile(trackerId, tileId, tilePage);
	}

	//endregion
}
