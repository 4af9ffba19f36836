/*
 * Plays one call on a fresh Device, chosen by system properties, and prints what the phone would
 * show. After INIT, it makes either an outgoing call or a ringing call, followed by offhook for
 * incoming and then idle. It prints the incoming-call window's texts and the texts of whichever
 * screen opened, trying the result screen first. It then draws that screen into a PNG file; native
 * graphics mode gives the drawing real pixels.
 */
package com.telrato.jobs;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.telephony.TelephonyManager;
import android.view.View;

import com.telrato.android.ui.AfterCallActivity;
import com.telrato.android.ui.ResultActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.util.List;

/**
 * The start command of the README (not part of the test run): plays one call on the component the way a phone would.
 * -Dnumber=... (default +4930123456), -Dcall=incoming|missed|outgoing (default incoming), -Dpng=target/screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PlayCall {
    @Test
    public void play() throws Exception {
        String number = System.getProperty("number", "+4930123456");
        String call = System.getProperty("call", "incoming");
        Device device = new Device();
        // Prints the server URL the device talks to.
        System.out.println("backend stand-in at " + device.server.url());
        device.action("INIT");
        if (call.equals("outgoing")) {
            device.outgoingCall(number, 0);
        } else {
            device.phoneState(TelephonyManager.EXTRA_STATE_RINGING, number);
            List<View> wic = Windows.windows(device);
            // The last window is the newest; "(none)" is printed when there is no window.
            System.out.println("WIC: " + (wic.isEmpty() ? "(none)" : IncomingCallTest.texts(wic.get(wic.size() - 1))));
            // A missed call skips offhook, so it rings and then goes idle.
            if (call.equals("incoming")) device.phoneState(TelephonyManager.EXTRA_STATE_OFFHOOK, number);
            device.phoneState(TelephonyManager.EXTRA_STATE_IDLE, number);
        }
        // The result screen is tried first because an unanswered call to a business opens it;
        // otherwise the after-call screen is tried.
        Activity screen = device.open(ResultActivity.class);
        if (screen == null) screen = device.open(AfterCallActivity.class);
        if (screen == null) {
            System.out.println("no screen opened");
        } else {
            View root = screen.getWindow().getDecorView();
            System.out.println(screen.getClass().getSimpleName() + ": " + IncomingCallTest.texts(root));
            // createBitmap throws if the root has zero width or height.
            Bitmap png = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(png));
            String file = System.getProperty("png", "target/screen.png");
            try (FileOutputStream out = new FileOutputStream(file)) {
                // PNG is lossless, so the quality value of 100 has no effect.
                png.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("screen written to " + file);
        }
        device.close();
    }
}
