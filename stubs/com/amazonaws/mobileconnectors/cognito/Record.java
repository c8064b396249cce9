// Stand-in for the AWS Mobile SDK's Cognito Sync manager 2.2.22 (aws-android-sdk-cognito), not
// served by any registry here; the Cognito Sync service cannot be reached from this build either.
// One key/value entry of a dataset; a null value marks a removed entry.
package com.amazonaws.mobileconnectors.cognito;

import java.util.Date;

public final class Record {

    private final String key;
    private final String value;
    private final Date lastModifiedDate;
    /**
     * Kept without a getter here, unlike the SDK's Record, which exposes it as isModified.
     */
    private final boolean modified;

    public Record(String key, String value, Date lastModifiedDate, boolean modified) {
        this.key = key;
        this.value = value;
        this.lastModifiedDate = lastModifiedDate;
        this.modified = modified;
    }

    public String getKey() {
        return key;
    }

    public String getValue() {
        return value;
    }

    public Date getLastModifiedDate() {
        return lastModifiedDate;
    }
}
