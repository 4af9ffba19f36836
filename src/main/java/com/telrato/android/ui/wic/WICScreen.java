/*
 * Shows a single call overlay view on screen while a call is active, and fills it with caller
 * details. create builds the view, or reuses it, and adds it to the window manager. Its window
 * type and position depend on whether the screen is locked, and a touch listener lets the user
 * drag it vertically. setStatus and setWICReply then fill in the text, the data source and the
 * picture. destroy and startWICTimer post message 1 to the handler, which removes the window and
 * clears the view. Every update first checks that the phone state is not idle and that create has
 * already built the view.
 */
package com.telrato.android.ui.wic;

import android.app.KeyguardManager;
import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.provider.ContactsContract.CommonDataKinds.StructuredPostal;
import android.provider.ContactsContract.Contacts;
import android.provider.ContactsContract.Data;
import android.telephony.TelephonyManager;
import android.text.format.DateUtils;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import com.telrato.android.TelratoApplication;
import com.telrato.android.PhoneState;
import com.telrato.android.contact.Contact;
import com.telrato.android.contact.ContactApi;
import com.telrato.data.Item;
import com.telrato.data.Phone;
import com.telrato.data.Search;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

import unnamed.TelratoLog;
import unnamed.AppInfo;
import unnamed.ImageResourceLoader;
import unnamed.ThemeColors;

/**
 * A single INSTANCE holds the view, window manager and layout params across calls, so each method
 * works on whatever the last create left behind.
 */
public enum WICScreen {
	INSTANCE;

	private static final String TAG = WICScreen.class.getName();

	/**
	 * Null means no overlay exists: create sets it and message 1 clears it, and most methods do
	 * nothing while it is null.
	 */
	private AbstractWIC wicView;
	private WindowManager windowManager;
	/**
	 * Shared with the touch listener, which changes y in place and pushes it back through the
	 * window manager.
	 */
	private WindowManager.LayoutParams layoutParams;

	/**
	 * This constructor binds the handler to the looper of the thread that first initializes
	 * INSTANCE, so hide messages run on that thread.
	 */
	private final Handler handler = new Handler(new MessageCallback());

	// Message 1 hides the WIC and releases the view
	final class MessageCallback implements Handler.Callback {

		@Override
		public boolean handleMessage(Message msg) {
			boolean isHandled = false;
			new StringBuilder("hide:").append(msg.what == 1 ? "true" : "false");
			TelratoLog.logDebug();
			// Only message 1 with a live view is handled. Its window is removed, and clearing the
			// field makes the next create build and add a new WICLayout instead of reusing it.
			if (msg.what == 1 && wicView != null) {
				wicView.setVisibility(View.GONE);
				windowManager.removeView(wicView);
				wicView = null;
				TelratoLog.logDebug();
				isHandled = true;
			}
			return isHandled;
		}
	}

	/**
	 * Forwards only when a view exists, otherwise the call is ignored.
	 */
	public final void setFadeAnimationOnCallerName(boolean anim) {
		if (wicView != null)
			wicView.setFadeAnimationOnCallerName(anim);
	}

