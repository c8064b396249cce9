// Stand-in for the AWS Mobile SDK's Cognito Sync manager 2.2.22 (aws-android-sdk-cognito), not
// served by any registry here; the Cognito Sync service cannot be reached from this build either.
// Opens datasets kept locally per identity: files/cognito-sync/<identity id>/<dataset>.json under
// the app's files dir. The identity is the credentials provider's cached identity id, or
// "unauthenticated" while there is none.
package com.amazonaws.mobileconnectors.cognito;

import android.content.Context;

import com.amazonaws.auth.CognitoCachingCredentialsProvider;
import com.amazonaws.regions.Regions;

import java.io.File;

public class CognitoSyncManager {

    public static final String STORE_DIR = "cognito-sync";
    public static final String UNAUTHENTICATED = "unauthenticated";

    private final File root;
    private final CognitoCachingCredentialsProvider provider;

    public CognitoSyncManager(Context context, Regions region, CognitoCachingCredentialsProvider provider) {
        if (context == null) {
            throw new IllegalArgumentException("context can't be null");
        }
        this.root = new File(context.getFilesDir(), STORE_DIR);
        this.provider = provider;
    }

    /**
     * Opens the named dataset of the current identity; it is created on its first write.
     */
    public Dataset openOrCreateDataset(String datasetName) {
        if (datasetName == null || !datasetName.matches("[a-zA-Z0-9_.:-]{1,128}")) {
            throw new IllegalArgumentException("Invalid dataset name: " + datasetName);
        }
        String identityId = provider == null ? null : provider.getCachedIdentityId();
        if (identityId == null) {
            identityId = UNAUTHENTICATED;
        }
        File dir = new File(root, identityId.replaceAll("[^a-zA-Z0-9_.:-]", "_"));
        return new Dataset(datasetName, new File(dir, datasetName + ".json"));
    }
}
