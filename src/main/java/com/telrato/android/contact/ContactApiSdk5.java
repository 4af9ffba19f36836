/*
 * Reads and writes device contacts through the Android ContactsContract provider, converting
 * between provider rows and the app's Item, Phone, Email, Url and Address objects. getContactItem
 * reads a contact's structured-name row, then getAddress, getPhone and getEmail each run their own
 * query and append to the same Item. findPhone and getContactByPhone resolve a number through the
 * PhoneLookup filter URI. save and saveWithPhoneEditor first reject an Item whose first phone
 * number already resolves to a contact. save then applies one batch of ContentProviderOperations:
 * a raw-contact insert at index 0 and data rows that back-reference it. saveWithPhoneEditor
 * instead fills an insert intent for the system contact editor; most failures are caught and
 * logged, and the method returns a default.
 */
package com.telrato.android.contact;

import android.app.Activity;
import android.content.ContentProviderOperation;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.provider.ContactsContract.CommonDataKinds.StructuredPostal;
import android.provider.ContactsContract.Data;
import android.provider.ContactsContract.PhoneLookup;
import android.provider.ContactsContract.RawContacts;
import android.text.TextUtils;

import com.telrato.data.Address;
import com.telrato.data.Email;
import com.telrato.data.Item;
import com.telrato.data.Phone;
import com.telrato.data.Url;

import java.util.ArrayList;

import unnamed.TelratoLog;

/**
 * Has no fields, so each call queries the provider again and shares no state between calls.
 */
public class ContactApiSdk5 extends ContactApi {

	/**
	 * Returns an empty Item when the contact has no structured-name row or the query fails;
	 * otherwise the name comes from DATA1 of the first matching row, which for StructuredName rows
	 * holds the display name.
	 */
	@Override
	public Item getContactItem(Context context, int contactId) {
		Item item = new Item();
		Cursor cur = null;
		try {
			String[] columns = new String[] { ContactsContract.Contacts._ID, ContactsContract.Data.DATA1,
					ContactsContract.CommonDataKinds.StructuredName.PREFIX,
					ContactsContract.CommonDataKinds.StructuredName.FAMILY_NAME,
					ContactsContract.CommonDataKinds.StructuredName.GIVEN_NAME,
					ContactsContract.CommonDataKinds.StructuredName.PREFIX,
					ContactsContract.CommonDataKinds.StructuredName.MIDDLE_NAME };
			// The Data table holds rows of every kind, so both the contact id and the mimetype are
			// bound to pick only this contact's structured-name rows.
			String whereClause = ContactsContract.Data.CONTACT_ID + " = ? AND " + ContactsContract.Data.MIMETYPE
					+ " = ?";
			String[] whereArgs = new String[] { String.valueOf(contactId),
					ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE };
			cur = context.getContentResolver().query(ContactsContract.Data.CONTENT_URI, columns, whereClause,
					whereArgs, null);
			if (cur != null && cur.moveToFirst()) {
				int nameidx = cur.getColumnIndex(ContactsContract.Data.DATA1);
				item.name = cur.getString(nameidx);
				// The three helpers run only when a name row was found, so a contact without one
				// comes back with no phones, emails or addresses.
				getAddress(context, contactId, item);
				getPhone(context, contactId, item);
				getEmail(context, contactId, item);
			}

		} catch (Exception e) {
			// On an exception the Item is still returned, holding whatever the helpers filled
			// before the failure.
			TelratoLog.logVerbose();
		} finally {
			if (cur != null) {
				try {
					cur.close();
				} catch (Exception e1) {
					TelratoLog.logVerbose();
				}
			}
		}
		return item;
	}

