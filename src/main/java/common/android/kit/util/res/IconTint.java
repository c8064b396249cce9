/*
 * Reads the theme's colorControlNormal and applies it as a tint list to drawables through
 * DrawableCompat, so icons can match the theme's control colour.
 */
package common.android.kit.util.res;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;

import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;

/**
 * Tints icons the way the theme tints its own controls (colorControlNormal).
 */
public final class IconTint {

    private IconTint() {
    }

    /**
     * The theme's colorControlNormal, or null when the theme does not set it.
     */
    public static ColorStateList getDefaultTint(Context context) {
        TypedValue value = new TypedValue();
        // resolveAttribute follows references; when the attribute ends at a colour resource,
        // resourceId is set and the resource is loaded, so selector states are kept.
        if (!context.getTheme().resolveAttribute(androidx.appcompat.R.attr.colorControlNormal, value, true)) {
            return null;
        }
        if (value.resourceId != 0) {
            return ContextCompat.getColorStateList(context, value.resourceId);
        }
        // No resource id means the theme gave a literal colour in data, which becomes a
        // single-colour list.
        return ColorStateList.valueOf(value.data);
    }

    /**
     * Wraps the drawable so it can be tinted on every API level and applies the tint; a null tint
     * leaves the colours as they are.
     */
    public static Drawable tint(Drawable drawable, ColorStateList tint) {
        // Callers must use the returned drawable, since wrap may return a different object from
        // the one passed in.
        Drawable wrapped = DrawableCompat.wrap(drawable);
        DrawableCompat.setTintList(wrapped, tint);
        return wrapped;
    }
}
