/*
 * Resolves a theme attribute to the resource id it ends on, falling back to a default the caller
 * supplies.
 */
package common.android.kit.util.res;

import android.content.Context;
import android.util.TypedValue;

/**
 * Looks up values that a context's theme gives to attributes.
 */
public final class ThemeAttributes {

    private ThemeAttributes() {
    }

    /**
     * The resource id the theme sets for attr, or defaultValue when the theme does not set it or
     * sets a plain value instead of a resource.
     */
    public static int resolveResourceId(Context context, int attr, int defaultValue) {
        TypedValue value = new TypedValue();
        // The lookup follows references; a zero resourceId means the attribute resolved to a
        // literal value, which also yields defaultValue.
        if (context.getTheme().resolveAttribute(attr, value, true) && value.resourceId != 0) {
            return value.resourceId;
        }
        return defaultValue;
    }
}
