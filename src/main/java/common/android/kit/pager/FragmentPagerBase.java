/*
 * Supplies ViewPager pages as fragments, collecting every attach, add and detach of one pager
 * update into a single FragmentTransaction that finishUpdate commits. Each page fragment is tagged
 * from the pager's view id and getItemId, so a page scrolled back into range reuses its detached
 * fragment instead of calling getItem again. The adapter tracks the current page in primaryItem
 * and shows only that fragment's menu and user-visible hint. startUpdate requires a container with
 * an id before any page is built.
 */
package common.android.kit.pager;

import android.os.Parcelable;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.PagerAdapter;

/**
 * Pager adapter that keeps one fragment per page, like FragmentPagerAdapter, but lets subclasses
 * build the page fragments in a protected getItem. Pages that leave the pager are detached, not
 * removed, and are found again by tag when they come back.
 */
public abstract class FragmentPagerBase extends PagerAdapter {

    private final FragmentManager fragmentManager;
    /**
     * Opened lazily by the first instantiateItem or destroyItem of an update and cleared once
     * finishUpdate commits it, so one update makes one commit.
     */
    private FragmentTransaction transaction;
    private Fragment primaryItem;

    public FragmentPagerBase(FragmentManager fm) {
        this.fragmentManager = fm;
    }

    /**
     * Called once per page, the first time the page is shown.
     */
    protected abstract Fragment getItem(int position);

    /**
     * Part of each page fragment's tag; pages with equal ids share a fragment.
     */
    protected long getItemId(int position) {
        return position;
    }

    @Override
    public void startUpdate(ViewGroup container) {
        if (container.getId() == View.NO_ID) {
            throw new IllegalStateException("The pager needs an id to tag its page fragments.");
        }
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        if (transaction == null) {
            transaction = fragmentManager.beginTransaction();
        }
        // For container id 7 and item id 3 the tag is pager:7:3; with a different format,
        // fragments already added under the old tags would no longer be found.
        String tag = "pager:" + container.getId() + ":" + getItemId(position);
        Fragment fragment = fragmentManager.findFragmentByTag(tag);
        if (fragment != null) {
            transaction.attach(fragment);
        } else {
            fragment = getItem(position);
            transaction.add(container.getId(), fragment, tag);
        }
        // New and reattached pages start hidden unless they are the current page; setPrimaryItem
        // switches the flags later.
        if (fragment != primaryItem) {
            fragment.setMenuVisibility(false);
            fragment.setUserVisibleHint(false);
        }
        return fragment;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        if (transaction == null) {
            transaction = fragmentManager.beginTransaction();
        }
        transaction.detach((Fragment) object);
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        Fragment fragment = (Fragment) object;
        // Called repeatedly for the same page, so the identity check keeps the flags from being
        // toggled again.
        if (fragment != primaryItem) {
            if (primaryItem != null) {
                primaryItem.setMenuVisibility(false);
                primaryItem.setUserVisibleHint(false);
            }
            fragment.setMenuVisibility(true);
            fragment.setUserVisibleHint(true);
            primaryItem = fragment;
        }
    }

    @Override
    public void finishUpdate(ViewGroup container) {
        if (transaction != null) {
            // Commits synchronously so the page fragments have views before ViewPager calls
            // isViewFromObject; allowing state loss keeps an update after the state is saved from
            // throwing.
            transaction.commitNowAllowingStateLoss();
            transaction = null;
        }
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return ((Fragment) object).getView() == view;
    }

    @Override
    public Parcelable saveState() {
        // Nothing is saved here; after recreation the FragmentManager restores the fragments and
        // instantiateItem finds them again by tag.
        return null;
    }

    @Override
    public void restoreState(Parcelable state, ClassLoader loader) {
    }
}
