/*
 * Reacts to telephony broadcasts and drives a caller-information overlay (WIC) and post-call
 * banners for each call. An outgoing-call intent only records the dialled number; phone-state
 * intents are mapped to TelephonyManager states and acted on only when the state differs from the
 * previous one. Ringing, or off-hook not preceded by ringing, starts a call: earlier results are
 * cleared, the number is looked up in contacts, and when no contact matches a SEARCH broadcast is
 * sent and searchPending is set. Idle ends the call: length and success are worked out, then a
 * missed-call or completed-call banner is started through BannerLoadingService, subject to feature
 * flags. Worker threads wait on lock while searchPending holds and register in activeThreads, so
 * the next call can interrupt them; savedNumber and lastPhoneState are static and shared by them
 * all.
 */
package unnamed;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Handler;
import android.telephony.TelephonyManager;

import com.telrato.android.TelratoApplication;
import com.telrato.android.PhoneState;
import com.telrato.android.contact.Contact;
import com.telrato.android.contact.ContactApi;
import com.telrato.android.ui.BannerLoadingService;
import com.telrato.android.ui.wic.WICScreen;
import com.telrato.data.Item;
import com.telrato.data.Phone;
import com.telrato.data.Search;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

/**
 * One handler in a chain: any intent it does not take, or receives while gated off, is forwarded
 * to nextHandler when one is set.
 */
public class CallStateReceiver extends BaseIntentHandler {
    private static final String TAG = CallStateReceiver.class.getName();
    /**
     * State of the last phone-state broadcast acted on. It starts at idle, so a first idle
     * broadcast is ignored. It lets off-hook tell an answered call (after ringing) from an
     * outgoing one, and lets idle tell a missed call from an ended one.
     */
    private static int lastPhoneState = TelephonyManager.CALL_STATE_IDLE;
    /**
     * Number of the current call, set by the outgoing-call intent or on ringing. Because it is
     * static, worker threads and later instances read the latest value even after the call has
     * ended.
     */
    private static String savedNumber;
    /**
     * These fields hold the objects app.config and app.manager referred to at construction. Other code here reads
     * app.config directly, and the two match only while that reference is unchanged.
     */
    private final CallDataStore callData = app.config;
    private final AdConfig adConfig = app.manager;

    public CallStateReceiver(Context context) {
        super(context);
    }

    /**
     * Turns a contact into a one-item Search, or returns null when there is none. As a side effect
     * it stores the result in callData and the contact name in adConfig. On null it clears both,
     * so the previous call's contact never carries over.
     */
    private Search buildSearch(Contact contact) {
        Search contactSearch = null;
        if (contact != null) {
            Item item;
            contactSearch = new Search();
            TelratoLog.logDebug();
            item = new Item();
            // A synced contact supplies a full item from the contact store. Otherwise only the
            // name is known, and the item is built by hand with savedNumber as its single phone of
            // type "unknown".
            if (ContactApi.getApi().isSyncData(context, contact)) {
                TelratoLog.logDebug();
                item = ContactApi.getApi().getContactItem(context, contact.getId());
                // A synced item with no phones gets savedNumber as a fallback, so every item built
                // here carries at least one phone.
                if (item.phones == null || item.phones.size() == 0) {
                    Phone phone = new Phone();
                    phone.number = savedNumber;
                    phone.type = "unknown";
                    ArrayList<Phone> phones = new ArrayList();
                    phones.add(phone);
                    item.phones = phones;
                }
            } else {
                TelratoLog.logDebug();
                item.name = contact.getName();
                Phone phone = new Phone();
                phone.number = savedNumber;
                phone.type = "unknown";
                ArrayList<Phone> phones = new ArrayList();
                phones.add(phone);
                item.phones = phones;
            }
            // Every item made here is tagged "contact", whichever branch built it.
            item.datasourceName = "contact";
            TelratoLog.logInfo();
            Search.addItem(contactSearch, item);
            this.callData.setContactSearch(contactSearch);
            this.adConfig.setTargetName(contact.getName());
        } else {
            this.callData.setContactSearch(null);
            this.adConfig.setTargetName(null);
        }
        return contactSearch;
    }

