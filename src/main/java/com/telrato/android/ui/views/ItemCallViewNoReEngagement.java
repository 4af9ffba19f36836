/*
 * Builds one list row for a search result item: the item's details inside a vertical container,
 * with a column holding a call button and a save button pinned to the right edge, and an optional
 * headline row above both. buildLayout builds the whole view tree. It reads state held by the
 * parent class (activity, item, displayStyle, application, topLayout) and fills the parent's
 * callButton, saveButton, itemView and headlineView fields. A click on the call button stores a
 * call event through Bo.INSTANCE and sends an analytics event. It may also run a user action
 * tracker, and only then calls makeCall.
 */
package com.telrato.android.ui.views;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.telrato.android.PhoneState;
import com.telrato.android.contact.ContactApi;
import com.telrato.android.db.cristian.Bo;
import com.telrato.android.db.cristian.EventModel;
import com.telrato.data.Item;
import com.telrato.data.Phone;
import com.telrato.data.Search;

import java.util.Calendar;
import java.util.TimeZone;

import unnamed.TelratoLog;
import unnamed.AppInfo;
import unnamed.ButtonBackgrounds;
import unnamed.EventFactory;
import unnamed.ImageResourceLoader;
import unnamed.ThemeColors;
import unnamed.UserActionTracker;

/**
 * Variant of ItemCallView whose only override is buildLayout; the flag passed in decides whether
 * the headline row is added.
 */
public class ItemCallViewNoReEngagement extends ItemCallView {
	/**
	 * Tag for the logError call when the incoming/outgoing check fires; the other log calls use
	 * ItemCallView's class name instead.
	 */
	private final String logTag = ItemCallViewNoReEngagement.class.getName(); 
	/**
	 * All state comes from the parent constructor; nothing extra is set up here.
	 */
	public ItemCallViewNoReEngagement(Activity activity, Search search) {
		super(activity, search);
	}
	/**
	 * Sizes are given in dp and turned into pixels with TypedValue.applyDimension, then rounded up
	 * with Math.ceil. At density 1.5, the 100 by 40 dp buttons become 150 by 60 px, and the 25 dp
	 * margin (37.5) becomes 38 px. The method adds views to the existing topLayout and to this
	 * view, so each call adds another mainLayout.
	 */
	@Override
	public final void buildLayout(boolean withReEngagementLayout) {
		// Transparent background
		this.setBackgroundColor(android.graphics.Color.TRANSPARENT);

		// This view fills its parent with no margins; the inner mainLayout sets the visible
		// background colour.
		FrameLayout.LayoutParams p = new FrameLayout.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
		p.setMargins(0, 0, 0, 0);
		this.setLayoutParams(p);

		// Both topLayout and the button column are laid out against this RelativeLayout through
		// mainParams and buttonsParams.
		RelativeLayout mainLayout = new RelativeLayout(activity);
		mainLayout.setBackgroundColor(displayStyle.backgroundColor);
		RelativeLayout.LayoutParams mainParams = new RelativeLayout.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);

