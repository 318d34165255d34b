package com.elnoren.mobile.fanya;

/**
 * One row of the task list: a task group or a task. Two rows are equal when they are of the same
 * type and hold the same group id or task aid.
 */
public class ClassTaskItem {
    /**
     * Row types compared in equals and hashCode.
     */
    public static final int ITEM_TYPE_TASK_GROUP = 0;
    public static final int ITEM_TYPE_TASK = 1;

    private int itemType;
    private TaskGroup taskGroup;
    private ClassTask classTask;

    public int getItemType() {
        return itemType;
    }

    public void setItemType(int itemType) {
        this.itemType = itemType;
    }

    public TaskGroup getTaskGroup() {
        return taskGroup;
    }

    public void setTaskGroup(TaskGroup taskGroup) {
        this.taskGroup = taskGroup;
    }

    public ClassTask getClassTask() {
        return classTask;
    }

    public void setClassTask(ClassTask classTask) {
        this.classTask = classTask;
    }

    @Override
    public boolean equals(Object o) {
        // Rows of different types are never equal, even when their ids match.
        if (!(o instanceof ClassTaskItem) || ((ClassTaskItem) o).itemType != itemType) {
            return false;
        }
        ClassTaskItem other = (ClassTaskItem) o;
        // The object for the row's type must be set in both rows. A group row without a taskGroup
        // throws a NullPointerException.
        return itemType == ITEM_TYPE_TASK_GROUP ? taskGroup.getId() == other.taskGroup.getId()
                : classTask.getAid() == other.classTask.getAid();
    }

    @Override
    public int hashCode() {
        // Equal rows share type and id, so they share a hash. Example: group 35 and task aid 4
        // both hash to 35, and equals still tells them apart by type.
        return itemType == ITEM_TYPE_TASK_GROUP ? taskGroup.getId() : 31 + classTask.getAid();
    }
}
