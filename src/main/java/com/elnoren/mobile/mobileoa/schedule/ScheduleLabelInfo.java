/*
 * A plain holder for one label: its id, name and creation time, matching the id, labelname and
 * creattime columns of LabelTable in ScheduleDbHelper.
 */
package com.elnoren.mobile.mobileoa.schedule;

/**
 * One row of LabelTable.
 */
public class ScheduleLabelInfo {

    private int id;
    private String labelName;
    private long creattime;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getLabelName() {
        return labelName;
    }

    public void setLabelName(String labelName) {
        this.labelName = labelName;
    }

    public long getCreattime() {
        return creattime;
    }

    public void setCreattime(long creattime) {
        this.creattime = creattime;
    }
}
