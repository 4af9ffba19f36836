/*
 * Runs between the end of a call and the after-call screen. It reads the call flags from the start
 * intent and, for free users, picks an ad zone from the destination code and those flags, then
 * asks an AdBannerLoader to choose a provider. Through the AdViewCallback methods attach and
 * clear, it hands the ad container to AdActivity and launches the screen. Non-free users, and
 * starts with no loader, go straight to a launch without an ad. launchActivity picks the activity,
 * copies the call flags into the extras, starts it only while the phone is idle, stops the
 * service, and may open the first-time dialog.
 */
package com.telrato.android.ui;

import android.app.Service;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.IBinder;
import android.telephony.TelephonyManager;
import android.view.ViewGroup;

import com.telrato.android.TelratoApplication;
import com.telrato.android.PhoneState;

import unnamed.AdBannerLoader;
import unnamed.AdViewCallback;

/**
 * Keeps the extras and call flags of the latest start command in fields, so the later callbacks
 * launch the screen with them.
 */
public class BannerLoadingService extends Service implements
        AdViewCallback {

    Bundle extras = null;
    /**
     * Comes from the "where2go" extra: 2 marks an incoming call, since isIncoming is set from
     * where2go == 2, and 3 an outgoing one. getInt gives 0 when the extra is absent, and
     * launchActivity then opens nothing.
     */
    int where2go = 0;

    AdBannerLoader bannerLoader = null;

    boolean isBusiness;
    boolean isInContacts;
    boolean missedCall;


    public BannerLoadingService() {
        super();
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means clients cannot bind; the service is only started.
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A sticky restart delivers a null intent, which lands here and does nothing.
        if (intent == null || intent.getExtras() == null) {
            return START_STICKY_COMPATIBILITY;
        }
        extras = intent.getExtras();
        for (String eKey : extras.keySet()) {
            new StringBuilder("KEY:").append(eKey).append(" ,VALUE:").append(extras.get(eKey));
        }
        where2go = extras.getInt("where2go");

        isBusiness = extras.getBoolean("isBusiness");
        isInContacts = extras.getBoolean("isInContacts");
        missedCall = extras.getBoolean("missedCall");
        // Only free users get an ad. Others drop the placement container and launch at once.
        if (TelratoApplication.getInstance(getApplicationContext()).config.isFreeUser()) {

            // Zone names combine outcome, phonebook status and business flag. For example,
            // where2go 2 with a missed business call not in contacts selects
            // missed_not_in_phonebook_business_bottom. Code 3 uses redial zones for missed calls
            // and the same completed zones otherwise; any other code leaves bannerLoader
            // unchanged.
            switch (where2go) {
                case 2:
                    if (missedCall) {
                        if (isBusiness) {
                            if (isInContacts) {
                                bannerLoader = AdBannerLoader.getInstance(getApplicationContext(), "missed_in_phonebook_business_bottom", this);
                            } else {
                                bannerLoader = AdBannerLoader.getInstance(getApplicationContext(), "missed_not_in_phonebook_business_bottom", this);
                            }
                        } else {
                            if (isInContacts) {
                                bannerLoader = AdBannerLoader.getInstance(getApplicationContext(), "missed_in_phonebook_unknown_bottom", this);
                            } else {
                                bannerLoader = AdBannerLoader.getInstance(getApplicationContext(), "missed_not_in_phonebook_unknown_bottom", this);
                            }
                        }
                    } else {
                        if (isBusiness) {
                            if (isInContacts) {
                                bannerLoader = AdBannerLoader.getInstance(getApplicationContext(), "completed_in_phonebook_business_bottom", this);
                            } else {
                                bannerLoader = AdBannerLoader.getInstance(getApplicationContext(), "completed_not_in_phonebook_business_bottom", this);
                            }
                        } else {
                            if (isInContacts) {
                                bannerLoader = AdBannerLoader.getInstance(getApplicationContext(), "completed_in_phonebook_unknown_bottom", this);
                            } else {
                                bannerLoader = AdBannerLoader.getInstance(getApplicationContext(), "completed_not_in_phonebook_unknown_bottom", this);
                            }
                        }
                    }
                    break;
                case 3:

                    if (missedCall) {
                        if (isBusiness) {
                            if (isInContacts) {
                                bannerLoader = AdBannerLoader.getInstance(getApplicationContext(), "redial_in_phonebook_business_bottom", this);
                            } else {
                                bannerLoader = AdBannerLoader.getInstance(getApplicationContext(), "redial_not_in_phonebook_business_bottom", this);
                            }
                        } else {
                            if (isInContacts) {
                                bannerLoader = AdBannerLoader.getInstance(getApplicationContext(), "redial_in_phonebook_unknown_bottom", this);
                            } else {
                                bannerLoader = AdBannerLoader.getInstance(getApplicationContext(), "redial_not_in_phonebook_unknown_bottom", this);
                            }
                        }
                    } else {
                        if (isBusiness) {
                            if (isInContacts) {
                                bannerLoader = AdBannerLoader.getInstance(getApplicationContext(), "completed_in_phonebook_business_bottom", this);
                            } else {
                                bannerLoader = AdBannerLoader.getInstance(getApplicationContext(), "completed_not_in_phonebook_business_bottom", this);
                            }
                        } else {
                            if (isInContacts) {
                                bannerLoader = AdBannerLoader.getInstance(getApplicationContext(), "completed_in_phonebook_unknown_bottom", this);
                            } else {
                                bannerLoader = AdBannerLoader.getInstance(getApplicationContext(), "completed_not_in_phonebook_unknown_bottom", this);
                            }
                        }
                    }
                    break;
                default:
                    break;
            }
        } else {
            AdActivity.setPlacementContainer(null);
            launchActivity(false);
            return START_STICKY;
        }
        if (bannerLoader != null) {
            // Provider selection is posted to the loader's own handler rather than run inside
            // onStartCommand.
            bannerLoader.handler.post(bannerLoader.selectProviderTask);
        } else {
            // A zone with no profiles (e.g. before the first config answer) opens the screen
            // without an ad.
            clear();
        }
        return START_STICKY;
    }


    @Override
    public final void attach(ViewGroup parent) {
        AdActivity.setPlacementContainer(parent);
        boolean isAddapptr = false;
        if (parent == null) {
            isAddapptr = true;
        }
        if (PhoneState.INSTANCE.getPhoneState() == TelephonyManager.CALL_STATE_IDLE) {
            launchActivity(isAddapptr);
        }
    }

    @Override
    public final void clear() {
        AdActivity.setPlacementContainer(null);
        launchActivity(false);
    }

    /**
     * 2 opens AfterCallActivity. 3 opens ResultActivity for a missed business call and
     * AfterCallActivity otherwise. Any other value opens nothing and stops the service.
     */
    private void launchActivity(boolean isAddapptr) {
        Intent intent = null;
        switch (where2go) {
            case 2:
                intent = new Intent(BannerLoadingService.this, AfterCallActivity.class);
                break;
            case 3:
                if (isBusiness && missedCall) {
                    intent = new Intent(BannerLoadingService.this, ResultActivity.class);
                } else {
                    intent = new Intent(BannerLoadingService.this, AfterCallActivity.class);
                }
                break;

            default:
                stopSelf();
                return;
        }
        // The flags go into the same Bundle received in onStartCommand, so the started screen sees
        // the original extras plus these.
        extras.putBoolean("addapptr", isAddapptr);
        if (isAddapptr) {
            // A MEDIUM or BANNER size maps to the application's matching placement id; any other
            // size adds no addapptrID.
            String adFormat = bannerLoader.adConfig.getAdSize();
            if (adFormat.equals("MEDIUM")) {
                extras.putInt("addapptrID", TelratoApplication.getInstance(getApplicationContext()).mediumPlacementId);
            } else if (adFormat.equals("BANNER")) {
                extras.putInt("addapptrID", TelratoApplication.getInstance(getApplicationContext()).bannerPlacementId);
            }
        }
        // NEW_TASK is required to start an activity from a service. CLEAR_TOP reuses an existing
        // instance by closing the activities above it, and EXCLUDE_FROM_RECENTS keeps the screen
        // out of the recent list.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS | Intent.FLAG_FROM_BACKGROUND);
        // isIncoming is derived here rather than read from the extras: where2go 2 gives true and 3
        // gives false.
        extras.putBoolean("isIncoming", where2go == 2);
        extras.putBoolean("isBusiness", isBusiness);
        extras.putBoolean("isInContacts", isInContacts);
        extras.putBoolean("missedCall", missedCall);
        intent.putExtras(extras);
        // A new call may have started since the ad was requested, so the screen opens only while
        // idle, but the service stops either way.
        if (PhoneState.INSTANCE.getPhoneState() == TelephonyManager.CALL_STATE_IDLE) {
            startActivity(intent);
        }

        stopSelf();

        // The preferences file is named after the package plus "telrato". The dialog opens on
        // every launch until first_time_dialog_shown is true, and this service never writes that
        // key.
        SharedPreferences prefs = getSharedPreferences(getPackageName() + "telrato", MODE_PRIVATE);
        if (!prefs.getBoolean("first_time_dialog_shown", false)) {
            Intent firstTimeIntent = new Intent(getApplicationContext(), FirstTimeDialog.class);
            firstTimeIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
            startActivity(firstTimeIntent);
        }
    }

}
