/*
 * Converts a ReplyBannerProfile to and from JSON for Gson by using the profile's getters and
 * setters rather than reflection over its fields. serialize always writes all five keys and turns
 * null strings into JSON null. deserialize sets only the keys that are present, so absent keys
 * keep whatever the new profile starts with. The toJson and toString helpers map between null and
 * JSON null in both directions.
 */
package com.telrato.data.de_serializers;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;
import com.telrato.data.ReplyBannerProfile;

import java.lang.reflect.Type;
import java.util.Map;

/**
 * Writes and reads a ReplyBannerProfile as
 * {"name":..,"type":..,"provider":..,"info":..,"data":{key:value,..}} through its public API.
 * The banner part of a server reply uses the same shape.
 */
public class ReplyBannerProfileDeSerializer implements JsonSerializer<ReplyBannerProfile>,
        JsonDeserializer<ReplyBannerProfile> {

    @Override
    public JsonElement serialize(ReplyBannerProfile src, Type typeOfSrc, JsonSerializationContext context) {
        // Keys are always written, even for null values, so the output has a fixed shape.
        JsonObject obj = new JsonObject();
        obj.add("name", toJson(src.getProfileName()));
        obj.add("type", toJson(src.getType()));
        obj.add("provider", toJson(src.getProvider()));
        obj.add("info", toJson(src.getInfo()));
        JsonObject data = new JsonObject();
        // getProfileData must not return null; each entry becomes one string member of "data".
        for (Map.Entry<String, String> entry : src.getProfileData().entrySet()) {
            data.add(entry.getKey(), toJson(entry.getValue()));
        }
        obj.add("data", data);
        return obj;
    }

    @Override
    public ReplyBannerProfile deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context)
            throws JsonParseException {
        // Anything other than an object, including JSON null, is rejected with a
        // JsonParseException.
        if (!json.isJsonObject()) {
            throw new JsonParseException("banner profile is not an object: " + json);
        }
        JsonObject obj = json.getAsJsonObject();
        ReplyBannerProfile profile = new ReplyBannerProfile();
        // A present key with a null value sets the field to null, while an absent key leaves the
        // field untouched.
        if (obj.has("name")) {
            profile.setProfileName(toString(obj.get("name")));
        }
        if (obj.has("type")) {
            profile.setType(toString(obj.get("type")));
        }
        if (obj.has("provider")) {
            profile.setProvider(toString(obj.get("provider")));
        }
        if (obj.has("info")) {
            profile.setInfo(toString(obj.get("info")));
        }
        JsonElement data = obj.get("data");
        // A missing "data" member, or one that is not an object, adds nothing.
        if (data != null && data.isJsonObject()) {
            for (Map.Entry<String, JsonElement> entry : data.getAsJsonObject().entrySet()) {
                // Values must be primitives or null; numbers and booleans are stored as their
                // string form, e.g. 5 becomes "5".
                profile.addProfileData(entry.getKey(), toString(entry.getValue()));
            }
        }
        return profile;
    }

    private static JsonElement toJson(String value) {
        return value == null ? JsonNull.INSTANCE : new JsonPrimitive(value);
    }

    private static String toString(JsonElement element) {
        // Maps JSON null and absent values to Java null; any other element must allow getAsString.
        return element == null || element.isJsonNull() ? null : element.getAsString();
    }
}