	/**
	 * Returns the display name of the first contact whose number the provider's phone matching
	 * accepts, or null when nothing matches, the cursor is null or the query throws.
	 */
	@Override
	public String findPhone(Context context, String phoneNumber) {
		Cursor cursor = null;
		try {
			// Uri.encode keeps characters such as '+' or '#' from breaking the appended path
			// segment.
			Uri filterUri = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI,
					Uri.encode(phoneNumber));
			String[] columns = new String[] { ContactsContract.PhoneLookup.DISPLAY_NAME };
			cursor = context.getContentResolver().query(filterUri, columns, null, null, null);
			if (cursor != null && cursor.moveToFirst()) {
				return cursor.getString(cursor.getColumnIndex(PhoneLookup.DISPLAY_NAME));
			}
		} catch (Exception e) {
			TelratoLog.logVerbose();
		} finally {
			if (cursor != null) {
				try {
					cursor.close();
				} catch (Exception e1) {
					TelratoLog.logVerbose();
				}
			}
		}
		return null;
	}

	/**
	 * Returns true whenever a raw contact with contact.getId() as its _id exists; the ACCOUNT_TYPE
	 * value is fetched but not inspected. A null cursor makes moveToFirst throw, which is caught,
	 * so the method returns false; the close in finally then throws as well and is caught the same
	 * way.
	 */
	@Override
	public boolean isSyncData(Context context, Contact contact) {
		Cursor cursor = null;
		try {
			String[] projection = { ContactsContract.RawContacts.ACCOUNT_TYPE };
			String[] selectionArgs = { String.valueOf(contact.getId()) };
			cursor = context.getContentResolver().query(ContactsContract.RawContacts.CONTENT_URI, projection, "_id=?",
					selectionArgs, null);
			return cursor.moveToFirst();
		} catch (Exception e) {
			TelratoLog.logVerbose();
		} finally {
			try {
				cursor.close();
			} catch (Exception e) {
				TelratoLog.logVerbose();
			}
		}
		return false;
	}

	/**
	 * Returns null when no contact matches or any step throws. The Contact gets the looked-up id,
	 * 0, the lookup key, the display name and the number as passed in, not the number as stored.
	 */
	@Override
	public Contact getContactByPhone(Context context, String phoneNumber) {
		Cursor managedCursor = null;
		try {
			Uri uri = Uri.withAppendedPath(PhoneLookup.CONTENT_FILTER_URI, Uri.encode(phoneNumber));
			String[] projection = new String[] { PhoneLookup._ID, ContactsContract.CommonDataKinds.Organization.LOOKUP_KEY,
					PhoneLookup._ID, PhoneLookup.DISPLAY_NAME };
			managedCursor = context.getContentResolver().query(uri, projection, null, null, null);
			int contactId = -1;
			String phone = "";
			String display_name = "";
			String lookup_key = "";
			Contact contact = null;
			if (managedCursor != null && managedCursor.moveToFirst()) {
				int idIdx = managedCursor.getColumnIndex(PhoneLookup._ID);
				int lookupKeyIdx = managedCursor.getColumnIndex(ContactsContract.CommonDataKinds.Organization.LOOKUP_KEY);
				int nameIdx = managedCursor.getColumnIndex(PhoneLookup.DISPLAY_NAME);
				phone = phoneNumber;
				lookup_key = managedCursor.getString(lookupKeyIdx);
				display_name = managedCursor.getString(nameIdx);
				// _ID is read as a string and parsed. A value that does not parse throws
				// NumberFormatException, which the catch turns into a null result.
				contactId = Integer.parseInt(managedCursor.getString(idIdx));
				contact = new Contact(contactId, 0, lookup_key, display_name, phone);
			}
			return contact;
		} catch (Exception e) {
			TelratoLog.logVerbose();
		} finally {
			if (managedCursor != null) {
				try {
					managedCursor.close();
				} catch (Exception e1) {
					TelratoLog.logVerbose();
				}
			}
		}
		return null;
	}

	/**
	 * Only the first phone decides the duplicate check, so item.phones must be non-empty. An empty
	 * list makes get(0) throw here, outside any catch. Returns false when that number already
	 * belongs to a contact, otherwise the result of saveItem.
	 */
	@Override
	public boolean save(Context context, Item item) {
		boolean exists = findPhone(context, item.phones.get(0).number) != null;
		if (exists) {
			return false;
		}
		return saveItem(context, item);
	}

	/**
	 * The raw-contact insert must stay at index 0, because every data row built below uses
	 * withValueBackReference(RAW_CONTACT_ID, 0) to take the id that this first operation produces.
	 * A null account type and name create the raw contact with no account.
	 */
	private boolean saveItem(Context context, Item item) {
		new StringBuilder("save:").append(Item.getName(item));
		TelratoLog.logDebug();
		ArrayList<ContentProviderOperation> ops = new ArrayList<ContentProviderOperation>();
		ops.add(ContentProviderOperation.newInsert(RawContacts.CONTENT_URI).withValue(RawContacts.ACCOUNT_TYPE, null)
				.withValue(RawContacts.ACCOUNT_NAME, null).build());

		// name
		ops.add(ContentProviderOperation.newInsert(Data.CONTENT_URI).withValueBackReference(Data.RAW_CONTACT_ID, 0)
				.withValue(Data.MIMETYPE, StructuredName.CONTENT_ITEM_TYPE)
				.withValue(StructuredName.DISPLAY_NAME, Item.getName(item)).build());

		// Passing null contactIds sends each helper down its back-reference branch, so all rows
		// attach to the raw contact inserted in this same batch.
		createPhone(ops, null, item);
		createEmail(ops, null, item);
		createUrl(ops, null, item);
		createAddress(ops, null, item);

		try {
			// A failing batch is only logged; saveItem then returns false, and so does save().
			context.getContentResolver().applyBatch(ContactsContract.AUTHORITY, ops);
			return true;
		} catch (Exception e) {
			TelratoLog.logVerbose();
		}
		return false;
	}

	/**
	 * Starts the system insert-contact screen with request code 0, so any result comes back to the
	 * activity's onActivityResult. putExtra with a key already present replaces the earlier value,
	 * so for phones and addresses only the last usable entry reaches the editor.
	 */
	private void saveItemPhoneEditor(Activity activity, Item item) {
		try {
			Intent contactIntent = new Intent(ContactsContract.Intents.Insert.ACTION);
			contactIntent.setType(ContactsContract.Contacts.CONTENT_TYPE);
			if (!TextUtils.isEmpty(item.name)) {
				contactIntent.putExtra(ContactsContract.Intents.Insert.NAME, Item.getName(item));
			}

			for (Phone phone : item.phones) {
				// Unknown or null type strings keep TYPE_OTHER. In this path both "private-mobile"
				// and "business-mobile" become TYPE_MOBILE.
				int phoneType = ContactsContract.CommonDataKinds.Phone.TYPE_OTHER;
				if (phone.type != null) {
					if (phone.type.equals("private")) {
						phoneType = ContactsContract.CommonDataKinds.Phone.TYPE_HOME;
					} else if (phone.type.equals("private-mobile")) {
						phoneType = ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE;
					} else if (phone.type.equals("private-fax")) {
						phoneType = ContactsContract.CommonDataKinds.Phone.TYPE_FAX_HOME;
					} else if (phone.type.equals("business")) {
						phoneType = ContactsContract.CommonDataKinds.Phone.TYPE_WORK;
					} else if (phone.type.equals("business-mobile")) {
						phoneType = ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE;
					} else if (phone.type.equals("business-fax")) {
						phoneType = ContactsContract.CommonDataKinds.Phone.TYPE_FAX_WORK;
					}
				}
				if (phoneType != -1) {
					// An empty number is skipped, leaving any earlier phone extras in place.
					if (phoneType != -1 && !TextUtils.isEmpty(phone.number)) {
						contactIntent.putExtra(ContactsContract.Intents.Insert.PHONE_TYPE, phoneType);
						contactIntent.putExtra(ContactsContract.Intents.Insert.PHONE, phone.number);
					}
				}
			}

			for (Email email : item.emails) {
				if (email.type != null) {
					email.type.equals("business");
				}

				// Only above GINGERBREAD_MR1, that is API 11 and later, are emails sent, since
				// that is where the Insert.DATA extra exists. On older devices no email reaches
				// the editor.
				if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1) {
					contactIntent.putExtra(ContactsContract.Intents.Insert.EMAIL, email.address);

					// Each email builds a new one-row DATA list with TYPE_CUSTOM and no label,
					// replacing the list set for the previous email. The EMAIL extra carries the
					// same address.
					ArrayList<ContentValues> data = new ArrayList<ContentValues>();
					ContentValues row4 = new ContentValues();
					row4.put(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.Email.CONTENT_ITEM_TYPE);
					row4.put(ContactsContract.CommonDataKinds.Email.TYPE,
							ContactsContract.CommonDataKinds.Email.TYPE_CUSTOM);
					row4.put(ContactsContract.CommonDataKinds.Email.DATA, email.address);
					data.add(row4);
					contactIntent.putParcelableArrayListExtra(ContactsContract.Intents.Insert.DATA, data);
				}
			}

			for (Url url : item.urls) {
				int urlType;
				// "business" gives TYPE_WORK; any other or null type gives TYPE_HOME.
				if (url != null && url.type != null && url.type.equals("business")) {
					urlType = ContactsContract.CommonDataKinds.Website.TYPE_WORK;
				} else {
					urlType = ContactsContract.CommonDataKinds.Website.TYPE_HOME;
				}
				if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1) {

					ArrayList<ContentValues> data = new ArrayList<ContentValues>();

					ContentValues row4 = new ContentValues();
					row4.put(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.Website.CONTENT_ITEM_TYPE);
					row4.put(ContactsContract.CommonDataKinds.Website.TYPE, urlType);
					row4.put(ContactsContract.CommonDataKinds.Website.URL, url.address);
					data.add(row4);

					// This replaces any DATA list set by the email loop or an earlier URL. After
					// both loops DATA holds the last URL row when there are URLs, otherwise the
					// last email row.
					contactIntent.putParcelableArrayListExtra(ContactsContract.Intents.Insert.DATA, data);
				}
			}
			// Builds one free-form postal string from street, state, zip, city and country,
			// skipping empty parts. For example, street "Main St 1", no state, zip "12345", city
			// "Springfield" and country "X" give "Main St 1\n12345 Springfield\nX".
			for (Address address : item.addresses) {
				if (address != null) {
					String postal = "";
					String street = Address.getStreet(address);
					if (!TextUtils.isEmpty(street)) {
						postal += street;
					}
					String state = address.state;
					if (!TextUtils.isEmpty(state)) {
						if (postal.length() > 0) {
							postal += "\n";
						}
						postal += state;
					}
					String zip = address.zip;
					if (!TextUtils.isEmpty(zip)) {
						if (postal.length() > 0) {
							if (!TextUtils.isEmpty(street) || !TextUtils.isEmpty(state)) {
								postal += "\n";
							}

						}
						postal += zip;
					}
					String city = address.city;
					if (!TextUtils.isEmpty(city)) {
						if (postal.length() > 0) {
							// City follows zip on the same line with a space. Without a zip it
							// starts a new line after the street or state.
							if (postal.length() > 0 && !TextUtils.isEmpty(zip)) {
								postal += " ";
							} else if (postal.length() > 0 && (!TextUtils.isEmpty(street) || !TextUtils.isEmpty(state))) {
								postal += "\n";
							}
						}
						postal += city;
					}
					String country = address.country;
					if (!TextUtils.isEmpty(country)) {
						if (postal.length() > 0) {
							if (!TextUtils.isEmpty(street) || !TextUtils.isEmpty(state) || !TextUtils.isEmpty(zip) || !TextUtils.isEmpty(city)) {
								postal += "\n";
							}
						}
						postal += country;
					}
					// An address whose parts are all empty puts no extras. Otherwise it is passed
					// as TYPE_OTHER and replaces any earlier address.
					if (postal.length() > 0) {
						contactIntent.putExtra(ContactsContract.Intents.Insert.POSTAL_TYPE,
								ContactsContract.CommonDataKinds.StructuredPostal.TYPE_OTHER);
						contactIntent.putExtra(ContactsContract.Intents.Insert.POSTAL, postal);
					}
				}
			}
			// Exceptions are logged under the "contactsdk" tag. The caller still reports success.
			activity.startActivityForResult(contactIntent, 0);
		} catch (Exception e) {
			TelratoLog.logErrorWithException("contactsdk", "saveWithPhoneEditor exception ", e);
		}

	}

	/**
	 * A true result means the editor was requested, not that a contact was stored, since the user
	 * can still cancel there or the launch may have failed and been logged. Like save, it needs at
	 * least one phone and returns false when the first number already resolves to a contact.
	 */
	@Override
	public boolean saveWithPhoneEditor(Activity activity, Item item) {
		boolean exists = findPhone(activity, item.phones.get(0).number) != null;
		if (exists) {
			return false;
		}
		saveItemPhoneEditor(activity, item);
		return true;
	}

	/**
	 * A null projection returns every column. The int id is concatenated into the selection
	 * directly. Each row becomes one Address appended through Item.addAddress. The PO box is read
	 * here, though createAddress does not write it back.
	 */
	private void getAddress(Context context, int contactId, Item item) {
		Cursor adurCur = null;
		try {
			adurCur = context.getContentResolver().query(StructuredPostal.CONTENT_URI, null,
					StructuredPostal.CONTACT_ID + " = " + contactId, null, null);
			if (adurCur != null && adurCur.moveToFirst()) {
				int streetIdx = adurCur.getColumnIndex(StructuredPostal.STREET);
				int cityIdx = adurCur.getColumnIndex(StructuredPostal.CITY);
				int zipIdx = adurCur.getColumnIndex(StructuredPostal.POSTCODE);
				int stateIdx = adurCur.getColumnIndex(StructuredPostal.REGION);
				int poBoxIdx = adurCur.getColumnIndex(StructuredPostal.POBOX);
				int countryIdx = adurCur.getColumnIndex(StructuredPostal.COUNTRY);
				do {
					Address address = new Address();
					address.street = adurCur.getString(streetIdx);
					address.city = adurCur.getString(cityIdx);
					address.postbox = adurCur.getString(poBoxIdx);
					address.zip = adurCur.getString(zipIdx);
					address.state = adurCur.getString(stateIdx);
					address.country = adurCur.getString(countryIdx);
					Item.addAddress(item, address);
				} while (adurCur.moveToNext());
			}
		} catch (Exception e) {
			TelratoLog.logVerbose();
		} finally {
			if (adurCur != null) {
				try {
					adurCur.close();
				} catch (Exception e1) {
					TelratoLog.logVerbose();
				}
			}
		}
	}

	/**
	 * Adds one structured-postal insert per address, in list order.
	 */
	private void createAddress(ArrayList<ContentProviderOperation> ops, ArrayList<Integer> contactIds, Item item) {

		for (Address address : item.addresses) {
			createAddress(ops, contactIds, address);
		}
	}

	/**
	 * With contactIds, the row attaches to the existing raw contact contactIds.get(0), and only
	 * that first id is used. With null, it back-references the insert at index 0 of the same
	 * batch. In this class only null is passed.
	 */
	private void createAddress(ArrayList<ContentProviderOperation> ops, ArrayList<Integer> contactIds, Address address) {
		if (contactIds != null) {
			ops.add(ContentProviderOperation.newInsert(Data.CONTENT_URI).withValue(Data.RAW_CONTACT_ID, contactIds.get(0))
					.withValue(Data.MIMETYPE, StructuredPostal.CONTENT_ITEM_TYPE)
					.withValue(StructuredPostal.TYPE, StructuredPostal.TYPE_OTHER)
					.withValue(StructuredPostal.STREET, Address.getStreet(address))
					.withValue(StructuredPostal.CITY, address.city).withValue(StructuredPostal.REGION, address.state)
					.withValue(StructuredPostal.POSTCODE, address.zip).withValue(StructuredPostal.COUNTRY, address.country).build());
		} else {
			ops.add(ContentProviderOperation.newInsert(Data.CONTENT_URI).withValueBackReference(Data.RAW_CONTACT_ID, 0)
					.withValue(Data.MIMETYPE, StructuredPostal.CONTENT_ITEM_TYPE)
					.withValue(StructuredPostal.TYPE, StructuredPostal.TYPE_OTHER)
					.withValue(StructuredPostal.STREET, Address.getStreet(address))
					.withValue(StructuredPostal.CITY, address.city).withValue(StructuredPostal.REGION, address.state)
					.withValue(StructuredPostal.POSTCODE, address.zip).withValue(StructuredPostal.COUNTRY, address.country).build());
		}
	}

	/**
	 * Rows are dropped when TYPE is missing or not a number, because type stays -1, or when the
	 * number is empty. Types outside the switch, such as TYPE_OTHER, are kept as "unknown". For
	 * example, TYPE "2", which is TYPE_MOBILE, gives "private-mobile".
	 */
	private void getPhone(Context context, int contactId, Item item) {
		Cursor phoneCur = null;

		try {
			phoneCur = context.getContentResolver().query(CommonDataKinds.Phone.CONTENT_URI, null,
					ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = " + contactId, null, null);

			if (phoneCur != null) {
				int typeIdx = phoneCur.getColumnIndex(CommonDataKinds.Phone.TYPE);
				int numberIdx = phoneCur.getColumnIndex(CommonDataKinds.Phone.NUMBER);

				if (phoneCur.moveToFirst()) {
					do {
						Phone phone = new Phone();
						int type = -1;
						String strType = phoneCur.getString(typeIdx);
						if (strType != null && strType.length() > 0) {
							try {
								type = Integer.parseInt(strType);
							} catch (Exception e) {
								type = -1;
							}
						}
						switch (type) {
						case CommonDataKinds.Phone.TYPE_HOME:
							phone.type = "private";
							break;
						case CommonDataKinds.Phone.TYPE_FAX_HOME:
							phone.type = "private-fax";
							break;
						case CommonDataKinds.Phone.TYPE_MOBILE:
							phone.type = "private-mobile";
							break;
						case CommonDataKinds.Phone.TYPE_WORK:
							phone.type = "business";
							break;
						case CommonDataKinds.Phone.TYPE_FAX_WORK:
							phone.type = "business-fax";
							break;
						case CommonDataKinds.Phone.TYPE_WORK_MOBILE:
							phone.type = "business-mobile";
							break;
						default:
							phone.type = "unknown";
							break;
						}
						// The number is fetched separately for each check and then once more for
						// the assignment.
						if (type != -1 && phoneCur.getString(numberIdx) != null && phoneCur.getString(numberIdx).length() > 0) {
							phone.number = phoneCur.getString(numberIdx);
							Item.addPhone(item, phone);
						}
					} while (phoneCur.moveToNext());
				}
			}
		} catch (Exception e) {
			TelratoLog.logVerbose();
		} finally {
			if (phoneCur != null) {
				try {
					phoneCur.close();
				} catch (Exception e1) {
					TelratoLog.logVerbose();
				}
			}
		}
	}

	/**
	 * Unlike getPhone, this replaces item.phones rather than appending, and takes the id as a
	 * string that is concatenated unquoted into the selection. Type mapping and filtering match
	 * getPhone.
	 */
	public void setPhoneNumbersInItem(Context context, String contactId, Item item) {
		Cursor phoneCur = null;

		ArrayList<Phone> phoneList = new ArrayList<Phone>();

		try {
			String[] projection = { ContactsContract.CommonDataKinds.Phone.TYPE, ContactsContract.CommonDataKinds.Phone.NUMBER };

			phoneCur = context.getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, projection,
					ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = " + contactId, null, null);


			// A null cursor throws here. The catch logs it and the finally still assigns the empty
			// list.
			int typeIdx = phoneCur.getColumnIndex(ContactsContract.CommonDataKinds.Phone.TYPE);
			int numberIdx = phoneCur.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER);

			if (phoneCur.moveToFirst()) {
				do {
					Phone phone = new Phone();
					int type = -1;
					String strType = phoneCur.getString(typeIdx);
					if (strType != null && strType.length() > 0) {
						try {
							type = Integer.parseInt(strType);
						} catch (Exception e) {
							type = -1;
						}
					}

					switch (type) {
					case ContactsContract.CommonDataKinds.Phone.TYPE_HOME:
						phone.type = "private";
						break;
					case ContactsContract.CommonDataKinds.Phone.TYPE_FAX_HOME:
						phone.type = "private-fax";
						break;
					case ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE:
						phone.type = "private-mobile";
						break;
					case ContactsContract.CommonDataKinds.Phone.TYPE_WORK:
						phone.type = "business";
						break;
					case ContactsContract.CommonDataKinds.Phone.TYPE_FAX_WORK:
						phone.type = "business-fax";
						break;
					case ContactsContract.CommonDataKinds.Phone.TYPE_WORK_MOBILE:
						phone.type = "business-mobile";
						break;
					default:
						phone.type = "unknown";
						break;
					}
					if (type != -1 && phoneCur.getString(numberIdx) != null && phoneCur.getString(numberIdx).length() > 0) {
						phone.number = phoneCur.getString(numberIdx);
						phoneList.add(phone);
					}
				} while (phoneCur.moveToNext());
			}
		} catch (Exception e) {
			TelratoLog.logVerbose();
		} finally {
			if (phoneCur != null) {
				phoneCur.close();
			}
			// Assigned in finally, so on failure the item gets the rows read so far, possibly
			// none.
			item.phones = phoneList;
		}
	}

	/**
	 * Adds one phone insert per phone, in list order.
	 */
	private void createPhone(ArrayList<ContentProviderOperation> ops, ArrayList<Integer> contactIds, Item item) {

		for (Phone phone : item.phones) {
			createPhone(ops, contactIds, phone);
		}
	}

	/**
	 * Reverses getPhone's mapping, so "private-fax" becomes TYPE_FAX_HOME and reads back as
	 * "private-fax". "business-mobile" becomes TYPE_WORK_MOBILE. "unknown", null and unrecognised
	 * strings fall back to TYPE_OTHER.
	 */
	private void createPhone(ArrayList<ContentProviderOperation> ops, ArrayList<Integer> contactIds, Phone phone) {
		int phoneType = CommonDataKinds.Phone.TYPE_OTHER;
		if (phone.type != null) {
			if (phone.type.equals("private")) {
				phoneType = CommonDataKinds.Phone.TYPE_HOME;
			} else if (phone.type.equals("private-mobile")) {
				phoneType = CommonDataKinds.Phone.TYPE_MOBILE;
			} else if (phone.type.equals("private-fax")) {
				phoneType = CommonDataKinds.Phone.TYPE_FAX_HOME;
			} else if (phone.type.equals("business")) {
				phoneType = CommonDataKinds.Phone.TYPE_WORK;
			} else if (phone.type.equals("business-mobile")) {
				phoneType = CommonDataKinds.Phone.TYPE_WORK_MOBILE;
			} else if (phone.type.equals("business-fax")) {
				phoneType = CommonDataKinds.Phone.TYPE_FAX_WORK;
			}
		}

		if (phoneType != -1) {
			// The contactIds choice works the same way as in createAddress.
			if (contactIds != null) {
				ops.add(ContentProviderOperation.newInsert(Data.CONTENT_URI).withValue(Data.RAW_CONTACT_ID, contactIds.get(0))
						.withValue(Data.MIMETYPE, CommonDataKinds.Phone.CONTENT_ITEM_TYPE).withValue(CommonDataKinds.Phone.TYPE, phoneType)
						.withValue(CommonDataKinds.Phone.NUMBER, phone.number).build());
			} else {
				ops.add(ContentProviderOperation.newInsert(Data.CONTENT_URI).withValueBackReference(Data.RAW_CONTACT_ID, 0)
						.withValue(Data.MIMETYPE, CommonDataKinds.Phone.CONTENT_ITEM_TYPE).withValue(CommonDataKinds.Phone.TYPE, phoneType)
						.withValue(CommonDataKinds.Phone.NUMBER, phone.number).build());
			}
		}
	}

	/**
	 * HOME maps to "private", WORK to "business", and every other parsed type also to "private". A
	 * missing or non-numeric TYPE leaves -1, and that row is dropped, as is an empty address. The
	 * address comes from the DATA column.
	 */
	private void getEmail(Context context, int contactId, Item item) {
		Cursor emailCur = null;
		try {
			emailCur = context.getContentResolver().query(CommonDataKinds.Email.CONTENT_URI, null,
					CommonDataKinds.Email.CONTACT_ID + " = " + contactId, null, null);
			if (emailCur != null) {
				int typeIdx = emailCur.getColumnIndex(CommonDataKinds.Email.TYPE);
				int addressIdx = emailCur.getColumnIndex(CommonDataKinds.Email.DATA);

				if (emailCur.moveToFirst()) {
					do {
						Email email = new Email();
						int type = -1;
						String strType = emailCur.getString(typeIdx);
						if (strType != null && strType.length() > 0) {
							try {
								type = Integer.parseInt(strType);
							} catch (Exception e) {
								type = -1;
							}
						}
						switch (type) {
						case CommonDataKinds.Email.TYPE_HOME:
							email.type = "private";
							break;
						case CommonDataKinds.Email.TYPE_WORK:
							email.type = "business";
							break;
						default:
							email.type = "private";
							break;
						}
						if (type != -1 && emailCur.getString(addressIdx) != null && emailCur.getString(addressIdx).length() > 0) {
							email.address = emailCur.getString(addressIdx);
							Item.addEmail(item, email);
						}
					} while (emailCur.moveToNext());
				}
			}
		} catch (Exception e) {
			TelratoLog.logVerbose();
		} finally {
			if (emailCur != null) {
				try {
					emailCur.close();
				} catch (Exception e1) {
					TelratoLog.logVerbose();
				}
			}
		}
	}

	/**
	 * Adds one email insert per email, in list order.
	 */
	private void createEmail(ArrayList<ContentProviderOperation> ops, ArrayList<Integer> contactIds, Item item) {
		for (Email email : item.emails) {
			createEmail(ops, contactIds, email);
		}
	}

	/**
	 * Only "business" gives TYPE_WORK; anything else, including null, gives TYPE_HOME. An email
	 * read from a TYPE_OTHER row as "private" is therefore written back as TYPE_HOME.
	 */
	private void createEmail(ArrayList<ContentProviderOperation> ops, ArrayList<Integer> contactIds, Email email) {
		int emailType = CommonDataKinds.Email.TYPE_HOME;
		if (email.type != null) {
			if (email.type.equals("business")) {
				emailType = CommonDataKinds.Email.TYPE_WORK;
			}
		}

		if (contactIds != null) {
			ops.add(ContentProviderOperation.newInsert(Data.CONTENT_URI).withValue(Data.RAW_CONTACT_ID, contactIds.get(0))
					.withValue(Data.MIMETYPE, CommonDataKinds.Email.CONTENT_ITEM_TYPE).withValue(CommonDataKinds.Email.TYPE, emailType)
					.withValue(CommonDataKinds.Email.DATA, email.address).build());
		} else {
			ops.add(ContentProviderOperation.newInsert(Data.CONTENT_URI).withValueBackReference(Data.RAW_CONTACT_ID, 0)
					.withValue(Data.MIMETYPE, CommonDataKinds.Email.CONTENT_ITEM_TYPE).withValue(CommonDataKinds.Email.TYPE, emailType)
					.withValue(CommonDataKinds.Email.DATA, email.address).build());
		}
	}

	/**
	 * Adds one website insert per URL, in list order.
	 */
	private void createUrl(ArrayList<ContentProviderOperation> ops, ArrayList<Integer> contactIds, Item item) {
		for (Url url : item.urls) {
			createUrl(ops, contactIds, url);
		}
	}

	/**
	 * "business" gives TYPE_WORK; any other or null type gives TYPE_HOME. The address is written
	 * unchanged as the URL.
	 */
	private void createUrl(ArrayList<ContentProviderOperation> ops, ArrayList<Integer> contactIds, Url url) {
		int urlType = CommonDataKinds.Website.TYPE_HOME;
		if ((url.type != null) && url.type.equals("business")) {
			urlType = CommonDataKinds.Website.TYPE_WORK;
		}

		if (contactIds != null) {
			ops.add(ContentProviderOperation.newInsert(Data.CONTENT_URI).withValue(Data.RAW_CONTACT_ID, contactIds.get(0))
					.withValue(Data.MIMETYPE, CommonDataKinds.Website.CONTENT_ITEM_TYPE).withValue(CommonDataKinds.Website.TYPE, urlType)
					.withValue(CommonDataKinds.Website.URL, url.address).build());
		} else {
			ops.add(ContentProviderOperation.newInsert(Data.CONTENT_URI).withValueBackReference(Data.RAW_CONTACT_ID, 0)
					.withValue(Data.MIMETYPE, CommonDataKinds.Website.CONTENT_ITEM_TYPE).withValue(CommonDataKinds.Website.TYPE, urlType)
					.withValue(CommonDataKinds.Website.URL, url.address).build());
		}
	}

}
