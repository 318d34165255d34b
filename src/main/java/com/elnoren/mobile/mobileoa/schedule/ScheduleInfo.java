/*
 * A plain holder with a getter and setter per field; most fields match a ScheduleTable column by
 * name, while flag has no column and lives only in memory.
 */
package com.elnoren.mobile.mobileoa.schedule;

/**
 * One row of ScheduleTable. flag 1 marks a header row of the list (the done divider or a label), which is not stored.
 */
public class ScheduleInfo {

    /**
     * Row id from the AUTOINCREMENT key; a newly constructed object has 0 until one is set.
     */
    private int id;
    private String title;
    private String content;
    private int priority;
    /**
     * Epoch milliseconds; RemindTimeDialog seeds its picker with it when remindState is 1.
     */
    private long remindTime;
    private long creattime;
    /**
     * Epoch milliseconds; 0 means untimed, and ScheduleSorter moves such schedules to the end of a
     * time-ordered list.
     */
    private long happentime;
    /**
     * 1 means a reminder is on: the adapter shows the time and icon only for 1, while its view
     * type treats any nonzero value as reminded.
     */
    private int remindState;
    /**
     * 1 marks a schedule as done; the adapter then greys its title and checks its box.
     */
    private int donestate;
    private String lable;
    private int lableId;
    /**
     * The add dialog stores -1 here for each new schedule.
     */
    private int orderposition;
    private int typefrom;
    private String attContent;
    /**
     * 1 marks a header row, which the adapter binds with the column layout and its title only.
     */
    private int flag;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getPriority() {
        return priority;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    public long getRemindTime() {
        return remindTime;
    }

    public void setRemindTime(long remindTime) {
        this.remindTime = remindTime;
    }

    public long getCreattime() {
        return creattime;
    }

    public void setCreattime(long creattime) {
        this.creattime = creattime;
    }

    public long getHappentime() {
        return happentime;
    }

    public void setHappentime(long happentime) {
        this.happentime = happentime;
    }

    public int getRemindState() {
        return remindState;
    }

    public void setRemindState(int remindState) {
        this.remindState = remindState;
    }

    public int getDonestate() {
        return donestate;
    }

    public void setDonestate(int donestate) {
        this.donestate = donestate;
    }

    public String getLable() {
        return lable;
    }

    public void setLable(String lable) {
        this.lable = lable;
    }

    public int getLableId() {
        return lableId;
    }

    public void setLableId(int lableId) {
        this.lableId = lableId;
    }

    public int getOrderposition() {
        return orderposition;
    }

    public void setOrderposition(int orderposition) {
        this.orderposition = orderposition;
    }

    public int getTypefrom() {
        return typefrom;
    }

    public void setTypefrom(int typefrom) {
        this.typefrom = typefrom;
    }

    public String getAttContent() {
        return attContent;
    }

    public void setAttContent(String attContent) {
        this.attContent = attContent;
    }

    public int getFlag() {
        return flag;
    }

    public void setFlag(int flag) {
        this.flag = flag;
    }
}
