/*
 * Plain holder of a server record's deleted flag, id, modify time, version and uuid, each read and
 * written through its getter and setter.
 */
package com.elnoren.reader.epub.mark;

/**
 * The server's version entry for one mark, compared with the local copy when syncing.
 */
public class LabelVersions {
    private int deleted;
    private int id;
    /**
     * A long, like the modifyTime of PageMark.
     */
    private long modifyTime;
    private int version;
    private String uuid;

    public int getDeleted() {
        return deleted;
    }

    public void setDeleted(int deleted) {
        this.deleted = deleted;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public long getModifyTime() {
        return modifyTime;
    }

    public void setModifyTime(long modifyTime) {
        this.modifyTime = modifyTime;
    }

    public int getVersion() {
        return version;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }
}
