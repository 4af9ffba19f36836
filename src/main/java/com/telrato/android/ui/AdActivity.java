/*
 * Base activity for call screens that puts an ad view into a container and records one statistic
 * for the call that was shown. onCreate reads the call flags and ad settings from the launching
 * intent. A subclass then calls showAd with its container. showAd takes the placement view from
 * AATKit when that is enabled, or otherwise the static view set through setPlacementContainer,
 * moves it into the container and queues a stat entry. onPause and onResume pass lifecycle changes
 * on to AATKit and the shared analytics session.
 */
package com.telrato.android.ui;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.telephony.TelephonyManager;
import android.view.ViewGroup;

import com.telrato.analytics.CiamediaAnalytics;
import com.telrato.android.TelratoApplication;
import com.telrato.android.PhoneState;
import com.telrato.android.ui.banners.AdViewContainer;
import com.amazonaws.mobileconnectors.amazonmobileanalytics.MobileAnalyticsManager;
import com.intentsoftware.addapptr.AATKit;

import unnamed.TelratoLog;
import unnamed.AppStatsReporter;
import unnamed.StatEntry;

public class AdActivity extends FragmentActivity {

	private static final String TAG = AdActivity.class.getName();
	/**
	 * Call flags read in onCreate, each false by default; the four flags pick one of sixteen call
	 * kinds, and adShown doubles that to thirty-two stat keys in showAd.
	 */
	protected boolean isIncoming;
	protected boolean isBusiness;
	protected boolean isInContacts;
	protected boolean missedCall;

	/** Reference to the ad container */
	protected AdViewContainer adContainer = null;

	/**
	 * Static, so a view set through setPlacementContainer is shared by all instances, and a view
	 * fetched from AATKit in showAd replaces it for later screens too.
	 */
	private static ViewGroup placementContainer;
	private int addapptrId = 0;
	private boolean useAddapptr = false;

	/**
	 * Shared across instances; every onCreate assigns it again, and onPause and onResume check it
	 * for null.
	 */
	protected static MobileAnalyticsManager analytics;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Picks the AATKit placement; it is 0 when the extra is absent.
		addapptrId = getIntent().getIntExtra("addapptrID", 0);
		useAddapptr = getIntent().getBooleanExtra("addapptr", false);
		isIncoming = getIntent().getBooleanExtra("isIncoming", false);
		isBusiness = getIntent().getBooleanExtra("isBusiness", false);
		isInContacts = getIntent().getBooleanExtra("isInContacts", false);
		missedCall = getIntent().getBooleanExtra("missedCall", false);

