/*
 * Holds the context for one analytics event: the analytics manager, event and call types, app
 * package, free-user flag and the call details. createEvent passes the factory itself to the event
 * class it picks. The call-detail fields are public and not final, so callers can set incoming,
 * inPhonebook, business and eventLabel before calling createEvent.
 */
package unnamed;

import android.content.Context;

import com.telrato.android.TelratoApplication;
import com.amazonaws.mobileconnectors.amazonmobileanalytics.MobileAnalyticsManager;

import java.text.SimpleDateFormat;
import java.util.Locale;

public final class EventFactory {

    final MobileAnalyticsManager analytics;
    final EventType eventType;
    final CallType callType;
    final String appPackage;
    public boolean incoming;
    public String eventLabel;
    public boolean inPhonebook;
    public boolean business;
    final boolean freeUser;

    public EventFactory(final MobileAnalyticsManager mgr, EventType eventType, CallType callType, final Context context) {
        this.analytics = mgr;
        this.eventType = eventType;
        this.callType = callType;
        this.appPackage = context.getApplicationContext().getPackageName();
        // The free-user flag is read once, at construction, so later config changes do not reach
        // an existing factory.
        this.freeUser = TelratoApplication.getInstance(context).config.isFreeUser();
        new SimpleDateFormat("yyyy:MM:dd HH", Locale.US);
    }

    public final AppEventBase createEvent() throws Exception {
        AppEventBase event;
        // CALL_EVENT, SAVE_EVENT and REENGAGE all produce a ButtonEvent; only PAGE_IMPRESSION and
        // DISABLED_SCREENS have their own classes. The default branch is reached only if a value
        // is added to EventType without a matching case here.
        switch (this.eventType) {
            case PAGE_IMPRESSION:
                event = new PageImpressionEvent(this);
                break;
            case CALL_EVENT:
                event = new ButtonEvent(this);
                break;
            case DISABLED_SCREENS:
                event = new DisabledScreenEvent(this);
                break;
            case SAVE_EVENT:
                event = new ButtonEvent(this);
                break;
            case REENGAGE:
                event = new ButtonEvent(this);
                break;
            default:
                throw new Exception("Unknown Action type");
        }
        return event;
    }

    public enum EventType {
        PAGE_IMPRESSION, CALL_EVENT, SAVE_EVENT, DISABLED_SCREENS, REENGAGE
    }

    public enum CallType {
        COMPLETED, REDIAL, MISSED, ALL
    }
}
