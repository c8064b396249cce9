/*
 * Draws a CircleProgressDrawable at a quarter level into a bitmap with native Robolectric graphics
 * and checks which quadrant is painted and how opaque it is.
 */
package app.ui;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CircleProgressDrawableTest {

    /** A quarter level fills one quarter of its own bounds, clockwise from 12 o'clock, in its colour at the drawable's alpha. */
    @Test
    public void paintsTheLevelInsideItsBoundsInItsColour() {
        CircleProgressDrawable ring = new CircleProgressDrawable();
        ring.setAlpha(128);
        ring.setColor(0x88000000);
        ring.setClockwise(true);
        ring.setBounds(0, 0, 100, 100);
        // Level 2500 of the 10000 maximum is a quarter, so clockwise from 12 o'clock only the
        // top-right quadrant of the 100 by 100 bounds is filled.
        ring.setLevel(2500);
        Bitmap bitmap = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
        ring.draw(new Canvas(bitmap));
        // The colour's alpha 0x88 (136) scaled by the drawable alpha 128 gives 136 × 128 / 255 ≈
        // 68, which is 0x44.
        assertEquals(0x44, Color.alpha(bitmap.getPixel(75, 25)));
        assertEquals(0, Color.alpha(bitmap.getPixel(25, 25)));
        assertEquals(0, Color.alpha(bitmap.getPixel(25, 75)));
        assertEquals(0, Color.alpha(bitmap.getPixel(75, 75)));
    }
}
