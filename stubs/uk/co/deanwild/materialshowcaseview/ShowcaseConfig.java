// Stand-in for MaterialShowcaseView's ShowcaseConfig (uk.co.deanwild.materialshowcaseview), which no
// registry reachable here serves. Holds the settings the app sets for its help overlay sequence.
package uk.co.deanwild.materialshowcaseview;

import android.graphics.Color;

/**
 * Only the delay and three colours can be set here, unlike the library's config, which also sets
 * the shape and fade duration.
 */
public class ShowcaseConfig {

    private long mDelay = 0;
    private int mMaskColor = Color.parseColor("#dd335075");
    private int mContentTextColor = Color.parseColor("#ffffff");
    private int mDismissTextColor = Color.parseColor("#ffffff");

    public long getDelay() {
        return mDelay;
    }

    public void setDelay(long delay) {
        this.mDelay = delay;
    }

    public int getMaskColor() {
        return mMaskColor;
    }

    public void setMaskColor(int maskColor) {
        mMaskColor = maskColor;
    }

    public int getContentTextColor() {
        return mContentTextColor;
    }

    public void setContentTextColor(int contentTextColor) {
        this.mContentTextColor = contentTextColor;
    }

    public int getDismissTextColor() {
        return mDismissTextColor;
    }

    public void setDismissTextColor(int dismissTextColor) {
        this.mDismissTextColor = dismissTextColor;
    }
}
