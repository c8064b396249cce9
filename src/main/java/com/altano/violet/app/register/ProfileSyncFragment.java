/*
 * Base for dialog fragments that load the user profile. The profile comes from the DynamoDB item
 * for the current identity or, when no item exists, from the ProfileDS2 sync dataset. loadProfile
 * runs on an AsyncTask, and on each path the outcome is recorded in profileLoaded and an error
 * field, then registerCallback is posted to the handler created in onCreate. Before loading from a
 * dataset, the sync callback folds any datasets reported as merged into the target dataset.
 * Subclasses supply ensureIdentity and onProfileMissing and may override onProfileLoaded.
 */
package com.altano.violet.app.register;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;

import app.belvaro.UserProfile;
import app.wellness.util.ProfileSync;

import com.amazonaws.AmazonClientException;
import com.amazonaws.mobileconnectors.cognito.CognitoSyncManager;
import com.amazonaws.mobileconnectors.cognito.Dataset;
import com.amazonaws.mobileconnectors.cognito.DefaultSyncCallback;
import com.amazonaws.mobileconnectors.cognito.Record;
import com.amazonaws.mobileconnectors.cognito.exceptions.DataStorageException;
import com.amazonaws.mobileconnectors.dynamodbv2.dynamodbmapper.DynamoDBMapper;
import com.altano.violet.app.AwsSession;
import com.altano.violet.app.BaseDialogFragment;
import com.altano.violet.app.VioletApplication;

import java.util.List;

public abstract class ProfileSyncFragment extends BaseDialogFragment {
    /**
     * Volatile because these fields are written on the background task or on sync callback threads
     * and read elsewhere.
     */
    protected volatile VioletApplication application;
    protected volatile Handler handler;
    volatile boolean profileLoaded;
    volatile DataStorageException storageError;
    volatile AmazonClientException awsError;
    /**
     * The same callback serves the first dataset sync and the final resync after a merge, so its
     * onSuccess runs for both.
     */
    private final Dataset.SyncCallback syncCallback = new DefaultSyncCallback() {
        private final Object lock = new Object();
        // Number of merged datasets still being copied; onSuccess ignores results while it is
        // above zero.
        private int pendingCount = 0;

        @Override
        public boolean onDatasetDeleted(Dataset dataset, String datasetName) {
            logging.core.Logger.error("onDatasetDeleted was called");
            // Deletes the local copy to match the remote deletion; returning true lets the sync go
            // on.
            dataset.delete();
            return true;
        }

        @Override
        public boolean onDatasetsMerged(final Dataset targetDataset, List<String> datasetNames) {
            // For each merged dataset: sync it, copy all of its records into the target, delete it
            // and sync again so the deletion reaches the server. The completion that brings the
            // count to zero under the lock resyncs the target through this callback. With two
            // merged datasets the count goes 2, 1, 0, and only the second completion triggers the
            // resync.
            pendingCount = datasetNames.size();
            logging.core.Logger.error("onDatasetsMerged was called");
            final CognitoSyncManager syncManager = AwsSession.getSyncManager();
            for (String datasetName : datasetNames) {
                syncManager.openOrCreateDataset(datasetName).synchronize(new DefaultSyncCallback() {
                    @Override
                    public void onSuccess(final Dataset dataset, List<Record> newRecords) {
                        targetDataset.putAll(dataset.getAll());
                        dataset.delete();
                        dataset.synchronize(new DefaultSyncCallback() {

                            @Override
                            public void onSuccess(Dataset dataset, List<Record> newRecords) {
                                boolean shouldSync = false;
                                synchronized (lock) {
                                    pendingCount--;
                                    if (pendingCount == 0) {
                                        shouldSync = true;
                                    }
                                }
                                if (shouldSync) {
                                    targetDataset.synchronize(syncCallback);
                                }
                            }

                            // A failed merge or deletion sync ends the load as failed.
                            @Override
                            public void onFailure(DataStorageException dse) {
                                syncCallback.onFailure(dse);
                            }
                        });
                    }

                    @Override
                    public void onFailure(DataStorageException dse) {
                        syncCallback.onFailure(dse);
                    }
                });
            }
            // Returning true lets the current sync continue.
            return true;
        }

        @Override
        public void onSuccess(final Dataset dataset, List<Record> updatedRecords) {
            // Ignores a sync success that arrives while merges are pending; the resync after the
            // last merge returns here with the count at zero.
            if (pendingCount > 0) {
                return;
            }
            logging.core.Logger.info("%d records synced successfully.", updatedRecords.size());

            // When the dataset holds a profile, it is copied into the app's profile and treated
            // like a database load: dosage state is refreshed, the first-time flag is set and the
            // loaded state is posted. Otherwise the subclass decides what happens, and
            // profileLoaded is not set here.
            if (ProfileSync.loadProfileFromDataset(dataset, application.getAppState().getProfile())) {
                logging.core.Logger.debug("Loaded profile from remote data storage.");
                onProfileLoaded();
                application.refreshDosageState(false);
                AwsSession.setFirstTimeProfile(true);
                setProfileLoaded(true);
            } else {
                onProfileMissing();
            }
        }

        @Override
        public void onFailure(final DataStorageException dse) {
            logging.core.Logger.error(dse, "Failure occurred during sync");
            // The error is stored before the state is posted, so the posted callback can read it
            // through getStorageError.
            storageError = dse;
            setProfileLoaded(false);
        }
    };

