// Stand-in for Google Play services' GCM PeriodicTask (not served by any registry here): a Task
// that repeats every period (seconds). The stand-in GcmNetworkManager runs it when it is scheduled
// and then each period; the flex, network, charging and persistence settings are accepted but not
// enforced.
package com.google.android.gms.gcm;

import android.os.Bundle;

public class PeriodicTask extends Task {
    private final long period;

    private PeriodicTask(Builder builder) {
        super(builder.serviceName, builder.tag, builder.extras, builder.updateCurrent);
        period = builder.period;
    }

    public long getPeriod() {
        return period;
    }

    public static class Builder {
        private String serviceName;
        private String tag;
        private Bundle extras;
        private boolean updateCurrent;
        private long period = -1;

        public Builder setService(Class<? extends GcmTaskService> service) {
            serviceName = service.getName();
            return this;
        }

        public Builder setTag(String tag) {
            this.tag = tag;
            return this;
        }

        public Builder setExtras(Bundle extras) {
            this.extras = extras;
            return this;
        }

        /**
         * This setter and the charging, persistence and flex setters drop their argument in this
         * stub, unlike Play services, whose builder keeps each value and exposes it on the built
         * task.
         */
        public Builder setRequiredNetwork(int requiredNetworkState) {
            return this;
        }

        public Builder setRequiresCharging(boolean requiresCharging) {
            return this;
        }

        public Builder setPersisted(boolean isPersisted) {
            return this;
        }

        public Builder setUpdateCurrent(boolean updateCurrent) {
            this.updateCurrent = updateCurrent;
            return this;
        }

        public Builder setPeriod(long periodInSeconds) {
            period = periodInSeconds;
            return this;
        }

        public Builder setFlex(long flexInSeconds) {
            return this;
        }

        public PeriodicTask build() {
            if (serviceName == null) {
                throw new IllegalArgumentException("Must provide an endpoint for this task by calling setService(ComponentName).");
            }
            if (tag == null || tag.length() > 100) {
                throw new IllegalArgumentException("Must provide a tag of at most 100 characters.");
            }
            if (period <= 0) {
                throw new IllegalArgumentException("Must call setPeriod(long) with a positive value.");
            }
            return new PeriodicTask(this);
        }
    }
}
