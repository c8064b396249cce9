/*
 * Draws a filled pie slice inside its bounds, with an angle that follows the drawable level: 0
 * draws nothing and 10000 draws a full circle. The slice starts at twelve o'clock and grows
 * counterclockwise unless setClockwise(true) is called. The paint alpha is the colour's own alpha
 * scaled by the drawable alpha from setAlpha.
 */
package app.ui;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

/**
 * CircleProgressDrawable is a pie-shaped drawable whose sweep follows the drawable level
 */
public class CircleProgressDrawable extends Drawable {

    /**
     * Angle in degrees, changed only by onLevelChange.
     */
    private float sweepAngle = 0;
    private boolean clockwise = false;


    public CircleProgressDrawable()
    {
        // Field initializers run before this body whatever their position in the class, so color
        // and alpha already hold black and 255 here.
        arcPaint = new Paint();
        arcPaint.setAntiAlias(true);
        arcPaint.setStyle(Paint.Style.FILL);
        arcPaint.setColor(color);
        arcPaint.setAlpha(alpha);
    }

    public void setClockwise(boolean clockwise){
        if (clockwise != this.clockwise)
        {
            this.clockwise = clockwise;
            invalidateSelf();
        }
    }

    private final RectF oval = new RectF();

    /**
     * Drawable alpha from 0 to 255, kept apart from the colour's alpha so the two can be combined.
     */
    private int alpha = 255;


    /**
     * Full ARGB colour; its top byte is the colour's own alpha.
     */
    private int color = 0xFF000000;


    private final Paint arcPaint;

    @Override
    public void draw(Canvas canvas) {
        float cX = oval.centerX();
        float cY = oval.centerY();

        canvas.save();
        // Rotating by -90 degrees moves the arc's zero angle from three o'clock to twelve o'clock.
        canvas.rotate(-90, oval.centerX(), oval.centerY());
        if (!clockwise)
        {
            // drawArc sweeps clockwise; mirroring the canvas makes it run counterclockwise.
            canvas.scale(1,-1,cX,cY);
        }

        // useCenter true closes the arc through the centre, which gives a wedge instead of a thin
        // arc.
        canvas.drawArc(oval, 0, sweepAngle, true, arcPaint);
        canvas.restore();
    }

    @Override
    public int getAlpha() {
        return this.alpha;
    }

    @Override
    public ColorFilter getColorFilter() {
        return arcPaint.getColorFilter();
    }



    @Override
    protected void onBoundsChange(Rect bounds) {
        super.onBoundsChange(bounds);
        oval.set(bounds);
    }


    @Override
    protected boolean onLevelChange(int level) {
        super.onLevelChange(level);

        // Example: level 2500 gives 2500 * 360 / 10000 = 90 degrees, a quarter pie.
        float desiredSweep = level * 360f / 10000f;

        if (sweepAngle != desiredSweep) {
            sweepAngle = desiredSweep;
            // Returning true tells Drawable that the look changed, so it redraws.
            return true;
        } else
            return false;
    }

    @Override
    public void setAlpha(int alpha) {
        this.alpha = alpha;
        // Example: colour alpha 128 with drawable alpha 255 gives 128, and with drawable alpha 128
        // gives 128 * 128 / 255 = 64.
        int computedAlpha = (alphaFromColor(this.color) * alpha)/255;

        if (arcPaint.getAlpha() != computedAlpha)
        {
            arcPaint.setAlpha(computedAlpha);
            invalidateSelf();
        }
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        arcPaint.setColorFilter(colorFilter);
    }

    public void setColor(int color) {
        this.color = color;
        arcPaint.setColor(color);

        // The colour's alpha combined with the drawable alpha, as in setAlpha.
        int alpha = (alphaFromColor(color) * this.alpha) / 255;

        arcPaint.setAlpha(alpha);
        invalidateSelf();
    }

    private int alphaFromColor(int color)
    {
        // The unsigned shift keeps the top byte in 0 to 255; a signed shift would turn alphas
        // above 127 negative.
        return (color & 0xFF000000) >>> 24;
    }

    @Override
    public int getOpacity() {
        // Always reports translucent, since the pie leaves the rest of its bounds uncovered.
        return PixelFormat.TRANSLUCENT;
    }
}
