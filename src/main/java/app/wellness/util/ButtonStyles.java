/*
 * Static helpers that restyle a wizard-style Button into one of five variants (back, get started,
 * next, skip, finish) by setting its start or end compound drawable, one relative padding and its
 * label, plus two helpers that set a Toolbar's navigation icon and its accessibility description.
 * Each variant method returns without changes when the button's tag already equals the variant's
 * name, and none of them sets the tag itself. The chevron variants get their icon from
 * getTintedIcon, and the text-only variants clear every compound drawable, so one button can be
 * switched between variants in any order.
 */
package app.wellness.util;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.widget.Button;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.core.view.ViewCompat;
import androidx.core.widget.TextViewCompat;

import com.altano.violet.R;

import common.android.kit.util.res.DensityUtils;
import common.android.kit.util.res.IconTint;

public final class ButtonStyles {

    /**
     * Puts a tinted left chevron at the start edge, sets the start padding to 12dp and keeps the
     * other three paddings as they are.
     */
    public static void applyBackStyle(Button button) {
        if ("back".equals(button.getTag())) {
            return;
        }
        Context context = button.getContext();
        int startPadding = DensityUtils
                .fromDp(context, 12)
                .toPixels();

        // The relative setter places the chevron on the start side, which is the right side in
        // right-to-left layouts, and sizes it to its intrinsic bounds.
        TextViewCompat.setCompoundDrawablesRelativeWithIntrinsicBounds(button,
                getTintedIcon(context, R.drawable.ic_chevron_left_24dp),
                null,
                null,
                null);
        ViewCompat.setPaddingRelative(button,
                startPadding,
                button.getPaddingTop(),
                ViewCompat.getPaddingEnd(button),
                button.getPaddingBottom());
        button.setText(R.string.back_button_label);
    }

    /**
     * Text-only variant with no icon, a 16dp end padding and the start padding kept.
     */
    public static void applyGetStartedStyle(Button button) {
        if ("getStarted".equals(button.getTag())) {
            return;
        }
        int endPadding = DensityUtils
                .fromDp(button.getContext(), 16)
                .toPixels();
        // Removes any chevron left by applyBackStyle or applyNextStyle before the text-only look
        // is applied.
        button.setCompoundDrawables(null, null, null, null);
        ViewCompat.setPaddingRelative(button,
                ViewCompat.getPaddingStart(button),
                button.getPaddingTop(),
                endPadding,
                button.getPaddingBottom());
        button.setText(R.string.action_get_started);
    }

    /**
     * Mirror of applyBackStyle: a right chevron at the end edge and a 12dp end padding.
     */
    public static void applyNextStyle(Button button) {
        if ("next".equals(button.getTag())) {
            return;
        }
        Context context = button.getContext();
        int endPadding = DensityUtils
                .fromDp(context, 12)
                .toPixels();

        TextViewCompat.setCompoundDrawablesRelativeWithIntrinsicBounds(button,
                null,
                null,
                getTintedIcon(context, R.drawable.ic_chevron_right_24dp),
                null);
        ViewCompat.setPaddingRelative(button,
                ViewCompat.getPaddingStart(button),
                button.getPaddingTop(),
                endPadding,
                button.getPaddingBottom());
        button.setText(R.string.next_button_label);
    }

    /**
     * Text-only variant that sets the start padding to 16dp instead of the end padding.
     */
    public static void applySkipStyle(Button button) {
        if ("skip".equals(button.getTag())) {
            return;
        }
        int startPadding = DensityUtils
                .fromDp(button.getContext(), 16)
                .toPixels();
        button.setCompoundDrawables(null, null, null, null);
        ViewCompat.setPaddingRelative(button,
                startPadding,
                button.getPaddingTop(),
                ViewCompat.getPaddingEnd(button),
                button.getPaddingBottom());
        button.setText(R.string.skip_button_label);
    }

    public static void applyFinishStyle(Button button) {
        if ("finish".equals(button.getTag())) {
            return;
        }
        int endPadding = DensityUtils
                .fromDp(button.getContext(), 16)
                .toPixels();
        button.setCompoundDrawables(null, null, null, null);
        ViewCompat.setPaddingRelative(button,
                ViewCompat.getPaddingStart(button),
                button.getPaddingTop(),
                endPadding,
                button.getPaddingBottom());
        button.setText(R.string.finish_button_label);
    }

    /**
     * Uses the back-arrow drawable and the up-description string reached through com.facebook.R,
     * so the icon has a spoken label.
     */
    public static void setBackNavigation(Toolbar toolbar) {
        toolbar.setNavigationIcon(com.facebook.R.drawable.abc_ic_ab_back_material);
        toolbar.setNavigationContentDescription(com.facebook.R.string.abc_action_bar_up_description);
    }

    /**
     * Shows a clear (X) icon, described with the platform's cancel string.
     */
    public static void setCloseNavigation(Toolbar toolbar) {
        toolbar.setNavigationIcon(com.facebook.R.drawable.abc_ic_clear_material);
        toolbar.setNavigationContentDescription(android.R.string.cancel);

    }

    /**
     * mutate() gives this Drawable its own state, so tinting it does not recolor other drawables
     * loaded from the same resource.
     */
    public static Drawable getTintedIcon(Context context, int drawableRes) {
        Drawable drawable = ContextCompat
                .getDrawable(context, drawableRes)
                .mutate();
        return IconTint.tint(drawable, IconTint.getDefaultTint(context));
    }
}
