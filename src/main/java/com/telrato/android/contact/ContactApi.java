/*
 * Abstract phone-to-contact lookup with one shared instance: getApi creates a ContactApiSdk5 on
 * its first call and returns that same instance afterwards. Subclasses implement the lookups.
 * getName and getContact simply forward to findPhone and getContactByPhone, and find tests an
 * item's numbers against findPhone.
 */
package com.telrato.android.contact;

import android.app.Activity;
import android.content.Context;

import com.telrato.data.Item;
import com.telrato.data.Phone;

public abstract class ContactApi {
    public static ContactApi getApi() {
        if (api == null) {
            api = new ContactApiSdk5();
        }
        
        return api;
    }
    
    public abstract boolean isSyncData(Context context, Contact contact);
    
    public abstract boolean save(Context context, Item item);
    
    public abstract boolean saveWithPhoneEditor(Activity activity, Item item);
    
    public abstract String findPhone(Context context, String phone);

    /**
     * Returns true at the first phone whose number findPhone resolves to non-null; returns false
     * when phones is null or empty, or when no number matches.
     */
    public boolean find(Context context, final Item item) {
    	if (item.phones == null)
    		return false;
       	for(final Phone phone : item.phones) {
    		if(find(context, phone.number))
    			return true;
		}
    	return false;
    }

    public String getName(Context context, final String phone) {
    	return findPhone(context, phone);
    }

    public Contact getContact(Context context, final String phone) {
    	return getContactByPhone(context, phone);
    }
    
    public abstract Contact getContactByPhone(Context context, String phone);

    public abstract Item getContactItem(Context context, int contactId);

    private boolean find(Context context, final String phone) {
    	return findPhone(context, phone) != null;
    }
    
    private static ContactApi api;
    
}