		// The headline gets a fixed id so that mainParams and buttonsParams can place the other
		// views BELOW it; without the id, those rules would have nothing to refer to.
		if (withReEngagementLayout) {
			headlineView = new HeadlineView(activity);
			headlineView.setId(82);
			RelativeLayout.LayoutParams headlineParams = new RelativeLayout.LayoutParams(
					LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
			headlineParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
			mainLayout.addView(headlineView, headlineParams);
			mainParams.addRule(RelativeLayout.BELOW, headlineView.getId());
		}

		// topLayout is only created and given mainParams when the parent has not set it yet; an
		// existing topLayout keeps its own settings.
		if (topLayout == null) {
			topLayout = new LinearLayout(activity);
			topLayout.setContentDescription("listItemAbTop");
			topLayout.setLayoutParams(mainParams);

			if (withReEngagementLayout) {
				headlineView = new HeadlineView(activity);
				mainLayout.addView(headlineView);
			}

			topLayout.setOrientation(LinearLayout.VERTICAL);
		}

		// Vertical column holding the call button above the save button, with 10 dp padding on
		// every side.
		LinearLayout buttLayout = new LinearLayout(activity);
		buttLayout.setContentDescription("buttonAndsource");
		LinearLayout.LayoutParams buttParams = new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		buttLayout.setLayoutParams(buttParams);
		buttLayout.setOrientation(LinearLayout.VERTICAL);

		// create the call button
		callButton = new Button(getContext());
		callButton.setContentDescription("callButton");
		LinearLayout.LayoutParams callButtonParams = new LinearLayout.LayoutParams(
				(int) Math
						.ceil(TypedValue.applyDimension(
								TypedValue.COMPLEX_UNIT_DIP, 100,
								getContext().getResources()
										.getDisplayMetrics())),
				(int) Math
						.ceil(TypedValue.applyDimension(
								TypedValue.COMPLEX_UNIT_DIP, 40,
								getContext().getResources()
										.getDisplayMetrics())));
		// The extra 25 dp top margin only applies when a headline is shown.
		if (withReEngagementLayout) {
			callButtonParams.topMargin = (int) Math.ceil(TypedValue.applyDimension(
					TypedValue.COMPLEX_UNIT_DIP, 25, activity.getResources()
							.getDisplayMetrics()));
		}

		callButton.setLayoutParams(callButtonParams);
		// If the image loader returns null, reading imageRaw.length throws a NullPointerException.
		// The catch logs it, and the button is left without an icon and without this padding.
		try {

			byte[] imageRaw = null;
			imageRaw = ImageResourceLoader.loadImage(activity,
					"call_icon_btn");
			Bitmap bitmap = BitmapFactory.decodeByteArray(imageRaw, 0,
					imageRaw.length);
			BitmapDrawable high = new BitmapDrawable(getResources(), bitmap);
			ThemeColors tc = ThemeColors.getColors(activity);
			// SRC_ATOP tints only the icon's opaque pixels, using the theme's call colour.
			high.setColorFilter(tc.callColor,
					android.graphics.PorterDuff.Mode.SRC_ATOP);

			callButton.setCompoundDrawablesWithIntrinsicBounds(high, null,
					null, null);
			callButton
					.setPadding((int) Math.ceil(TypedValue.applyDimension(
							TypedValue.COMPLEX_UNIT_DIP, 5, activity
									.getResources().getDisplayMetrics())), // left
							(int) Math.ceil(TypedValue.applyDimension(
									TypedValue.COMPLEX_UNIT_DIP, 10, activity
											.getResources().getDisplayMetrics())), // top
							0, // right
							(int) Math.ceil(TypedValue.applyDimension(
									TypedValue.COMPLEX_UNIT_DIP, 10, activity
											.getResources().getDisplayMetrics()))); // bottom
		} catch (NullPointerException e1) {
			TelratoLog
					.logError(ItemCallView.class.getName(),
							"call btn bitmap is missing!");
		}
		
		// This label is replaced by the item's first phone number further down when tracking is
		// enabled.
		callButton.setTypeface(Typeface.DEFAULT, Typeface.BOLD);
		callButton.setText(AppInfo.getInstance().callNow);
		callButton.setGravity(Gravity.CENTER);
		// The text uses the same theme colour as the icon tint.
		callButton.setTextColor(ThemeColors.getColors(activity).callColor);
		callButton
				.setBackgroundDrawable(ButtonBackgrounds.getCallBackground(activity));
		buttLayout.addView(callButton);

		// create the save button
		saveButton = new Button(getContext());
		saveButton.setContentDescription("saveButton");
		LinearLayout.LayoutParams saveButtonParams = new LinearLayout.LayoutParams(
				(int) Math
						.ceil(TypedValue.applyDimension(
								TypedValue.COMPLEX_UNIT_DIP, 100,
								getContext().getResources()
										.getDisplayMetrics())),
				(int) Math
						.ceil(TypedValue.applyDimension(
								TypedValue.COMPLEX_UNIT_DIP, 40,
								getContext().getResources()
										.getDisplayMetrics())));
		// The 10 dp top margin separates the save button from the call button above it.
		saveButtonParams.topMargin = (int) Math.ceil(TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, 10, activity.getResources()
						.getDisplayMetrics()));
		saveButton.setLayoutParams(saveButtonParams);

