/*
 * Fetches a banner image from another app by broadcast and exposes it as a view. The constructor
 * registers receiver for the return action and builds callback, which posts host.resultTask
 * through host.handler on success and host.checkAndLoadTask on failure. load sends the request
 * with the configured sender package name. The reply is turned into a full-size ImageView inside a
 * vertical LinearLayout, stored in container, and getAdView returns that container.
 */
package com.telrato.android.ad.adaptor;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.telrato.android.TelratoApplication;

import unnamed.AdBannerLoader;
import unnamed.BannerAdLoader;

public final class OfflineLoader extends BannerAdLoader {
    AdBannerLoader host = null;
    ViewGroup container;
    public BannerCallback callback;
    BannerReceiver receiver = new BannerReceiver();

    public interface BannerCallback {
        void onBannerReady();
        
        void onBannerFailed();
    }
    
    public class BannerReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // A reply counts as a banner only when state is true and image bytes are present;
            // anything else reports failure.
            boolean found = intent.getBooleanExtra("state", false);
            byte[] image = intent.getByteArrayExtra("image");
            if (found && image != null) {
                Bitmap btm = BitmapFactory.decodeByteArray(image, 0, image.length);
                
                LinearLayout layout = new LinearLayout(host.context);
                layout.setContentDescription("bannerView");
                layout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
                        LinearLayout.LayoutParams.FILL_PARENT));
                layout.setOrientation(LinearLayout.VERTICAL);
                ImageView iv = new ImageView(host.context);
                iv.setImageBitmap(btm);
                iv.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
                        ViewGroup.LayoutParams.FILL_PARENT));
                layout.addView(iv);
                container = layout;
                callback.onBannerReady();
            } else {
                callback.onBannerFailed();
            }
            // The receiver is unregistered after the first reply, whatever its outcome, so each
            // loader handles one answer.
            host.context.unregisterReceiver(receiver);
        }
        
    }
    
    public OfflineLoader(AdBannerLoader host) {
        super();
        this.host = host;
        callback = new BannerCallback() {
            
            @Override
            public final void onBannerReady() {
                host.handler.postDelayed(host.resultTask, 0);
            }

            @Override
            public final void onBannerFailed() {
                host.handler.post(host.checkAndLoadTask);
            }
        };
        // The receiver is registered in the constructor rather than in load, so it is already
        // listening before any request goes out.
        this.host.context.registerReceiver(receiver, new IntentFilter("com.calldorado.android.intent.OFFLINE_BANNER_RETURN"));
    }

    @Override
    public final void load(AdBannerLoader host) {
        // Uses the context of the host passed in, not the stored field; setPackage limits the
        // request to one target package.
        Intent i = new Intent();
        i.setAction("com.calldorado.android.intent.GET_OFFLINE_BANNER");
        i.setPackage("com.ciamedia.server.demo.calldorado");
        i.putExtra("senderpackagename", TelratoApplication.getInstance(host.context.getApplicationContext()).config.getSenderPackageName());
        host.context.sendBroadcast(i);
    }

    @Override
    public final ViewGroup getAdView() {
        // Null until a successful reply has been received.
        return container;
    }
}
