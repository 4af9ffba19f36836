/*
 * Holds the contact id and display name from a phone lookup; both are set once in the constructor
 * and only read afterwards.
 */
package com.telrato.android.contact;

/**
 * Result of a phone lookup in the contacts provider: contact id and display name. The constructor
 * takes the lookup's other values too (raw id, lookup key, number), but nothing reads them.
 */
public class Contact {

    private final int id;
    private final String name;

    public Contact(int id, int rawId, String lookupKey, String name, String number) {
        this.id = id;
        this.name = name;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
