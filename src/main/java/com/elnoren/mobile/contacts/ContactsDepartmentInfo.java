/*
 * Holds one department record so it can be passed between Android components. Fields come in
 * through the setters or are rebuilt from a Parcel. The Parcel constructor must read fields in
 * exactly the order writeToParcel writes them: id, name, level, pid, type, custom, creatorid,
 * usercount, config, fid. The config crosses the parcel as JSON text and is parsed again into a
 * new Gson JsonElement on each read.
 */
package com.elnoren.mobile.contacts;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

/**
 * A department of the contacts; its config is kept as the JSON the server sent.
 */
public class ContactsDepartmentInfo implements Parcelable {
    private String id;
    private String name;
    private int level;
    private String pid;
    private int type;
    private int custom;
    private int creatorid;
    private int usercount;
    private JsonElement config;
    private String fid;

    public ContactsDepartmentInfo() {
    }

    protected ContactsDepartmentInfo(Parcel in) {
        id = in.readString();
        name = in.readString();
        level = in.readInt();
        pid = in.readString();
        type = in.readInt();
        custom = in.readInt();
        creatorid = in.readInt();
        usercount = in.readInt();
        // The config arrives as the string written by writeToParcel; a null string, written for a
        // missing config, leaves config null.
        setDeptConfigJson(in.readString());
        fid = in.readString();
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public String getPid() {
        return pid;
    }

    public void setPid(String pid) {
        this.pid = pid;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getCustom() {
        return custom;
    }

    public void setCustom(int custom) {
        this.custom = custom;
    }

    public int getCreatorid() {
        return creatorid;
    }

    public void setCreatorid(int creatorid) {
        this.creatorid = creatorid;
    }

    public int getUsercount() {
        return usercount;
    }

    public void setUsercount(int usercount) {
        this.usercount = usercount;
    }

    /**
     * Returns the held element itself, not a copy, so changes made through it alter this record's
     * config.
     */
    public JsonElement getDeptConfig() {
        return config;
    }

    public void setDeptConfigJson(String json) {
        // Null maps to a null config without parsing; Gson's JsonParser.parseString throws
        // JsonSyntaxException on text that is not JSON.
        config = json == null ? null : JsonParser.parseString(json);
    }

    public String getFid() {
        return fid;
    }

    public void setFid(String fid) {
        this.fid = fid;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(name);
        dest.writeInt(level);
        dest.writeString(pid);
        dest.writeInt(type);
        dest.writeInt(custom);
        dest.writeInt(creatorid);
        dest.writeInt(usercount);
        // Gson's toString gives the element as JSON text, which the Parcel constructor hands back
        // to setDeptConfigJson.
        dest.writeString(config == null ? null : config.toString());
        dest.writeString(fid);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android's Parcelable contract looks up this static field by name to rebuild instances and
     * arrays.
     */
    public static final Creator<ContactsDepartmentInfo> CREATOR = new Creator<ContactsDepartmentInfo>() {
        @Override
        public ContactsDepartmentInfo createFromParcel(Parcel in) {
            return new ContactsDepartmentInfo(in);
        }

        @Override
        public ContactsDepartmentInfo[] newArray(int size) {
            return new ContactsDepartmentInfo[size];
        }
    };
}
