/*
 * Parses one targeting list description from JSON into package-visible fields. ReplyTargetingList
 * copies those fields in its constructor and shares the same dataList object. Each key is read
 * separately, so a missing key leaves that field null, or the list empty, without stopping the
 * others.
 */
package com.telrato.data;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TargetingNameList implements Serializable {

    String name          = null;
    String version       = null;
    String type          = null;
    String targetingKey  = null;
    String targetingValue = null;
    List<String> dataList = new ArrayList<String>();

    public static TargetingNameList fromJson(JSONObject jObject) {
        TargetingNameList item = new TargetingNameList();

        try {
            item.name = jObject.getString("name");
        } catch (JSONException e) {
        }

        try {
            item.targetingKey = jObject.getString("targeting_key");
        } catch (JSONException e) {
        }

        try {
            item.targetingValue = jObject.getString("targeting_value");
        } catch (JSONException e) {
        }

        try {
            JSONArray data = jObject.getJSONArray("data");

            int counter = 0;
            // isNull is true both past the end of the array and at a JSON null, so reading stops
            // at the first null. For example, ["a", null, "b"] yields only a.
            while (!data.isNull(counter)) {
                item.dataList.add(data.getString(counter));
                counter++;
            }

        } catch (JSONException e) {
        }

        try {
            item.version = jObject.getString("version");
        } catch (JSONException e) {
        }

        try {
            item.type = jObject.getString("type");
        } catch (JSONException e) {
        }

        return item;
    }
}
