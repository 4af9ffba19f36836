/*
 * Holds the item shown in a call-result row, and the call state that the row's save and call
 * buttons record. The constructor takes the search's first item and works out from it whether the
 * item is a phonebook contact. It creates the shared analytics client and then calls buildLayout,
 * where subclasses create callButton, saveButton and itemView. The save click opens the phone's
 * contact editor and records the action twice: once as an EventModel row in Bo, and once as an
 * analytics event.
 */
package com.telrato.android.ui.views;

import android.app.Activity;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.amazonaws.mobileconnectors.amazonmobileanalytics.MobileAnalyticsManager;
import com.telrato.analytics.CiamediaAnalytics;
import com.telrato.android.PhoneState;
import com.telrato.android.TelratoApplication;
import com.telrato.android.contact.ContactApi;
import com.telrato.android.db.cristian.Bo;
import com.telrato.android.db.cristian.EventModel;
import com.telrato.data.Item;
import com.telrato.data.Search;

import java.util.Calendar;
import java.util.TimeZone;

import unnamed.EventFactory;
import unnamed.TelratoLog;
import unnamed.ThemeColors;
import unnamed.UserActionTracker;

/**
 * Base of the call-result row: holds the search's first item and the state the row's buttons
 * record. Subclasses build the views in buildLayout, which the constructor calls.
 */
public abstract class ItemCallView extends FrameLayout {

	/**
	 * Static, so all rows share it; the first row that is constructed creates it.
	 */
	protected static MobileAnalyticsManager analytics;

	protected final Activity activity;
	protected final TelratoApplication application;
	protected final ThemeColors displayStyle;

	protected Item item;
	protected ItemView itemView;
	protected HeadlineView headlineView;
	protected LinearLayout topLayout;
	protected UserActionTracker userActionTracker;

	public Button callButton;
	public Button saveButton;
	public boolean outgoing;
	public boolean missedCall;

	protected boolean isInContacts;
	protected boolean isItemSaved;
	protected boolean isIncoming;

	public ItemCallView(Activity activity, Search search) {
		super(activity);
		this.activity = activity;
		this.application = TelratoApplication.getInstance(activity.getApplicationContext());
		this.displayStyle = ThemeColors.getColors(activity);
		// May be null when the search has no items; isInContacts is then false.
		this.item = Search.getFirstItem(search);
		this.isInContacts = item != null && "contact".equals(item.datasourceName);
		if (analytics == null) {
			// Same analytics group as the activities that show this row.
			analytics = CiamediaAnalytics.INSTANCE.getAnalytics("ANALYTICS_APP_ID_PLACEHOLDER", activity);
		}
		// Runs after the fields above are set, so buildLayout can use activity, displayStyle and
		// item.
		buildLayout(false);
	}

	public abstract void buildLayout(boolean withReEngagementLayout);

	/** ItemView has no collapsed form, so this does nothing. */
	public void setExpanded(boolean expanded) {
	}

	/**
	 * Needs buildLayout to have created callButton and itemView first; the tag lets the call
	 * button's handler read the current item.
	 */
	public void set(Item item) {
		this.item = item;
		callButton.setTag(item);
		itemView.set(item, true);
	}

	protected void makeCall(Item item) {
		TelratoApplication.dialPhone(item);
	}

	/** Save opens the phone's contact editor for the item and records a SAVE event. */
	protected void setOnItemSaveListener() {
		saveButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// The phone state is read at click time, not when the row was built.
				isIncoming = PhoneState.INSTANCE.isIncoming();
				isItemSaved = ContactApi.getApi().saveWithPhoneEditor(activity, item);

				// DATE_FORMAT is shared, so its zone is set to UTC right before each use to get
				// UTC timestamps.
				EventModel.DATE_FORMAT.setTimeZone(TimeZone.getTimeZone("UTC"));
				String eventDate = EventModel.DATE_FORMAT.format(Calendar.getInstance().getTime());
				// Outcome: a missed incoming call gives MISSED, a missed outgoing call gives
				// REDIAL, and anything else gives COMPLETED. Example: isIncoming false and
				// missedCall true gives REDIAL.
				Bo.INSTANCE.insertEvent(
						new EventModel(
								isIncoming && missedCall ? EventModel.CallOutcome.MISSED : (!isIncoming && missedCall ? EventModel.CallOutcome.REDIAL : EventModel.CallOutcome.COMPLETED),
								item.business,
								isIncoming,
								isInContacts,
								EventModel.ActionType.SAVE,
								eventDate,
								item.datasourceId,
								item.phones.get(0).number));
				// Failures in the analytics event are only logged; the database row above is
				// already written.
				try {
					EventFactory evhelper = new EventFactory(analytics,
							EventFactory.EventType.SAVE_EVENT,
							isIncoming && missedCall ? EventFactory.CallType.MISSED : (!isIncoming && missedCall ? EventFactory.CallType.REDIAL : EventFactory.CallType.COMPLETED),
							getContext());
					evhelper.business = item.business;
					evhelper.inPhonebook = isInContacts;
					evhelper.incoming = isIncoming;
					evhelper.eventLabel = item.datasourceId;
					evhelper.createEvent().send();
				} catch (Exception e) {
					TelratoLog.logError(ItemCallView.class.getName(), e.getMessage());
				}
			}
		});
	}
}