    /**
     * Runs on ringing for a number that is neither invalid nor blocked. It interrupts the previous
     * call's waiting threads, resets callData, then takes the contact path or the server-search
     * path. It ends by showing the WIC if the matching feature flag allows it.
     */
    private final void onIncomingCall() {
        new StringBuilder("Incoming Call - Number: ").append(savedNumber);
        TelratoLog.logDebug();
        // Threads still waiting on lock from an earlier call leave through their
        // InterruptedException handlers, so none of them shows a result that belongs to a past
        // call.
        if (!activeThreads.isEmpty()) {
            for (Thread t : activeThreads) {
                new StringBuilder("Interrupting thread ").append(t.getName());
                TelratoLog.logDebug();
                t.interrupt();
            }
        }
        this.callData.setContactSearch(null);
        this.callData.setServerSearch(null);
        this.callData.setNumber(null);
        // compareTo returning 0 means the mode equals "0". In that mode only the INIT broadcast is
        // sent to this package; callData keeps a null number, and no lookup or WIC happens.
        if (app.config.getMode().compareTo("0") == 0) {
            TelratoLog.logDebug();
            Intent intent = new Intent();
            intent.setAction("com.calldorado.android.intent.INIT");
            intent.setPackage(this.context.getPackageName());
            this.context.sendBroadcast(intent);
            return;
        }
        // The raw number is stored and used for the contact lookup, while only the normalized form
        // is checked for validity. The outgoing path differs: it replaces savedNumber with the
        // normalized form.
        this.callData.setNumber(savedNumber);
        if (!NumberFormatter.isValid(NumberFormatter.normalize(savedNumber))) {
            return;
        }
        TelratoLog.logDebug();
        Contact contact = ContactApi.getApi().getContact(this.context, savedNumber);
        Search contactSearch = buildSearch(contact);
        this.callData.setContactSearch(contactSearch);
        this.callData.setServerSearch(null);
        // With no contact match, a server search is requested with isAb false, marking it as
        // incoming. searchPending is set before sending, so WicThread and later banner threads
        // wait for the answer.
        if (contactSearch == null) {
            Intent i = new Intent();
            i.putExtra("phone", savedNumber);
            i.putExtra("isAb", false);
            i.setAction("com.calldorado.android.intent.SEARCH");
            i.setPackage(this.context.getPackageName());
            searchPending = true;
            this.context.sendBroadcast(i);
        }
        // The duration is cleared at call start; the idle branch of handleIntent sets it once the
        // call ends.
        this.adConfig.setPhoneNumber(savedNumber);
        this.adConfig.setCallDuration(null);
        boolean wicEnabled = ConfigStore.get(this.context).isFeatureEnabled("wic");
        boolean wicInContactsEnabled = ConfigStore.get(this.context).isFeatureEnabled("wic_in_contacts");
        // A contact match shows the WIC at once with the contact result, but only if
        // "wic_in_contacts" is on; the "wic" flag is not consulted then. With no match and "wic"
        // on, a searching status is shown if the theme allows, and WicThread fills in the server
        // answer later.
        if (contactSearch != null) {
            if (wicInContactsEnabled) {
                WICScreen.INSTANCE.create(this.context);
                WICScreen.INSTANCE.setWICReply(contactSearch);
                WICScreen.INSTANCE.setWICVisible();
                WICScreen.INSTANCE.startWICTimer();
            }
        } else if (wicEnabled) {
            WICScreen.INSTANCE.create(this.context);
            if (ThemeColors.getColors(TelratoApplication.getAppContext()).statusEnabled) {
                WICScreen.INSTANCE.setStatus(AppInfo.getInstance().searchingText, savedNumber);
            }
            new WicThread().start();
        }
    }

    /**
     * Called on off-hook not preceded by ringing. It follows the same steps as onIncomingCall,
     * except that savedNumber itself is replaced by its normalized form and the search is sent
     * with isAb true.
     */
    private final void onOutgoingCall() {
        new StringBuilder("Outgoing Call - Number: ").append(savedNumber);
        TelratoLog.logDebug();
        for (Thread t : activeThreads) {
            new StringBuilder("Interrupting thread ").append(t.getName());
            TelratoLog.logDebug();
            t.interrupt();
        }
        this.callData.setContactSearch(null);
        this.callData.setServerSearch(null);
        this.callData.setNumber(null);
        if (app.config.getMode().compareTo("0") == 0) {
            TelratoLog.logDebug();
            Intent intent = new Intent();
            intent.setAction("com.calldorado.android.intent.INIT");
            intent.setPackage(this.context.getPackageName());
            this.context.sendBroadcast(intent);
            return;
        }
        // From here on, the contact lookup, the SEARCH extra, adConfig and the post-call banners
        // all see the normalized number.
        savedNumber = NumberFormatter.normalize(savedNumber);
        this.callData.setNumber(savedNumber);
        if (!NumberFormatter.isValid(savedNumber)) {
            return;
        }
        TelratoLog.logDebug();
        Contact contact = ContactApi.getApi().getContact(this.context, savedNumber);
        Search contactSearch = buildSearch(contact);
        this.callData.setContactSearch(contactSearch);
        this.callData.setServerSearch(null);
        if (contactSearch == null) {
            Intent intent = new Intent();
            intent.putExtra("phone", savedNumber);
            intent.putExtra("isAb", true);
            intent.setAction("com.calldorado.android.intent.SEARCH");
            intent.setPackage(this.context.getPackageName());
            searchPending = true;
            this.context.sendBroadcast(intent);
        }
        this.adConfig.setPhoneNumber(savedNumber);
        this.adConfig.setCallDuration(null);
        boolean wicEnabled = ConfigStore.get(this.context).isFeatureEnabled("wic");
        boolean wicInContactsEnabled = ConfigStore.get(this.context).isFeatureEnabled("wic_in_contacts");
        if (contactSearch != null) {
            if (wicInContactsEnabled) {
                WICScreen.INSTANCE.create(this.context);
                WICScreen.INSTANCE.setWICReply(contactSearch);
                WICScreen.INSTANCE.setWICVisible();
                WICScreen.INSTANCE.startWICTimer();
            }
        } else if (wicEnabled) {
            WICScreen.INSTANCE.create(this.context);
            if (ThemeColors.getColors(TelratoApplication.getAppContext()).statusEnabled) {
                WICScreen.INSTANCE.setStatus(AppInfo.getInstance().searchingText, savedNumber);
            }
            new WicThread().start();
        }
    }

