/*
 * Reads the placement id from the bannerID extra, defaulting to 0, then resumes AATKit and reloads
 * that placement. Any exception is only logged, and finish runs either way, so the activity closes
 * at once.
 */
package com.telrato.android.addapptr;

import android.app.Activity;
import android.os.Bundle;

import com.intentsoftware.addapptr.AATKit;

import unnamed.TelratoLog;

/**
 * Proxy activity that resumes AATKit, reloads the placement passed in the intent and finishes.
 */
public class AddapptrProxy extends Activity {

    private static final String TAG     = AddapptrProxy.class.getName();

    private int bannerId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        bannerId = getIntent().getIntExtra("bannerID", 0);

        TelratoLog.logDebug();
        
        try {
            AATKit.onActivityResume(this);
            AATKit.reloadPlacement(bannerId);
        } catch (Exception e) {
            TelratoLog.logDebug();
        }
        finish();
    }
}
