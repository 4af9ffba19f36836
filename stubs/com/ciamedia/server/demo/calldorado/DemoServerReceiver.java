// Stand-in for the demo-server app (package com.ciamedia.server.demo.calldorado), used because
// that app cannot be had here. A test registers this receiver; it answers the broadcasts the code
// sends to that package with the same answers as the backend stand-in (com.telrato.stub.StubBackend
// over the same data file).
package com.ciamedia.server.demo.calldorado;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.telrato.stub.StubBackend;

import org.json.JSONException;
import org.json.JSONObject;

public class DemoServerReceiver extends BroadcastReceiver {

    public static final String PACKAGE = "com.ciamedia.server.demo.calldorado";
    public static final String SEARCH = "com.calldorado.android.intent.SEARCH";
    public static final String INITSDK = "com.calldorado.android.intent.INITSDK";
    public static final String PRIORITYREQUEST = "com.calldorado.android.intent.PRIORITYREQUEST";
    public static final String GET_OFFLINE_BANNER = "com.calldorado.android.intent.GET_OFFLINE_BANNER";
    public static final String DEMO_SERVER = "com.calldorado.android.intent.DEMO_SERVER";
    public static final String OFFLINE_BANNER_RETURN = "com.calldorado.android.intent.OFFLINE_BANNER_RETURN";

    private final StubBackend backend;

    /** A demo server over the default data file. */
    public DemoServerReceiver() {
        this(new StubBackend());
    }

    public DemoServerReceiver(StubBackend backend) {
        this.backend = backend;
    }

    public StubBackend backend() {
        return backend;
    }

    /** The four actions this receiver answers. */
    public static IntentFilter filter() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(SEARCH);
        filter.addAction(INITSDK);
        filter.addAction(PRIORITYREQUEST);
        filter.addAction(GET_OFFLINE_BANNER);
        return filter;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        String sender = intent.getStringExtra("senderpackagename");
        try {
            if (GET_OFFLINE_BANNER.equals(action)) {
                byte[] image = backend.offlineBanner();
                Intent answer = new Intent(OFFLINE_BANNER_RETURN);
                answer.putExtra("state", image != null);
                answer.putExtra("image", image);
                send(context, answer, sender);
                return;
            }

            JSONObject reply;
            JSONObject config = new JSONObject().put("package", sender);
            if (SEARCH.equals(action)) {
                JSONObject search = new JSONObject().put("phone", intent.getStringExtra("phone"))
                        .put("isAb", intent.getBooleanExtra("isAb", false));
                reply = backend.answer(new JSONObject().put("command",
                        new JSONObject().put("config", config).put("search", search)));
            } else if (INITSDK.equals(action)) {
                reply = backend.answer(new JSONObject().put("command", new JSONObject().put("config", config)));
            } else if (PRIORITYREQUEST.equals(action)) {
                reply = backend.answerScreen(sender);
            } else {
                return;
            }

            Intent answer = new Intent(DEMO_SERVER);
            answer.putExtra("reqReply", action);
            answer.putExtra("reply", reply.toString());
            send(context, answer, sender);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void send(Context context, Intent answer, String sender) {
        if (sender != null) {
            answer.setPackage(sender);
        }
        context.sendBroadcast(answer);
    }
}
