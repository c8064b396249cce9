// Stand-in for the Samsung Health data SDK (com.samsung.android.sdk.healthdata), not served by any
// registry here; it talks to the health host app, which is not on this device or in tests.
// The stand-in host remembers granted permissions for the process; a request is answered as if the
// user granted everything asked for, or refused it all after setRequestsRefused(true).
package com.samsung.android.sdk.healthdata;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class HealthPermissionManager {

    /**
     * Kind of access to a data type.
     */
    public enum PermissionType {
        READ,
        WRITE
    }

    /**
     * A data type and a kind of access to it.
     */
    public static class PermissionKey {

        private final String dataType;
        private final PermissionType permissionType;

        public PermissionKey(String dataType, PermissionType permissionType) {
            if (dataType == null || permissionType == null) {
                throw new IllegalArgumentException("dataType and permissionType are required");
            }
            this.dataType = dataType;
            this.permissionType = permissionType;
        }

        @Override
        public boolean equals(Object o) {
            if (!(o instanceof PermissionKey)) {
                return false;
            }
            PermissionKey other = (PermissionKey) o;
            return dataType.equals(other.dataType) && permissionType == other.permissionType;
        }

        @Override
        public int hashCode() {
            return dataType.hashCode() * 31 + permissionType.hashCode();
        }
    }

    /**
     * Whether each requested key is granted.
     */
    public static class PermissionResult extends HealthResultHolder.BaseResult {

        private final Map<PermissionKey, Boolean> resultMap;

        public PermissionResult(Map<PermissionKey, Boolean> resultMap) {
            super(STATUS_SUCCESSFUL);
            this.resultMap = resultMap;
        }

        public Map<PermissionKey, Boolean> getResultMap() {
            return resultMap;
        }
    }

    private static final Set<PermissionKey> GRANTED = Collections.synchronizedSet(new HashSet<PermissionKey>());

    private static volatile boolean requestsRefused;

    private final HealthDataStore store;

    public HealthPermissionManager(HealthDataStore store) {
        if (store == null) {
            throw new IllegalArgumentException("store is null");
        }
        this.store = store;
    }

    /**
     * Forgets every grant, as if the user revoked them in the host.
     */
    public static void revokeAllPermissions() {
        GRANTED.clear();
    }

    /**
     * Makes the user refuse (true) or grant (false) every later request.
     */
    public static void setRequestsRefused(boolean refused) {
        requestsRefused = refused;
    }

    static boolean isGranted(PermissionKey key) {
        return GRANTED.contains(key);
    }

    public Map<PermissionKey, Boolean> isPermissionAcquired(Set<PermissionKey> keys) {
        checkConnected();
        Map<PermissionKey, Boolean> result = new HashMap<>();
        for (PermissionKey key : keys) {
            result.put(key, GRANTED.contains(key));
        }
        return result;
    }

    public HealthResultHolder<PermissionResult> requestPermissions(Set<PermissionKey> keys, Activity activity) {
        checkConnected();
        if (activity == null) {
            throw new IllegalArgumentException("activity is null");
        }
        final Map<PermissionKey, Boolean> granted = new HashMap<>();
        for (PermissionKey key : keys) {
            if (!requestsRefused) {
                GRANTED.add(key);
            }
            granted.put(key, !requestsRefused);
        }
        final PermissionResult result = new PermissionResult(granted);
        // Only setResultListener is given, and the keys were granted when requestPermissions was
        // called, with no user prompt, whereas the real SDK grants them only once the user answers
        // its screen.
        return new HealthResultHolder<PermissionResult>() {
            @Override
            public void setResultListener(final ResultListener<PermissionResult> listener) {
                if (listener == null) {
                    return;
                }
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onResult(result);
                    }
                });
            }
        };
    }

    private void checkConnected() {
        if (!store.isConnected()) {
            throw new IllegalStateException("The health data store is not connected");
        }
    }
}
