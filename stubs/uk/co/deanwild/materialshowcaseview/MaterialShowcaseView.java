// Stand-in for MaterialShowcaseView (uk.co.deanwild.materialshowcaseview), which no registry
// reachable here serves. One full-screen overlay added to the activity's decor view: a mask in the
// config's colour with a round hole over the target view, a title, a content text and a dismiss
// button whose click removes the overlay. Only what MaterialShowcaseSequence uses is written.
package uk.co.deanwild.materialshowcaseview;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

public class MaterialShowcaseView extends FrameLayout {

    private final View mTarget;
    private final Paint mMaskPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path mMaskPath = new Path();
    private final int[] mTargetLocation = new int[2];
    private final int[] mOwnLocation = new int[2];
    private final int mShapePadding;

    private final LinearLayout mContentBox;
    private final TextView mTitleTextView;
    private final TextView mContentTextView;
    private final TextView mDismissButton;

    private ShowcaseConfig mConfig = new ShowcaseConfig();
    private Runnable mOnDismissed;

    MaterialShowcaseView(Context context, View target, String title, String content, String dismissText) {
        super(context);
        mTarget = target;
        setWillNotDraw(false);
        // Takes every touch, so the screen under the mask cannot be used while it is shown.
        setClickable(true);

        mShapePadding = dp(10);
        int margin = dp(24);

        mContentBox = new LinearLayout(context);
        mContentBox.setOrientation(LinearLayout.VERTICAL);
        mContentBox.setPadding(margin, margin, margin, margin);

        mTitleTextView = new TextView(context);
        mTitleTextView.setText(title);
        mTitleTextView.setTextColor(Color.WHITE);
        mTitleTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);

        mContentTextView = new TextView(context);
        mContentTextView.setText(content);
        mContentTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        mContentTextView.setPadding(0, dp(8), 0, dp(8));

        mDismissButton = new TextView(context);
        mDismissButton.setText(dismissText);
        mDismissButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        mDismissButton.setPadding(0, dp(8), 0, dp(8));
        mDismissButton.setClickable(true);
        mDismissButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                hide();
            }
        });

        mContentBox.addView(mTitleTextView);
        mContentBox.addView(mContentTextView);
        mContentBox.addView(mDismissButton);
        // The title, content and dismiss texts always sit together at the top or bottom edge of
        // the screen, whichever half the target is not in.
        addView(mContentBox, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
    }

    void setConfig(ShowcaseConfig config) {
        mConfig = config;
    }

    /**
     * Adds the overlay to the activity's decor view after the config's delay. onDismissed runs once
     * the dismiss button has removed it.
     */
    void show(final Activity activity, Runnable onDismissed) {
        mOnDismissed = onDismissed;
        mMaskPaint.setColor(mConfig.getMaskColor());
        mContentTextView.setTextColor(mConfig.getContentTextColor());
        mDismissButton.setTextColor(mConfig.getDismissTextColor());

        final ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        decor.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (activity.isFinishing()) {
                    return;
                }
                // The overlay appears at once with no fade-in, unlike the library, which fades its
                // showcase in by default.
                decor.addView(MaterialShowcaseView.this, new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            }
        }, mConfig.getDelay());
    }

    private void hide() {
        ViewGroup parent = (ViewGroup) getParent();
        if (parent != null) {
            // The overlay is removed at once with no fade-out, unlike the library, which fades it
            // out before removing it.
            parent.removeView(this);
        }
        if (mOnDismissed != null) {
            Runnable next = mOnDismissed;
            mOnDismissed = null;
            next.run();
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // The texts go to the half of the screen that the target is not in.
        boolean targetInTopHalf = targetCenterY() < (bottom - top) / 2f;
        LayoutParams params = (LayoutParams) mContentBox.getLayoutParams();
        int gravity = targetInTopHalf ? Gravity.BOTTOM : Gravity.TOP;
        if (params.gravity != gravity) {
            params.gravity = gravity;
            mContentBox.setLayoutParams(params);
        }
        super.onLayout(changed, left, top, right, bottom);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        mMaskPath.reset();
        mMaskPath.setFillType(Path.FillType.EVEN_ODD);
        mMaskPath.addRect(0, 0, getWidth(), getHeight(), Path.Direction.CW);
        if (mTarget != null && mTarget.getWidth() > 0) {
            // The hole is always a circle, as wide as the target's longer side plus the padding,
            // unlike the library, whose config can choose a rectangle instead.
            float radius = Math.max(mTarget.getWidth(), mTarget.getHeight()) / 2f + mShapePadding;
            mMaskPath.addCircle(targetCenterX(), targetCenterY(), radius, Path.Direction.CW);
        }
        canvas.drawPath(mMaskPath, mMaskPaint);
    }

    private float targetCenterX() {
        if (mTarget == null) {
            return getWidth() / 2f;
        }
        mTarget.getLocationInWindow(mTargetLocation);
        getLocationInWindow(mOwnLocation);
        return mTargetLocation[0] - mOwnLocation[0] + mTarget.getWidth() / 2f;
    }

    private float targetCenterY() {
        if (mTarget == null) {
            return getHeight() / 2f;
        }
        mTarget.getLocationInWindow(mTargetLocation);
        getLocationInWindow(mOwnLocation);
        return mTargetLocation[1] - mOwnLocation[1] + mTarget.getHeight() / 2f;
    }

    private int dp(int value) {
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                getResources().getDisplayMetrics()));
    }
}
