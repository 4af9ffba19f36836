/*
 * Streams a ReplyTargetingList to and from Gson's JsonReader and JsonWriter. write emits a fixed
 * object with all six keys. read fills a new list through its setters and through
 * addDataListValue, and it skips keys it does not know. Null is accepted at the top level, for
 * each string field, for the "data" array and for its elements, so a value that write produces can
 * be read back.
 */
package com.telrato.data.de_serializers;

import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;
import com.telrato.data.ReplyTargetingList;

import java.io.IOException;

/**
 * Writes and reads a ReplyTargetingList as
 * {"name":..,"version":..,"type":..,"key":..,"value":..,"data":[..]}; a null list is JSON null.
 */
public class ReplyTargetingListTypeAdapter extends TypeAdapter<ReplyTargetingList> {

    @Override
    public void write(JsonWriter out, ReplyTargetingList value) throws IOException {
        // A null list is written as JSON null, and read returns null for it.
        if (value == null) {
            out.nullValue();
            return;
        }
        out.beginObject();
        out.name("name").value(value.getListName());
        // The version goes out as a JSON string, through the String overload of value.
        out.name("version").value(value.getListVersion());
        out.name("type").value(value.getListType());
        out.name("key").value(value.getTargetingKey());
        out.name("value").value(value.getTargetingVal());
        out.name("data");
        // A null data list is written as JSON null, which read skips, so the list stays empty
        // after reading.
        if (value.getDataList() == null) {
            out.nullValue();
        } else {
            out.beginArray();
            for (String data : value.getDataList()) {
                out.value(data);
            }
            out.endArray();
        }
        out.endObject();
    }

    @Override
    public ReplyTargetingList read(JsonReader in) throws IOException {
        // The null has to be consumed before returning, or the reader stays at the same token.
        if (in.peek() == JsonToken.NULL) {
            in.nextNull();
            return null;
        }
        ReplyTargetingList list = new ReplyTargetingList();
        in.beginObject();
        while (in.hasNext()) {
            String name = in.nextName();
            if (name.equals("data")) {
                // A null "data" adds nothing; continue moves on to the next key.
                if (in.peek() == JsonToken.NULL) {
                    in.nextNull();
                    continue;
                }
                in.beginArray();
                while (in.hasNext()) {
                    // Each element is appended in order; a null element is appended as null.
                    list.addDataListValue(nextString(in));
                }
                in.endArray();
                continue;
            }
            if (name.equals("name")) {
                list.setListName(nextString(in));
            } else if (name.equals("version")) {
                list.setListVersion(nextString(in));
            } else if (name.equals("type")) {
                list.setListType(nextString(in));
            } else if (name.equals("key")) {
                list.setTargetingKey(nextString(in));
            } else if (name.equals("value")) {
                list.setTargetingVal(nextString(in));
            } else {
                // Unknown keys are skipped whole, even when they hold nested objects or arrays.
                in.skipValue();
            }
        }
        in.endObject();
        return list;
    }

    /**
     * Returns null for JSON null; JsonReader.nextString also accepts numbers, so a numeric version
     * such as 3 is read as "3".
     */
    private static String nextString(JsonReader in) throws IOException {
        if (in.peek() == JsonToken.NULL) {
            in.nextNull();
            return null;
        }
        return in.nextString();
    }
}
