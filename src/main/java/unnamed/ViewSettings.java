/*
 * Gathers the text sizes, typefaces, widths and colours used to lay out one result item. Sizes,
 * typefaces and star settings have fixed defaults, while the text colours are copied from
 * ThemeColors in the constructor.
 */
package unnamed;

import android.content.Context;
import android.graphics.Typeface;

/**
 * Sizes and colours of ItemView. Text sizes in sp, widths in dp; the colours follow ThemeColors.
 */
public final class ViewSettings {
    public Context context;

    public float nameTextSize = 20f;
    public int nameTypeface = Typeface.BOLD;
    public float nameMaxWidth = 220f;
    public int nameTextColor;

    public int numStars = 5;
    public int emptyStarColor = 0xFFBDBDBD;
    public int filledStarColor = 0xFFFFC107;

    public float streetTextSize = 14f;
    public int streetTextColor;
    public float streetMaxWidth = 220f;
    public int streetTypeface = Typeface.NORMAL;

    public float zipCity1TextSize = 14f;
    public int zipCity1TextColor;
    public int zipCity1Typeface = Typeface.NORMAL;
    public float zipCity1MaxWidth = 220f;

    public float zipCity2TextSize = 14f;
    public int zipCity2TextColor;
    public float zipCity2MaxWidth = 220f;
    public int zipCity2Typeface = Typeface.NORMAL;

    public float phoneTextSize = 16f;
    public int phoneTypeface = Typeface.NORMAL;
    public int phoneTextColor;

    public int foundInTextColor;
    public float foundInTextSize = 12f;
    public int sourceTypeface = Typeface.NORMAL;
    public int sourceTextColor;
    public float sourceTextSize = 12f;

    public ViewSettings(Context context) {
        this.context = context;
        // Reads the calldorado XML on first use and throws Resources.NotFoundException when the
        // app has none, so no ViewSettings can be created without it.
        ThemeColors colors = ThemeColors.getColors(context);
        // The values are copied at construction, so a ViewSettings built earlier keeps its
        // colours. Name, phone and source text use the primary colour; the street and both
        // zip/city lines use the secondary colour.
        nameTextColor = colors.primaryTextColor;
        streetTextColor = colors.secondaryTextColor;
        zipCity1TextColor = colors.secondaryTextColor;
        zipCity2TextColor = colors.secondaryTextColor;
        phoneTextColor = colors.primaryTextColor;
        foundInTextColor = colors.foundInTextColor;
        sourceTextColor = colors.primaryTextColor;
    }
}
