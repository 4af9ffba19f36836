/*
 * Holds one url entry read from JSON. fromJson leaves type null and address empty when the
 * matching key is missing or unreadable.
 */
package com.telrato.data;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The purpose of this class is to hold item's url
 */

public class Url implements Serializable {

    public String type = null;
    public String address = "";

    @Override
    public String toString() {

        StringBuilder builder = new StringBuilder();

        builder.append("Url [type=");
        builder.append(type);
        builder.append(", address=");
        builder.append(address);
        builder.append("]");

        return builder.toString();
    }

    public static Url fromJson(JSONObject jObject) {
        Url url = new Url();

        try {
            url.type = jObject.getString("type");
        } catch (JSONException e) {
        }

        try {
            url.address = jObject.getString("address");
        } catch (JSONException e) {
        }

        return url;
    }

}
