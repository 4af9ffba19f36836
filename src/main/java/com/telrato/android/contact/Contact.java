package com.telrato.android.contact;

/**
 * Result of a phone lookup in the contacts provider: contact id, lookup key, display name and the
 * number that was looked up.
 */
public class Contact {

    private final int id;
    private final int rawId;
    private final String lookupKey;
    private final String name;
    private final String number;

    public Contact(int id, int rawId, String lookupKey, String name, String number) {
        this.id = id;
        this.rawId = rawId;
        this.lookupKey = lookupKey;
        this.name = name;
        this.number = number;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    @Override
    public String toString() {
        return "Contact [id=" + id + ", lookupKey=" + lookupKey + ", name=" + name + ", number=" + number + "]";
    }
}
