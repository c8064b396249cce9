/*
 * Checks two lookups under Robolectric: getUvColorRes maps a UV index to a colour band and returns
 * the resolved colour value, not a resource id, since it is compared with ContextCompat.getColor;
 * skinTypeFromIndex maps a one-based number to a SkinType constant.
 */
package app.wellness.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import android.content.Context;

import androidx.core.content.ContextCompat;

import com.altano.violet.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.belvaro.SkinType;

@RunWith(RobolectricTestRunner.class)
public class SunscreenDrawablesTest {

    @Test
    public void uvColourBandsAndOneBasedSkinTypes() {
        Context context = RuntimeEnvironment.getApplication();
        // Each level pairs with the colour at the same position, one value just below each
        // boundary and one on it: 2.99 stays uv_none while 3 gives uv_light, and 20 shows the top
        // band has no upper limit.
        double[] levels = {0, 2.99, 3, 5.99, 6, 7.99, 8, 10.99, 11, 20};
        int[] colours = {R.color.uv_none, R.color.uv_none, R.color.uv_light, R.color.uv_light, R.color.uv_medium,
                R.color.uv_medium, R.color.uv_severe, R.color.uv_severe, R.color.uv_fubar, R.color.uv_fubar};
        for (int i = 0; i < levels.length; i++) {
            assertEquals("UV " + levels[i], ContextCompat.getColor(context, colours[i]), SunscreenDrawables.getUvColorRes(levels[i], context));
        }
        assertEquals(SkinType.SkinType1, SunscreenDrawables.skinTypeFromIndex(1));
        assertEquals(SkinType.SkinType6, SunscreenDrawables.skinTypeFromIndex(6));
        // 0 and 7 are just outside 1 to 6; each must throw ArrayIndexOutOfBoundsException, and
        // fail() catches a call that returns instead.
        for (int outside : new int[] {0, 7}) {
            try {
                SunscreenDrawables.skinTypeFromIndex(outside);
                fail("index " + outside);
            } catch (ArrayIndexOutOfBoundsException expected) {
            }
        }
    }
}
