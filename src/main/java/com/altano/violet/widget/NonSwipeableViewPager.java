/*
 * A ViewPager that ignores touch input while paging is off, which is its starting state, so pages
 * change only through code until setPagingEnabled(true) is called.
 */
package com.altano.violet.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

public class NonSwipeableViewPager extends ViewPager {
  private boolean pagingEnabled = false;

  public NonSwipeableViewPager(Context context) {
    super(context);
  }

  public NonSwipeableViewPager(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  @Override public boolean onInterceptTouchEvent(MotionEvent event) {
    if (this.pagingEnabled) {
      return super.onInterceptTouchEvent(event);
    }

    // Returning false neither intercepts nor consumes the event, so child views still receive
    // touches and no swipe ever starts.
    return false;
  }

  @Override public boolean onTouchEvent(MotionEvent event) {
    if (this.pagingEnabled) {
      return super.onTouchEvent(event);
    }

    return false;
  }

  public void setPagingEnabled(boolean enabled) {
    this.pagingEnabled = enabled;
  }
}
