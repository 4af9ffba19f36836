// Stand-in for Smaato SOMA's BannerView, used because the SOMA library cannot be had here. A load reports a
// received banner to the listeners on the main looper and shows a placeholder; nothing is fetched.
package com.smaato.soma;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.smaato.soma.bannerutilities.constant.BannerStatus;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class BannerView extends FrameLayout {
	private final AdSettings adSettings = new AdSettings();
	private final List<AdListenerInterface> listeners = new ArrayList<AdListenerInterface>();
	private final AdDownloaderInterface downloader = new AdDownloaderInterface() {
	};

	public BannerView(Context context) {
		super(context);
	}

	public AdSettings getAdSettings() {
		return adSettings;
	}

	// Scaling and auto reload change nothing in this stand-in.
	public void setScalingEnabled(boolean scalingEnabled) {
	}

	public void setAutoReloadEnabled(boolean autoReloadEnabled) {
	}

	public void addAdListener(AdListenerInterface listener) {
		listeners.add(listener);
	}

	// Measures at the dimension's size in dp, as a loaded banner does; NOT_SET leaves the size to the layout.
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		AdDimension dimension = adSettings.getAdDimension();
		if (dimension != AdDimension.NOT_SET) {
			float density = getResources().getDisplayMetrics().density;
			widthMeasureSpec = MeasureSpec.makeMeasureSpec(Math.round(dimension.width * density), MeasureSpec.EXACTLY);
			heightMeasureSpec = MeasureSpec.makeMeasureSpec(Math.round(dimension.height * density), MeasureSpec.EXACTLY);
		}
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	public void asyncLoadNewBanner() {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				removeAllViews();
				TextView text = new TextView(getContext());
				text.setText("Ad");
				text.setGravity(Gravity.CENTER);
				text.setTextColor(Color.WHITE);
				text.setBackgroundColor(adSettings.getAdDimension() == AdDimension.MEDIUMRECTANGLE
						? Color.rgb(0x66, 0x33, 0x99) : Color.rgb(0x99, 0x33, 0x66));
				addView(text, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
				ReceivedBannerInterface banner = new ReceivedBannerInterface() {
					@Override
					public BannerStatus getStatus() {
						return BannerStatus.SUCCESS;
					}

					@Override
					public List<String> getBeacons() {
						return Collections.<String>emptyList();
					}
				};
				for (AdListenerInterface listener : new ArrayList<AdListenerInterface>(listeners))
					listener.onReceiveAd(downloader, banner);
			}
		});
	}
}
