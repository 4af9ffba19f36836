/*
 * Builds, entirely in code, the screen shown after a phone call ends: a header, a one-line title
 * chosen from call direction and outcome, a card for the first item of the passed Search, an
 * optional star rating view, and an ad row below a scrolling body. onCreate reads the call details
 * from the intent extras and the call flags, assembles the views and shows the ad. It then stores
 * an IMPRESSION event locally and sends a page-impression analytics event. A submitted rating is
 * stored as a REVIEW event with the same call flags, and the call or enter key dials the first
 * item again.
 */
package com.telrato.android.ui;

import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.telrato.android.TelratoApplication;
import com.telrato.android.PhoneState;
import com.telrato.android.db.cristian.Bo;
import com.telrato.android.db.cristian.EventModel;
import com.telrato.android.db.cristian.EventModel.ActionType;
import com.telrato.android.db.cristian.EventModel.CallOutcome;
import com.telrato.android.ui.banners.AdViewContainer;
import com.telrato.android.ui.views.HeaderView;
import com.telrato.android.ui.views.ItemCallView;
import com.telrato.android.ui.views.ItemCallViewNoReEngagement;
import com.telrato.android.view.cristian.FooterMessage;
import com.telrato.android.view.cristian.RatingView;
import com.telrato.data.Item;
import com.telrato.data.Search;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;
import java.util.TimeZone;

import unnamed.TelratoLog;
import unnamed.AppInfo;
import unnamed.EventFactory;
import unnamed.EventFactory.CallType;
import unnamed.EventFactory.EventType;
import unnamed.ImageResourceLoader;
import unnamed.RatingResult;
import unnamed.ThemeColors;
import unnamed.UserActionTracker;

/**
 * Acts as the RatingView.RatingListener: onRatingSubmitted turns a RatingResult into a stored
 * REVIEW event for the same call.
 */
