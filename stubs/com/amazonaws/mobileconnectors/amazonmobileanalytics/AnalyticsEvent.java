// Stand-in for the AWS Mobile SDK's Mobile Analytics 2.2.22 (aws-android-sdk-mobileanalytics), not
// served by any registry here; the analytics service cannot be reached from this build either.
// An event type with its string attributes.
package com.amazonaws.mobileconnectors.amazonmobileanalytics;

import java.util.LinkedHashMap;
import java.util.Map;

public class AnalyticsEvent {

    private final String eventType;
    private final Map<String, String> attributes = new LinkedHashMap<>();

    AnalyticsEvent(String eventType) {
        this.eventType = eventType;
    }

    /**
     * Adds the attribute (a null name or value is ignored) and returns this event.
     */
    public AnalyticsEvent withAttribute(String name, String value) {
        addAttribute(name, value);
        return this;
    }

    public void addAttribute(String name, String value) {
        if (name != null && value != null) {
            attributes.put(name, value);
        }
    }
}
