/*
 * Forms the shared base of a chain of handlers for broadcast intents. Each subclass checks the
 * intent's action and handles it if it matches; otherwise it passes the intent to nextHandler,
 * which setNextHandler must wire before intents arrive. The constructor captures the creation
 * time, reads the expiry date from the application config and decides whether the handler is
 * active. createRequestBundle builds the common payload for server requests and, as a side effect,
 * rotates through the configured host list. startCommunicationService sends that payload with the
 * config command to the communication service.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.telrato.android.TelratoApplication;
import com.telrato.android.db.cristian.Bo;
import com.telrato.android.service.TelratoCommunicationService;
import com.telrato.data.ReplyTargetingList;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Base class of the intent handlers. A handler passes every intent it does
 * not handle on to the next handler in the chain.
 */
public abstract class BaseIntentHandler {
    private static final String TAG = BaseIntentHandler.class.getName();
    /**
     * These static fields are shared by every handler instance in the process; activeThreads is a
     * copy-on-write list, so it can be iterated while other threads add or remove entries.
     */
    protected static final Object lock = new Object();
    protected static boolean loggingEnabled = false;
    protected static boolean searchPending = false;
    protected static final List<Thread> activeThreads = new CopyOnWriteArrayList<Thread>();
    protected final Date startDate;
    protected BaseIntentHandler nextHandler;
    protected Context context;
    protected boolean isActive;
    protected TelratoApplication app;
    protected final Date expiryDate;
    protected Intent currentIntent;
    /**
     * The pattern kk gives hours from 1 to 24, so midnight prints as 24 rather than 00.
     */
    protected final SimpleDateFormat dateFormat = new SimpleDateFormat("dd.MM.yyyy - kk:mm:ss", Locale.ENGLISH);
    {
        // The instance initializer runs before the constructor body, so startDate is already set
        // when the constructor compares it with expiryDate.
        Calendar cal = Calendar.getInstance(TimeZone.getDefault());
        startDate = cal.getTime();
    }

    public BaseIntentHandler(Context c) {
        context = c;
        app = TelratoApplication.getInstance(context.getApplicationContext());
        // new Date(long) builds a separate object, so later changes to the config's Date do not
        // alter expiryDate.
        expiryDate = new Date(app.config.getExpiryDate().getTime());
        // The handler is active only when it was created after the expiry instant; an expiry at
        // time T with creation one second later gives true. A ready application overrides this and
        // makes the handler active regardless.
        isActive = startDate.after(expiryDate);

        if (TelratoApplication.isReady())
            isActive = true;
    }

    public final void setNextHandler(BaseIntentHandler nextHandler) {
        this.nextHandler = nextHandler;
    }

    /**
     * Implementations handle a matching action and otherwise forward the intent to nextHandler
     * when it is not null, so the chain ends silently at the last handler.
     */
    public abstract void handleIntent(Intent intent);