    /**
     * Gate: when the application is ready, the intent is handled; when it is not ready, it is
     * handled only if the config is disabled. For example, not ready with the config enabled means
     * shouldHandle is false, and the intent goes to nextHandler. An inactive handler also
     * forwards.
     */
    @Override
    public final void handleIntent(Intent intent) {
        boolean configEnabled = ConfigStore.get(this.context).isEnabled();
        boolean shouldHandle;
        if (TelratoApplication.isReady()) {
            shouldHandle = true;
        } else {
            shouldHandle = !configEnabled;
        }
        if (!shouldHandle || !this.isActive) {
            if (this.nextHandler != null) {
                this.nextHandler.handleIntent(intent);
            }
            return;
        }
        String state;
        String number;
        // The outgoing-call intent only records the number and direction; the call itself is
        // handled when the off-hook state arrives.
        if (intent.getAction().equals("android.intent.action.NEW_OUTGOING_CALL")) {
            TelratoLog.logDebug();
            savedNumber = intent.getStringExtra("android.intent.extra.PHONE_NUMBER");
            PhoneState.INSTANCE.setPhoneNumber(savedNumber);
            PhoneState.INSTANCE.setIsIncoming(false);
        } else if (intent.getAction().equals("android.intent.action.PHONE_STATE")) {
            TelratoLog.logDebug();
            // Any state string other than the three checked below leaves phoneState at idle.
            state = intent.getExtras().getString("state");
            TelratoLog.logDebug();
            number = intent.getExtras().getString("incoming_number");
            TelratoLog.logDebug();
            new StringBuilder("mSavedNumber: ").append(savedNumber);
            TelratoLog.logDebug();
            // Map the broadcast's state string to a TelephonyManager call state
            int phoneState = TelephonyManager.CALL_STATE_IDLE;
            if (state.equals(TelephonyManager.EXTRA_STATE_IDLE)) {
                phoneState = TelephonyManager.CALL_STATE_IDLE;
            } else if (state.equals(TelephonyManager.EXTRA_STATE_OFFHOOK)) {
                phoneState = TelephonyManager.CALL_STATE_OFFHOOK;
            } else if (state.equals(TelephonyManager.EXTRA_STATE_RINGING)) {
                phoneState = TelephonyManager.CALL_STATE_RINGING;
            }
            TelratoLog.logDebug();
            PhoneState.INSTANCE.setPhoneState(phoneState);
            new StringBuilder("onCallStateChanged() state: ").append(phoneState).append(", number: ").append(number);
            TelratoLog.logDebug();
            // Repeated broadcasts of the same state do nothing. lastPhoneState is updated only
            // after the switch, so each case still sees the previous state.
            if (lastPhoneState != phoneState) {
                switch (phoneState) {
                    // End of call: the WIC is removed, then length and success are set from the
                    // direction and the previous state before choosing which banner, if any, to
                    // start.
                    case TelephonyManager.CALL_STATE_IDLE:
                        WICScreen.INSTANCE.destroy();
                        Date now = new Date();
                        if (PhoneState.INSTANCE.isIncoming()) {
                            // An incoming call that went idle without off-hook was never answered:
                            // it is recorded as unsuccessful with length 0, which makes it a
                            // missed call below.
                            if (lastPhoneState != TelephonyManager.CALL_STATE_OFFHOOK) {
                                PhoneState.INSTANCE.setIsTheLastCallSuccessful(false);
                                PhoneState.INSTANCE.setLastCallLength(0);
                            } else if (PhoneState.INSTANCE.isCallLogUsed()) {
                                PhoneState.INSTANCE.setLatestIncomingCallDurationFromLog();
                            } else {
                                // Elapsed seconds since the call was answered, truncated by
                                // integer division; for example, 5999 ms gives 5.
                                PhoneState.INSTANCE.setLastCallLength((now.getTime() - PhoneState.INSTANCE.getTimeWhenCallWasInitiated()) / 1000);
                                PhoneState.INSTANCE.setIsTheLastCallSuccessful(true);
                            }
                        } else if (!PhoneState.INSTANCE.isCallLogUsed() || lastPhoneState != TelephonyManager.CALL_STATE_OFFHOOK) {
                            PhoneState.INSTANCE.setLastCallLength((now.getTime() - PhoneState.INSTANCE.getTimeWhenCallWasInitiated()) / 1000);
                            // Success needs strictly more seconds than the minimum. For example,
                            // with a minimum of 5000 ms the limit is 5, so a 5 s call fails and a
                            // 6 s call succeeds.
                            PhoneState.INSTANCE.setIsTheLastCallSuccessful(PhoneState.INSTANCE.getLastCallLength() > app.config.getMinCallDuration() / 1000L);
                        } else {
                            PhoneState.INSTANCE.setLatestOutgoingCallDurationFromLog();
                        }
                        TelratoLog.logDebug();
                        // Unsuccessful call: an unanswered outgoing call is checked against the
                        // "redial" flags, a missed incoming call against the "missed_call" flags.
                        // Each pair picks the plain or the "_in_contacts" flag by whether a
                        // contact matches.
                        if (!PhoneState.INSTANCE.isTheLastCallSuccessful()) {
                            WICScreen.INSTANCE.destroy();
                            new StringBuilder("mSavedNumber: ").append(savedNumber);
                            TelratoLog.logDebug();
                            // With no number there is nothing to look up or show, so no
                            // missed-call handling happens.
                            if (savedNumber == null) {
                                TelratoLog.logDebug();
                                break;
                            }
                            Contact foundContact = ContactApi.getApi().getContact(this.context, savedNumber);
                            // Unanswered calls of either direction report a duration of "0".
                            this.adConfig.setCallDuration("0");
                            if (!PhoneState.INSTANCE.isIncoming()) {
                                new StringBuilder("No answer - Number: ").append(savedNumber);
                                TelratoLog.logDebug();
                                if (foundContact == null) {
                                    if (ConfigStore.get(this.context).isFeatureEnabled("redial")) {
                                        handleMissedCall();
                                    }
                                    break;
                                }
                                if (ConfigStore.get(this.context).isFeatureEnabled("redial_in_contacts")) {
                                    handleMissedCall();
                                }
                                break;
                            }
                            new StringBuilder("Missed Call - Number: ").append(savedNumber);
                            TelratoLog.logDebug();
                            if (foundContact == null) {
                                if (ConfigStore.get(this.context).isFeatureEnabled("missed_call")) {
                                    handleMissedCall();
                                }
                                break;
                            }
                            if (ConfigStore.get(this.context).isFeatureEnabled("missed_call_in_contacts")) {
                                handleMissedCall();
                            }
                        } else if (PhoneState.INSTANCE.isIncoming()) {
                            TelratoLog.logDebug();
                            WICScreen.INSTANCE.destroy();
                            boolean inContacts;
                            if (ContactApi.getApi().getName(this.context, savedNumber) != null) {
                                inContacts = true;
                            } else {
                                inContacts = false;
                            }
                            this.adConfig.setCallDuration(Long.toString(PhoneState.INSTANCE.getLastCallLength()));
                            if (!inContacts) {
                                if (ConfigStore.get(this.context).isFeatureEnabled("completed_call")) {
                                    startIncomingBanner();
                                }
                                break;
                            }
                            if (ConfigStore.get(this.context).isFeatureEnabled("completed_call_in_contacts")) {
                                startIncomingBanner();
                            }
                        } else {
                            new StringBuilder("Outgoing Call Ended: ").append(savedNumber).append(" .Destroying WIC Screen...");
                            TelratoLog.logDebug();
                            WICScreen.INSTANCE.destroy();
                            boolean inContacts;
                            if (ContactApi.getApi().getName(this.context, savedNumber) != null) {
                                inContacts = true;
                            } else {
                                inContacts = false;
                            }
                            long callDuration = PhoneState.INSTANCE.getLastCallLength();
                            TelratoLog.logDebug();
                            this.adConfig.setCallDuration(Long.toString(callDuration));
                            boolean outgoingWicEnabled = ConfigStore.get(this.context).isFeatureEnabled("completed_call");
                            TelratoLog.logDebug();
                            boolean outgoingWicInContactsEnabled = ConfigStore.get(this.context).isFeatureEnabled("completed_call_in_contacts");
                            TelratoLog.logDebug();
                            if (!inContacts) {
                                if (outgoingWicEnabled) {
                                    startOutgoingBanner();
                                }
                                break;
                            }
                            if (outgoingWicInContactsEnabled) {
                                startOutgoingBanner();
                            }
                        }
                        break;
                    // Ringing always marks the call incoming and takes the number from the
                    // broadcast, replacing any number left by an earlier outgoing intent.
                    case TelephonyManager.CALL_STATE_RINGING:
                        PhoneState.INSTANCE.setIsIncoming(true);
                        savedNumber = number;
                        PhoneState.INSTANCE.setPhoneNumber(number);
                        TelratoLog.logDebug();
                        // If the block list cannot be opened, blockId stays 0 and the call is
                        // treated as not blocked.
                        BlockListDb blockListDb = BlockListDb.open(this.context.getApplicationContext());
                        int blockId = 0;
                        if (blockListDb != null) {
                            blockId = blockListDb.getBlockId(savedNumber);
                        }
                        // An invalid number is neither blocked nor looked up, but the previous
                        // call's results are dropped, as for any new call.
                        if (TelratoApplication.isInvalidValue(savedNumber)) {
                            TelratoLog.logDebug();
                            this.callData.setContactSearch(null);
                            this.callData.setServerSearch(null);
                            this.callData.setNumber(null);
                        } else if (blockId != 0) {
                            TelratoLog.logDebug();
                            // The previous call's results are dropped, as for any new call.
                            this.callData.setContactSearch(null);
                            this.callData.setServerSearch(null);
                            this.callData.setNumber(null);
                            // Only when ignoreCall returns true is the blocked call counted; for
                            // example, a stored count of 4 becomes 5. If no row matches the id,
                            // nothing is written, but the cursor is still closed.
                            if (PhoneState.ignoreCall(this.context.getApplicationContext())) {
                                TelratoLog.logDebug();
                                // Count the blocked call and remember when it happened
                                ContentValues contentValues = new ContentValues();
                                String[] columns = new String[]{"count"};
                                String[] params = new String[]{String.valueOf(blockId)};
                                Cursor cursor = blockListDb.db.query("block", columns, "_id=?", params, null, null, null);
                                if (cursor.moveToFirst()) {
                                    Long longValue = Long.valueOf(cursor.getLong(cursor.getColumnIndex("count")));
                                    contentValues.put("count", Long.valueOf(1 + longValue.longValue()));
                                    contentValues.put("dateLast", Long.valueOf(System.currentTimeMillis()));
                                    blockListDb.db.update("block", contentValues, "_id=?", params);
                                }
                                cursor.close();
                            }
                        } else {
                            // The ringing time is kept as the call time, so a call that is never
                            // answered is timed and stamped from when it rang.
                            Date d = new Date();
                            PhoneState.INSTANCE.setTimeWhenCallWasInitiated(d.getTime());
                            TelratoLog.logDebug();
                            onIncomingCall();
                        }
                        // The helper is closed whichever of the three branches ran.
                        if (blockListDb != null) {
                            blockListDb.dbHelper.close();
                        }
                        break;
                    case TelephonyManager.CALL_STATE_OFFHOOK:
                        // The time is reset on every off-hook, so an answered incoming call is
                        // timed from answering rather than from ringing.
                        Date currentTime = new Date();
                        PhoneState.INSTANCE.setTimeWhenCallWasInitiated(currentTime.getTime());
                        // Off-hook after ringing is an answered incoming call and needs no new
                        // lookup. Any other prior state means an outgoing call has started.
                        if (lastPhoneState != TelephonyManager.CALL_STATE_RINGING) {
                            PhoneState.INSTANCE.setIsIncoming(false);
                            TelratoLog.logDebug();
                            onOutgoingCall();
                            break;
                        }
                        break;
                }
                lastPhoneState = phoneState;
            }
        } else if (this.nextHandler != null) {
            this.nextHandler.handleIntent(intent);
        }
    }

