// Stand-in for AddApptr's AATKit, used because the AATKit library cannot be had here. Placements live in memory;
// a reload reports have-ad to the delegate and the placement view is a plain placeholder. Nothing is fetched.
package com.intentsoftware.addapptr;

import android.app.Activity;
import android.app.Application;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public final class AATKit {

	public interface Delegate {
		void aatkitHaveAd(int placementId);

		void aatkitNoAd(int placementId);

		void aatkitObtainedAdRules(boolean success);

		void aatkitUnknownBundleId();

		void aatkitShowingEmpty(int placementId);

		void aatkitPauseForAd(int placementId);

		void aatkitResumeAfterAd(int placementId);

		void aatkitUserEarnedIncentive(int placementId);
	}

	private static Application application;
	private static Delegate delegate;
	// A placement's id is its index here.
	private static final List<String> placementNames = new ArrayList<String>();
	private static final List<PlacementSize> placementSizes = new ArrayList<PlacementSize>();

	private AATKit() {
	}

	// Each init starts a fresh session: earlier placements and settings are dropped.
	public static synchronized void initWithoutDebugScreen(Application app, Delegate aatkitDelegate) {
		application = app;
		delegate = aatkitDelegate;
		placementNames.clear();
		placementSizes.clear();
	}

	// Test mode, networks, promo and the resumed activity change nothing in this stand-in.
	public static void enableTestMode(int testId) {
	}

	public static void setNetworkEnabled(AdNetwork network, boolean enabled) {
	}

	public static void disablePromo() {
	}

	public static synchronized int createPlacement(String name, PlacementSize size) {
		int id = placementNames.indexOf(name);
		if (id >= 0)
			return id;
		placementNames.add(name);
		placementSizes.add(size);
		return placementNames.size() - 1;
	}

	public static void onActivityResume(Activity activity) {
	}

	public static void onActivityPause(Activity activity) {
	}

	// Reports the result to the delegate on the main looper; an unknown placement gets no-ad.
	public static synchronized boolean reloadPlacement(final int placementId) {
		final Delegate target = delegate;
		if (target == null)
			return false;
		final boolean known = placementId >= 0 && placementId < placementNames.size();
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (known)
					target.aatkitHaveAd(placementId);
				else
					target.aatkitNoAd(placementId);
			}
		});
		return known;
	}

	// The placeholder takes at least the placement's size in dp.
	public static synchronized View getPlacementView(int placementId) {
		PlacementSize size = placementSizes.get(placementId);
		float density = application.getResources().getDisplayMetrics().density;
		FrameLayout frame = new FrameLayout(application);
		frame.setMinimumWidth(Math.round(size.width * density));
		frame.setMinimumHeight(Math.round(size.height * density));
		frame.setBackgroundColor(size == PlacementSize.Banner300x250
				? Color.rgb(0x99, 0x66, 0x33) : Color.rgb(0x33, 0x99, 0x66));
		TextView text = new TextView(application);
		text.setText("Ad");
		text.setTextColor(Color.WHITE);
		text.setGravity(Gravity.CENTER);
		frame.addView(text, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
				FrameLayout.LayoutParams.MATCH_PARENT, Gravity.CENTER));
		return frame;
	}
}
