/*
 * Builds drawables in code rather than from resources. Every dialog and button background is a
 * GradientDrawable rectangle with 4dp corners, filled with a ThemeColors colour and optionally
 * outlined. The rating bar's stars come from three bitmaps stacked in a LayerDrawable carrying the
 * layer ids ProgressBar looks up. Each call returns a new drawable.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.util.TypedValue;
import android.view.Gravity;

/**
 * Backgrounds of the dialogs and buttons, drawn from the ThemeColors colours, and the star
 * drawable of the rating bar.
 */
public final class ButtonBackgrounds {

    private ButtonBackgrounds() {
    }

    /** Window of the dialog activities: the light content background with rounded corners. */
    public static Drawable getWindowBackground(Context context) {
        // A stroke width of 0 skips the border, so the stroke colour 0 passed here is never drawn.
        return roundedRect(context, ThemeColors.getColors(context).rowBackgroundColor, 0, 0);
    }

    /** Dialog button: a light grey face that buttonTextColor reads on. */
    public static Drawable getButtonBackground(Context context) {
        return roundedRect(context, ThemeColors.getColors(context).headerBackground, 0, 0);
    }

    /** Call button: light face with a border in callColor, the colour of its text. */
    public static Drawable getCallBackground(Activity activity) {
        return roundedRect(activity, ThemeColors.getColors(activity).rowBackgroundColor, ThemeColors.getColors(activity).callColor, 2);
    }

    /** Save button: light face with a border in saveColor, the colour of its text. */
    public static Drawable getSaveBackground(Activity activity) {
        return roundedRect(activity, ThemeColors.getColors(activity).rowBackgroundColor, ThemeColors.getColors(activity).saveColor, 2);
    }

    /**
     * Rating bar progress drawable from three star images: background and secondary progress
     * (unrated, images 0 and 1) and progress (filled, image 2). Each star is repeated across the
     * bar; the progress layers are clipped from the left.
     */
    public static Drawable createStarDrawable(Bitmap[] images) {
        // Layer order matters: index 0 is drawn first, so the filled stars of layer 2 paint over
        // the other two.
        Drawable[] layers = new Drawable[] {
                tiled(images[0]),
                new ClipDrawable(tiled(images[1]), Gravity.LEFT, ClipDrawable.HORIZONTAL),
                new ClipDrawable(tiled(images[2]), Gravity.LEFT, ClipDrawable.HORIZONTAL)
        };
        LayerDrawable stars = new LayerDrawable(layers);
        // ProgressBar finds the layers by these ids when it sets their levels.
        stars.setId(0, android.R.id.background);
        stars.setId(1, android.R.id.secondaryProgress);
        stars.setId(2, android.R.id.progress);
        return stars;
    }

    private static BitmapDrawable tiled(Bitmap bitmap) {
        BitmapDrawable drawable = new BitmapDrawable(Resources.getSystem(), bitmap);
        // Only the X axis repeats: the star image is tiled across the bar's width, and the height
        // is not tiled.
        drawable.setTileModeX(Shader.TileMode.REPEAT);
        return drawable;
    }

    private static GradientDrawable roundedRect(Context context, int fillColor, int strokeColor, float strokeDp) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(GradientDrawable.RECTANGLE);
        drawable.setColor(fillColor);
        // A 4dp corner radius converted to pixels, for example 4 × 3.0 = 12 px at density 3.0.
        drawable.setCornerRadius(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, context.getResources().getDisplayMetrics()));
        if (strokeDp > 0) {
            // The stroke width is rounded up to whole pixels: 2dp gives 3.0 → 3 px at density 1.5,
            // and 3.5 → 4 px at density 1.75.
            drawable.setStroke((int) Math.ceil(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, strokeDp, context.getResources().getDisplayMetrics())), strokeColor);
        }
        return drawable;
    }
}
