/*
 * Keeps a ShadowedDrawable's offset in step with a view's scroll position. bind sends the current
 * scroll right away, then attaches the listener that fits the view: a RecyclerView scroll
 * listener, a NestedScrollView scroll-change listener, or the view tree's scroll-changed listener
 * for any other view. Each branch also adds an attach-state listener that removes the scroll
 * listener and itself when the view leaves its window. The attach callback does nothing, so after
 * the view is detached and attached again, bind has to be called again.
 */
package app.ui;

import android.view.View;
import android.view.ViewTreeObserver;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;

/**
 * ScrollListeners let you route change events to go back into a ShadowedDrawable
 * INTERNAL: the {@link #bind(ShadowedDrawable, View)} method keeps {@code view} in order to remove the listener when it's detached from the view hierarchy
 */
public class ScrollListenerBinder {

    /**
     * Binds a scroll listener to a view to automatically call {@link ShadowedDrawable#setScaledOffset}
     * This method will automatically unbind when the view is detached from the view hierarchy.
     * @param drawable the ShadowedDrawable to pass scroll changes to
     * @param viewWithScroll the view containing the desired scrolling constraints
     */
    public static void bind(final ShadowedDrawable drawable, final View viewWithScroll )
    {

        // Sets the offset now so the drawable matches the view before any scroll event comes in.
        int vScroll = getVerticalScroll(viewWithScroll);

        final int offsetX = getHorizontalScroll(viewWithScroll);

        drawable.setScaledOffset(offsetX,vScroll);

        if (viewWithScroll instanceof RecyclerView)
        {
            final RecyclerView recyclerView = (RecyclerView)viewWithScroll;
            final RecyclerView.OnScrollListener listener = new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    // Absolute offsets are read here instead of summing dx and dy, so a missed
                    // event cannot make the position drift.
                    int vScroll = recyclerView.computeVerticalScrollOffset();
                    int hScroll = recyclerView.computeHorizontalScrollOffset();

                    drawable.setScaledOffset(hScroll,vScroll);
                }
            };
            // Added alongside any other scroll listeners on the same RecyclerView rather than
            // replacing them.
            recyclerView.addOnScrollListener(listener);

            viewWithScroll.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
                @Override
                public void onViewAttachedToWindow(View v) {

                }

                @Override
                public void onViewDetachedFromWindow(View v) {
                    recyclerView.removeOnScrollListener(listener);
                    recyclerView.removeOnAttachStateChangeListener(this);
                }
            });
        }
        else if (viewWithScroll instanceof NestedScrollView)
        {
            final NestedScrollView scroll = (NestedScrollView)viewWithScroll;
            final NestedScrollView.OnScrollChangeListener listener = new NestedScrollView.OnScrollChangeListener() {
                @Override
                public void onScrollChange(NestedScrollView scrollView, int l, int t, int oldl, int oldt) {
                    // l and t are the new absolute scroll positions, passed straight through.
                    drawable.setScaledOffset(l,t);
                }
            };

            // This setter holds a single listener, so it replaces any earlier one on the view, and
            // the detach callback clears it by setting null.
            scroll.setOnScrollChangeListener(listener);

            viewWithScroll.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
                @Override
                public void onViewAttachedToWindow(View v) {

                }

                @Override
                public void onViewDetachedFromWindow(View v) {
                    scroll.setOnScrollChangeListener((NestedScrollView.OnScrollChangeListener)null);
                    scroll.removeOnAttachStateChangeListener(this);
                }
            });
        }
        else
        {
            // The view tree's listener fires for scrolls anywhere in the window, so it reads this
            // view's own scroll each time instead of trusting the event.
            final ViewTreeObserver.OnScrollChangedListener onScrollChangedListener = new ViewTreeObserver.OnScrollChangedListener() {
                @Override
                public void onScrollChanged() {

                    int vScroll = viewWithScroll.getScrollY();
                    int hScroll = viewWithScroll.getScrollX();

                    drawable.setScaledOffset(hScroll,vScroll);
                }
            };
            viewWithScroll.getViewTreeObserver().addOnScrollChangedListener(onScrollChangedListener);

            viewWithScroll.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
                @Override
                public void onViewAttachedToWindow(View v) {

                }

                @Override
                public void onViewDetachedFromWindow(View v) {
                    // Removes both the scroll listener and this attach listener, so neither keeps
                    // a reference to the drawable after the view is detached.
                    viewWithScroll.getViewTreeObserver().removeOnScrollChangedListener(onScrollChangedListener);
                    viewWithScroll.removeOnAttachStateChangeListener(this);
                }
            });
        }
    }


    /**
     * RecyclerView offsets are computed from its layout, and other views report their own scroll
     * directly.
     */
    private static int getVerticalScroll(View view)
    {
        if (view instanceof RecyclerView)
        {
            RecyclerView recyclerView = (RecyclerView)view;
            return recyclerView.computeVerticalScrollOffset();
        }
        else
        {
            return view.getScrollY();
        }
    }

    /**
     * Horizontal counterpart of getVerticalScroll, with the same RecyclerView branch.
     */
    private static int getHorizontalScroll(View view)
    {
        if (view instanceof RecyclerView)
        {
            RecyclerView recyclerView = (RecyclerView)view;
            return recyclerView.computeHorizontalScrollOffset();
        }
        else
        {
            return view.getScrollX();
        }
    }
}
