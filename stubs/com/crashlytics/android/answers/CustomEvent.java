// Stand-in for Crashlytics Answers (usage analytics of Fabric), not served by any registry here and
// a reporting service not rebuilt: a named custom event.
package com.crashlytics.android.answers;

public class CustomEvent extends AnswersEvent<CustomEvent> {

    private final String eventName;

    public CustomEvent(String eventName) {
        if (eventName == null) {
            throw new NullPointerException("eventName must not be null");
        }
        this.eventName = eventName;
    }

    @Override
    public String toString() {
        return "{type:\"" + eventName + "\", attributes:" + getCustomAttributes() + "}";
    }
}
