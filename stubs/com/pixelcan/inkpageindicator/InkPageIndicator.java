// Stand-in for InkPageIndicator (com.pixelcan.inkpageindicator), which no registry reachable here
// serves. Draws one dot per page of the ViewPager it is given, the selected page's dot filled in
// full colour, and follows page changes. No ink animation.
package com.pixelcan.inkpageindicator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

public class InkPageIndicator extends View implements ViewPager.OnPageChangeListener {

    private static final int DEFAULT_DOT_SIZE = 8;                      // dp
    private static final int DEFAULT_GAP = 12;                          // dp
    private static final int DEFAULT_UNSELECTED_COLOUR = 0x80ffffff;    // 50% white
    private static final int DEFAULT_SELECTED_COLOUR = 0xffffffff;      // 100% white

    private final int dotDiameter;
    private final int gap;
    private final Paint unselectedPaint;
    private final Paint selectedPaint;

    private ViewPager viewPager;
    private int pageCount;
    private int currentPage;

    public InkPageIndicator(Context context) {
        this(context, null, 0);
    }

    public InkPageIndicator(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public InkPageIndicator(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // The XML attributes for dot size, gap and colours are ignored here, while the real view
        // reads them from attrs and falls back to such defaults.
        float density = getResources().getDisplayMetrics().density;
        dotDiameter = Math.round(DEFAULT_DOT_SIZE * density);
        gap = Math.round(DEFAULT_GAP * density);

        unselectedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        unselectedPaint.setColor(DEFAULT_UNSELECTED_COLOUR);
        selectedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        selectedPaint.setColor(DEFAULT_SELECTED_COLOUR);
    }

    public void setViewPager(ViewPager viewPager) {
        this.viewPager = viewPager;
        // A change in page count is noticed only when a page is selected, whereas the real view
        // also watches the adapter's data for changes.
        viewPager.addOnPageChangeListener(this);
        PagerAdapter adapter = viewPager.getAdapter();
        pageCount = adapter == null ? 0 : adapter.getCount();
        currentPage = viewPager.getCurrentItem();
        requestLayout();
        invalidate();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        // The adapter may have gained or lost pages since setViewPager.
        PagerAdapter adapter = viewPager.getAdapter();
        int count = adapter == null ? 0 : adapter.getCount();
        if (count != pageCount) {
            pageCount = count;
            requestLayout();
        }
        currentPage = position;
        invalidate();
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    private int getRequiredWidth() {
        return pageCount <= 0 ? 0 : pageCount * dotDiameter + (pageCount - 1) * gap;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int desiredWidth = getPaddingLeft() + getRequiredWidth() + getPaddingRight();
        int desiredHeight = getPaddingTop() + dotDiameter + getPaddingBottom();
        setMeasuredDimension(resolveSize(desiredWidth, widthMeasureSpec),
                resolveSize(desiredHeight, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (pageCount <= 0) {
            return;
        }
        int contentWidth = getWidth() - getPaddingLeft() - getPaddingRight();
        int contentHeight = getHeight() - getPaddingTop() - getPaddingBottom();
        float radius = dotDiameter / 2f;
        // The row of dots is centred in the space inside the padding.
        float left = getPaddingLeft() + (contentWidth - getRequiredWidth()) / 2f;
        float centerY = getPaddingTop() + contentHeight / 2f;
        for (int page = 0; page < pageCount; page++) {
            float centerX = left + page * (dotDiameter + gap) + radius;
            canvas.drawCircle(centerX, centerY, radius,
                    page == currentPage ? selectedPaint : unselectedPaint);
        }
    }
}
