// Stand-in for Google Mobile Ads' PublisherAdView (DFP banner view), used because the Play services ads library
// cannot be had here. A load with an ad unit and a size reports loaded and shows a placeholder; nothing is fetched.
package com.google.android.gms.ads.doubleclick;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdSize;

public class PublisherAdView extends FrameLayout {
	// Same value as the real AdRequest.ERROR_CODE_INVALID_REQUEST.
	private static final int ERROR_CODE_INVALID_REQUEST = 1;

	private String adUnitId;
	private AdSize[] adSizes;
	private AdListener adListener;

	public PublisherAdView(Context context) {
		super(context);
	}

	public void setAdUnitId(String adUnitId) {
		this.adUnitId = adUnitId;
	}

	public void setAdSizes(AdSize... adSizes) {
		this.adSizes = adSizes;
	}

	public void setAdListener(AdListener adListener) {
		this.adListener = adListener;
	}

	// Measures at the first ad size in dp, as a loaded ad does: a full width (-1) takes the width on offer, an
	// auto height (-2) the 50 dp of a phone banner.
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		if (adSizes != null && adSizes.length > 0) {
			float density = getResources().getDisplayMetrics().density;
			int width = adSizes[0].getWidth() == -1 ? MeasureSpec.getSize(widthMeasureSpec)
					: Math.round(adSizes[0].getWidth() * density);
			int height = Math.round((adSizes[0].getHeight() == -2 ? 50 : adSizes[0].getHeight()) * density);
			widthMeasureSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
			heightMeasureSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
		}
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	/**
	 * The request argument is ignored in this stub. The real view sends it with its ad request and
	 * can report failures such as no fill or a network error, which never happen here.
	 */
	public void loadAd(PublisherAdRequest request) {
		final boolean valid = adUnitId != null && adUnitId.length() > 0 && adSizes != null && adSizes.length > 0;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (valid) {
					removeAllViews();
					TextView text = new TextView(getContext());
					text.setText("Ad");
					text.setGravity(Gravity.CENTER);
					text.setBackgroundColor(Color.rgb(0x33, 0x66, 0x99));
					text.setTextColor(Color.WHITE);
					addView(text, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
				}
				if (adListener != null) {
					if (valid)
						adListener.onAdLoaded();
					else
						adListener.onAdFailedToLoad(ERROR_CODE_INVALID_REQUEST);
				}
			}
		});
	}
}
