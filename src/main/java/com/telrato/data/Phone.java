/*
 * A Serializable holder for one phone number and its type. The number starts as null.
 */
package com.telrato.data;

import java.io.Serializable;

/**
 * A phone number of an item with its type ("private", "private-mobile", "private-fax", "business",
 * "business-mobile", "business-fax" or "unknown").
 */
public class Phone implements Serializable {

    public String number = null;
    /**
     * Starts as "unknown", so an untyped phone never has a null type.
     */
    public String type = "unknown";

    @Override
    public String toString() {
        return "Phone [number=" + number + ", type=" + type + "]";
    }
}
