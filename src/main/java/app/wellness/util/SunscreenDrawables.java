/*
 * Builds the drawables and colors used to show sun-exposure settings. These are numbered round
 * skin-type swatches with press feedback, clothing icons chosen by garment and gender and tinted
 * with the primary text color, SPF badges inside a circle frame, and color lookups for skin types
 * and UV-index bands. The resource-id lookups feed the Drawable builders, and the three static
 * state arrays are used only by the press overlay built below API 21. skinTypeFromIndex undoes the
 * 1-based numbering shown on the swatches.
 */
package app.wellness.util;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.RippleDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Build;

import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.palette.graphics.Palette;

import app.belvaro.Gender;
import app.belvaro.LowerBodyCover;
import app.belvaro.SkinType;
import app.belvaro.SpfLevel;
import app.belvaro.UpperBodyCover;

import com.altano.violet.R;
import com.amulyakhare.textdrawable.TextDrawable;

import common.android.kit.util.res.DensityUtils;

public final class SunscreenDrawables {

    /**
     * A negative attribute id matches when that state is absent, so this set means "not enabled".
     */
    private static final int[] disabledStateSet = new int[]{-android.R.attr.state_enabled};
    private static final int[] pressedStateSet = new int[]{android.R.attr.state_pressed};
    private static final int[] emptyStateSet = new int[0];

