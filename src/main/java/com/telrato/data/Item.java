/*
 * Holds one search result, and builds it from the JSON of a search reply in fromJson. The static
 * helpers read the first phone, address or category and return null (or "" for getZipAndCity)
 * instead of throwing when the item or the list is missing. This lets views call them on a
 * possibly null item. The add helpers append to the lists, which start empty and are never
 * replaced here.
 */
package com.telrato.data;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * One search result or contact entry: name, phones, addresses, e-mails, urls, rating and source.
 * The static helpers read the first phone, the first address and the first category.
 */
public class Item implements Serializable {

    public String itemId = null;
    public String name = null;
    /** Outside 0..100 means "no rating" (the rating bar is hidden). */
    public float rating = -1.0f;
    public boolean ratingEnabled = false;
    public boolean business = false;
    public boolean tbContact = false;
    public String datasourceId = null;
    /** Never null: the views call equals on it. */
    public String datasourceName = "";
    public String datasourceUrl = null;
    /**
     * Lists start empty, so fromJson and the add helpers can append to them without null checks.
     */
    public ArrayList<String> categories = new ArrayList<String>();
    public ArrayList<Phone> phones = new ArrayList<Phone>();
    public ArrayList<Address> addresses = new ArrayList<Address>();
    public ArrayList<Email> emails = new ArrayList<Email>();
    public ArrayList<Url> urls = new ArrayList<Url>();

    public static Phone getFirstPhone(Item item) {
        if (item == null || item.phones == null || item.phones.isEmpty()) {
            return null;
        }
        return item.phones.get(0);
    }

    public static String getName(Item item) {
        return item == null ? null : item.name;
    }

    private static Address getFirstAddress(Item item) {
        if (item == null || item.addresses == null || item.addresses.isEmpty()) {
            return null;
        }
        return item.addresses.get(0);
    }

    /** The street of the first address without its number, null when there is none. */
    public static String getStreet(Item item) {
        // Only the street part is returned here; Address.getStreet is the one that joins street
        // and number.
        Address address = getFirstAddress(item);
        if (address == null || address.street == null || address.street.length() == 0) {
            return null;
        }
        return address.street;
    }

    public static String getStreetNo(Item item) {
        Address address = getFirstAddress(item);
        // An empty number is returned as null, like an empty street.
        if (address == null || address.streetNo == null || address.streetNo.length() == 0) {
            return null;
        }
        return address.streetNo;
    }

    /** "zip city" of the first address; "" when neither is known. */
    public static String getZipAndCity(Item item) {
        Address address = getFirstAddress(item);
        if (address == null) {
            return "";
        }
        StringBuilder builder = new StringBuilder();
        if (address.zip != null && address.zip.length() > 0) {
            builder.append(address.zip);
        }
        if (address.city != null && address.city.length() > 0) {
            if (builder.length() > 0) {
                builder.append(" ");
            }
            builder.append(address.city);
        }
        return builder.toString();
    }

    /**
     * Unlike getStreet, these three return the stored value as is, so an empty string comes back
     * as "".
     */
    public static String getCity(Item item) {
        Address address = getFirstAddress(item);
        return address == null ? null : address.city;
    }

    public static String getZip(Item item) {
        Address address = getFirstAddress(item);
        return address == null ? null : address.zip;
    }

    public static String getCountry(Item item) {
        Address address = getFirstAddress(item);
        return address == null ? null : address.country;
    }

    public static String getFirstCategory(Item item) {
        if (item == null || item.categories == null || item.categories.isEmpty()) {
            return null;
        }
        return item.categories.get(0);
    }

    /**
     * These need a non-null item; unlike the getters they do not check for one.
     */
    public static void addPhone(Item item, Phone phone) {
        item.phones.add(phone);
    }

    public static void addAddress(Item item, Address address) {
        item.addresses.add(address);
    }

    public static void addEmail(Item item, Email email) {
        item.emails.add(email);
    }

    /**
     * Parses one element of a search reply's "items" array. Keys: id, name, rating, rating_enabled,
     * business, tb_contact, datasource_id, datasource_name, datasource_url, categories[],
     * phones[{number,type}], addresses[{street,street_no,zip,city,state,country,postbox}],
     * emails[{type,address}], urls[{type,address}]. Missing keys keep the defaults.
     */
    public static Item fromJson(JSONObject jObject) {
        Item item = new Item();

        item.itemId = jObject.optString("id", null);
        item.name = jObject.optString("name", null);
        // A missing rating falls back to -1, which is outside 0..100 and so counts as no rating.
        item.rating = (float) jObject.optDouble("rating", -1.0);
        item.ratingEnabled = jObject.optBoolean("rating_enabled", false);
        item.business = jObject.optBoolean("business", false);
        item.tbContact = jObject.optBoolean("tb_contact", false);
        item.datasourceId = jObject.optString("datasource_id", null);
        // Defaults to "" rather than null for a missing key.
        item.datasourceName = jObject.optString("datasource_name", "");
        item.datasourceUrl = jObject.optString("datasource_url", null);

        JSONArray array = jObject.optJSONArray("categories");
        // A missing or non-array key leaves the list empty; the null check sits in the loop
        // condition.
        for (int i = 0; array != null && i < array.length(); i++) {
            item.categories.add(array.optString(i));
        }

        array = jObject.optJSONArray("phones");
        for (int i = 0; array != null && i < array.length(); i++) {
            JSONObject obj = array.optJSONObject(i);
            // Entries that are not objects are skipped rather than added as blanks.
            if (obj == null) {
                continue;
            }
            Phone phone = new Phone();
            phone.number = obj.optString("number", null);
            // Falls back to "unknown", the same default as Phone.type.
            phone.type = obj.optString("type", "unknown");
            item.phones.add(phone);
        }

        array = jObject.optJSONArray("addresses");
        for (int i = 0; array != null && i < array.length(); i++) {
            JSONObject obj = array.optJSONObject(i);
            if (obj == null) {
                continue;
            }
            Address address = new Address();
            address.street = obj.optString("street", null);
            address.streetNo = obj.optString("street_no", null);
            address.zip = obj.optString("zip", null);
            address.city = obj.optString("city", null);
            address.state = obj.optString("state", null);
            address.country = obj.optString("country", null);
            address.postbox = obj.optString("postbox", null);
            item.addresses.add(address);
        }

        array = jObject.optJSONArray("emails");
        for (int i = 0; array != null && i < array.length(); i++) {
            JSONObject obj = array.optJSONObject(i);
            if (obj == null) {
                continue;
            }
            Email email = new Email();
            email.type = obj.optString("type", null);
            email.address = obj.optString("address", null);
            item.emails.add(email);
        }

        array = jObject.optJSONArray("urls");
        for (int i = 0; array != null && i < array.length(); i++) {
            JSONObject obj = array.optJSONObject(i);
            if (obj != null) {
                // Each url object is parsed by Url.fromJson, and non-object entries are skipped as
                // above.
                item.urls.add(Url.fromJson(obj));
            }
        }

        return item;
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append("Item [itemId=").append(itemId);
        builder.append(", name=").append(name);
        builder.append(", rating=").append(rating);
        builder.append(", business=").append(business);
        builder.append(", datasourceId=").append(datasourceId);
        builder.append(", datasourceName=").append(datasourceName);
        builder.append(", datasourceUrl=").append(datasourceUrl);
        builder.append(", categories=").append(categories);
        builder.append(", phones=").append(phones);
        builder.append(", addresses=").append(addresses);
        builder.append(", emails=").append(emails);
        builder.append(", urls=").append(urls);
        builder.append("]");
        return builder.toString();
    }
}