	@SuppressWarnings("deprecation")
	public final void create(final Context context) {
		new StringBuilder("INCOMING: ").append(TAG);
		context.getPackageName();
		TelratoLog.logDebug();
		// An idle phone state means there is no call, so no view is built or shown.
		if (PhoneState.INSTANCE.getPhoneState() == TelephonyManager.CALL_STATE_IDLE) {
			TelratoLog.logTrace();
		} else {
			// Cancels a hide still queued by destroy or startWICTimer, so a new call does not lose
			// the view right after it is shown.
			handler.removeMessages(1);
			// An existing view is reused as it is. A new one starts hidden if the theme turns it
			// off, until setStatus calls setWICVisible.
			if (wicView == null) {
				wicView = new WICLayout(context);
				ThemeColors currentTheme = ThemeColors.getColors(TelratoApplication.getAppContext());
				if (!currentTheme.wicVisible)
					wicView.setVisibility(View.GONE);
			}

			// If loadImage returns null, emptyPhoto.length throws NullPointerException, and the
			// catch falls back to the platform's default app icon.
			try {
				byte[] emptyPhoto = ImageResourceLoader.loadImage(context, "empty_photo");
				wicView.setContactImage(BitmapFactory.decodeByteArray(emptyPhoto, 0, emptyPhoto.length));
			} catch (NullPointerException e) {
				TelratoLog.logError(TAG, "empty_photo bitmap is missing!");
				wicView.setContactImage(BitmapFactory.decodeResource(context.getResources(), android.R.drawable.sym_def_app_icon));
			}
			wicView.setDataSourceVisible(true);

			// Kept in a field because the handler callback and the touch listener use the same
			// manager.
			windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
			KeyguardManager keyguardManager = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
			// On the lock screen a system overlay is used, placed by gravity alone: a saved id
			// equal to BOTTOM.id gives Gravity.BOTTOM, CENTER.id gives Gravity.CENTER, and any
			// other id gives Gravity.TOP.
			if (keyguardManager.inKeyguardRestrictedInputMode()) {
				// Screen is locked
				layoutParams = new WindowManager.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.TYPE_SYSTEM_OVERLAY, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, -1);
				// Use the saved gravity, or the current theme's default
				// when none has been saved
				int savedWicGravity = TelratoApplication.getInstance(context).config.wicGravitySaved ? TelratoApplication.getInstance(context).config.getWicGravity() : ThemeColors.getColors(context).wicPosition.id;
				TelratoLog.logDebug();
				if (savedWicGravity == ThemeColors.WicPosition.BOTTOM.id)
					layoutParams.gravity = Gravity.BOTTOM;
				else if (savedWicGravity == ThemeColors.WicPosition.CENTER.id)
					layoutParams.gravity = Gravity.CENTER;
				else
					layoutParams.gravity = Gravity.TOP;
			} else {
				// When unlocked, a saved drag offset is used as y and gravity is left unset.
				// Without a saved offset the window is centred, so the saved y only matters here.
				layoutParams = new WindowManager.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.TYPE_PRIORITY_PHONE, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, -1);
				if (TelratoApplication.getInstance(context).config.wicPositionSaved)
					layoutParams.y = TelratoApplication.getInstance(context).config.getWicPositionY();
				else
					layoutParams.gravity = Gravity.CENTER;
			}
			// A reused view may still be attached from an earlier create, and adding an attached
			// view again fails, so it is detached first.
			if (wicView.getParent() != null)
				windowManager.removeView(wicView);
			windowManager.addView(wicView, layoutParams);

