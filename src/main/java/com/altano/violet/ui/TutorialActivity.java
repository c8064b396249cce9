/*
 * Three-page onboarding tutorial shown in a pager, with back and next buttons and a window
 * background tied to the pager's scrolling. Next advances one page, and on the last page, next or
 * that page's get-started view finishes the tutorial. Back finishes it at once. Finishing saves
 * the tutorial flag and relaunches LauncherActivity, which routes the user to the next step.
 */
package com.altano.violet.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;

import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import app.ui.ScrollListenerBinder;
import app.ui.ShadowedDrawable;
import app.wellness.util.ButtonStyles;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.altano.violet.R;
import com.altano.violet.app.AwsSession;
import com.altano.violet.widget.NonSwipeableViewPager;
import com.pixelcan.inkpageindicator.InkPageIndicator;

public class TutorialActivity extends CalligraphyActivity {

    @Bind(R.id.toolbar) Toolbar mToolbar;
    @Bind(R.id.back) Button mBackButton;
    @Bind(R.id.next) Button mNextButton;
    @Bind(R.id.pager) NonSwipeableViewPager mPager;
    @Bind(R.id.indicator) InkPageIndicator mIndicator;
    @Bind(R.id.footer) View mFooter;
    /**
     * Set in onCreate before updateButtons and setupBackground run, since both read its page
     * count.
     */
    PagerAdapter pagerAdapter;

    // Window background that follows the pager's scroll position.
    private void setupBackground() {
        Window window = getWindow();
        Drawable d = window.getDecorView().getBackground();
        // With three pages, the second argument is 1/3/2, about 0.167.
        ShadowedDrawable shadowed = new ShadowedDrawable(d,
                1f/pagerAdapter.getCount()/2f);
        // Width is the screen width times the page count over two, plus one; a 1080-pixel screen
        // gives 1080*3/2+1 = 1621.
        shadowed.setSize((int) (
                        getResources().getDisplayMetrics().widthPixels *
                        pagerAdapter.getCount() / 2f) + 1,
                -1f);
        ScrollListenerBinder.bind(shadowed, mPager);
        window.setBackgroundDrawable(shadowed);
    }

    private void finishTutorial() {
        // The flag is saved before the relaunch so that LauncherActivity.routeUser moves past the
        // tutorial step instead of showing it again.
        AwsSession.setFirstTimeTutorial(true);
        startActivity(LauncherActivity.createIntent(this));
        finish();
    }

    private void updateButtons() {
        // With three pages the last index is 2; there, back keeps its skip style but is disabled,
        // and next switches to the get-started style.
        boolean finalPage = mPager.getCurrentItem() == pagerAdapter.getCount()-1;
        ButtonStyles.applySkipStyle(mBackButton);
        mBackButton.setEnabled(!finalPage);
        if (finalPage) ButtonStyles.applyGetStartedStyle(mNextButton);
        else ButtonStyles.applyNextStyle(mNextButton);
    }

    public void goToPage(int i) {
        // Indices past the last page finish the tutorial: on page 2, next calls goToPage(3), and 3
        // is not below the count of 3.
        if (i < pagerAdapter.getCount()) {
            mPager.setCurrentItem(i);
        } else {
            finishTutorial();
        }
    }

    @OnClick({ R.id.back, R.id.next })
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.next:
            // action_get_started arrives here through the adapter's onClick and shares next's
            // path.
            case R.id.action_get_started: {
                goToPage(mPager.getCurrentItem() + 1);
            } break;

            case R.id.back: {
                finishTutorial();
            } break;
        }
    }

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_wizard);

        ButterKnife.bind(this);

        mToolbar.setVisibility(View.GONE);

        pagerAdapter = new TutorialPagerAdapter();
        mPager.setAdapter(pagerAdapter);
        mIndicator.setViewPager(mPager);
        mPager.setPagingEnabled(true);
        mPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override public void onPageScrolled(int i, float v, int i1) {}
            // onPageSelected fires only when the page changes, hence the direct updateButtons call
            // below for the first page.
            @Override public void onPageSelected(int i) {
                updateButtons();
            }
            @Override public void onPageScrollStateChanged(int i) {}
        });
        updateButtons();
        // Must follow setAdapter, because it reads the adapter's count and binds to mPager's
        // scrolling.
        setupBackground();
    }

    public static Intent createIntent(Context context) {
        return new Intent(context, TutorialActivity.class);
    }

    class TutorialPagerAdapter extends PagerAdapter {

        @Override public boolean isViewFromObject(final View view, final Object o) {
            // Identity works because instantiateItem returns the page view itself as the key.
            return view == o;
        }

        @OnClick(R.id.action_get_started) public void onClick(View view) {
            TutorialActivity.this.onClick(view);
        }

        @Override
        public int getCount() {
            return 3;
        }

        @Override
        public Object instantiateItem(final ViewGroup container, final int position) {
            View parent = null;
            LayoutInflater layoutInflater = LayoutInflater.from(container.getContext());
            switch (position) {
                case 0:
                    parent = layoutInflater.inflate(R.layout.tutorial_1, container, false);
                    break;
                case 1:
                    parent = layoutInflater.inflate(R.layout.tutorial_2, container, false);
                    break;
                case 2:
                    parent = layoutInflater.inflate(R.layout.tutorial_3, container, false);
                    break;
            }
            // Binding each page attaches the get-started listener on whichever page layout
            // contains that id.
            ButterKnife.bind(this, parent);
            container.addView(parent);
            return parent;
        }

        @Override
        public void destroyItem(final ViewGroup container, final int position, final Object object) {
            container.removeView((View) object);
        }
    }
}
