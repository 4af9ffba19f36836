/*
 * Holds the result of one search response: a return code and the items parsed from it. fromJson
 * reads ret and, only when it is 0, turns each element of the items array into an Item through
 * Item.fromJson. The static helpers add to and read from the items list after null checks.
 */
package com.telrato.data;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The purpose of this class is to keep all(all types) items related to current search
 */

public class Search implements Serializable {

    /**
     * Stays -1 when the JSON has no readable ret, and that also skips item parsing.
     */
    public Integer ret = -1;
    private String clid = "";
    public ArrayList<Item> items = new ArrayList<Item>();

    public static void addItem(Search search, Item item) {

        if (search.items != null) {
            search.items.add(item);
        }

    }

    /**
     * Returns null for a null search, a null list or an empty list; otherwise it returns the item
     * at index 0.
     */
    public static Item getFirstItem(Search search) {

        if (search == null) {
            return null;
        }

        if (search.items == null) {
            return null;
        }

        if (search.items.size() > 0) {
            return search.items.get(0);
        }

        return null;

    }

    public static Search fromJson(JSONObject jObject) {
        Search result = new Search();

        try {
            result.ret = jObject.getInt("ret");
        } catch (JSONException e) {
        }

        if (result.ret == 0) {

            try {

                // A failing element ends the loop through the catch, and the items already added
                // are kept. For example, a failure at index 2 leaves items 0 and 1.
                JSONArray items = jObject.getJSONArray("items");
                for (int i = 0; i < items.length(); i++) {
                    JSONObject item = items.getJSONObject(i);
                    Item toAdd = Item.fromJson(item);
                    result.items.add(toAdd);
                }

            } catch (JSONException e) {
            }

        }

        return result;
    }

    @Override
    public String toString() {

        StringBuilder builder = new StringBuilder();

        builder.append("Search [ret=");
        builder.append(ret);
        builder.append(", clid=");
        builder.append(clid);

        for (Item item : items) {
            builder.append(item.toString());
        }

        builder.append("]");

        return builder.toString();

    }

}
