/*
 * A plain FrameLayout that adds no behaviour; its two-argument constructor lets it be inflated
 * from XML layouts.
 */
package com.telrato.android.ui.banners;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/** Holder the ad screens put the banner view into. */
public class AdViewContainer extends FrameLayout {

	public AdViewContainer(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
