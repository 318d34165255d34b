/*
 * A mutable bean for one class's management data, holding counts, int settings, the class name,
 * invite-code strings and the list of student groups. It has no logic. Seven fields have setters
 * but no getters here; the student count, invite code, class name and group list can be both
 * written and read.
 */
package com.elnoren.mobile.fanya.model;

import java.util.List;

/**
 * A class's management settings and its student groups.
 */
public class ClassManageInfo {
    private int studentCount;
    private int review;
    private int alertClazzDetail;
    private String clsInviteCodeImg;
    private int addStudentBycouseSet;
    private int enableInvitecode;
    private int isMoreStudet;
    private String clsInviteCode;
    private String clazzName;
    private int groupPower;
    /**
     * Null until setGroup is called; no empty list is made by default.
     */
    private List<ClassManageGroup> group;

    public int getStudentCount() {
        return studentCount;
    }

    public void setStudentCount(int studentCount) {
        this.studentCount = studentCount;
    }

    public void setReview(int review) {
        this.review = review;
    }

    public void setAlertClazzDetail(int alertClazzDetail) {
        this.alertClazzDetail = alertClazzDetail;
    }

    public void setClsInviteCodeImg(String clsInviteCodeImg) {
        this.clsInviteCodeImg = clsInviteCodeImg;
    }

    public void setAddStudentBycouseSet(int addStudentBycouseSet) {
        this.addStudentBycouseSet = addStudentBycouseSet;
    }

    public void setEnableInvitecode(int enableInvitecode) {
        this.enableInvitecode = enableInvitecode;
    }

    public void setIsMoreStudet(int isMoreStudet) {
        this.isMoreStudet = isMoreStudet;
    }

    public String getClsInviteCode() {
        return clsInviteCode;
    }

    public void setClsInviteCode(String clsInviteCode) {
        this.clsInviteCode = clsInviteCode;
    }

    public String getClazzName() {
        return clazzName;
    }

    public void setClazzName(String clazzName) {
        this.clazzName = clazzName;
    }

    public void setGroupPower(int groupPower) {
        this.groupPower = groupPower;
    }

    /**
     * Returns the held list itself, so a caller that changes it changes this object's groups.
     */
    public List<ClassManageGroup> getGroup() {
        return group;
    }

    public void setGroup(List<ClassManageGroup> group) {
        this.group = group;
    }
}
