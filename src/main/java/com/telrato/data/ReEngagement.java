/*
 * Holds one re-engagement message: its type, id, name, text, url, optional banner image bytes,
 * active date interval, list id, button colors and an application-icon flag. It is built from
 * explicit values, from fixed defaults, or from a JSON object through fromJson. fromJson starts
 * from the no-argument defaults and overwrites only the fields whose keys are present and
 * readable, so a missing key keeps its default. equals and hashCode cover the same twelve fields,
 * which keeps the hash consistent with equality.
 */
package com.telrato.data;

import android.graphics.Color;
import android.util.Base64;

import java.io.Serializable;
import java.text.DateFormat;
import java.text.ParseException;
import java.util.Arrays;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class ReEngagement implements Serializable {

    public enum ReEngagementType {
        STATIC_TEXT, STATIC_BANNER, DYNAMIC_TEXT, DYNAMIC_BANNER
    }

    private static final long serialVersionUID = -2461977859044109630L;
    private static final String TAG = ReEngagement.class.getName();
    public ReEngagementType type;
    public String id;
    public String name;
    public byte[] bitmapAsByteArray;
    public String url;
    public String message;
    /**
     * Always holds two elements, with the start at index 0 and the end at index 1.
     */
    public Date[] reEngagementInterval;
    public String listId;

    //Customisation colors
    public int buttonBackgroundColor;
    public int buttonBorderColor;
    public int buttonTextColor;

    public boolean showApplicationIcon;

    /**
     * startTime and endTime must be non-null, and their order does not matter. Fresh Date objects
     * are created, so later changes to the argument dates do not reach this instance.
     */
    public ReEngagement(String id, String name, ReEngagementType type, byte[] bitmapAsByteArray, String url, String message, Date startTime, Date endTime, String listId, int buttonBackgroundColor, int buttonBorderColor, int buttonTextColor, boolean showApplicationIcon) {
        this.type = type;
        this.id = id;
        this.name = name;
        this.bitmapAsByteArray = bitmapAsByteArray;
        this.message = message;
        this.url = url;
        this.reEngagementInterval = new Date[2];
        // Puts the earlier date first. For example, start 5 ms and end 2 ms gives [2, 5]. When the
        // two are equal, both slots get that time.
        this.reEngagementInterval[0] = new Date(startTime.before(endTime) ? startTime.getTime() : endTime.getTime());
        this.reEngagementInterval[1] = new Date(startTime.after(endTime) ? startTime.getTime() : endTime.getTime());

        this.listId = listId;

        this.buttonBackgroundColor = buttonBackgroundColor;
        this.buttonBorderColor = buttonBorderColor;
        this.buttonTextColor = buttonTextColor;

        this.showApplicationIcon = showApplicationIcon;
    }

    /**
     * Defaults are empty strings, no banner, STATIC_TEXT and fixed button colors. The interval
     * runs from the earliest to the latest representable Date, so no time falls outside it.
     */
    public ReEngagement() {
        this.type = ReEngagementType.STATIC_TEXT;
        this.id = "";
        this.name = "";
        this.bitmapAsByteArray = null;
        this.message = "";
        this.url = "";
        this.reEngagementInterval = new Date[2];
        this.reEngagementInterval[0] = new Date(Long.MIN_VALUE);
        this.reEngagementInterval[1] = new Date(Long.MAX_VALUE);
        this.listId = "";

        buttonBackgroundColor = Color.parseColor("#e6443c");
        buttonBorderColor = Color.parseColor("#c21f27");
        buttonTextColor = Color.WHITE;

        showApplicationIcon = false;
    }

    /**
     * id, name and listId are dereferenced without null checks, so they must be non-null on this
     * instance. message and url may be null. Date arrays compare element by element by
     * millisecond value.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        ReEngagement that = (ReEngagement) o;

        if (buttonBackgroundColor != that.buttonBackgroundColor) return false;
        if (buttonBorderColor != that.buttonBorderColor) return false;
        if (buttonTextColor != that.buttonTextColor) return false;
        if (showApplicationIcon != that.showApplicationIcon) return false;
        if (!Arrays.equals(bitmapAsByteArray, that.bitmapAsByteArray)) return false;
        if (!id.equals(that.id)) return false;
        if (!listId.equals(that.listId)) return false;
        if (message != null ? !message.equals(that.message) : that.message != null) return false;
        if (!name.equals(that.name)) return false;
        if (url != null ? !url.equals(that.url) : that.url != null) return false;
        if (!Arrays.equals(reEngagementInterval, that.reEngagementInterval)) return false;
        if (type != that.type) return false;

        return true;
    }

    /**
     * Uses the usual 31-multiplier scheme over the same fields equals compares. A null bitmap, url
     * or message contributes 0, which matches how equals treats those nulls. type, id, name and
     * listId are dereferenced, so they must be non-null.
     */
    @Override
    public int hashCode() {
        int result = type.hashCode();
        result = 31 * result + id.hashCode();
        result = 31 * result + name.hashCode();
        result = 31 * result + (bitmapAsByteArray != null ? Arrays.hashCode(bitmapAsByteArray) : 0);
        result = 31 * result + (url != null ? url.hashCode() : 0);
        result = 31 * result + (message != null ? message.hashCode() : 0);
        result = 31 * result + Arrays.hashCode(reEngagementInterval);
        result = 31 * result + listId.hashCode();
        result = 31 * result + buttonBorderColor;
        result = 31 * result + buttonBackgroundColor;
        result = 31 * result + buttonTextColor;
        result = 31 * result + (showApplicationIcon ? 1 : 0);
        return result;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("ReEngagement{");
        sb.append("type=").append(type);
        sb.append(", id='").append(id).append('\'');
        sb.append(", name='").append(name).append('\'');
        // Reports only whether banner bytes exist. Null or zero-length prints null, anything else
        // prints PNG, and the bytes themselves are not printed.
        sb.append(", bitmapAsByteArray=").append(bitmapAsByteArray == null || bitmapAsByteArray.length <= 0 ? "null" : "PNG");
        // The url field is printed under the label prefixPath.
        sb.append(", prefixPath='").append(url).append('\'');
        sb.append(", message='").append(message).append('\'');
        sb.append(", reEngagementInterval=").append(Arrays.toString(reEngagementInterval));
        sb.append(", list_id='").append(listId).append('\'');
        sb.append(", button_border_color=").append(buttonBorderColor);
        sb.append(", button_background_color=").append(buttonBackgroundColor);
        sb.append(", button_text_color=").append(buttonTextColor);
        sb.append(", show_application_icon=").append(showApplicationIcon);

        sb.append('}');
        return sb.toString();
    }

    /**
     * listId comes from the argument, not from the JSON. Each key is read in its own try block, so
     * a missing or wrongly typed key leaves only that field at its default and parsing continues
     * with the next key.
     */
    public static ReEngagement fromJson(JSONObject jObject, String listId) {
        ReEngagement result = new ReEngagement();
        result.listId = listId;

        try {
            result.name = jObject.getString("name");
        } catch (JSONException e) {
        }
        try {
            // The value is matched ignoring case, so Dynamic-Text maps to DYNAMIC_TEXT. An
            // unrecognised value keeps the default STATIC_TEXT.
            String reEngagementType = jObject.getString("type");
            if (reEngagementType.equalsIgnoreCase("static-text")) {
                result.type = ReEngagementType.STATIC_TEXT;
            } else if (reEngagementType.equalsIgnoreCase("static-banner")) {
                result.type = ReEngagementType.STATIC_BANNER;
            } else if (reEngagementType.equalsIgnoreCase("dynamic-text")) {
                result.type = ReEngagementType.DYNAMIC_TEXT;
            } else if (reEngagementType.equalsIgnoreCase("dynamic-banner")) {
                result.type = ReEngagementType.DYNAMIC_BANNER;
            }
        } catch (JSONException e) {
        }
        try {
            result.id = jObject.getString("id");
        } catch (JSONException e) {
        }
        try {
            result.message = jObject.getString("text");
        } catch (JSONException e) {
        }
        try {
            result.url = jObject.getString("url");
        } catch (JSONException e) {
        }

        try {
            // A missing or non-boolean value keeps the default false.
            result.showApplicationIcon = jObject.getBoolean("show_application_icon");
        } catch (JSONException e) {
        }

        try {
            String tempColor = jObject.getString("button_border_color");
            // An empty string keeps the color set by the no-argument constructor. The same rule
            // applies to the text and background colors below.
            if ((tempColor != null) && !tempColor.isEmpty()) {
                result.buttonBorderColor = Color.parseColor(tempColor);
            }
        } catch (JSONException e) {
        }
        try {
            String tempColor = jObject.getString("button_text_color");
            if ((tempColor != null) && !tempColor.isEmpty()) {
                result.buttonTextColor = Color.parseColor(tempColor);
            }
        } catch (JSONException e) {
        }
        try {
            String tempColor = jObject.getString("button_background_color");
            if ((tempColor != null) && !tempColor.isEmpty()) {
                result.buttonBackgroundColor = Color.parseColor(tempColor);
            }
        } catch (JSONException e) {
        }

        try {
            // Both dates are parsed with the default-locale date format and stored in the order
            // given, without the swap the first constructor performs. If either key is missing or
            // either string fails to parse, the interval falls back to the full range, so one bad
            // date never leaves a one-sided interval.
            result.reEngagementInterval = new Date[]{DateFormat.getDateInstance().parse(jObject.getString("start")),
                    DateFormat.getDateInstance().parse(jObject.getString("end"))};
        } catch (JSONException e) {
            result.reEngagementInterval = new Date[]{new Date(Long.MIN_VALUE), new Date(Long.MAX_VALUE)};
        } catch (ParseException e) {
            result.reEngagementInterval = new Date[]{new Date(Long.MIN_VALUE), new Date(Long.MAX_VALUE)};
        }

        try {
            // The banner is Base64-decoded with default flags. A missing key leaves
            // bitmapAsByteArray null.
            result.bitmapAsByteArray = Base64.decode(jObject.getString("banner"), Base64.DEFAULT);
        } catch (JSONException e) {
        }

        return result;
    }

}
