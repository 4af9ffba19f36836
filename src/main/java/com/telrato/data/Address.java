/*
 * A Serializable holder for one postal address. Every field starts as null. The static getStreet
 * joins the street and the number into one display line.
 */
package com.telrato.data;

import java.io.Serializable;

/**
 * A postal address of an item. The street number is kept apart from the street.
 */
public class Address implements Serializable {

    public String street = null;
    public String streetNo = null;
    public String city = null;
    public String postbox = null;
    public String zip = null;
    public String state = null;
    public String country = null;

    /**
     * The street line: street and number joined by a space, e.g. "Main Street 12". Null when
     * neither is set.
     */
    public static String getStreet(Address address) {
        if (address == null) {
            return null;
        }
        // An empty string counts as missing, the same as null.
        boolean hasStreet = address.street != null && address.street.length() > 0;
        boolean hasNo = address.streetNo != null && address.streetNo.length() > 0;
        if (hasStreet && hasNo) {
            return address.street + " " + address.streetNo;
        }
        if (hasStreet) {
            return address.street;
        }
        // With only a number set, the number alone is returned, e.g. "12".
        return hasNo ? address.streetNo : null;
    }

    @Override
    public String toString() {
        return "Address [street=" + street + ", streetNo=" + streetNo + ", zip=" + zip + ", city=" + city
                + ", state=" + state + ", country=" + country + ", postbox=" + postbox + "]";
    }
}
