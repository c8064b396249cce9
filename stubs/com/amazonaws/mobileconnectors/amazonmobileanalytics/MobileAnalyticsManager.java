// Stand-in for the AWS Mobile SDK's Mobile Analytics 2.2.22 (aws-android-sdk-mobileanalytics), not
// served by any registry here; the analytics service cannot be reached from this build either.
// One manager per app id, keeping its events and session state in memory.
package com.amazonaws.mobileconnectors.amazonmobileanalytics;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public class MobileAnalyticsManager {

    private static final Map<String, MobileAnalyticsManager> INSTANCES = new HashMap<>();

    private final String identityPoolId;
    private final EventClient eventClient = new EventClient();
    private final SessionClient sessionClient = new SessionClient();

    private MobileAnalyticsManager(String appId, String identityPoolId) {
        this.identityPoolId = identityPoolId;
    }

    /**
     * The manager of this app id, created on first use.
     */
    public static synchronized MobileAnalyticsManager getOrCreateInstance(Context context, String appId, String identityPoolId) {
        if (context == null || appId == null || appId.isEmpty()) {
            throw new IllegalArgumentException("context and appId are required");
        }
        MobileAnalyticsManager manager = INSTANCES.get(appId);
        if (manager == null) {
            manager = new MobileAnalyticsManager(appId, identityPoolId);
            INSTANCES.put(appId, manager);
        }
        return manager;
    }

    /**
     * The manager of this app id, or null if none was created.
     */
    public static synchronized MobileAnalyticsManager getInstance(String appId) {
        return INSTANCES.get(appId);
    }

    public String getIdentityPoolId() {
        return identityPoolId;
    }

    public EventClient getEventClient() {
        return eventClient;
    }

    public SessionClient getSessionClient() {
        return sessionClient;
    }
}
