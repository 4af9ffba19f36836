/*
 * Builds a screen header in the constructor from two text views. The back control and the logo
 * share one colour, chosen from the theme, and they take their size and weight from a Style. A
 * third view, titleView, is only configured here, and the caller adds it and places it. logoView
 * and extraView are public so that screens can swap or add views next to the ones built here.
 */
package com.telrato.android.ui.views;

import android.content.Context;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import unnamed.AppInfo;
import unnamed.ThemeColors;

/**
 * Screen header: a back control (child id 8000) on the left and the app name as logo in the
 * middle. titleView is created here but left for the screen to attach.
 */
public class HeaderView extends RelativeLayout {

	/** Header sizes: height in dp, title typeface style and title size in sp. */
	public static class Style {
		/**
		 * Defaults: a 56 dp bar with a bold 20 sp title.
		 */
		public float height = 56f;
		public int titleTypeface = Typeface.BOLD;
		public float titleTextSize = 20f;
	}

	/**
	 * The constructor reads this object while it builds, so changing its fields afterwards does
	 * not restyle the views that already exist.
	 */
	public final Style style = new Style();
	public final TextView titleView;
	public View logoView;
	public View extraView;

	public HeaderView(Context context) {
		super(context);
		// A dark grey on light themes and white on dark themes, both at alpha 0xEE.
		int textColor = ThemeColors.getColors(context).lightTheme ? 0xEE323232 : 0xEEFFFFFF;

		TextView back = new TextView(context);
		// A fixed id lets the screen find the back control and attach its click handling.
		back.setId(8000);
		back.setContentDescription("headerBack");
		back.setText("<");
		back.setTextColor(textColor);
		back.setTypeface(null, style.titleTypeface);
		back.setTextSize(TypedValue.COMPLEX_UNIT_SP, style.titleTextSize);
		back.setGravity(Gravity.CENTER);
		// The back control fills the full header height, so the whole left strip of the header is
		// its touch area.
		RelativeLayout.LayoutParams backParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		backParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		backParams.addRule(RelativeLayout.CENTER_VERTICAL);
		addView(back, backParams);

		TextView logo = new TextView(context);
		logo.setContentDescription("headerLogo");
		logo.setText(AppInfo.getInstance().appName);
		logo.setTextColor(textColor);
		logo.setTypeface(null, style.titleTypeface);
		logo.setTextSize(TypedValue.COMPLEX_UNIT_SP, style.titleTextSize);
		RelativeLayout.LayoutParams logoParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		// Centred on the whole header, so its position does not depend on how wide the back
		// control is.
		logoParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		addView(logo, logoParams);
		logoView = logo;

		titleView = new TextView(context);
		// A generated id lets the screen place titleView with RelativeLayout rules once it has
		// been added.
		titleView.setId(View.generateViewId());
		titleView.setContentDescription("headerTitle");
		titleView.setGravity(Gravity.CENTER_VERTICAL);
	}
}