    /**
     * The label is ordinal() + 1, so the first SkinType constant shows "1"; size is the swatch's
     * width and height in pixels.
     */
    public static Drawable createSkinSwatch(SkinType skinType, Context context, int size) {
        int color = getSkinColor(skinType, context);

        // A Palette.Swatch with a population of 1 is used only to get a title text color that
        // stays readable on the swatch color.
        int contentColor = new Palette.Swatch(color, 1).getTitleTextColor();
        // Keeps the RGB of contentColor with alpha 0x44. 0xFFFFFFFF and 0xB3FFFFFF both give
        // 0x44FFFFFF.
        int rippleColor = (contentColor & 0x00ffffff) | (0x44 << 24);
        String label = "" + (skinType.ordinal() + 1);
        TextDrawable.IConfigBuilder textDrawableBuilder = TextDrawable
                .builder()
                .beginConfig();
        textDrawableBuilder.textColor(contentColor);
        // The text is half the swatch size, for example 48px on a 96px swatch.
        textDrawableBuilder.fontSize(size / 2);
        textDrawableBuilder.bold();
        textDrawableBuilder.width(size);
        textDrawableBuilder.height(size);

        final TextDrawable drawable = textDrawableBuilder
                .endConfig()
                .buildRound(label, color);
        final LayerDrawable ret;
        if (Build.VERSION.SDK_INT >= 21) {
            // With no mask layer, the ripple is clipped to the opaque area of the round text
            // drawable.
            ret = new RippleDrawable(ColorStateList.valueOf(rippleColor), drawable, null);
        } else {
            // Below API 21, an oval in the translucent ripple color is layered over the swatch and
            // shown only while it is pressed and enabled.
            GradientDrawable mask = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{rippleColor, rippleColor});
            mask.setShape(GradientDrawable.OVAL);
            StateListDrawable states = new StateListDrawable();
            states.addState(disabledStateSet, new ColorDrawable(Color.TRANSPARENT));
            states.addState(pressedStateSet, mask);
            // Added last because StateListDrawable uses the first entry whose set matches, and the
            // empty set matches every state; disabled is checked before pressed, so a disabled
            // swatch never shows the overlay.
            states.addState(emptyStateSet, new ColorDrawable(Color.TRANSPARENT));
            ret = new LayerDrawable(new Drawable[]{drawable, states});
        }
        return ret;
    }

    /**
     * Maps each of the six skin types to its color resource; 0 is returned when no case matches.
     */
    public static int getSkinColorRes(SkinType skinType) {
        switch (skinType) {
            case SkinType1:
                return R.color.skin_type_1;
            case SkinType2:
                return R.color.skin_type_2;
            case SkinType3:
                return R.color.skin_type_3;
            case SkinType4:
                return R.color.skin_type_4;
            case SkinType5:
                return R.color.skin_type_5;
            case SkinType6:
                return R.color.skin_type_6;
        }
        return 0;
    }

    public static Drawable createTopDrawable(UpperBodyCover topWear, Gender gender, Context context) {
        return tintIcon(context, getTopIconRes(topWear, gender));
    }

    public static Drawable createBottomDrawable(LowerBodyCover bottomWear, Gender gender, Context context) {
        return tintIcon(context, getBottomIconRes(bottomWear, gender));
    }

    /**
     * mutate() keeps the tint on this instance only, and DrawableCompat.wrap lets setTint work on
     * older API levels.
     */
    public static Drawable tintIcon(Context context, int resource) {
        Drawable drawable = DrawableCompat.wrap(ContextCompat.getDrawable(context, resource).mutate());
        DrawableCompat.setTint(drawable, ContextCompat.getColor(context, R.color.primary_text_default_violet));
        return drawable;
    }

    /**
     * Every gender other than MALE uses the female icons, and the male BikiniTop case also uses
     * the female bikini icon; 0 is returned when no case matches.
     */
    @Deprecated
    public static int getTopIconRes(UpperBodyCover topWear, Gender gender) {
        if (gender == Gender.MALE) {
            switch (topWear) {
                case TopLess:
                    return R.drawable.none_36dp;
                case BikiniTop:
                    return R.drawable.ic_wear_top_female_bikini;
                case ShortSleeveShirt:
                    return R.drawable.ic_wear_top_male_tshirt;
                case LongSleeveShirt:
                    return R.drawable.ic_wear_top_male_shirt;
                case SleevelessShirt:
                    return R.drawable.ic_wear_top_male_tank;
            }
        } else {
            switch (topWear) {
                case TopLess:
                    return R.drawable.none_36dp;
                case BikiniTop:
                    return R.drawable.ic_wear_top_female_bikini;
                case ShortSleeveShirt:
                    return R.drawable.ic_wear_top_female_tshirt;
                case LongSleeveShirt:
                    return R.drawable.ic_wear_top_female_shirt;
                case SleevelessShirt:
                    return R.drawable.ic_wear_top_female_tank;
            }
        }
        return 0;
    }

    /**
     * Six garments share four icons per gender: Capris and Skirt both use the shorts icon, and
     * Pants and LongSkirt both use the pants icon; 0 is returned when no case matches.
     */
    @Deprecated
    public static int getBottomIconRes(LowerBodyCover bottomWear, Gender gender) {
        if (gender == Gender.MALE) {
            switch (bottomWear) {
                case Capris:
                    return R.drawable.ic_wear_bottom_male_shorts;
                case BikiniBottom:
                    return R.drawable.ic_wear_bottom_male_briefs;
                case Pants:
                    return R.drawable.ic_wear_bottom_male_pants;
                case ShortShorts:
                    return R.drawable.ic_wear_bottom_male_boxers;
                case Skirt:
                    return R.drawable.ic_wear_bottom_male_shorts;
                case LongSkirt:
                    return R.drawable.ic_wear_bottom_male_pants;
            }
        } else {
            switch (bottomWear) {
                case Capris:
                    return R.drawable.ic_wear_bottom_female_shorts;
                case BikiniBottom:
                    return R.drawable.ic_wear_bottom_female_bikini;
                case Pants:
                    return R.drawable.ic_wear_bottom_female_pants;
                case ShortShorts:
                    return R.drawable.ic_wear_bottom_female_boxers;
                case Skirt:
                    return R.drawable.ic_wear_bottom_female_shorts;
                case LongSkirt:
                    return R.drawable.ic_wear_bottom_female_pants;
            }
        }
        return 0;
    }

    /**
     * spfNone returns the tinted none icon with no frame. Every other level becomes its number,
     * drawn in a 40dp circle over circle_frame_padded; an unmatched level leaves the text empty.
     */
    public static Drawable createSpfDrawable(SpfLevel spfLevel, Context context) {
        String spfText = "";
        switch (spfLevel) {
            case spfNone:
                Drawable drawable = DrawableCompat.wrap(ContextCompat.getDrawable(context, R.drawable.none_36dp).mutate());
                DrawableCompat.setTint(drawable, ContextCompat.getColor(context, R.color.primary_text_default_violet));
                return drawable;
            case spfFive:
                spfText = "5";
                break;
            case spfTen:
                spfText = "10";
                break;
            case spfFifteen:
                spfText = "15";
                break;
            case spfTwenty:
                spfText = "20";
                break;
            case spfTwentyFive:
                spfText = "25";
                break;
            case spfThirty:
                spfText = "30";
                break;
            case spfThirtyFive:
                spfText = "35";
                break;
            case spfForty:
                spfText = "40";
                break;
            case spfFortyFive:
                spfText = "45";
                break;
            case spfFiftyPlus:
                spfText = "50+";
                break;
        }

        int size = DensityUtils.fromDp(context, 40).toPixels();

        TextDrawable.IConfigBuilder textDrawableBuilder = TextDrawable
                .builder()
                .beginConfig();
        textDrawableBuilder.fontSize(size / 2);
        textDrawableBuilder.useFont(Typeface.DEFAULT);
        // This second fontSize call replaces the size / 2 set above, so the text is 16dp.
        textDrawableBuilder.fontSize(DensityUtils.fromDp(context, 16).toPixels());
        textDrawableBuilder.width(size);
        textDrawableBuilder.height(size);
        textDrawableBuilder.textColor(ContextCompat.getColor(context, R.color.primary_text_default_violet));
        TextDrawable text = textDrawableBuilder
                .endConfig()
                .buildRound(spfText, 0);

        Drawable frame = ContextCompat.getDrawable(context, R.drawable.circle_frame_padded);
        // Layers draw in array order, so the frame sits underneath the text.
        return new LayerDrawable(new Drawable[]{
                frame,
                text
        });
    }

    public static int getSkinColor(SkinType skinType, Context context) {
        return ContextCompat.getColor(context, getSkinColorRes(skinType));
    }

    /**
     * Positions are 1-based, matching the swatch labels: 1 gives values()[0], while 0 or a value
     * above the number of constants throws ArrayIndexOutOfBoundsException.
     */
    public static SkinType skinTypeFromIndex(int position) {
        return SkinType.values()[position - 1];
    }

    /**
     * The bands are below 3, 3 to under 6, 6 to under 8, 8 to under 11, and 11 or more; for
     * example, 5.9 gives uv_light and 6.0 gives uv_medium. NaN fails every comparison and ends in
     * the last band.
     */
    public static int getUvColorRes(double uvIndex, Context context) {
        final int colorRes;
        if (uvIndex < 3) {
            colorRes = R.color.uv_none;
        } else if (uvIndex < 6) {
            colorRes = R.color.uv_light;
        } else if (uvIndex < 8) {
            colorRes = R.color.uv_medium;
        } else if (uvIndex < 11) {
            colorRes = R.color.uv_severe;
        } else {
            colorRes = R.color.uv_fubar;
        }
        return ContextCompat.getColor(context, colorRes);
    }
}
