/*
 * Shows the results of a search passed in the launching intent: a header, a vertical list of the
 * search's items, and a centered ad area below, then records an impression. It reads the Search
 * from the "search" extra and takes its first item and that item's first phone number. An
 * impression event with a UTC timestamp goes to the local event store and to analytics.
 * isIncoming, isInContacts, isBusiness, analytics, adContainer and showAd are inherited from
 * AdActivity.
 */
package com.telrato.android.ui;

import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.telrato.android.TelratoApplication;
import com.telrato.android.db.cristian.Bo;
import com.telrato.android.db.cristian.EventModel;
import com.telrato.android.ui.banners.AdViewContainer;
import com.telrato.android.ui.views.HeaderView;
import com.telrato.data.Item;
import com.telrato.data.Search;

import java.util.Calendar;
import java.util.Locale;
import java.util.TimeZone;

import unnamed.TelratoLog;
import unnamed.EventFactory;
import unnamed.ItemListAdapter;
import unnamed.SpacingDecoration;
import unnamed.ThemeColors;

public class ResultActivity extends AdActivity
{
    private static final String TAG = ResultActivity.class.getName();

    TelratoApplication application;

    private LinearLayout rootLayout;

    private String phone;
    private Item item;


    /**
     * Filled from the "search" extra in onCreate, and handed to the list adapter.
     */
    Search search = null;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        application = TelratoApplication.getInstance(getApplicationContext());

        // getExtras returns null when the intent carries no extras, and this loop would then
        // throw. The intent must carry extras that include a "search" key.
        Bundle bundle = getIntent().getExtras();
        for (String key: bundle.keySet())
        {
            Object value = bundle.get(key);
            // the debug messages are built, but the logger is called without them
            if (value instanceof Search)
            {
                new StringBuilder("BUNDLE_KEY:").append(key).append(",VALUE:").append(value.toString());
                TelratoLog.logDebug();
            }
            else
            {
                new StringBuilder("BUNDLE_KEY:").append(key).append(",VALUE:").append(value);
                TelratoLog.logDebug();
            }
        }

        // If the extra is not a Search, this cast throws ClassCastException; if it is missing, the
        // null search throws at the next line.
        search = (Search) bundle.get("search");
        new StringBuilder("isIncoming:").append(isIncoming);
        TelratoLog.logInfo();

        // Requires at least one item, and that item must have at least one phone; an empty list
        // throws here.
        item = search.items.get(0);
        phone = item.phones.get(0).number;

        new StringBuilder("IMPRESSION_PHONE:").append(phone).append(" IS_IN_CONTACTS:").append(isInContacts);
        TelratoLog.logInfo();
        TelratoLog.logInfo();

        // getTime yields an instant, so the zone of the text comes from DATE_FORMAT (set to UTC
        // here, as the other callers do) rather than this calendar.
        Calendar c = Calendar.getInstance(TimeZone.getTimeZone("UTC"), Locale.getDefault());
        // DATE_FORMAT is a shared static formatter, so setting its zone here also affects every
        // other user of it.
        EventModel.DATE_FORMAT.setTimeZone(TimeZone.getTimeZone("UTC"));
        String date = EventModel.DATE_FORMAT.format(c.getTime());

        rootLayout = new LinearLayout(this, null);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        rootLayout.setOrientation(LinearLayout.VERTICAL);
        rootLayout.setLayoutParams(params);

        rootLayout.setBackgroundColor(ThemeColors.getColors(this).backgroundColor);

        LinearLayout contentLayout = new LinearLayout(this, null);

        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT);
        // contentLayout is the only weighted child of rootLayout, so it takes all height left
        // after the ad area and keeps the ad at the bottom. The value 0.18 would only matter
        // against other weights.
        layoutParams.weight = 0.18f;
        contentLayout.setLayoutParams(layoutParams);
        contentLayout.setBackgroundColor(ThemeColors.getColors(this).backgroundColor);
        contentLayout.setOrientation(LinearLayout.VERTICAL);

        HeaderView header = new HeaderView(this);

        header.setPadding((int)Math.ceil(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, getResources().getDisplayMetrics())),
                (int)Math.ceil(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, getResources().getDisplayMetrics())),
                (int)Math.ceil(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, getResources().getDisplayMetrics())),
                (int)Math.ceil(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, getResources().getDisplayMetrics())));
        // The header height is given in dp by the header style and converted to px here.
        header.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                (int)Math.ceil(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, header.style.height, getResources().getDisplayMetrics()))));
        contentLayout.addView(header);

        RecyclerView list = new RecyclerView(this);

        // Fixed size tells RecyclerView that adapter changes do not alter its own size, so it can
        // skip a full relayout on updates.
        list.setHasFixedSize(true);
        list.setLayoutManager(new LinearLayoutManager(this)); //vertical scroll list
        list.setAdapter(new ItemListAdapter(search));
        list.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
        list.setItemAnimator(new DefaultItemAnimator());
        list.addItemDecoration(new SpacingDecoration(this));

        contentLayout.addView(list);
        rootLayout.addView(contentLayout);

        RelativeLayout adLayout = new RelativeLayout(this);
        adLayout.setBackgroundColor(ThemeColors.getColors(this).backgroundColor);
        adLayout.setLayoutParams(new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        // The inherited adContainer field is set here, so the showAd call at the end receives the
        // view already placed in the layout.
        adContainer = new AdViewContainer(this, null);
        RelativeLayout.LayoutParams adParams = new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // CENTER_IN_PARENT centers the ad both ways inside the full-width adLayout.
        adParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        adContainer.setLayoutParams(adParams);
        adLayout.addView(adContainer);


        rootLayout.addView(adLayout);
        setContentView(rootLayout);

        TelratoLog.logDebug();

        // The stored event records a REDIAL outcome, an IMPRESSION action, the UTC date string,
        // the item's datasource id and the same first phone number used above.
        Bo.INSTANCE.insertEvent(new EventModel(EventModel.CallOutcome.REDIAL, isBusiness, isIncoming, isInContacts, EventModel.ActionType.IMPRESSION, date, item.datasourceId, item.phones.get(0).number));

        // Any analytics failure is caught and logged, so the ad request below still runs.
        try {
            //Amazon
            EventFactory eventFactory = new EventFactory(analytics, EventFactory.EventType.PAGE_IMPRESSION, EventFactory.CallType.REDIAL, ResultActivity.this);
            eventFactory.business = isBusiness;
            eventFactory.inPhonebook = isInContacts;
            eventFactory.createEvent().send();
        } catch (Exception e) {
            TelratoLog.logError(TAG, "Cannot initilize Amazon Analytics!");
        }

        // showAd runs last, after setContentView, when the container is already attached to the
        // window's view tree.
        showAd(adContainer);
    }
}
