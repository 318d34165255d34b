package com.elnoren.mobile.group;

import android.util.SparseIntArray;

/**
 * A person mentioned with "@" in a text: the name shown and the ids sent, with the ranges
 * (start to end) where the name stands in the text; the ranges are not sent.
 */
public class AtToInfo {

    private String displayName;
    private String uid;
    private String puid;
    /**
     * transient keeps the ranges out of Gson and Java serialization. The setter can replace the
     * array with null, and the getter then returns null.
     */
    private transient SparseIntArray startAndEndPosition = new SparseIntArray();

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getPuid() {
        return puid;
    }

    public void setPuid(String puid) {
        this.puid = puid;
    }

    public SparseIntArray getStartAndEndPosition() {
        return startAndEndPosition;
    }

    public void setStartAndEndPosition(SparseIntArray startAndEndPosition) {
        this.startAndEndPosition = startAndEndPosition;
    }
}
