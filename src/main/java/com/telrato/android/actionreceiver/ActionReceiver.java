/*
 * Receives broadcast intents and runs each one through a fixed chain of intent handlers. On every
 * broadcast it builds a fresh set of handlers from the receiving context and links each to the
 * next in a set order. The chain starts with init and config handling, moves through heartbeat,
 * priority, call state, calling, search, rating, spam, banner, package, re-engagement and premium
 * handling, and ends with stats and demo handling. It then hands the intent to the first handler.
 * Whether a handler acts on an intent or forwards it is decided inside BaseIntentHandler and its
 * subclasses.
 */
package com.telrato.android.actionreceiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import unnamed.TelratoLog;
import unnamed.AppStatsAlarmHandler;
import unnamed.BaseIntentHandler;
import unnamed.BannerStateIntentHandler;
import unnamed.CallStateReceiver;
import unnamed.ConfigIntentHandler;
import unnamed.DemoServerHandler;
import unnamed.HeartbeatHandler;
import unnamed.HeartbeatPulseHandler;
import unnamed.InitIntentHandler;
import unnamed.MakeCallHandler;
import unnamed.PackageChangeHandler;
import unnamed.PostConfigIntentHandler;
import unnamed.PreHeartbeatIntentHandler;
import unnamed.PremiumUpdateIntentHandler;
import unnamed.PriorityIntentHandler;
import unnamed.PriorityRequestHandler;
import unnamed.RatingIntentHandler;
import unnamed.ReEngagementHandler;
import unnamed.SearchIntentHandler;
import unnamed.SendConfigIntentHandler;
import unnamed.SpamAddHandler;

public class ActionReceiver extends BroadcastReceiver {
    /**
     * Overwritten at the start of each onReceive, before any handler is built. Every handler of
     * that broadcast gets this context.
     */
    private Context context;

    final class ReceiverHolder {
        private ReceiverHolder() {
        }
    }

    private static final String className = ActionReceiver.class.getName();

    /**
     * Runs on the main thread. The chain is rebuilt from new handler objects for every broadcast,
     * so handler objects are never shared between broadcasts through this receiver.
     */
    @Override
    public void onReceive(Context context, Intent intent) {

        this.context = context;
        new StringBuilder("processIntent(s): intent=[").append(intent.getAction()).append(", ").append(intent.getType())
                .append(", ").append(intent.getData()).append("] context=").append(context.getPackageName());
        TelratoLog.logVerbose();

        ReceiverHolder receiverHolder = new ReceiverHolder();

        // build the chain of handlers, each passing the intent on to the next one
        BaseIntentHandler initIntentHandler = new InitIntentHandler(this.context);

        BaseIntentHandler configIntentHandler = new ConfigIntentHandler(this.context);
        // Each setNextHandler links the previous handler to the new one. The order of these calls
        // is the order in which handlers can see the intent, so inserting a handler means
        // relinking both of its neighbours.
        initIntentHandler.setNextHandler(configIntentHandler);


        BaseIntentHandler postConfigIntentHandler = new PostConfigIntentHandler(this.context);
        configIntentHandler.setNextHandler(postConfigIntentHandler);
        BaseIntentHandler preHeartbeatIntentHandler = new PreHeartbeatIntentHandler(this.context);
        postConfigIntentHandler.setNextHandler(preHeartbeatIntentHandler);

        BaseIntentHandler heartbeatHandler = new HeartbeatHandler(this.context);
        preHeartbeatIntentHandler.setNextHandler(heartbeatHandler );

        BaseIntentHandler  heartbeatPulseHandler = new HeartbeatPulseHandler(this.context);
        heartbeatHandler.setNextHandler(heartbeatPulseHandler);

        BaseIntentHandler priorityIntentHandler = new PriorityIntentHandler(this.context);
        heartbeatPulseHandler.setNextHandler(priorityIntentHandler);
        BaseIntentHandler priorityRequestHandler = new PriorityRequestHandler(this.context);
        priorityIntentHandler.setNextHandler(priorityRequestHandler);

        // CallStateReceiver is used here as a BaseIntentHandler, placed between priority requests
        // and call making.
        BaseIntentHandler callStateReceiverHandler = new CallStateReceiver(this.context);
        priorityRequestHandler.setNextHandler(callStateReceiverHandler);

        BaseIntentHandler makeCallHandler = new MakeCallHandler(this.context);
        callStateReceiverHandler.setNextHandler(makeCallHandler);

        //search
        BaseIntentHandler searchIntentHandler = new SearchIntentHandler(this.context);
        makeCallHandler.setNextHandler(searchIntentHandler);

        //sending back config
        BaseIntentHandler sendConfigIntentHandler = new SendConfigIntentHandler(this.context);
        searchIntentHandler.setNextHandler(sendConfigIntentHandler);
        //rating
        BaseIntentHandler ratingIntentHandler = new RatingIntentHandler(this.context);
        sendConfigIntentHandler.setNextHandler(ratingIntentHandler);
        //spam addition
        BaseIntentHandler spamAddHandler = new SpamAddHandler(this.context);
        ratingIntentHandler.setNextHandler(spamAddHandler);

        //banner state
        BaseIntentHandler bannerStateIntentHandler = new BannerStateIntentHandler(this.context);
        spamAddHandler.setNextHandler(bannerStateIntentHandler);

        //package change
        BaseIntentHandler packageChangeHandler = new PackageChangeHandler(this.context);
        bannerStateIntentHandler.setNextHandler(packageChangeHandler);

        BaseIntentHandler reEngagementHandler = new ReEngagementHandler(this.context);
        packageChangeHandler.setNextHandler(reEngagementHandler);

        //premium user
        BaseIntentHandler premiumHandler = new PremiumUpdateIntentHandler(this.context);
        reEngagementHandler.setNextHandler(premiumHandler);

        BaseIntentHandler statsAlarmHandler = new AppStatsAlarmHandler(this.context);
        premiumHandler.setNextHandler(statsAlarmHandler);

        BaseIntentHandler demoHandler = new DemoServerHandler(this.context);
        // DemoServerHandler is given no next handler here, so it is the last link this method sets
        // up.
        statsAlarmHandler.setNextHandler(demoHandler);

        // Only the head is called directly. Any later handler can be reached only through the
        // links set above.
        initIntentHandler.handleIntent(intent);
    }
}