public class AfterCallActivity extends AdActivity
        implements RatingView.RatingListener {


    /**
     * Set to the current screen at the end of onCreate and cleared in onDestroy; being static, it
     * refers to at most one screen at a time.
     */
    private static AfterCallActivity activeInstance = null;

    /**
     * First item of the passed Search. onCreate and onRatingSubmitted read its first phone number,
     * so the Search must yield an item with at least one phone.
     */
    private Item item;

    private TelratoApplication application;
    /**
     * onCreate sets the card's direction, missed flag, button label and save button visibility
     * before set(item) fills it in.
     */
    private ItemCallView itemCallView;


    Map<String, Object> attributes = new HashMap<String, Object>();
    static final String[] actions = new String[]{
            "save", "more",
    };

    /**
     * Hour and minute of the call, taken from the "time" extra or, for a missed call without one,
     * formatted from the call start time; only the missed-call title uses it.
     */
    private String callTime;
    /**
     * Passed under the "search" extra and kept so onKeyDown can dial its first item.
     */
    private Search search = null;
    /**
     * Created anew on each call or enter key press when a tracker id is configured and the item's
     * tbContact flag is set.
     */
    UserActionTracker tracker;
    private WindowManager windowManager;
    /**
     * onPause dismisses this footer and removes it through windowManager, but only when it is
     * non-null.
     */
    private FooterMessage footerMessage;

    private static final String logTag = AfterCallActivity.class.getName();

    /**
     * Builds the view tree, shows the ad and logs the impression. Everything after the layout uses
     * item, so the extras must hold a "search" Search whose first item is non-null.
     */
    @SuppressWarnings("deprecation")
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        TelratoLog.logDebug();

        application = TelratoApplication.getInstance(getApplicationContext());

        // The loop calls keySet on the extras with no null check, so the starting intent must
        // carry extras.
        final Bundle extras = this.getIntent().getExtras();
        for (String eKey : extras.keySet()) {
            Object value = extras.get(eKey);
            if (!(value instanceof Search)) {
                new StringBuilder("BUNDLE_KEY:").append(eKey).append(",VALUE:").append(value);
                TelratoLog.logDebug();
            } else {
                new StringBuilder("BUNDLE_KEY:").append(eKey).append(",VALUE:").append(value.toString());
                TelratoLog.logDebug();
            }
        }
        callTime = extras.getString("time");

        // A missed call with no "time" extra falls back to the call start time from PhoneState.
        // For example, a call started at 14:05 gives "14:05". A completed call keeps whatever the
        // extra held, possibly null, since the title never uses it.
        if (missedCall && callTime == null) {
            SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
            callTime = sdf.format(PhoneState.INSTANCE.getTimeWhenCallWasInitiated());
        }
        new StringBuilder("callTime:").append(callTime);
        TelratoLog.logDebug();
        new StringBuilder("missedCall:").append(missedCall);
        TelratoLog.logDebug();

        // The cast expects the "search" extra to be a Search; getFirstItem picks the item the
        // whole screen describes.
        search = (Search) extras.get("search");
        item = Search.getFirstItem(search);
        new StringBuilder("search:").append(search);
        TelratoLog.logDebug();
        new StringBuilder("item:").append(item);
        TelratoLog.logDebug();

        LinearLayout linearLayout = new LinearLayout(AfterCallActivity.this);
        linearLayout.setContentDescription("MainRatingsActivity");
        linearLayout.setOrientation(LinearLayout.VERTICAL);

        HeaderView headerView = new HeaderView(this);
        // 10 dp on every side, converted to pixels for the screen density and rounded up. For
        // example, density 1.5 gives 15 px and density 2.0 gives 20 px per side.
        headerView.setPadding((int) (Math.ceil(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, getResources().getDisplayMetrics()))),
                (int) (Math.ceil(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, getResources().getDisplayMetrics()))),
                (int) (Math.ceil(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, getResources().getDisplayMetrics()))),
                (int) (Math.ceil(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, getResources().getDisplayMetrics()))));
        headerView.setContentDescription("Header");
        // Header height comes from the header's style in dp, converted to pixels the same way;
        // width fills the parent.
        linearLayout.addView(headerView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, (int) Math.ceil(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, headerView.style.height, getResources().getDisplayMetrics()))));

        final LinearLayout titleLayout = new LinearLayout(this);
        // The title row and its text both take their colours, size and bold flag from the theme in
        // ThemeColors.
        titleLayout.setBackgroundColor(ThemeColors.getColors(this).headerBackground);
        titleLayout.setContentDescription("Header Layout");
        final TextView titleTv = new TextView(this);
        titleTv.setContentDescription("HeaderText");
        titleTv.setBackgroundColor(ThemeColors.getColors(this).headerBackground);
        titleTv.setTextSize(ThemeColors.getColors(this).headerTextSize);
        titleTv.setTextColor(ThemeColors.getColors(this).headerTextColor);
        titleTv.setTypeface(Typeface.DEFAULT,
                ThemeColors.getColors(this).headerTextBold ? Typeface.BOLD : Typeface.NORMAL);
        // Stays empty unless the call was missed. The "##1" marker in missedCallAt is replaced by
        // the call time, so a text such as "Missed at ##1" with 14:05 becomes "Missed at 14:05".
        String CallformatString = "";
        if (missedCall) {
            CallformatString = AppInfo.getInstance().missedCallAt.replace("##1", callTime);
        }
        TelratoLog.logDebug();
        // For incoming missed calls the title is the formatted missed-call text, whatever the
        // business and contacts flags. For a completed call in either direction it is
        // callCompleted, whatever the phonebook status.
        if (isIncoming) {
            if (missedCall) {
                if (isBusiness) {
                    if (isInContacts) {
                        titleTv.setText(CallformatString);
                    } else {
                        titleTv.setText(CallformatString);
                    }
                } else {
                    if (isInContacts) {
                        titleTv.setText(CallformatString);
                    } else {
                        titleTv.setText(CallformatString);
                    }
                }
            } else {
                if (isBusiness) {
                    if (isInContacts) {
                        titleTv.setText(AppInfo.getInstance().callCompleted);
                    } else {
                        titleTv.setText(AppInfo.getInstance().callCompleted);
                    }
                } else {
                    if (isInContacts) {
                        titleTv.setText(AppInfo.getInstance().callCompleted);
                    } else {
                        titleTv.setText(AppInfo.getInstance().callCompleted);
                    }
                }
            }

        } else {
            // Outgoing and unanswered: a non-business number gets the noAnswer text, and phonebook
            // status does not change it.
            if (missedCall) {
                if (isBusiness) {
                    // no title is set for a missed outgoing business call
                    TelratoLog.logTrace();
                    if (isInContacts) {
                    } else {

                    }
                } else {
                    if (isInContacts) {
                        titleTv.setText(AppInfo.getInstance().noAnswer);
                    } else {
                        titleTv.setText(AppInfo.getInstance().noAnswer);
                    }
                }
            } else {
                if (isBusiness) {
                    if (isInContacts) {
                        titleTv.setText(AppInfo.getInstance().callCompleted);
                    } else {
                        titleTv.setText(AppInfo.getInstance().callCompleted);
                    }
                } else {
                    if (isInContacts) {
                        titleTv.setText(AppInfo.getInstance().callCompleted);
                    } else {
                        titleTv.setText(AppInfo.getInstance().callCompleted);
                    }
                }
            }
        }
        titleTv.setGravity(Gravity.CENTER_VERTICAL);
        // Only left padding of 10 dp; the other sides stay 0 so the text is centred vertically in
        // the 25 dp row.
        titleTv.setPadding((int) (Math.ceil(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, getResources().getDisplayMetrics()))), 0, 0, 0);

        titleLayout.addView(titleTv, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, (int) (Math.ceil(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 25, getResources().getDisplayMetrics())))));

        linearLayout.addView(titleLayout);

        // The no-re-engagement card is built from the whole Search, and its flags and labels are
        // set before set(item) below.
        itemCallView = new ItemCallViewNoReEngagement(this, search);
        itemCallView.setContentDescription("ItemCallView");
        new StringBuilder("isIncoming:").append(isIncoming);
        TelratoLog.logDebug();

        new StringBuilder("isInContacts:").append(isInContacts);
        TelratoLog.logDebug();

        // The card stores direction as outgoing, the inverse of isIncoming.
        boolean outgoing = !isIncoming;
        itemCallView.setExpanded(false);
        itemCallView.outgoing = outgoing;
        itemCallView.missedCall = missedCall;
        // For outgoing calls the call button is relabelled with redialText.
        if (outgoing) {
            TelratoLog.logDebug();
            TelratoLog.logDebug();
            itemCallView.callButton.setText(AppInfo.getInstance().redialText);
        }
        // contacts already saved in the phonebook need no save button
        if (isInContacts) {
            itemCallView.saveButton.setVisibility(View.INVISIBLE);
        }
        itemCallView.set(item);


        LinearLayout.LayoutParams layoutParamsContent = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
        linearLayout.addView(itemCallView, layoutParamsContent);

        // When the global flag is on, the rating view is forced on for this item; this changes the
        // Item object itself.
        if (TelratoApplication.isFlagEnabled()) {
            item.ratingEnabled = true;
        }

        // Closes the screen when the contact is in the phonebook and post-call is disabled in
        // config, and the number is either not a business or a business whose call was missed.
        // finish() does not return early, so the rest of onCreate, including the ad and both
        // events, still runs.
        boolean isPostCallEnabled = application.config.isPostCallEnabled();

        if (isInContacts && isBusiness == false && isPostCallEnabled == false) {
            this.finish();
        } else if (isInContacts && isBusiness && missedCall && isPostCallEnabled == false) {
            this.finish();
        }

        // The rating view gets the item id, a star bitmap decoded from the whole "big_star" byte
        // array, and the item name as its company name.
        if (item.ratingEnabled) {
            RatingView ratingView = new RatingView(this, item.itemId);
            ratingView.setContentDescription("alexRatingView");
            byte[] imageSource = ImageResourceLoader.loadImage(AfterCallActivity.this, "big_star");
            ratingView.setBitmapImage(BitmapFactory.decodeByteArray(imageSource, 0, imageSource.length));
            ratingView.setCompanyName(item.name);
            TelratoLog.logDebug();
            linearLayout.addView(ratingView,
                    new LinearLayout.LayoutParams(
                            LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
        }

        LinearLayout rootLayout = new LinearLayout(this);
        rootLayout.setOrientation(LinearLayout.VERTICAL);

        ScrollView scrollView = new ScrollView(this);
        scrollView.setBackgroundColor(ThemeColors.getColors(this).backgroundColor);


        // Height 0 with weight 1 makes the scroll view take all the height the ad row leaves free,
        // so a tall body scrolls while the ad stays visible.
        LinearLayout.LayoutParams scrollViewParams = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, 0, 1);
        scrollView.addView(linearLayout);

        rootLayout.addView(scrollView, scrollViewParams);

        // The ad row wraps its content in height and centres the AdViewContainer. It is added
        // after the scroll view, so it sits at the bottom.
        RelativeLayout adContainerLayout = new RelativeLayout(this);
        adContainerLayout.setBackgroundColor(ThemeColors.getColors(this).backgroundColor);
        adContainerLayout.setLayoutParams(new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        this.adContainer = new AdViewContainer(this, null);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);

        this.adContainer.setLayoutParams(params);
        adContainerLayout.addView(this.adContainer, params);
        rootLayout.addView(adContainerLayout);

        setContentView(rootLayout);
        // showAd runs after setContentView, so the container is already in the screen's view tree.
        this.showAd(this.adContainer);
        TelratoLog.logInfo();
        // DATE_FORMAT is shared, so its zone is set to UTC before each use; the stored timestamp
        // is the current time in UTC.
        EventModel.DATE_FORMAT.setTimeZone(TimeZone.getTimeZone("UTC"));
        String timestamp = EventModel.DATE_FORMAT.format(Calendar.getInstance().getTime());

        // The local record holds MISSED or COMPLETED, the three call flags, IMPRESSION as action,
        // the item's data source id and its first phone number.
        CallOutcome outcome = missedCall ? CallOutcome.MISSED : CallOutcome.COMPLETED;
        Bo.INSTANCE.insertEvent(
                new EventModel(outcome,
                        isBusiness,
                        isIncoming,
                        isInContacts,
                        ActionType.IMPRESSION,
                        timestamp,
                        item.datasourceId,
                        item.phones.get(0).number));

        // Any exception while building or sending the analytics event is logged and dropped, so
        // the screen still opens.
        try {
            EventType eventType = null;
            CallType callType = null;

            eventType = EventType.PAGE_IMPRESSION;
            // Incoming missed gives MISSED, outgoing missed gives REDIAL, and any completed call
            // gives COMPLETED. For example, isIncoming false with missedCall true gives REDIAL.
            callType = isIncoming && missedCall ? CallType.MISSED : !isIncoming && missedCall ? CallType.REDIAL : CallType.COMPLETED;

            EventFactory event = new EventFactory(analytics, eventType, callType, this);
            event.business = isBusiness;
            event.incoming = isIncoming;
            event.inPhonebook = isInContacts;
            event.createEvent().send();

        } catch (Exception e) {
            TelratoLog.logError(logTag, "Cannot initialize Amazon Analytics!");
        }

        // Set last, so it only refers to a screen whose onCreate got this far without throwing.
        activeInstance = this;
    }


    @Override
    public void onDestroy() {
        TelratoLog.logDebug();
        // Cleared before super.onDestroy so the static field stops referring to the destroyed
        // screen.
        activeInstance = null;
        super.onDestroy();
    }

    /**
     * Stores the rating as a REVIEW event with the same outcome and flags as the impression, the
     * current UTC time, and the result's rating and review text.
     */
    @Override
    public final void onRatingSubmitted(RatingResult result) {
        TelratoLog.logInfo();

        EventModel.DATE_FORMAT.setTimeZone(TimeZone.getTimeZone("UTC"));
        String timestamp = EventModel.DATE_FORMAT.format(Calendar.getInstance().getTime());

        CallOutcome outcome = missedCall ? CallOutcome.MISSED : CallOutcome.COMPLETED;
        Bo.INSTANCE.insertEvent(
                new EventModel(outcome,
                        isBusiness,
                        isIncoming,
                        isInContacts,
                        ActionType.REVIEW,
                        timestamp,
                        item.datasourceId,
                        item.phones.get(0).number,
                        result.rating,
                        result.review));
    }

    // --- KEY HANDLERS

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The call and enter keys both dial again and consume the key by returning true; every
        // other key goes to the superclass.
        switch (keyCode) {
            case KeyEvent.KEYCODE_CALL:
            case KeyEvent.KEYCODE_ENTER:
                TelratoApplication app = TelratoApplication.getInstance(getApplicationContext());
                // Tracking needs a configured tracker id and the item's tbContact flag. The
                // tracker is built from the config id, key, secret and source, labelled by
                // outcome, then started and stopped at once.
                if (app.config.getTrackerId() != null && item.tbContact) {
                    tracker = new UserActionTracker(getApplicationContext(), app.config.getTrackerId(), app.config.getTrackerKey(), app.config.getTrackerSecret(), app.config.getTrackerSource());
                    String label = missedCall ? "Acme missed call user call" : "Acme completed call user call";
                    tracker.setLabel(label);
                    tracker.start();
                    tracker.stop();
                }
                // Dials Search.getFirstItem(search) rather than the item field; both come from the
                // same Search.
                TelratoApplication.dialPhone(Search.getFirstItem(search));
                return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onPause() {
        // A footer that is present is dismissed, taken out of the window manager and hidden before
        // the screen pauses.
        if (footerMessage != null) {
            footerMessage.dismiss();
            windowManager.removeView(footerMessage);
            footerMessage.setVisibility(View.GONE);
        }
        super.onDetachedFromWindow();
        super.onPause();
    }
}
