/*
 * Gives dashboard screens a pager with a page indicator, a pager adapter that inflates one layout
 * per page, and a holder that writes title, text, tint and progress into a page. Subclasses supply
 * the layout id, page count and the bind and unbind steps; the adapter calls bindView after
 * inflating a page and unbindView before removing it. Each holder setter does nothing while its
 * view is null.
 */
package com.altano.violet.ui.dashboard;

import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.graphics.drawable.DrawableCompat;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import app.ui.CircleProgressDrawable;

import butterknife.Bind;

import com.altano.violet.R;
import com.pixelcan.inkpageindicator.InkPageIndicator;

public abstract class DashboardBaseFragment extends Fragment {
    @Bind(R.id.pager) ViewPager mPager;
    @Bind(R.id.indicator) InkPageIndicator mIndicator;

    /**
     * Each page object is the inflated view itself, which is what lets isViewFromObject compare by
     * identity.
     */
    public static abstract class LayoutPagerAdapter extends PagerAdapter {
        abstract public int getLayoutId();
        abstract public int getPageCount();

        @Override public int getCount() {
            return getPageCount();
        }

        abstract public void bindView(View view, int position);
        abstract public void unbindView(View view, int position);

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return object == view;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // The container is passed for layout params, but the view is not attached yet, so
            // bindView runs before the view is added.
            final View dashboardView = LayoutInflater
                    .from(container.getContext())
                    .inflate(getLayoutId(), container, false);
            bindView(dashboardView, position);

            container.addView(dashboardView);

            return dashboardView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // The object is the view returned by instantiateItem, so the cast holds for pages made
            // by this adapter.
            View dashboardView = (View) object;
            unbindView(dashboardView, position);

            container.removeView(dashboardView);
        }
    }

    /**
     * Fields are filled by ButterKnife from a page view.
     */
    public static class DashboardPageHolder {
        @Bind(android.R.id.text1) TextView title;
        @Bind(android.R.id.text2) TextView text;
        @Bind(android.R.id.background) View background;
        @Bind(android.R.id.progress) ProgressBar progress;

        public void tintBackground(int color) {
            // The tag records the last applied color as an Integer, so tinting twice with the same
            // color, for example 0xFF2196F3, skips all work on the second call.
            if (background == null || Integer.valueOf(color).equals(background.getTag())) {
                return;
            }

            Drawable drawable = background.getBackground();

            if (drawable == null) {
                return;
            }

            // The view is detached from the old drawable before the wrapped copy is set. mutate keeps
            // the tint off the state shared with other pages made from the same layout.
            background.setBackground(null);
            drawable = DrawableCompat.wrap(drawable.mutate());
            DrawableCompat.setTintMode(drawable, PorterDuff.Mode.SRC_ATOP);
            DrawableCompat.setTint(drawable, color);
            background.setBackground(drawable);
            background.setTag(color);
        }

        public void setTitle(CharSequence subtitle) {
            if (title != null) {
                title.setText(subtitle);
            }
        }

        public void setTitleRes(int titleRes) {
            if (title != null) {
                title.setText(titleRes);
            }
        }

        public void setTextRes(int textRes) {
            if (text != null) {
                text.setText(textRes);
            }
        }

        public void setProgressFraction(double progressFraction) {
            if (progress != null) {
                // The max is reset on every call; a fraction of 0.25 gives 10000 * 0.25 = 2500,
                // and the cast truncates, so 0.33337 gives 3333.
                progress.setMax(10000);
                progress.setProgress((int) (progress.getMax() * progressFraction));
                progress.invalidate();
            }
        }

        public void setProgressStyle(int color, boolean clockwise) {
            if (progress == null) {
                return;
            }

            CircleProgressDrawable progressDrawable = new CircleProgressDrawable();

            // Each call builds a new drawable, replacing any earlier one.
            progressDrawable.setColor(color);
            progressDrawable.setClockwise(clockwise);

            progress.setProgressDrawable(progressDrawable);
        }

        public void setText(CharSequence message) {
            if (text != null) {
                text.setText(message);
            }
        }
    }
}
