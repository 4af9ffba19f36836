package com.telrato.android.ui.wic;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import unnamed.TelratoLog;

/**
 * Base layout showing caller information and a round contact image.
 */
public abstract class AbstractWIC extends RelativeLayout
{
	/** Tag used for debugging. */
	protected final static String TAG = AbstractWIC.class.getName();

	/** Text view containing the called name. */
	protected TextView callerNameView;

    /** Text view containing the caption. */
    protected TextView captionView;

    /** Text view containing the description. */
    protected TextView descriptionView;

    /** Secondary text view. */
    protected TextView secondaryView;

    /** Primary text view. */
    protected TextView primaryView;

    /** Image of the caller. */
    protected ImageView contactImage;

	/** Frame image of the caller. */
	protected ImageView photoFrame;

    /** Background color. */
	protected int backgroundColor = Color.WHITE;

    /** Layout parameters of the caller text, placed right of the contact image when it shows. */
    protected RelativeLayout.LayoutParams callerTextLayoutParams;

    /** The name of the caller. */
	protected String callerName = "";

	/** The description of the caller. */
	protected String callerDescription = "";

    /** What datasource is it found in */
    protected String dataSource = "";

    /** Max numbers of characters an a given line based on resolution */
    protected int maxCharsPerLine = 20;

    /** Main layout of the widget */
    protected LinearLayout contentLayout;

    /**
     * Not called by this constructor. A subclass must create primaryView, secondaryView,
     * callerNameView and contactImage before the methods using them run, or those methods throw
     * NullPointerException.
     */
    protected abstract void initViews(Context context);
    public abstract void setCallerName(String name);
    public abstract void setCallerDescription(String description);
    public abstract void setDataSource(String dataSource, String captionText);

	public AbstractWIC(Context context)
	{
		super(context);

        // Line length depends on the screen density
        switch(context.getResources().getDisplayMetrics().densityDpi)
        {
            case DisplayMetrics.DENSITY_LOW:
                maxCharsPerLine = 20;
                break;

            case DisplayMetrics.DENSITY_HIGH:
                maxCharsPerLine = 25;
                break;

            case DisplayMetrics.DENSITY_XHIGH:
                maxCharsPerLine = 25;
                break;

            case DisplayMetrics.DENSITY_XXHIGH:
                maxCharsPerLine = 25;
                break;

            case DisplayMetrics.DENSITY_XXXHIGH:
                maxCharsPerLine = 25;
                break;

            default:
                maxCharsPerLine = 20;
                break;
        }

        TelratoLog.logDebug();
        new StringBuilder("maxNumbersOfCharsOnLine:").append(maxCharsPerLine);
        TelratoLog.logDebug();
	}

	/**
	 * Shows or hides the primary and secondary views together.
	 */
	public final void setDataSourceVisible(boolean visible)
    {
        // INVISIBLE rather than GONE, so the layout keeps their space.
        this.primaryView.setVisibility(visible ? View.VISIBLE: View.INVISIBLE);
        this.secondaryView.setVisibility(visible ? View.VISIBLE: View.INVISIBLE);
    }

	/**
	 * Default view mode: hides the primary view and shows the secondary view.
	 */
    public final void showDefaultView()
    {
        this.primaryView.setVisibility(View.INVISIBLE);
        this.secondaryView.setVisibility(View.VISIBLE);
    }

	/** Gets the name of the caller. */
	public final String getCallerName()
	{
	    return this.callerName;
	}

	/** Gets the description of the caller. */
	public final String getCallerDescription()
	{
	    return this.callerDescription;
	}

