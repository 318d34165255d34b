/*
 * A mutable bean of three fields with one getter and one setter each and no logic. The group id is
 * a long and the student count an int, and both are 0 until set.
 */
package com.elnoren.mobile.fanya.model;

/**
 * A student group of a class, as class management lists and creates it.
 */
public class ClassManageGroup {
    private long groupId;
    private String groupName;
    private int groupStudentCount;

    public long getGroupId() {
        return groupId;
    }

    public void setGroupId(long groupId) {
        this.groupId = groupId;
    }

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public int getGroupStudentCount() {
        return groupStudentCount;
    }

    public void setGroupStudentCount(int groupStudentCount) {
        this.groupStudentCount = groupStudentCount;
    }
}
