/*
 * IntentService that applies a new SPF level on its worker thread. createIntent packs the level as
 * a serializable extra, and onHandleIntent stores it in the app's SPF settings and then refreshes
 * the dosage state.
 */
package com.altano.violet.background.algorithms;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

import app.belvaro.SpfLevel;

import com.altano.violet.app.VioletApplication;

public class ChangeSpfService extends IntentService {

    private static final String TAG = ChangeSpfService.class.getSimpleName();

    public ChangeSpfService() {
        super(TAG);
    }

    /**
     * Creates the initial intent needed to call the service.
     */
    public static Intent createIntent(Context context, SpfLevel spfLevel) {
        Intent intent = new Intent(context, ChangeSpfService.class);
        // The ".SPF" key must match the one read in onHandleIntent.
        intent.putExtra(".SPF", spfLevel);
        return intent;
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        final SpfLevel spfLevel = (SpfLevel) intent.getSerializableExtra(".SPF");
        // An intent without the extra yields null and is ignored.
        if (spfLevel != null) {
            final VioletApplication app = (VioletApplication) getApplicationContext();
            app.getAppState().getSpfSettings().setSpf(spfLevel);
            // The refresh comes after the setting changes, so the dosage state is recomputed with
            // the new level.
            app.refreshDosageState(true);
        }

    }
}