    public AmazonClientException getAwsError() {
        return awsError;
    }

    public DataStorageException getStorageError() {
        return storageError;
    }

    public boolean isProfileLoaded() {
        return profileLoaded;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        application = (VioletApplication) getContext().getApplicationContext();
        // Created in onCreate, so it posts to the thread that runs the fragment's lifecycle calls.
        handler = new Handler();
    }

    /**
     * The flag is written first and registerCallback is then posted to the handler, so it runs on
     * the handler's thread after the flag is visible.
     */
    protected void setProfileLoaded(boolean profileLoaded) {
        this.profileLoaded = profileLoaded;

        handler.post(new Runnable() {
            @Override
            public void run() {
                registerCallback();
            }
        });
    }

    protected void loadProfile(final Context context) {
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... params) {
                try {
                    // This must run first so the credentials provider has an identity ID to load
                    // by; an AWS client error from any step is stored in awsError and ends the
                    // load as failed.
                    ensureIdentity();

                    final DynamoDBMapper dynamoDB = new DynamoDBMapper(AwsSession.getDynamoClient());

                    final String identityId = AwsSession.getCredentialsProvider().getIdentityId();
                    final ProfileDbMapping profileMapping = dynamoDB.load(ProfileDbMapping.class, identityId);
                    // With no item for this identity, the load falls back to the sync dataset,
                    // whose callback finishes it asynchronously.
                    if (profileMapping == null) {
                        final CognitoSyncManager syncClient = AwsSession.getSyncManager();
                        final Dataset dataset = syncClient.openOrCreateDataset("ProfileDS2");
                        dataset.synchronize(syncCallback);
                    } else {
                        logging.core.Logger.debug("Loading profile from local database.");
                        final UserProfile profile = application.getAppState().getProfile();
                        // fixNulls must run before copy, or null fields in the item would
                        // overwrite profile values. Its result sets the first-time flag to true
                        // only when nothing had to be filled.
                        final boolean updated = profileMapping.fixNulls(profile);
                        ProfileDbMapping.copy(profileMapping, profile);
                        onProfileLoaded();
                        application.refreshDosageState(false);
                        AwsSession.setFirstTimeProfile(!updated);
                        setProfileLoaded(true);
                    }
                } catch (AmazonClientException ace) {
                    logging.core.Logger.error(ace, "AWS error");
                    awsError = ace;
                    setProfileLoaded(false);
                }
                return null;
            }
        }.execute((Void[]) null);
    }

    protected abstract void onProfileMissing();

    protected void onProfileLoaded() {
    }

    protected abstract void ensureIdentity();
}