		try {

			byte[] imageRaw = null;
			imageRaw = ImageResourceLoader.loadImage(activity,
					"save_icon_btn");
			Bitmap bitmap = BitmapFactory.decodeByteArray(imageRaw, 0,
					imageRaw.length);
			BitmapDrawable high = new BitmapDrawable(getResources(), bitmap);
			ThemeColors tc = ThemeColors.getColors(activity);
			high.setColorFilter(tc.saveColor,
					android.graphics.PorterDuff.Mode.SRC_ATOP);
			saveButton.setCompoundDrawablesWithIntrinsicBounds(high, null,
					null, null);
			saveButton
					.setPadding((int) Math.ceil(TypedValue.applyDimension(
							TypedValue.COMPLEX_UNIT_DIP, 5, activity
									.getResources().getDisplayMetrics())), // left
							(int) Math.ceil(TypedValue.applyDimension(
									TypedValue.COMPLEX_UNIT_DIP, 10, activity
											.getResources().getDisplayMetrics())), // top
							0, // right
							(int) Math.ceil(TypedValue.applyDimension(
									TypedValue.COMPLEX_UNIT_DIP, 10, activity
											.getResources().getDisplayMetrics()))); // bottom

		} catch (NullPointerException npe) {
			TelratoLog.logError(ItemCallView.class.getName(),
					"save btn bitmap is missing!");
		}
		
		saveButton.setTypeface(Typeface.DEFAULT, Typeface.BOLD);
		saveButton.setText(AppInfo.getInstance().save);
		saveButton.setGravity(Gravity.CENTER);
		saveButton.setTextColor(ThemeColors.getColors(activity).saveColor);
		saveButton
				.setBackgroundDrawable(ButtonBackgrounds.getSaveBackground(activity));
		// Called after the save button is styled and before it is added to the column.
		setOnItemSaveListener();
		buttLayout
				.setPadding((int) Math.ceil(TypedValue.applyDimension(
						TypedValue.COMPLEX_UNIT_DIP, 10, activity
								.getResources().getDisplayMetrics())), // left
						(int) Math.ceil(TypedValue.applyDimension(
								TypedValue.COMPLEX_UNIT_DIP, 10, activity
										.getResources().getDisplayMetrics())), // top
						(int) Math.ceil(TypedValue.applyDimension(
								TypedValue.COMPLEX_UNIT_DIP, 10, activity
										.getResources().getDisplayMetrics())), // right
						(int) Math.ceil(TypedValue.applyDimension(
								TypedValue.COMPLEX_UNIT_DIP, 10, activity
										.getResources().getDisplayMetrics()))); // bottom

		buttLayout.addView(saveButton);

		// The item is stored as the call button's tag; the click handler below reads the item
		// field directly rather than this tag.
		callButton.setTag(item);

		callButton.setFocusable(false);

