/*
 * Mutable, serializable holder for a profile name, type, provider, info text and a
 * string-to-string map of extra profile data, all set through plain setters.
 */
package com.telrato.data;

import java.util.HashMap;
import java.util.Map;

public class ReplyBannerProfile implements java.io.Serializable {

    Map<String, String> profileData = new HashMap<String, String>();

    String name   = "";
    /**
     * Defaults to client until setType is called, while the other strings start empty.
     */
    String type   = "client";
    String provider = "";
    String info   = "";

    public void setProfileName(String iValue) {
        name = iValue;
    }

    public String getProfileName() {
        return name;
    }

    public void addProfileData(String iKey, String iVal) {
        profileData.put(iKey, iVal);
    }

    /**
     * Returns the profile's own map, so changes made through it change this profile.
     */
    public Map<String, String> getProfileData() {
        return profileData;
    }

    public String getType() {
        return type;
    }

    public void setType(String iType) {
        this.type = iType;
    }

    public String getProvider() {
        return provider;
    }

    public void setProvider(String provider) {
        this.provider = provider;
    }

    public String getInfo() {
        return info;
    }

    public void setInfo(String info) {
        this.info = info;
    }

}
