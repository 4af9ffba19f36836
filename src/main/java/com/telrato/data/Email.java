/*
 * A plain Serializable holder for one e-mail address and its type; both fields start as null.
 */
package com.telrato.data;

import java.io.Serializable;

/**
 * An e-mail address of an item; type is "private" or "business".
 */
public class Email implements Serializable {

    public String type = null;
    public String address = null;

    @Override
    public String toString() {
        return "Email [type=" + type + ", address=" + address + "]";
    }
}