    /**
     * @Return a bundle containing all the run time properties
     * That needs to be sent to the server for every request.
     */
    protected final Bundle createRequestBundle(String command) {

        Bundle bundle = new Bundle();

        CallDataStore data = app.config;
        int hostIndex = data.getHostIndex();
        List<String> hostList = data.getHostList();
        String host;
        // Round-robin host choice: each call advances the stored index by one and wraps to 0 after
        // the last entry. With three hosts and a stored index of 2, the call resets the index to 0
        // and uses the first host; with index 0 it moves to 1 and uses the second. A single-host
        // list always uses that host and leaves the index untouched.
        if (hostList.size() == 1) {
            TelratoLog.logDebug();
            host = hostList.get(0);
        } else if (hostIndex + 1 == hostList.size()) {
            data.setHostIndex(0);
            host = hostList.get(0);
            TelratoLog.logDebug();
        } else {
            int i = hostIndex + 1;
            data.setHostIndex(i);
            host = hostList.get(i);
            new StringBuilder("chaging list pointer to ").append(i).append(" : host = ").append(host);
            TelratoLog.logDebug();

        }

        bundle.putString("host", host);


        String tempVal = "";


        // guid "0": send the package guid together with the package name

        tempVal = app.config.getGuid();
        if (tempVal.equals("0")) {
            bundle.putString("guid", app.config.getPackageGuid());
            TelratoLog.logDebug();
            tempVal = context.getPackageName();
            bundle.putString("package", tempVal);
        } else {
            bundle.putString("guid", tempVal);
        }

        tempVal = app.config.getBnid();
        bundle.putString("bnid", tempVal);

        tempVal = app.config.getApid();
        bundle.putString("apid", tempVal);

        tempVal = app.config.getRseq();
        bundle.putString("rseq", tempVal);

        tempVal = TelratoApplication.getAndroidId();
        bundle.putString("adid", tempVal);

        tempVal = app.manager.getBannerProfileId();
        bundle.putString("bpid", tempVal);

        bundle.putBoolean("addt", app.config.isAddt());

        tempVal = app.config.getSaid();
        bundle.putString("said", tempVal);

        bundle.putBoolean("premium", !app.config.isFreeUser());

        tempVal = app.config.getSuid();
        bundle.putString("suid", tempVal);

        tempVal = app.manager.getTargetingId();
        bundle.putString("taid", tempVal);
        // The operator code is looked up once and cached in a static field. Its first three
        // characters become mcc and the rest become mnc, so "310260" gives mcc "310" and mnc
        // "260"; a code of three characters or fewer gives null for both.
        if (TelratoApplication.networkCode == null) {
            TelratoApplication.networkCode = TelratoApplication.getNetworkOperator2();
        }
        tempVal = TelratoApplication.networkCode != null
                && TelratoApplication.networkCode.length() > 3
                ? TelratoApplication.networkCode.substring(0, 3)
                : null;

        bundle.putString("mcc", tempVal);

        if (TelratoApplication.networkCode == null) {
            TelratoApplication.networkCode = TelratoApplication.getNetworkOperator2();
        }
        tempVal = TelratoApplication.networkCode != null
                && TelratoApplication.networkCode.length() > 3
                ? TelratoApplication.networkCode.substring(3)
                : null;

        bundle.putString("mnc", tempVal);

        bundle.putString("command", command);

        // cstid and sstid are the same stored values that HeartbeatPulseHandler compares to decide
        // whether the stored configuration matches the server's.
        ConfigStore store = ConfigStore.get(this.context);

        TelratoLog.logDebug();
        bundle.putString("spid", store.spid);
        TelratoLog.logDebug();
        bundle.putInt("cstid", store.cstid);
        TelratoLog.logDebug();
        bundle.putInt("sstid", store.sstid);
        tempVal = Bo.INSTANCE.getReEngagementListID();
        bundle.putString("reid",tempVal);

        // The two lists are filled in step, so index i of list_names and list_vers describes the
        // same targeting list. Null lists for a type are skipped, and both keys are left out
        // entirely when the map is null.
        ArrayList<String> listNames = new ArrayList<String>();
        ArrayList<String> listVersions = new ArrayList<String>();

        Map<String, List<ReplyTargetingList>> targetinglists = app.manager.getTargetingMap();
        if (targetinglists != null) {
            for (String listType : targetinglists.keySet()) {
                List<ReplyTargetingList> list = targetinglists.get(listType);
                if (list == null) continue;
                for (ReplyTargetingList lst : list) {
                    listNames.add(lst.getListName());
                    listVersions.add(lst.getListVersion());
                }
            }
            bundle.putStringArrayList("list_names", listNames);
            bundle.putStringArrayList("list_vers", listVersions);
        }
        return bundle;
    }

    /**
     * Every call advances the host index through createRequestBundle, so consecutive config
     * requests go to successive hosts.
     */
    protected final void startCommunicationService() {
        Intent communicationServiceIntent = new Intent(context, TelratoCommunicationService.class);
        Bundle reqBundle = createRequestBundle("config");
        communicationServiceIntent.putExtras(reqBundle);
        context.startService(communicationServiceIntent);
    }

}
