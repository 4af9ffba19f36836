package unnamed;

import com.google.gson.annotations.SerializedName;

public class BpidInfo {
    @SerializedName("bpid")
    private String bpId = "";
}