    /**
     * Starts the completed-outgoing banner (where2go 3, outgoing true, call time as HH:mm). A
     * contact result is shown at once, but only if the phone is idle. Otherwise a thread waits for
     * the server search and shows it only if it is non-null, its ret is 0 and the phone is still
     * idle.
     */
    private void startOutgoingBanner() {
        final Intent bannerIntent = new Intent(this.context, BannerLoadingService.class);
        TelratoLog.logDebug();
        bannerIntent.putExtra("where2go", 3);
        bannerIntent.putExtra("missedCall", false);
        bannerIntent.putExtra("time", new SimpleDateFormat("HH:mm", Locale.getDefault()).format(Long.valueOf(PhoneState.INSTANCE.getTimeWhenCallWasInitiated())));
        bannerIntent.putExtra("isSDK", TelratoApplication.isSupported());
        bannerIntent.putExtra("outgoing", true);
        bannerIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS | Intent.FLAG_FROM_BACKGROUND);
        if (app.config.getContactSearch() == null) {
            new Thread() {
                @Override
                public final void run() {
                    // Registering here lets the next call's onIncomingCall or onOutgoingCall
                    // interrupt this thread.
                    activeThreads.add(this);
                    activeThreads.size();
                    TelratoLog.logDebug();
                    synchronized (lock) {
                        // Wait until the pending server search has been answered
                        while (searchPending) {
                            try {
                                new StringBuilder("Thread ").append(getName()).append(" waiting after successful outgoing call");
                                TelratoLog.logDebug();
                                lock.wait();
                            } catch (InterruptedException e) {
                                // The next call has begun: this call's banner is not shown.
                                e.printStackTrace();
                                activeThreads.remove(this);
                                return;
                            }
                        }
                        new StringBuilder("Thread ").append(getName()).append(" released after successful incoming call");
                        TelratoLog.logDebug();
                        // Read while holding lock, after the wait loop has seen searchPending
                        // false.
                        Search serverSearch = app.config.getServerSearch();
                        new StringBuilder("serverSearch=").append(serverSearch);
                        TelratoLog.logDebug();
                        if (serverSearch == null || serverSearch.ret.intValue() != 0 || PhoneState.INSTANCE.getPhoneState() != TelephonyManager.CALL_STATE_IDLE) {
                            if (serverSearch == null) {
                                new StringBuilder("Search was null on successful outgoing call ").append(getName());
                                TelratoLog.logTrace();
                            } else {
                                new StringBuilder("Activity will not start as the Phone State is not IDLE or the ret code is not OK!! Server returned code: ").append(serverSearch.ret);
                                TelratoLog.logTrace();
                            }
                        } else {
                            bannerIntent.putExtra("search", serverSearch);
                            bannerIntent.putExtra("isBusiness", Search.getFirstItem(serverSearch).business);
                            bannerIntent.putExtra("isInContacts", false);
                            context.startService(bannerIntent);
                            TelratoLog.logDebug();
                        }
                    }
                    activeThreads.remove(this);
                    activeThreads.size();
                    TelratoLog.logDebug();
                }
            }.start();
        } else {
            Search contactSearch = app.config.getContactSearch();
            new StringBuilder("contactSearch=").append(contactSearch);
            TelratoLog.logDebug();
            bannerIntent.putExtra("search", contactSearch);
            bannerIntent.putExtra("isBusiness", Search.getFirstItem(contactSearch).business);
            bannerIntent.putExtra("isInContacts", true);
            // If a new call has already left the idle state, the banner is dropped and only
            // traced.
            if (PhoneState.INSTANCE.getPhoneState() == TelephonyManager.CALL_STATE_IDLE) {
                this.context.startService(bannerIntent);
                TelratoLog.logDebug();
                return;
            }
            TelratoLog.logTrace();
        }
    }

    /**
     * Same flow as startOutgoingBanner, but with where2go 2 and outgoing false, and it returns
     * early when savedNumber is null.
     */
    private void startIncomingBanner() {
        new StringBuilder("mSavedNumber: ").append(savedNumber);
        TelratoLog.logDebug();
        if (savedNumber == null) {
            TelratoLog.logDebug();
            return;
        }
        final Intent bannerIntent = new Intent(this.context, BannerLoadingService.class);
        TelratoLog.logDebug();
        bannerIntent.putExtra("where2go", 2);
        bannerIntent.putExtra("missedCall", false);
        bannerIntent.putExtra("time", new SimpleDateFormat("HH:mm", Locale.getDefault()).format(Long.valueOf(PhoneState.INSTANCE.getTimeWhenCallWasInitiated())));
        bannerIntent.putExtra("isSDK", TelratoApplication.isSupported());
        bannerIntent.putExtra("outgoing", false);
        bannerIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS | Intent.FLAG_FROM_BACKGROUND);
        if (app.config.getContactSearch() == null) {
            new Thread() {
                @Override
                public final void run() {
                    activeThreads.add(this);
                    activeThreads.size();
                    TelratoLog.logDebug();
                    synchronized (lock) {
                        // Wait until the pending server search has been answered
                        while (searchPending) {
                            try {
                                new StringBuilder("Thread ").append(getName()).append(" waiting after successfull incoming call");
                                TelratoLog.logDebug();
                                lock.wait();
                            } catch (InterruptedException e) {
                                // The next call has begun: this call's banner is not shown.
                                e.printStackTrace();
                                activeThreads.remove(this);
                                return;
                            }
                        }
                        new StringBuilder("Thread ").append(getName()).append(" released after successfull incoming call");
                        TelratoLog.logDebug();
                        Search serverSearch = app.config.getServerSearch();
                        new StringBuilder("serverSearch=").append(serverSearch);
                        TelratoLog.logDebug();
                        if (serverSearch == null || serverSearch.ret.intValue() != 0 || PhoneState.INSTANCE.getPhoneState() != TelephonyManager.CALL_STATE_IDLE) {
                            if (serverSearch == null) {
                                new StringBuilder("Search was null on successful incoming call ").append(getName());
                                TelratoLog.logTrace();
                            } else {
                                new StringBuilder("Activity will not start as the Phone State is not IDLE or the ret code is not OK! Server returned code: ").append(serverSearch.ret);
                                TelratoLog.logTrace();
                            }
                        } else {
                            bannerIntent.putExtra("search", serverSearch);
                            bannerIntent.putExtra("isBusiness", Search.getFirstItem(serverSearch).business);
                            bannerIntent.putExtra("isInContacts", false);
                            context.startService(bannerIntent);
                            TelratoLog.logDebug();
                        }
                    }
                    activeThreads.remove(this);
                    activeThreads.size();
                    TelratoLog.logDebug();
                }
            }.start();
        } else {
            Search contactSearch = app.config.getContactSearch();
            new StringBuilder("contactSearch=").append(contactSearch);
            TelratoLog.logDebug();
            bannerIntent.putExtra("search", contactSearch);
            bannerIntent.putExtra("isBusiness", Search.getFirstItem(contactSearch).business);
            bannerIntent.putExtra("isInContacts", true);
            if (PhoneState.INSTANCE.getPhoneState() == TelephonyManager.CALL_STATE_IDLE) {
                this.context.startService(bannerIntent);
                TelratoLog.logDebug();
                return;
            }
            TelratoLog.logTrace();
        }
    }

    /**
     * Three paths. With no contact result, MissedCallThread(false) waits on the search request
     * sent when the call started, if one is still pending. With a contact on an incoming call, the
     * banner starts at once. With a contact on an outgoing call, a fresh search is requested and
     * MissedCallThread(true) can fall back to the contact.
     */
    private final void handleMissedCall() {
        Search contactSearch = app.config.getContactSearch();
        if (contactSearch == null) {
            new MissedCallThread(false).start();
        } else if (PhoneState.INSTANCE.isIncoming()) {
            new StringBuilder("contactSearch=").append(contactSearch);
            TelratoLog.logDebug();
            Intent bannerIntent = new Intent(this.context, BannerLoadingService.class);
            new StringBuilder("where2go = ").append(PhoneState.INSTANCE.isIncoming() ? 2 : 3);
            TelratoLog.logDebug();
            // In this branch isIncoming() was just true, so where2go resolves to 2 and outgoing to
            // false.
            bannerIntent.putExtra("where2go", !PhoneState.INSTANCE.isIncoming() ? 3 : 2);
            bannerIntent.putExtra("missedCall", true);
            bannerIntent.putExtra("time", new SimpleDateFormat("HH:mm", Locale.getDefault()).format(Long.valueOf(PhoneState.INSTANCE.getTimeWhenCallWasInitiated())));
            bannerIntent.putExtra("isSDK", TelratoApplication.isSupported());
            bannerIntent.putExtra("outgoing", !PhoneState.INSTANCE.isIncoming());
            bannerIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS | Intent.FLAG_FROM_BACKGROUND);
            bannerIntent.putExtra("search", contactSearch);
            bannerIntent.putExtra("isBusiness", Search.getFirstItem(contactSearch).business);
            bannerIntent.putExtra("isInContacts", true);
            if (PhoneState.INSTANCE.getPhoneState() == TelephonyManager.CALL_STATE_IDLE) {
                this.context.startService(bannerIntent);
                TelratoLog.logDebug();
                return;
            }
            TelratoLog.logTrace();
        } else {
            TelratoLog.logDebug();
            Intent i = new Intent();
            i.putExtra("phone", savedNumber);
            i.putExtra("isAb", true);
            i.setAction("com.calldorado.android.intent.SEARCH");
            i.setPackage(this.context.getPackageName());
            // searchPending is set before the broadcast and before the thread starts, so the
            // thread is sure to wait for this request.
            searchPending = true;
            this.context.sendBroadcast(i);
            new MissedCallThread(true).start();
        }
    }

    /**
     * Waits for a pending server search after a missed or unanswered call and then starts the
     * missed-call banner. inContacts selects whether the contact result is a fallback, and it is
     * passed on as isInContacts.
     */
    final class MissedCallThread extends Thread {
        private final boolean inContacts;

        public MissedCallThread(boolean inContacts) {
            this.inContacts = inContacts;
        }

        /**
         * Removal happens at interrupt time, which is why run's InterruptedException handler
         * returns without touching activeThreads.
         */
        @Override
        public final void interrupt() {
            super.interrupt();
            TelratoLog.logDebug();
            activeThreads.remove(this);
            activeThreads.size();
            TelratoLog.logDebug();
        }

        @Override
        public final void run() {
            activeThreads.add(this);
            for (Object o : activeThreads) {
                TelratoLog.logDebug();
            }
            // After release: a server search that is non-null, has ret 0 and arrives while the
            // phone is idle is shown. Otherwise an inContacts thread shows the contact result
            // without checking the phone state, and any other case is only traced.
            synchronized (lock) {
                // Wait until the pending server search has been answered
                while (searchPending) {
                    try {
                        TelratoLog.logDebug();
                        lock.wait();
                    } catch (InterruptedException e) {
                        new StringBuilder("Thread ").append(getName()).append(" exception");
                        TelratoLog.logDebug();
                        e.printStackTrace();
                        // The next call has begun: this call's banner is not shown.
                        return;
                    }
                }
                TelratoLog.logDebug();
                Search serverSearch = app.config.getServerSearch();
                if (serverSearch != null && serverSearch.ret.intValue() == 0 && PhoneState.INSTANCE.getPhoneState() == TelephonyManager.CALL_STATE_IDLE) {
                    new StringBuilder("serverSearch on missed call:").append(serverSearch);
                    TelratoLog.logDebug();
                    startMissedCallBanner(serverSearch);
                } else if (this.inContacts) {
                    new StringBuilder("contactSearch on missed call:").append(app.config.getContactSearch());
                    TelratoLog.logDebug();
                    new StringBuilder("serverSearch on missed call:").append(serverSearch);
                    TelratoLog.logDebug();
                    startMissedCallBanner(app.config.getContactSearch());
                } else if (serverSearch == null) {
                    new StringBuilder("Search was null on missed call ").append(getName());
                    TelratoLog.logTrace();
                } else {
                    new StringBuilder("Activity will not start as the Phone State is not IDLE or ret code is not OK! Server returned code: ").append(serverSearch.ret);
                    TelratoLog.logTrace();
                }
            }
            activeThreads.remove(this);
            for (Object o : activeThreads) {
                TelratoLog.logDebug();
            }
        }

        /**
         * Does nothing when savedNumber or search is null. where2go and outgoing follow the
         * direction at the moment the banner starts, as in handleMissedCall.
         */
        private void startMissedCallBanner(Search search) {
            if (savedNumber != null && search != null) {
                Intent bannerIntent = new Intent(CallStateReceiver.this.context, BannerLoadingService.class);
                new StringBuilder("where2go = ").append(PhoneState.INSTANCE.isIncoming() ? 2 : 3);
                TelratoLog.logDebug();
                bannerIntent.putExtra("where2go", !PhoneState.INSTANCE.isIncoming() ? 3 : 2);
                bannerIntent.putExtra("missedCall", true);
                bannerIntent.putExtra("time", new SimpleDateFormat("HH:mm", Locale.getDefault()).format(Long.valueOf(PhoneState.INSTANCE.getTimeWhenCallWasInitiated())));
                bannerIntent.putExtra("isSDK", TelratoApplication.isSupported());
                bannerIntent.putExtra("outgoing", !PhoneState.INSTANCE.isIncoming());
                bannerIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS | Intent.FLAG_FROM_BACKGROUND);
                // A private contact result wins over a non-business server result
                if (app.config.getContactSearch() == null || Search.getFirstItem(search).business) {
                    bannerIntent.putExtra("isBusiness", Search.getFirstItem(search).business);
                    bannerIntent.putExtra("search", search);
                } else {
                    bannerIntent.putExtra("isBusiness", false);
                    bannerIntent.putExtra("search", app.config.getContactSearch());
                }
                bannerIntent.putExtra("isInContacts", this.inContacts);
                CallStateReceiver.this.context.startService(bannerIntent);
                TelratoLog.logDebug();
            }
        }
    }

    /**
     * Started when a call has no contact match and the WIC is enabled. It waits for the server
     * search and then fills in the WIC that the call-start code created with a searching status.
     */
    final class WicThread extends Thread {

        WicThread() {
        }

        /**
         * Removal at interrupt time matches MissedCallThread, so an interrupted wait can simply
         * return.
         */
        @Override
        public final void interrupt() {
            super.interrupt();
            TelratoLog.logDebug();
            activeThreads.remove(this);
            activeThreads.size();
            TelratoLog.logDebug();
        }

        @Override
        public final void run() {
            activeThreads.add(this);
            activeThreads.size();
            TelratoLog.logDebug();
            synchronized (lock) {
                // Wait until the pending server search has been answered
                while (searchPending) {
                    try {
                        new StringBuilder("Thread ").append(getName()).append(" waiting on WIC");
                        TelratoLog.logDebug();
                        lock.wait();
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                        // The next call has begun: the WIC is not filled with this call's result.
                        return;
                    }
                }
                new StringBuilder("Thread ").append(getName()).append(" released on WIC");
                TelratoLog.logDebug();
                final Search search = app.config.getServerSearch();
                if (search != null) {
                    // WIC updates are posted to the context's main looper rather than run on this
                    // worker thread. An answer with no first item shows the no-results message
                    // instead of a reply.
                    new Handler(CallStateReceiver.this.context.getMainLooper()).post(new Runnable() {
                        @Override
                        public final void run() {
                            if (Search.getFirstItem(search) == null) {
                                WICScreen.INSTANCE.setStatus(AppInfo.getInstance().noResultsMessage, savedNumber);
                            } else {
                                WICScreen.INSTANCE.setWICReply(search);
                            }
                            WICScreen.INSTANCE.setWICVisible();
                            WICScreen.INSTANCE.startWICTimer();
                        }
                    });
                } else {
                    new StringBuilder("Search was null in WIC ").append(getName());
                    TelratoLog.logTrace();
                }
            }
            activeThreads.remove(this);
            activeThreads.size();
            TelratoLog.logDebug();
        }
    }
}
