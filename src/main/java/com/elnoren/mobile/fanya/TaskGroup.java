package com.elnoren.mobile.fanya;

/**
 * A group that a class's tasks are sorted into.
 */
public class TaskGroup {
    /**
     * The id ClassTaskItem compares group rows by.
     */
    private int id;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }
}
