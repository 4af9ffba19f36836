/*
 * Abstract FrameLayout base for ad views; both constructors pass the context, and the attributes
 * when given, straight to FrameLayout.
 */
package com.telrato.android.ad.interfaces;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public abstract class CiaAdView extends FrameLayout {
    public CiaAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CiaAdView(Context context) {
        super(context);
    }
}
