// Stand-in for the AWS Mobile SDK's Mobile Analytics 2.2.22 (aws-android-sdk-mobileanalytics), not
// served by any registry here; the analytics service cannot be reached from this build either.
// Creates events and keeps the recorded ones in memory until submitEvents moves them to the
// submitted list.
package com.amazonaws.mobileconnectors.amazonmobileanalytics;

import java.util.ArrayList;
import java.util.List;

public class EventClient {

    private final List<AnalyticsEvent> recorded = new ArrayList<>();
    private final List<AnalyticsEvent> submitted = new ArrayList<>();

    EventClient() {
    }

    public AnalyticsEvent createEvent(String eventType) {
        if (eventType == null || eventType.isEmpty()) {
            throw new IllegalArgumentException("eventType can't be empty");
        }
        return new AnalyticsEvent(eventType);
    }

    public synchronized void recordEvent(AnalyticsEvent event) {
        if (event != null) {
            recorded.add(event);
        }
    }

    /**
     * The SDK's submitEvents sends the recorded events to the Mobile Analytics service; this one
     * only moves them between the two lists.
     */
    public synchronized void submitEvents() {
        submitted.addAll(recorded);
        recorded.clear();
    }
}
