package com.elnoren.mobile.fanya;

/**
 * A task (activity) of a class: aid is its id, planId the id of the group it belongs to.
 */
public class ClassTask {
    /**
     * aid is what ClassTaskItem compares task rows by.
     */
    private int aid;
    private int planId;

    public int getAid() {
        return aid;
    }

    public void setAid(int aid) {
        this.aid = aid;
    }

    public int getPlanId() {
        return planId;
    }

    public void setPlanId(int planId) {
        this.planId = planId;
    }
}
