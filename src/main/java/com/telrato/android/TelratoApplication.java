/*
 * Acts as a lazily created singleton that holds the app-wide data stores and the AATKit ad setup,
 * plus static helpers for device info and dialing. getInstance builds the object once, keeps the
 * caller's application context and calls onCreate itself. onCreate then creates the CallDataStore,
 * the banner config store, the AATKit placements and the stats reporter. The static helpers read
 * the saved context, so getInstance must run before any of them. AATKit ad events come back
 * through the Delegate methods and are passed on to whichever AdListener is set.
 */
package com.telrato.android;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.telrato.data.Item;
import com.telrato.data.Phone;
import com.intentsoftware.addapptr.AATKit;
import com.intentsoftware.addapptr.AdNetwork;
import com.intentsoftware.addapptr.PlacementSize;

import unnamed.AdConfig;
import unnamed.AdListener;
import unnamed.TelratoLog;
import unnamed.AppStatsReporter;
import unnamed.BannerConfigStore;
import unnamed.CallDataStore;

public class TelratoApplication extends Application implements AATKit.Delegate {
	
	public static String androidId = null;											//From device
	public static String networkCode = null;
	
	private static TelratoApplication instance = null;
	private static Context appContext = null;										//From caller
	/**
	 * Read only by isFlagEnabled; nothing shown changes it.
	 */
	private static int flags = 33;													//Default
	private static boolean ready = false;	
	
	public AppStatsReporter settings;
    public AdListener adListener;
	public CallDataStore config = null;
	public AdConfig manager = null;
	
	/**
	 * Both placement ids stay -1 until onCreate creates the placements.
	 */
	public int	bannerPlacementId = -1;
	public int	mediumPlacementId = -1;
	
    private TelratoApplication() {
    }
	
	/**
	 * Creates the singleton on first use, keeps the given context's application context and runs onCreate().
	 * @param ctx - context used for all later calls
	 * @return the shared instance
	 */
	public static TelratoApplication getInstance(Context ctx) {
		if (instance == null) {
			TelratoLog.logDebug();
			instance = new TelratoApplication();
			appContext = ctx.getApplicationContext();
			// instance is assigned before this call because onCreate reads instance.config.
			// appContext is set first because every store built there is given it.
			instance.onCreate();
		}

		return instance;
	}	
	
	@Override
	public void onCreate() {
		TelratoLog.logDebug();		
		
		this.config = new CallDataStore(this.appContext, "apk-1.1.11", "https://euw1.service.example");

		this.manager = new BannerConfigStore(this.appContext);
		
		AATKit.initWithoutDebugScreen((Application)this.appContext, this);
		TelratoLog.logDebug();
		
		// Reads the config created a few lines above through the static instance, which
		// getInstance has already set.
		if(instance.config.isTestMode()) {
			TelratoLog.logDebug();
			AATKit.enableTestMode(318);
		}
			
		// Switches these networks off before any placement is created.
		AATKit.setNetworkEnabled(AdNetwork.MILLENNIAL,false);
		AATKit.setNetworkEnabled(AdNetwork.APPLIFT,false);		
		AATKit.setNetworkEnabled(AdNetwork.GROUPM,false);	
		AATKit.setNetworkEnabled(AdNetwork.PLAYHAVEN,false);		
		AATKit.setNetworkEnabled(AdNetwork.EMPTY,false);
		AATKit.setNetworkEnabled(AdNetwork.INMOBI,false);		
		AATKit.setNetworkEnabled(AdNetwork.SMARTAD,false);	
		AATKit.setNetworkEnabled(AdNetwork.MOBFOX,false);		
		AATKit.setNetworkEnabled(AdNetwork.APPRUPT,false);		
		AATKit.setNetworkEnabled(AdNetwork.FACEBOOK,false);		
		AATKit.disablePromo();
		
		bannerPlacementId = AATKit.createPlacement("Banner", PlacementSize.Banner320x53);
		mediumPlacementId = AATKit.createPlacement("Medium", PlacementSize.Banner300x250);

		this.settings = new AppStatsReporter(this.appContext);
	}
	
	@Override
	public void aatkitHaveAd(int placementId) {
		TelratoLog.logDebug();
		// With no listener set, the event is only logged and dropped.
		if(adListener != null) {
			adListener.onAdReady(placementId);
		}
	}	

	@Override
	public void aatkitNoAd(int placementId) {
		TelratoLog.logDebug();
		if(adListener != null) {
			adListener.onAdFailed(placementId);
		}
	}
	
	@Override
	public void aatkitObtainedAdRules(boolean success) {
		TelratoLog.logDebug();
	}

	@Override
	public void aatkitUnknownBundleId() {
		TelratoLog.logDebug();
	}	
	
	@Override
	public void aatkitShowingEmpty(int placementId) {
	}

	@Override
	public void aatkitPauseForAd(int placementId) {
	}
	@Override
	public void aatkitResumeAfterAd(int placementId) {	
	}	
	@Override
	public void aatkitUserEarnedIncentive(int placementId) {
	}

	
	public static Context getAppContext() {
		return appContext;
	}	
	
	@Override
	public void onTerminate() {
		super.onTerminate();
	}	
	
	public static boolean isFlagEnabled() {
		// Tests bit value 4. With the default flags of 33, 33 & 4 is 0, so this returns false.
		return (flags & 4) == 4;
	}	
	
	public static void dialPhone(Item item) {
		// Nothing is sent when the item has no phone or the phone has no number. The broadcast
		// carries the number in the extra "phone".
		Phone phone = Item.getFirstPhone(item);
		if (phone != null && phone.number != null) {
			Intent i = new Intent();
			i.setAction("com.calldorado.android.intent.MAKE_CALL");
			i.putExtra("phone", phone.number);
			appContext.sendBroadcast(i);
		}
	}	
	
	public static String getAndroidId() {
		// Looked up once and then cached in the public field, so a value assigned to androidId
		// elsewhere is returned instead.
		if (androidId == null)
			androidId = Settings.Secure.getString(appContext.getContentResolver(), Settings.Secure.ANDROID_ID);

		return androidId;
	}	
	
	public static String getNetworkOperator2() {
		TelephonyManager manager = (TelephonyManager) appContext.getSystemService(Context.TELEPHONY_SERVICE);
		// Needs appContext, which getInstance sets; before that this throws NullPointerException.
		return manager.getNetworkOperator();
	}	
	
	public static boolean isInvalidValue(String value) {
		// True for null, "", "-1" and "(-1)". Values such as " -1" or "0" count as valid.
		return value == null || value.length() == 0 || value.compareTo("-1") == 0 || value.compareTo("(-1)") == 0;
	}
	
	public static boolean isSupported() {
		return true;
	}	
	
	public static boolean isDebuggable() {
		boolean debuggable = false;

		try {
			if ((getAppContext().getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0)
				debuggable = true;
		} catch (Exception e) {
			// Any exception, such as a null context before getInstance, leaves debuggable false.
			e.printStackTrace();
		}

		return debuggable;
	}	
	
	public static boolean isReady() {
		return ready;
	}

	/**
	 * The value is only stored here and read by isReady; nothing in this class sets it.
	 */
	public static void setReady(boolean value) {
		ready = value;
	}
}
