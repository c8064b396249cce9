// Stand-in for Google Play services' GCM Task (not served by any registry here): a unit of
// background work for a GcmTaskService, named by a tag.
package com.google.android.gms.gcm;

import android.os.Bundle;

public abstract class Task {
    private final String serviceName;
    private final String tag;
    private final Bundle extras;
    private final boolean updateCurrent;

    Task(String serviceName, String tag, Bundle extras, boolean updateCurrent) {
        this.serviceName = serviceName;
        this.tag = tag;
        this.extras = extras != null ? new Bundle(extras) : new Bundle();
        this.updateCurrent = updateCurrent;
    }

    public String getServiceName() {
        return serviceName;
    }

    public String getTag() {
        return tag;
    }

    public Bundle getExtras() {
        return extras;
    }

    public boolean isUpdateCurrent() {
        return updateCurrent;
    }
}
