package app.ui;

import android.annotation.TargetApi;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

/**
 * ShadowedDrawable wraps a drawable, shifts it by a scroll offset and fills the uncovered bottom and right area with a shadow paint
 */
public class ShadowedDrawable extends Drawable
{
    private final Rect tmpBounds = new Rect();

    private final Drawable wrapped;
    private final Paint shadowPaint;

    private float scale;
    private int shadowAlpha;
    private int currentAlpha;

    private int width;
    private int height;
    private float scaledOffsetX;
    private float scaledOffsetY;

    /** @param wrapped The drawable to wrap/display
     *  @param density The scale applied to scroll offsets
     */
    public ShadowedDrawable( Drawable wrapped, float density )
    {
        this.wrapped = wrapped;
        this.scale = density;


        shadowPaint = new Paint();
        // The shadow starts fully transparent, so hasShadow() is false and getOpacity defers to
        // the wrapped drawable.
        shadowPaint.setColor(0x00000000);
    }

    /**
     * Sets the width and height given to the wrapped drawable when the bounds change;
     * a negative value makes it fill the bounds in that direction
     * @param x the desired width (device pixels)
     * @param y the desired height (device pixels)
     */
    public void setSize(float x, float y ) {
        width = (int)x;
        height = (int)y;
        // Only stored here. The wrapped bounds pick it up on the next onBoundsChange.
        invalidateSelf();
    }

    /**
     * Sets the offset by which the wrapped drawable is shifted, multiplied by {@link #scale}
     * @param x horizontal offset in density independent pixels
     * @param y vertical offset in density independent pixels
     */
    public void setScaledOffset( float x, float y )
    {
        // Example: density 2 and a scroll of 30 gives a shift of 60.
        scaledOffsetX = x * scale;
        scaledOffsetY = y * scale;
        invalidateSelf();
    }

    @Override
    public void draw(Canvas canvas) {
        // The shadow is drawn first, in unshifted coordinates, so the wrapped drawable paints over
        // any overlap.
        if (hasShadow())
        {
            Rect inner = wrapped.getBounds();
            Rect bounds = getBounds();

            // These are the right and bottom edges of the shifted drawable. For example, width 300
            // and offset 50 starts the right strip at x = 250.
            int sLeft = (int)(-scaledOffsetX + inner.width());
            int sTop = (int)(-scaledOffsetY + inner.height());
            int sRight = bounds.right;
            int sBottom = bounds.bottom;

            // fill the bottom strip, the right strip and the bottom-right corner
            tmpBounds.set(0, sTop, sRight, sBottom);
            canvas.drawRect(tmpBounds, shadowPaint);

            tmpBounds.set(sLeft, 0, sRight, sBottom);
            canvas.drawRect(tmpBounds, shadowPaint);

            tmpBounds.set(sLeft, sTop, sRight, sBottom);
            canvas.drawRect(tmpBounds, shadowPaint);
        }

        float dx = -scaledOffsetX;
        float dy = -scaledOffsetY;

        // save/restore keeps the translation from leaking into later drawing on the same canvas.
        canvas.save();
        canvas.translate(dx,dy); // shift the wrapped drawable by the scroll offset
        wrapped.draw(canvas);
        canvas.restore();
    }

    @Override
    public Drawable.ConstantState getConstantState() {
        return wrapped.getConstantState();
    }

    @Override
    public int getOpacity() {
        // A non-zero shadow colour makes the result translucent, whatever the wrapped drawable
        // reports.
        return shadowPaint.getColor()==0? wrapped.getOpacity() : PixelFormat.TRANSLUCENT;
    }

    @Override
    public int[] getState() {
        return wrapped.getState();
    }

    @Override
    public void invalidateSelf() {
        super.invalidateSelf();

        // Also invalidate the wrapped drawable so that its own callback redraws after an offset
        // change.
        wrapped.invalidateSelf();
    }

    @Override
    public boolean isStateful() {
        return wrapped.isStateful();
    }

    @Override
    @TargetApi(11)
    public void jumpToCurrentState() {
        wrapped.jumpToCurrentState();
    }

    @Override
    public Drawable mutate() {
        wrapped.mutate();
        return this;
    }

    @Override
    protected void onBoundsChange(Rect bounds) {
        // The top-left corner always follows the bounds. Only the far edges depend on the stored
        // size.
        wrapped.setBounds(bounds.left,bounds.top,width < 0 ? bounds.right : bounds.left + width,height < 0 ? bounds.bottom : bounds.top + height);
    }

    @Override
    public void setAlpha(int alpha) {
        currentAlpha = alpha;
        wrapped.setAlpha(alpha);
        shadowPaint.setAlpha(computeShadowAlpha());
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        wrapped.setColorFilter(colorFilter);
        shadowPaint.setColorFilter(colorFilter);
    }

    @Override
    public boolean setState(int[] state) {
        super.setState(state);

        return wrapped.setState(state);
    }

    private int computeShadowAlpha(){
        // Scales the shadow alpha by the drawable alpha. For example, 200 at alpha 128 gives 100.
        return (int)(shadowAlpha * (this.currentAlpha / 255f));
    }

    /**
     * Checks if the shadow should be rendered
     * @return true if the shadow paint is not fully transparent
     */
    public boolean hasShadow()
    {
        return shadowPaint.getAlpha() != 0;
    }

    // no intrinsic or minimum size
    @Override
    public int getIntrinsicWidth(){
        return 0;
    }

    @Override
    public int getIntrinsicHeight(){
        return 0;
    }

    @Override
    public int getMinimumWidth(){
        return 0;
    }

    @Override
    public int getMinimumHeight(){
        return 0;
    }
}
