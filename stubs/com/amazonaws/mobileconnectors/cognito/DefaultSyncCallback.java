// Stand-in for the AWS Mobile SDK's Cognito Sync manager 2.2.22 (aws-android-sdk-cognito), not
// served by any registry here; the Cognito Sync service cannot be reached from this build either.
// A SyncCallback that only logs, accepts deletions and merges; subclasses override what they need.
package com.amazonaws.mobileconnectors.cognito;

import android.util.Log;

import com.amazonaws.mobileconnectors.cognito.exceptions.DataStorageException;

import java.util.List;

public class DefaultSyncCallback implements Dataset.SyncCallback {

    private static final String TAG = "DefaultSyncCallback";

    @Override
    public void onSuccess(Dataset dataset, List<Record> updatedRecords) {
        Log.d(TAG, "onSuccess: " + updatedRecords.size() + " records synced in " + dataset.getDatasetName());
    }

    @Override
    public void onFailure(DataStorageException dse) {
        Log.e(TAG, "onFailure", dse);
    }

    @Override
    public boolean onDatasetDeleted(Dataset dataset, String datasetName) {
        Log.d(TAG, "onDatasetDeleted: " + datasetName);
        return true;
    }

    @Override
    public boolean onDatasetsMerged(Dataset dataset, List<String> datasetNames) {
        Log.d(TAG, "onDatasetsMerged: " + datasetNames);
        return true;
    }
}
