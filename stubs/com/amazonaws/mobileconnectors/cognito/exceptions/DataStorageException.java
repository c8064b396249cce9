// Stand-in for the AWS Mobile SDK's Cognito Sync manager 2.2.22 (aws-android-sdk-cognito), not
// served by any registry here; the Cognito Sync service cannot be reached from this build either.
// Thrown or reported when the local dataset store fails.
package com.amazonaws.mobileconnectors.cognito.exceptions;

import com.amazonaws.AmazonClientException;

public class DataStorageException extends AmazonClientException {

    public DataStorageException(String message) {
        super(message);
    }

    public DataStorageException(String message, Throwable cause) {
        super(message, cause);
    }
}
