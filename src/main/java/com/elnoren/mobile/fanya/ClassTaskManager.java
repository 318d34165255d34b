/*
 * Holds in-memory state for editing a class's tasks and task groups. That state is the current
 * course and clazz, a selection of tasks, and a map from TASK_GROUP_TYPE and TASK_TYPE to item
 * lists. Screens share it through getInstance, and setTaskGroupMap must be called before any
 * method that reads the map. assignTasksToGroup moves the selected tasks into a group.
 * buildFlatTaskList and buildTaskJson turn the map into a display order and into a JSON payload of
 * group ids and task aids. reset discards the shared instance.
 */
package com.elnoren.mobile.fanya;

import android.content.Context;

import com.elnoren.fanya.common.model.Clazz;
import com.elnoren.fanya.common.model.Course;
import com.fanzhou.util.StringUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class ClassTaskManager {
    public static final int STATE_DISABLED = 0;
    public static final int STATE_ENABLED = 1;
    private static ClassTaskManager instance;
    /**
     * Request codes, followed by Integer keys; TASK_GROUP_TYPE and TASK_TYPE are the keys this
     * class reads from taskGroupMap.
     */
    public static final int REQUEST_TASK_GROUP_ADD = 0x9901;
    public static final int REQUEST_TASK_ADD = 0x9902;
    public static final int REQUEST_TASK_EDIT = 0x9903;
    public static final Integer TASK_GROUP_TYPE = 0x9904;
    public static final Integer TASK_TYPE = 0x9905;
    public static final Integer TASK_GROUP_FOLDER = 0x9906;
    public static final Integer TASK_GROUP_EMPTY = 0x9907;

    private List<ClassTaskItem> taskList;
    private List<ClassTaskItem> selectedTasks;
    private int selectedPosition;

    private int totalCount;

    private Course course;
    private Clazz clazz;

    private boolean dirty = false;
    /**
     * TASK_GROUP_TYPE maps to the group items in display order. TASK_TYPE maps to task items, each
     * linked to a group when its ClassTask planId equals the group's TaskGroup id.
     */
    private Map<Integer, List<ClassTaskItem>> taskGroupMap;

    /**
     * Lazily creates the shared instance, checking again under a class lock.
     */
    public static ClassTaskManager getInstance(Context context){
        if(instance == null){
            synchronized (ClassTaskManager.class){
                if(instance == null){
                    instance = new ClassTaskManager();
                }
            }
        }
        return instance;
    }

    public List<ClassTaskItem> getTaskList() {
        return taskList;
    }

    public void setTaskList(List<ClassTaskItem> taskList) {
        this.taskList = taskList;
    }

    public List<ClassTaskItem> getSelectedTasks() {
        return selectedTasks;
    }

    public void setSelectedTasks(List<ClassTaskItem> selectedTasks) {
        this.selectedTasks = selectedTasks;
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
    }

    public int getTotalCount() {
        return totalCount;
    }

    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }

    public void setCourse(Course course) {
        this.course = course;
    }

    public Course getCourse() {
        return course;
    }

    public Clazz getClazz() {
        return clazz;
    }

    public void setClazz(Clazz clazz) {
        this.clazz = clazz;
    }

    public boolean isDirty() {
        return dirty;
    }

    public void setDirty(boolean dirty) {
        this.dirty = dirty;
    }

    /**
     * Clears the task and selection lists in place, so any caller holding those same lists sees
     * them emptied. It also drops the shared instance, so the next getInstance returns a fresh
     * manager with every field at its default.
     */
    public void reset(){
        if(taskList != null){
            taskList.clear();
        }
        if(selectedTasks != null){
            selectedTasks.clear();
        }

        course = null;
        clazz = null;

        instance = null;
    }

    /**
     * Emits each group item followed by the tasks whose planId equals that group's id, in
     * TASK_TYPE list order. Tasks that match no group are left out, and an empty map gives an
     * empty list.
     */
    public List<ClassTaskItem> buildFlatTaskList(){
        if(taskGroupMap.isEmpty()){
            return new ArrayList<>();
        }

        List<ClassTaskItem> flatList = new ArrayList<>();
        List<ClassTaskItem> taskGroups = taskGroupMap.get(TASK_GROUP_TYPE);
        List<ClassTaskItem> tasks = taskGroupMap.get(TASK_TYPE);
        for (ClassTaskItem group : taskGroups) {
            flatList.add(group);
            for (ClassTaskItem task : tasks) {
                // The type check skips the group items that assignTasksToGroup places into the
                // TASK_TYPE list.
                if(task.getItemType() == ClassTaskItem.ITEM_TYPE_TASK
                        && task.getClassTask().getPlanId() == group.getTaskGroup().getId()){
                    flatList.add(task);
                }
            }
        }

        return flatList;
    }

    /**
     * Walks a flattened list like buildFlatTaskList's output and emits one entry per run of tasks,
     * with the run's aids comma-joined under the preceding group's id. Example: G1, T a1, T a2,
     * G2, T a3 gives {"data":[{"plantid":G1,"aid":"a1,a2"},{"plantid":G2,"aid":"a3"}]}. An empty
     * list yields an empty string.
     */
    public String buildTaskJson(List<ClassTaskItem> sortedTasks){
        if(sortedTasks.isEmpty()){
            return "";
        }

        JSONObject taskObj = new JSONObject();
        try {
            JSONArray taskArray = new JSONArray();
            JSONObject groupEntry = new JSONObject();
            String aids = "";
            for (int i = 0; i < sortedTasks.size(); i++) {
                ClassTaskItem item = sortedTasks.get(i);
                if (item.getItemType() == ClassTaskItem.ITEM_TYPE_TASK_GROUP) {
                    // A group directly followed by another group adds no entry, because the next
                    // group's put replaces this plantid before any aid is written.
                    groupEntry.put("plantid", item.getTaskGroup().getId());
                }else if(item.getItemType() == ClassTaskItem.ITEM_TYPE_TASK) {
                    int nextIndex = i+1;
                    // Always true. The real split is whether nextIndex is past the end, which
                    // leaves next null.
                    if(nextIndex <= sortedTasks.size()){
                        ClassTaskItem next = null;
                        if(nextIndex < sortedTasks.size()){
                            next = sortedTasks.get(nextIndex);
                        }
                        if (next == null) {
                            aids += sortedTasks.get(i).getClassTask().getAid();
                            groupEntry.put("aid", aids);
                            taskArray.put(groupEntry);
                            groupEntry = new JSONObject();
                            aids = "";
                        } else if (next.getItemType() != ClassTaskItem.ITEM_TYPE_TASK_GROUP) {
                            aids += item.getClassTask().getAid() + ",";
                        }else if(next.getItemType() == ClassTaskItem.ITEM_TYPE_TASK_GROUP) {
                            aids += item.getClassTask().getAid();

                            if(StringUtils.isBlank(aids)){
                                continue;
                            }

                            groupEntry.put("aid", aids);
                            taskArray.put(groupEntry);
                            groupEntry = new JSONObject();
                            aids = "";
                        }
                    }
                }
            }
            taskObj.put("data", taskArray);
        } catch (Exception e) {
        }

        return taskObj.toString();
    }

    public Map<Integer, List<ClassTaskItem>> getTaskGroupMap() {
        return taskGroupMap;
    }

    public void setTaskGroupMap(Map<Integer, List<ClassTaskItem>> taskGroupMap) {
        this.taskGroupMap = taskGroupMap;
    }

    /**
     * Unwraps the TaskGroup of each group item, keeping display order.
     */
    public List<TaskGroup> getTaskGroups() {
        List<TaskGroup> taskGroupList = new ArrayList<>();
        if(taskGroupMap.isEmpty()){
            return taskGroupList;
        }

        List<ClassTaskItem> list = taskGroupMap.get(TASK_GROUP_TYPE);
        for (ClassTaskItem classTaskItem : list) {
            taskGroupList.add(classTaskItem.getTaskGroup());
        }
        return taskGroupList;
    }

    /**
     * Appends a group item unless the list's contains check already finds an equal one; the
     * TASK_GROUP_TYPE list must already exist in the map.
     */
    public void addTaskGroup(TaskGroup group) {
        List<ClassTaskItem> itemList = taskGroupMap.get(TASK_GROUP_TYPE);
        ClassTaskItem item = new ClassTaskItem();
        item.setItemType(ClassTaskItem.ITEM_TYPE_TASK_GROUP);
        item.setTaskGroup(group);
        if(!itemList.contains(item)) {
            itemList.add(item);
        }
    }

    /**
     * Moves every selected task into taskGroup. Tasks matching a selected aid are first removed
     * from the TASK_TYPE list, then the list is rebuilt group by group. The selected tasks get
     * their planId set to the target id and are placed right after the target group, ahead of its
     * existing tasks.
     */
    public void assignTasksToGroup(TaskGroup taskGroup) {
        if(taskGroupMap.isEmpty()){
            return;
        }

        List<ClassTaskItem> taskItems = new ArrayList<>();
        List<ClassTaskItem> groupItems = taskGroupMap.get(TASK_GROUP_TYPE);
        List<ClassTaskItem> tasks = taskGroupMap.get(TASK_TYPE);
        if(tasks != null){
            Iterator<ClassTaskItem> taskIterator = tasks.iterator();
            while (taskIterator.hasNext()) {
                ClassTaskItem task = taskIterator.next();
                if(task.getItemType() == ClassTaskItem.ITEM_TYPE_TASK){
                    for (ClassTaskItem selectedTask : selectedTasks) {
                        if(selectedTask.getClassTask().getAid() == task.getClassTask().getAid()){
                            taskIterator.remove();
                        }
                    }
                }
            }

            // Example: groups A and B with selected task s moved to B give A, A's tasks, B, s, B's
            // tasks; the group items stay in the rebuilt list.
            for (ClassTaskItem group : groupItems) {
                taskItems.add(group);
                if(group.getTaskGroup().getId() == taskGroup.getId()){
                    for (ClassTaskItem selectedTask : selectedTasks) {
                        selectedTask.getClassTask().setPlanId(group.getTaskGroup().getId());
                    }
                    taskItems.addAll(selectedTasks);
                }

                for (ClassTaskItem task : tasks) {
                    if(task.getItemType() == ClassTaskItem.ITEM_TYPE_TASK
                            && task.getClassTask().getPlanId() == group.getTaskGroup().getId()){
                        taskItems.add(task);
                    }
                }
            }

            // Clearing the selection afterwards stops the same selection from being applied a
            // second time.
            selectedTasks.clear();

            taskGroupMap.remove(TASK_TYPE);
            taskGroupMap.put(TASK_TYPE, taskItems);
        }
    }

    /**
     * Replaces the group list with defaultGroup first, then groups in the given order. Task items
     * and their planIds are left unchanged, and an empty map makes this a no-op.
     */
    public void resetTaskGroups(TaskGroup defaultGroup, List<TaskGroup> groups) {
        if(taskGroupMap.isEmpty()){
            return;
        }

        List<ClassTaskItem> taskGroupList = new ArrayList<>();
        for (TaskGroup taskGroup : groups) {
            ClassTaskItem taskItem = new ClassTaskItem();
            taskItem.setItemType(ClassTaskItem.ITEM_TYPE_TASK_GROUP);
            taskItem.setTaskGroup(taskGroup);
            taskGroupList.add(taskItem);
        }

        ClassTaskItem defaultItem = new ClassTaskItem();
        defaultItem.setItemType(ClassTaskItem.ITEM_TYPE_TASK_GROUP);
        defaultItem.setTaskGroup(defaultGroup);
        taskGroupList.add(0, defaultItem);

        taskGroupMap.remove(TASK_GROUP_TYPE);
        taskGroupMap.put(TASK_GROUP_TYPE, taskGroupList);
    }
}
