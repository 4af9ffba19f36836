/*
 * Gson-mapped pair of a "zone" name and its "priorityList" of strings; the list starts empty and
 * zone starts as null.
 */
package unnamed;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class ZonePriorityConfig implements java.io.Serializable {

    @SerializedName("zone")
    String zone;

    @SerializedName("priorityList")
    List<String> priorityList = new ArrayList<>();


}