		// Only when tracking is enabled and Item.getFirstPhone returns a phone does the button
		// show that number; otherwise it keeps the callNow text.
		if (application.config.isTrackingEnabled()) {
			Phone phone = Item.getFirstPhone(item);
			if (phone != null) {
				callButton.setText(phone.number);
			}
		}
		// The touch listener only changes the look of the button.
		callButton.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {

				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN: {
					// Puts a colour filter on the background while the finger is down; UP and
					// CANCEL both remove it, so an aborted press does not leave the tint behind.
					v.getBackground().setColorFilter(0xaaffffff,
							PorterDuff.Mode.SRC_ATOP);
					break;
				}
				case MotionEvent.ACTION_CANCEL:
				case MotionEvent.ACTION_UP: {
					v.getBackground().clearColorFilter();
					break;
				}
				}
				// Returning false leaves the event unconsumed, so the click listener below still
				// fires.
				return false;
			}
		});
		// The first phone in the list is used for the contact lookup, the stored event and the
		// dialled record. The list must therefore hold at least one phone for this handler to
		// work.
		callButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				TelratoLog.logInfo();
				//initializing the event model
				String phoneCalled = item.phones.get(0).number;
				// The number counts as in the contacts when the lookup returns a non-null contact.
				isInContacts = ContactApi.getApi().getContactByPhone(getContext(), phoneCalled) != null;
				TelratoLog.logInfo();
				// The business flag of the item is reused as the saved state, for both the stored
				// event and the analytics event.
				isItemSaved = item != null? item.business: false;
				// isOutgoing is derived as the opposite of the same isIncoming() result.
				isIncoming = PhoneState.INSTANCE.isIncoming();
				TelratoLog.logInfo();
				boolean isOutgoing = PhoneState.INSTANCE.isIncoming()? false : true;
				TelratoLog.logInfo();
				if(isIncoming && isOutgoing) {
					try {
						throw new Exception("Both isIncoming and isOutgoing have the same value!");
					} catch (Exception e) {
						TelratoLog.logError(logTag, e.getMessage());
					}
				}
				// Sets the shared static formatter to UTC before use, so the event time is stamped
				// in UTC.
				EventModel.DATE_FORMAT.setTimeZone(TimeZone.getTimeZone("UTC"));
				String eventDate = EventModel.
						DATE_FORMAT.
						format(Calendar.getInstance().getTime());
				// The outcome comes from isIncoming and missedCall. Incoming and missed gives
				// MISSED, outgoing and missed gives REDIAL, and when missedCall is false the
				// result is always COMPLETED.
				Bo.INSTANCE.insertEvent(
						new EventModel(
								isIncoming && missedCall? EventModel.CallOutcome.MISSED : (!isIncoming && missedCall? EventModel.CallOutcome.REDIAL : EventModel.CallOutcome.COMPLETED),
										isItemSaved,
										isIncoming,
										isInContacts,
										EventModel.ActionType.CALL,
										eventDate,
										item.datasourceId,
										item.phones.get(0).number
										)
						);
				//finishing initializing the event model
				try {
					// The analytics event uses the same three-way outcome rule as the stored row.
					// Any exception while building or sending it is logged, so makeCall still
					// runs.
					EventFactory evhelper = 
							new EventFactory(ItemCallView.analytics, 
									EventFactory.EventType.CALL_EVENT, 
									isIncoming && missedCall? EventFactory.CallType.MISSED : (!isIncoming && missedCall? EventFactory.CallType.REDIAL : EventFactory.CallType.COMPLETED),
									getContext());
					evhelper.business = isItemSaved;
					evhelper.inPhonebook = isInContacts;
					evhelper.incoming = isIncoming;
					evhelper.eventLabel = item.datasourceId;
					evhelper.createEvent().send();
				} catch (Exception e) {
					TelratoLog.logError(ItemCallView.class.getName(),
							e.getMessage());
				}

				// The tracker only runs when a tracker id is configured and the item's tbContact
				// flag is true; it is started and stopped straight away with a fixed label.
				if (application.config.getTrackerId()!= null
						&& item.tbContact == true) {
					userActionTracker = new UserActionTracker(activity.getApplicationContext(), application.config.getTrackerId(),
							application.config.getTrackerKey(), application.config.getTrackerSecret(), 
							application.config.getTrackerSource());
					userActionTracker.setLabel("examplecorp user call");
					userActionTracker.start();
					userActionTracker.stop();
				}
				// makeCall runs after all the recording steps above.
				makeCall(item);
			}
		});

		// itemView is given the isItemSaved value held when the layout is built; the click handler
		// changes that field later, but it does not rebuild this view.
		itemView = new ItemView(activity, isItemSaved);
		itemView.setPadding((int) Math.ceil(TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, 10, activity.getResources()
						.getDisplayMetrics())), // left
				(int) Math.ceil(TypedValue.applyDimension(
						TypedValue.COMPLEX_UNIT_DIP, 10, activity.getResources()
								.getDisplayMetrics())), // top
				(int) Math.ceil(TypedValue.applyDimension(
						TypedValue.COMPLEX_UNIT_DIP, 10, activity.getResources()
								.getDisplayMetrics())), // right
				(int) Math.ceil(TypedValue.applyDimension(
						TypedValue.COMPLEX_UNIT_DIP, 10, activity.getResources()
								.getDisplayMetrics()))); // bottom
		topLayout.addView(itemView);

		// topLayout spans the full width, and the button column is laid over its right edge.
		mainLayout.addView(topLayout, mainParams);
		RelativeLayout.LayoutParams buttonsParams = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
		// MATCH_PARENT height makes the button column as tall as mainLayout; with a headline it
		// starts below it.
		buttonsParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		if (withReEngagementLayout) {
			buttonsParams.addRule(RelativeLayout.BELOW, headlineView.getId());
		}

		mainLayout.addView(buttLayout, buttonsParams);

		// mainLayout fills this view in both directions.
		this.addView(mainLayout, LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT);
	}
}
