/*
 * A bold TextView with 5 dp padding on all sides and a fixed content description; it is built only
 * from an Activity.
 */
package com.telrato.android.ui.views;

import android.app.Activity;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.widget.TextView;

/** Headline line across the top of a call-result row. */
public class HeadlineView extends TextView {

	public HeadlineView(Activity activity) {
		super(activity);
		setContentDescription("headline");
		setTypeface(Typeface.DEFAULT, Typeface.BOLD);
		// Converts 5 dp to pixels and rounds up, so on low-density screens the padding never
		// truncates to zero.
		int pad = (int) Math.ceil(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5,
				activity.getResources().getDisplayMetrics()));
		setPadding(pad, pad, pad, pad);
	}
}