    /**
	 * Enables or disables the fade animation of callerNameView.
	 * The animation fades the text in and out.
	 */
	public void setFadeAnimationOnCallerName(boolean enabled)
	{
		if (!enabled)
		{
			// Reset to no animation
			if (this.callerNameView.getAnimation() != null)
			{
				this.callerNameView.clearAnimation();
				this.callerNameView.invalidate();
			}
		}
		else
		{
            // Fades from transparent to opaque over 1000 ms and back, forever, so one full pulse
            // takes 2 s.
            final AlphaAnimation fadeAnimation = new AlphaAnimation(0.0f, 1.0f);

            this.callerNameView.startAnimation(fadeAnimation);
            fadeAnimation.setDuration(1000);
            fadeAnimation.setRepeatMode(Animation.REVERSE);
            fadeAnimation.setRepeatCount(Animation.INFINITE);
            fadeAnimation.setFillAfter(false);
		}
	}

    /**
     * Wrap text to fit within view
     * and cut off the rest
     *
     * @param maxChars maximum characters per line
     * @return wrapped text.
     */
    protected final String wrapText(String text, int maxChars)
    {
        TelratoLog.logInfo();

        String orgText = "";

        // The cut uses maxCharsPerLine but wrapping uses maxChars. With both at 20, a 50-character
        // text becomes its first 37 characters plus "..." (40), then two lines of 20. Newlines
        // count toward the cut, and a null text throws.
        if (text.length() > maxCharsPerLine * 2)
        {
            // Maximum is 2 lines of text, we need to cut off the rest
            orgText = text.substring(0, maxCharsPerLine * 2 - 3);
            orgText = orgText + "...";
        }
        else
        {
            orgText = text;
        }

        TelratoLog.logInfo();

        String wrappedText = "";
        // split drops trailing empty strings. With more than one line, every line including the
        // last gets a newline; a single line gets none. Empty text gives splits 0 and returns "".
        String[] lines = orgText.split("\n");

        for (String str : lines)
        {
            TelratoLog.logDebug();

            // E.g. 45 characters with maxChars 20 give three pieces: 20, 20 and 5.
            int splits = (int) Math.ceil((double) str.length() / (double) maxChars);

            TelratoLog.logDebug();

            int from = 0;
            int to = 0;

            for (int j = 0 ; j < splits - 1; j++)
            {
                to = from + maxChars;
                wrappedText += str.substring(from, to) + "\n";
                new StringBuilder("pass ").append(j).append(":").append(wrappedText);
                TelratoLog.logDebug();
                from = to;
            }

            wrappedText += str.substring(from);

            if (lines.length > 1)
            {
                TelratoLog.logDebug();
                wrappedText += "\n";
            }

            TelratoLog.logDebug();
        }

        return wrappedText;
    }

    /**
     * Sets the bitmap which generates the image.
     *
     * @param icon
     *            The bitmap
     */
    public void setContactImage(Bitmap icon)
    {
        // Clips the icon to a centred circle whose diameter equals its width, so an icon that is
        // not square is cut along its height. Integer division: a 101 px width gives centre 50 and
        // radius 50.
        Bitmap output = Bitmap.createBitmap(icon.getWidth(), icon.getHeight(), Config.ARGB_8888);

        Canvas canvas = new Canvas(output);
        Paint paint = new Paint();

        Rect rect = new Rect(0, 0, icon.getWidth(), icon.getHeight());

        paint.setAntiAlias(true);
        paint.setFilterBitmap(true);
        paint.setDither(true);

        canvas.drawARGB(0, 0, 0, 0);

        paint.setColor(backgroundColor);

        canvas.drawCircle(icon.getWidth() / 2, icon.getHeight() / 2, icon.getWidth() / 2, paint);
        // SRC_IN keeps icon pixels only where the circle was drawn, scaled by the circle's alpha.
        // A fully transparent backgroundColor makes the whole image vanish.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(icon, rect, rect, paint);

        this.contactImage.setImageBitmap(output);
    }

	@Override
	public void setBackgroundColor(int color)
	{
		super.setBackgroundColor(color);
        // Stored for the next setContactImage call; an image already shown is not redrawn.
        backgroundColor = color;
    }
}
