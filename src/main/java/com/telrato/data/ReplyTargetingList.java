package com.telrato.data;

import java.util.ArrayList;
import java.util.List;

/**
 * Mutable targeting list. Every field except dataList stays null until set or copied from a
 * TargetingNameList.
 */
public class ReplyTargetingList {

    String      listName      = null;
    String      listVersion   = null;
    String      listType      = null;
    String      targetingKey  = null;
    String      targetingVal  = null;
    List<String> dataList      = new ArrayList<String>();

    public ReplyTargetingList() {}

    /**
     * The name argument is ignored, so all fields keep their null defaults.
     */
    public ReplyTargetingList(String name) {}

    /**
     * tNList must be non-null. dataList is shared rather than copied, so later additions through
     * either object are visible in both.
     */
    public ReplyTargetingList(TargetingNameList tNList) {
        dataList       = tNList.dataList;
        listName      = tNList.name;
        listVersion   = tNList.version;
        listType      = tNList.type;
        targetingKey  = tNList.targetingKey;
        targetingVal  = tNList.targetingValue;
    }

    /**
     * @return the listName
     */
    public String getListName() {
        return listName;
    }

    /**
     * @param pListName the listName to set
     */
    public void setListName(String pListName) {
        listName = pListName;
    }

    /**
     * @return the listVersion
     */
    public String getListVersion() {
        return listVersion;
    }

    /**
     * @param pListVersion the listVersion to set
     */
    public void setListVersion(String pListVersion) {
        listVersion = pListVersion;
    }

    /**
     * @return the listType
     */
    public String getListType() {
        return listType;
    }

    /**
     * @param pListType the listType to set
     */
    public void setListType(String pListType) {
        listType = pListType;
    }

    /**
     * @return the targetingKey
     */
    public String getTargetingKey() {
        return targetingKey;
    }

    /**
     * @param pTargetingKey the targetingKey to set
     */
    public void setTargetingKey(String pTargetingKey) {
        targetingKey = pTargetingKey;
    }

    /**
     * @return the targetingVal
     */
    public String getTargetingVal() {
        return targetingVal;
    }

    /**
     * @param pTargetingVal the targetingVal to set
     */
    public void setTargetingVal(String pTargetingVal) {
        targetingVal = pTargetingVal;
    }

    /**
     * @return the dataList
     */
    public List<String> getDataList() {
        // Returns the live list, so caller changes affect this object.
        return dataList;
    }

    public void addDataListValue(String val) {
        dataList.add(val);
    }

}
