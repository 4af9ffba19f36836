/*
 * Serializable holder for a single "bpid" string, which Gson maps by its SerializedName key; it
 * defaults to empty.
 */
package unnamed;

import com.google.gson.annotations.SerializedName;

public class BpidInfo implements java.io.Serializable {
    @SerializedName("bpid")
    String bpId = "";
}
