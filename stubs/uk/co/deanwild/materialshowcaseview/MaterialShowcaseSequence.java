// Stand-in for MaterialShowcaseView's MaterialShowcaseSequence (uk.co.deanwild.materialshowcaseview),
// which no registry reachable here serves. Shows the added items one at a time as overlays over the
// activity; each item's dismiss button removes it and shows the next.
package uk.co.deanwild.materialshowcaseview;

import android.app.Activity;
import android.view.View;

import java.util.LinkedList;
import java.util.Queue;

public class MaterialShowcaseSequence {

    private final Activity mActivity;
    private final Queue<MaterialShowcaseView> mShowcaseQueue = new LinkedList<>();
    private ShowcaseConfig mConfig;

    /**
     * No sequence ID is taken, so nothing records that the sequence has run and every start shows
     * it again, unlike the library's two-argument constructor, which shows it only once.
     */
    public MaterialShowcaseSequence(Activity activity) {
        mActivity = activity;
    }

    public void setConfig(ShowcaseConfig config) {
        this.mConfig = config;
    }

    public MaterialShowcaseSequence addSequenceItem(View targetView, String title, String content, String dismissText) {
        MaterialShowcaseView sequenceItem = new MaterialShowcaseView(mActivity, targetView, title, content, dismissText);
        if (mConfig != null) {
            sequenceItem.setConfig(mConfig);
        }
        mShowcaseQueue.add(sequenceItem);
        return this;
    }

    public void start() {
        showNextItem();
    }

    private void showNextItem() {
        MaterialShowcaseView next = mShowcaseQueue.poll();
        if (next == null || mActivity.isFinishing()) {
            mShowcaseQueue.clear();
            return;
        }
        next.show(mActivity, new Runnable() {
            @Override
            public void run() {
                showNextItem();
            }
        });
    }
}