			// Each create installs a new listener that replaces the old one. Its start values are
			// kept per gesture.
			wicView.setOnTouchListener(new View.OnTouchListener() {

				private int startY;
				private float startRawY;

				@Override
				public boolean onTouch(View view, MotionEvent event) {
					boolean isConsumed = true;
					switch (event.getAction()) {
					case MotionEvent.ACTION_DOWN:
						// Saves where the window and the finger were when the press began, so each
						// move is measured from the same starting point.
						startY = layoutParams.y;
						startRawY = event.getRawY();
						break;
					case MotionEvent.ACTION_MOVE:
						// Raw screen coordinates are used because the window itself moves under
						// the finger. Example: startY 100, press at raw 500, move to raw 560 gives
						// y = 160.
						layoutParams.y = startY + (int) (event.getRawY() - startRawY);
						// Refresh the view when possible
						try {
							// If message 1 removed the view during a drag, the null check or the
							// IllegalArgumentException catch stops the update, and the drag goes
							// on without error.
							if (wicView != null)
								windowManager.updateViewLayout(wicView, layoutParams);
						} catch (IllegalArgumentException e) {
							TelratoLog.logErrorWithException(TAG, "windowManager IllegalArgumentException ", e);

						}
						break;
					case MotionEvent.ACTION_UP:
						// The final offset is saved to config, and the next unlocked create reads
						// it back.
						TelratoApplication.getInstance(context).config.setWicPositionY(layoutParams.y);
						break;
					default:
						// Other actions are not consumed, so they pass on to the view.
						isConsumed = false;
						break;
					}
					return isConsumed;
				}
			});
		}
	}

	/**
	 * Removal goes through the handler's message 1 rather than happening here, so it runs on the
	 * handler's thread. Without a view nothing is posted.
	 */
	public final void destroy() {
		TelratoLog.logDebug();
		if (!(wicView == null)) {
			TelratoLog.logDebug();
			handler.sendEmptyMessage(1);
		} else {
			TelratoLog.logDebug();
		}
	}

	/**
	 * shows the input string as the status in the WIC
	 * 
	 * @param status
	 *            the status text
	 */
	public final void setStatus(String status) {
		// The name line is cleared and the status goes in the description, with the data source
		// hidden and the default picture set.
		TelratoLog.logWarning();
		if (PhoneState.INSTANCE.getPhoneState() == TelephonyManager.CALL_STATE_IDLE) {
			TelratoLog.logTrace();
		} else if (wicView != null) {
			// make the view visible
			setWICVisible();
			wicView.setCallerName("");
			wicView.setCallerDescription(status);
			wicView.setFadeAnimationOnCallerName(true);
			wicView.setDataSourceVisible(false);
			try {
				byte[] emptyPhoto = ImageResourceLoader.loadImage(TelratoApplication.getAppContext(), "empty_photo");
				wicView.setContactImage(BitmapFactory.decodeByteArray(emptyPhoto, 0, emptyPhoto.length));
			} catch (NullPointerException e) {
				TelratoLog.logError(TAG, "app_icon bitmap is missing!");
				wicView.setContactImage(BitmapFactory.decodeResource(TelratoApplication.getAppContext().getResources(), android.R.drawable.sym_def_app_icon));
			}
		}
	}

	/**
	 * The status goes in the name line and phoneNumber in the description. phoneNumber must not be
	 * null, because equals is called on it.
	 */
	public final void setStatus(String status, String phoneNumber) {
		new StringBuilder("setStatus(status,phone_number): STATUS=").append(status).append(" PHONE=").append(phoneNumber);
		TelratoLog.logWarning();
		if (PhoneState.INSTANCE.getPhoneState() == TelephonyManager.CALL_STATE_IDLE) {
			TelratoLog.logTrace();
		} else if (wicView != null) {
			// make the view visible
			setWICVisible();
			new StringBuilder("callerFromView:").append(wicView.getCallerName());
			TelratoLog.logDebug();
			new StringBuilder("callerDescFromView:").append(wicView.getCallerDescription());
			TelratoLog.logDebug();
			wicView.setCallerName(status);
			if (phoneNumber.equals("")) {
				wicView.setCallerDescription("");
			} else {
				wicView.setCallerDescription(phoneNumber);
			}
			wicView.setFadeAnimationOnCallerName(true);
			wicView.setDataSourceVisible(false);
			try {
				byte[] emptyPhoto = ImageResourceLoader.loadImage(TelratoApplication.getAppContext(), "empty_photo");
				wicView.setContactImage(BitmapFactory.decodeByteArray(emptyPhoto, 0, emptyPhoto.length));
			} catch (NullPointerException e) {
				TelratoLog.logError(TAG, "app_icon bitmap is missing!");
				wicView.setContactImage(BitmapFactory.decodeResource(TelratoApplication.getAppContext().getResources(), android.R.drawable.sym_def_app_icon));
			}
			TelratoLog.logDebug();
		} else {
			// Reached only when the phone is in a call but create has not built the view.
			TelratoLog.logError(TAG, "view was null when trying to display phone_nr and status!");
		}
	}

	/**
	 * Expects a non-idle call, a non-null wicView and at least one search item, since items.get(0)
	 * throws on an empty list.
	 */
	private void showCallerInfo(Search search, final byte[] imgByteArray) {
		TelratoLog.logDebug();

		if (PhoneState.INSTANCE.getPhoneState() == TelephonyManager.CALL_STATE_IDLE) {
			TelratoLog.logTrace();
		} else {
			new StringBuilder("display WIC search = ").append(search.toString());
			TelratoLog.logDebug();

			search.items.get(0);
			TelratoLog.logInfo();

			Item item = search.items.get(0);

			StringBuffer itemDescription = new StringBuffer();
			wicView.setCallerName(item.name + "");
			// Without any phone, the description stays empty and only the name and data source are
			// set.
			if (item != null && item.phones.size() > 0) {
				new StringBuilder("Number of the calling dude is = ").append(item.phones.get(0).number);
				TelratoLog.logDebug();

				boolean cityFilled = false;
				boolean countryFilled = false;

				// With city "Oslo" and country "Norway" the text is "Oslo, Norway". With no city
				// it is ", Norway", and the leading ", " is stripped further down.
				if (item.addresses.size() > 0) {
					// Check first address
					if (item.addresses.get(0).city != null && !item.addresses.get(0).city.equals("")) {
						TelratoLog.logInfo();
						itemDescription.append(item.addresses.get(0).city);
						cityFilled = true;
					}
					if (item.addresses.get(0).country != null && !item.addresses.get(0).country.equals("")) {
						TelratoLog.logInfo();
						itemDescription.append(", ");
						itemDescription.append(item.addresses.get(0).country);
						countryFilled = true;
					}
				}

				// Parts the search left empty are looked up in the contact found by the item's
				// first phone number.
				if (!cityFilled || !countryFilled) {
					// Fill the missing parts from the contact's postal addresses
					Contact contact = ContactApi.getApi().getContactByPhone(wicView.getContext(), item.phones.get(0).number);

					if (contact != null && contact.getId() > 0) {
						// Reads all of the contact's postal address rows from the Data table.
						Cursor currentCursor = wicView.getContext().getContentResolver().query(Data.CONTENT_URI, null, Data.CONTACT_ID + " = ? AND " + Data.MIMETYPE + " = ?", new String[] { String.valueOf(contact.getId()), StructuredPostal.CONTENT_ITEM_TYPE }, null);
						// Every postal row adds its city or country, so several addresses are
						// joined one after another. An empty city adds a single space.
						while (currentCursor.moveToNext()) {
							if (!cityFilled) {
								TelratoLog.logInfo();
								String city = currentCursor.getString(currentCursor.getColumnIndex(StructuredPostal.CITY));
								if (city == null || city.equals(""))
									city = " ";
								// A country from the search is already there, so a city goes before it.
								if (countryFilled && !city.trim().equals(""))
									itemDescription.insert(0, city);
								else
									itemDescription.append(city);
							}

							if (!countryFilled) {
								TelratoLog.logInfo();

								String country = currentCursor.getString(currentCursor.getColumnIndex(StructuredPostal.COUNTRY));

								// A non-empty country gets its own ", " separator, and a missing
								// one adds a single space.
								if (country == null || country.equals("")) {
									country = " ";
								} else {
									country = (", " + country);
								}
								itemDescription.append(country);
							}
						}
						currentCursor.close();
					}
				}

				// Prefer the last phone whose type is not "unknown", else the
				// first phone
				if (item.phones.size() > 0) {
					String tmpNumber = "";
					// Keeps the last phone whose type is not "unknown". For types [unknown,
					// mobile, work] the work number is shown. If every type is unknown, the first
					// number is shown.
					for (Phone p : item.phones) {
						if (!p.type.equals("unknown")) {
							tmpNumber = p.number;
						}
					}
					itemDescription.append("\n" + (tmpNumber.equals("") ? item.phones.get(0).number : tmpNumber));
				}
				// The number line above always makes the text non-empty, so charAt(0) is safe. ",
				// Norway\n123" becomes "Norway\n123".
				if (itemDescription.charAt(0) == ',')
					itemDescription.replace(0, 2, "");
			}
			wicView.setCallerDescription(itemDescription.toString() + "");
			wicView.setFadeAnimationOnCallerName(false);
			// A result from contacts shows the app name as its source. Any other named source
			// shows the source with its link. An empty source hides it.
			if ("contacts".equals(item.datasourceName) || "contact".equals(item.datasourceName)) {
				wicView.setDataSourceVisible(false);
				wicView.showDefaultView();
				wicView.setDataSource(AppInfo.getInstance().appName, null);
			} else if (!item.datasourceName.equals("")) {
				wicView.setDataSourceVisible(true);
				wicView.setDataSource(item.datasourceName, item.datasourceUrl);
			} else {
				wicView.setDataSourceVisible(false);
			}

			wicView.setFadeAnimationOnCallerName(false);

			if (imgByteArray != null) {
				new StringBuilder("Image length: ").append(imgByteArray.length);
			}
			TelratoLog.logDebug();

			// Show default picture
			if (imgByteArray == null) {
				try {
					byte[] emptyPhoto = ImageResourceLoader.loadImage(TelratoApplication.getAppContext(), "empty_photo");
					wicView.setContactImage(BitmapFactory.decodeByteArray(emptyPhoto, 0, emptyPhoto.length));
				} catch (NullPointerException e) {
					TelratoLog.logError(TAG, "empty_photo bitmap is missing! Replaced with a generic one");
					wicView.setContactImage(BitmapFactory.decodeResource(TelratoApplication.getAppContext().getResources(), android.R.drawable.sym_def_app_icon));
				}
			} else {
				// Decodes the PNG bytes made by setWICReply.
				wicView.setContactImage(BitmapFactory.decodeByteArray(imgByteArray, 0, imgByteArray.length));
			}
		}
	}

	/**
	 * Looks up the caller's contact photo and shows the search result in the
	 * WIC
	 * 
	 * @param searchResult
	 *            search result for the caller
	 */
	public final void setWICReply(Search searchResult) {
		// Does nothing when the phone is idle or no view exists, so create must run before this.
		if (PhoneState.INSTANCE.getPhoneState() == TelephonyManager.CALL_STATE_IDLE) {
			TelratoLog.logTrace();
		} else {
			TelratoLog.logDebug();
			TelratoLog.logDebug();
			if (wicView != null) {
				Contact contact = null;
				byte[] imgByteArray = null;
				Bitmap photo = null;

				// The photo is looked up through the first item's first phone number only.
				if (!Search.getFirstItem(searchResult).phones.isEmpty())
					contact = ContactApi.getApi().getContactByPhone(wicView.getContext(), Search.getFirstItem(searchResult).phones.get(0).number);
				if (contact != null) {
					try {
						Uri uri = ContentUris.withAppendedId(Contacts.CONTENT_URI, contact.getId());
						// The photo is decoded, re-encoded as PNG and recycled. Any failure, such
						// as an undecodable photo, is logged and leaves imgByteArray null, so
						// showCallerInfo sets the default picture.
						InputStream input = Contacts.openContactPhotoInputStream(wicView.getContext().getContentResolver(), uri);
						if (input != null) {
							photo = BitmapFactory.decodeStream(input);
							input.close();
							ByteArrayOutputStream streamProfileImage = new ByteArrayOutputStream();
							photo.compress(CompressFormat.PNG, 100, streamProfileImage);
							imgByteArray = streamProfileImage.toByteArray();
							photo.recycle();
						}
					} catch (Exception e) {
						TelratoLog.logError(TAG, e.getMessage() == null ? "Error retrieving the contact photo!" : e.getMessage());
					}
				}
				new StringBuilder("contactImage found=").append(String.valueOf(imgByteArray != null));
				TelratoLog.logDebug();
				showCallerInfo(searchResult, imgByteArray);
			}
		}
	}

	/**
	 * Only visibility changes here. The view must already be attached by create.
	 */
	public final void setWICVisible() {
		if (wicView != null) {
			TelratoLog.logDebug();
			if (!wicView.isShown()) {
				wicView.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * Despite the log text, this schedules removal: after wicTimeoutSeconds seconds, such as 10
	 * giving 10000 ms, message 1 hides and drops the view. A later create cancels it, and extra
	 * queued messages find a null view and are not handled.
	 */
	public final void startWICTimer() {
		new StringBuilder("Show WIC in ").append(ThemeColors.getColors(TelratoApplication.getAppContext()).wicTimeoutSeconds).append(" s");
		TelratoLog.logDebug();
		handler.sendEmptyMessageDelayed(1, ThemeColors.getColors(TelratoApplication.getAppContext()).wicTimeoutSeconds * DateUtils.SECOND_IN_MILLIS);
	}
}
