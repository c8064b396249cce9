/*
 * Converts a whole number of dp into pixels with a context's display metrics, keeping the
 * unrounded float until toPixels rounds it.
 */
package common.android.kit.util.res;

import android.content.Context;
import android.util.TypedValue;

/**
 * A length in density-independent pixels, converted to pixels for a context's display.
 */
public final class DensityUtils {

    private final float pixels;

    private DensityUtils(float pixels) {
        this.pixels = pixels;
    }

    public static DensityUtils fromDp(Context context, int dp) {
        // applyDimension multiplies by the display density, so 5 dp at density 1.5 gives 7.5,
        // which toPixels rounds to 8.
        return new DensityUtils(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                context.getResources().getDisplayMetrics()));
    }

    /**
     * Rounded to the nearest whole pixel; at density 3.0, 24 dp gives 72.
     */
    public int toPixels() {
        return Math.round(pixels);
    }
}