		analytics = CiamediaAnalytics.INSTANCE.getAnalytics(
				"ANALYTICS_APP_ID_PLACEHOLDER", this);
	}

	/**
	 * When AATKit is off, this must be called before showAd, or showAd finds no view and records a
	 * no-ad stat.
	 */
	public static void setPlacementContainer(ViewGroup placement) {
		placementContainer = placement;
	}

	protected final void showAd(AdViewContainer adViewContainer) {
		// show ad here
		TelratoLog.logDebug();

		if (useAddapptr) {
			// Addapptr
			try {
				// If AATKit throws, the view is cleared, so the call is recorded as no-ad.
				placementContainer = (ViewGroup) AATKit
						.getPlacementView(addapptrId);
			} catch (Exception e) {
				TelratoLog.logDebug();
				placementContainer = null;
			}
		}

		if (placementContainer != null) {
			// A view can have only one parent and addView throws otherwise, so the view is
			// detached from its previous parent first.
			ViewGroup placementParent = (ViewGroup) placementContainer.getParent();
			if (placementParent != null) {
				placementParent.removeView(placementContainer);
			}

			adViewContainer.removeAllViews();
			adViewContainer.addView(placementContainer);
		}

		// Record which kind of call screen was shown and whether an ad was placed
		AppStatsReporter reporter = TelratoApplication.getInstance(this).settings;
		boolean adShown = placementContainer != null;

		// commit writes synchronously, so isActive is stored before the stat entry is queued.
		SharedPreferences.Editor editor = reporter.preferences.edit();
		editor.putBoolean("isActive", true);
		editor.commit();

		StatEntry entry = new StatEntry();
		entry.timestamp = reporter.getTimestamp();

		String stat;
		// For example, an incoming, answered call from a business number not in contacts, with an
		// ad shown, gives STAT_IN_ANSWERED_BUSINESS_UNKNOWN_AD.
		if (isIncoming) {
			if (missedCall) {
				if (isBusiness) {
					stat = isInContacts
							? (adShown ? AppStatsReporter.STAT_IN_MISSED_BUSINESS_CONTACT_AD : AppStatsReporter.STAT_IN_MISSED_BUSINESS_CONTACT_NOAD)
							: (adShown ? AppStatsReporter.STAT_IN_MISSED_BUSINESS_UNKNOWN_AD : AppStatsReporter.STAT_IN_MISSED_BUSINESS_UNKNOWN_NOAD);
				} else {
					stat = isInContacts
							? (adShown ? AppStatsReporter.STAT_IN_MISSED_PRIVATE_CONTACT_AD : AppStatsReporter.STAT_IN_MISSED_PRIVATE_CONTACT_NOAD)
							: (adShown ? AppStatsReporter.STAT_IN_MISSED_PRIVATE_UNKNOWN_AD : AppStatsReporter.STAT_IN_MISSED_PRIVATE_UNKNOWN_NOAD);
				}
			} else {
				if (isBusiness) {
					stat = isInContacts
							? (adShown ? AppStatsReporter.STAT_IN_ANSWERED_BUSINESS_CONTACT_AD : AppStatsReporter.STAT_IN_ANSWERED_BUSINESS_CONTACT_NOAD)
							: (adShown ? AppStatsReporter.STAT_IN_ANSWERED_BUSINESS_UNKNOWN_AD : AppStatsReporter.STAT_IN_ANSWERED_BUSINESS_UNKNOWN_NOAD);
				} else {
					stat = isInContacts
							? (adShown ? AppStatsReporter.STAT_IN_ANSWERED_PRIVATE_CONTACT_AD : AppStatsReporter.STAT_IN_ANSWERED_PRIVATE_CONTACT_NOAD)
							: (adShown ? AppStatsReporter.STAT_IN_ANSWERED_PRIVATE_UNKNOWN_AD : AppStatsReporter.STAT_IN_ANSWERED_PRIVATE_UNKNOWN_NOAD);
				}
			}
		} else {
			if (missedCall) {
				if (isBusiness) {
					stat = isInContacts
							? (adShown ? AppStatsReporter.STAT_OUT_MISSED_BUSINESS_CONTACT_AD : AppStatsReporter.STAT_OUT_MISSED_BUSINESS_CONTACT_NOAD)
							: (adShown ? AppStatsReporter.STAT_OUT_MISSED_BUSINESS_UNKNOWN_AD : AppStatsReporter.STAT_OUT_MISSED_BUSINESS_UNKNOWN_NOAD);
				} else {
					stat = isInContacts
							? (adShown ? AppStatsReporter.STAT_OUT_MISSED_PRIVATE_CONTACT_AD : AppStatsReporter.STAT_OUT_MISSED_PRIVATE_CONTACT_NOAD)
							: (adShown ? AppStatsReporter.STAT_OUT_MISSED_PRIVATE_UNKNOWN_AD : AppStatsReporter.STAT_OUT_MISSED_PRIVATE_UNKNOWN_NOAD);
				}
			} else {
				if (isBusiness) {
					stat = isInContacts
							? (adShown ? AppStatsReporter.STAT_OUT_ANSWERED_BUSINESS_CONTACT_AD : AppStatsReporter.STAT_OUT_ANSWERED_BUSINESS_CONTACT_NOAD)
							: (adShown ? AppStatsReporter.STAT_OUT_ANSWERED_BUSINESS_UNKNOWN_AD : AppStatsReporter.STAT_OUT_ANSWERED_BUSINESS_UNKNOWN_NOAD);
				} else {
					stat = isInContacts
							? (adShown ? AppStatsReporter.STAT_OUT_ANSWERED_PRIVATE_CONTACT_AD : AppStatsReporter.STAT_OUT_ANSWERED_PRIVATE_CONTACT_NOAD)
							: (adShown ? AppStatsReporter.STAT_OUT_ANSWERED_PRIVATE_UNKNOWN_AD : AppStatsReporter.STAT_OUT_ANSWERED_PRIVATE_UNKNOWN_NOAD);
				}
			}
		}

		TelratoLog.logDebug();
		entry.stat = stat;
		TelratoApplication.getInstance(reporter.context).settings.entries.add(entry);
		// Flushes when this is the only queued entry or when flushImmediately is set; otherwise
		// the entry waits for a later flush.
		if (reporter.entries.size() == 1 || reporter.flushImmediately) {
			reporter.flush();
		}
	}

	@Override
	protected void onPause() {
		// AATKit is told only when it is in use, and a NullPointerException from it is swallowed
		// so the pause still completes.
		if (useAddapptr) {
			try {
				AATKit.onActivityPause(this);
			} catch (NullPointerException e) {
				// ignored
			}
		}
        super.onPause();

		// Pauses the analytics session and submits the events queued so far.
		if (analytics != null) {
			analytics.getSessionClient().pauseSession();
			analytics.getEventClient().submitEvents();
		}
	}

    @Override
    protected void onResume() {
        super.onResume();

        if (useAddapptr) {
			// AATKit is resumed only while the phone is idle, so its placement stays paused during
			// a call.
			if (PhoneState.INSTANCE.getPhoneState() == TelephonyManager.CALL_STATE_IDLE) {
				try {
					AATKit.onActivityResume(AdActivity.this);
				} catch (NullPointerException e) {
					// ignored
				}
			}
        }

		if (analytics != null) {
			analytics.getSessionClient().resumeSession();
		}
    }

}
