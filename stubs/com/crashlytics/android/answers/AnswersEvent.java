// Stand-in for Crashlytics Answers (usage analytics of Fabric), not served by any registry here and
// a reporting service not rebuilt: an event with custom attributes, kept in insertion order.
package com.crashlytics.android.answers;

import java.util.LinkedHashMap;
import java.util.Map;

public abstract class AnswersEvent<T extends AnswersEvent> {

    private final Map<String, Object> customAttributes = new LinkedHashMap<>();

    /**
     * Adds the attribute; a null key or value is ignored.
     */
    @SuppressWarnings("unchecked")
    public T putCustomAttribute(String key, String value) {
        // No cap on the number of attributes or the length of keys and values applies here, unlike
        // the library's event.
        if (key != null && value != null) {
            customAttributes.put(key, value);
        }
        return (T) this;
    }

    @SuppressWarnings("unchecked")
    public T putCustomAttribute(String key, Number value) {
        if (key != null && value != null) {
            customAttributes.put(key, value);
        }
        return (T) this;
    }

    public Map<String, Object> getCustomAttributes() {
        return new LinkedHashMap<>(customAttributes);
    }
}
