/*
 * Exercises ClassTaskManager, which groups tasks under task groups in a map keyed by
 * TASK_GROUP_TYPE and TASK_TYPE. buildFlatTaskList turns that map into one list with each group
 * followed by its tasks, and buildTaskJson writes such a list out per plan id. assignTasksToGroup,
 * addTaskGroup and resetTaskGroups change the same map, so each later call sees the earlier
 * changes. The manager comes from getInstance, and the test ends by calling reset() on it.
 */
package com.elnoren.mobile.fanya;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;

public class ClassTaskManagerTest {

    private static TaskGroup group(int id) {
        TaskGroup group = new TaskGroup();
        group.setId(id);
        return group;
    }

    private static ClassTaskItem groupItem(int id) {
        ClassTaskItem item = new ClassTaskItem();
        item.setItemType(ClassTaskItem.ITEM_TYPE_TASK_GROUP);
        item.setTaskGroup(group(id));
        return item;
    }

    /**
     * A task's planId links it to the task group with that id, and aid is the task's own id.
     */
    private static ClassTaskItem task(int aid, int planId) {
        ClassTask task = new ClassTask();
        task.setAid(aid);
        task.setPlanId(planId);
        ClassTaskItem item = new ClassTaskItem();
        item.setItemType(ClassTaskItem.ITEM_TYPE_TASK);
        item.setClassTask(task);
        return item;
    }

    /**
     * Renders a flat list as "G<groupId>" and "T<aid>" tokens so the order can be compared as one
     * string; for example, group 5 with tasks 1 and 2 gives "G5 T1 T2".
     */
    private static String ids(List<ClassTaskItem> items) {
        StringBuilder text = new StringBuilder();
        for (ClassTaskItem item : items) {
            text.append(item.getItemType() == ClassTaskItem.ITEM_TYPE_TASK_GROUP
                    ? " G" + item.getTaskGroup().getId() : " T" + item.getClassTask().getAid());
        }
        return text.toString().trim();
    }

    @Test
    public void buildsMovesAndRegroupsTasks() {
        ClassTaskManager manager = ClassTaskManager.getInstance(null);
        Map<Integer, List<ClassTaskItem>> map = new HashMap<>();
        map.put(ClassTaskManager.TASK_GROUP_TYPE, new ArrayList<>(Arrays.asList(groupItem(5), groupItem(6))));
        map.put(ClassTaskManager.TASK_TYPE, new ArrayList<>(Arrays.asList(task(1, 5), task(2, 5), task(3, 6), task(4, 9))));
        manager.setTaskGroupMap(map);

        // Task 4 has plan id 9, which matches no group, so it is left out of both the flat list
        // and the JSON.
        List<ClassTaskItem> flat = manager.buildFlatTaskList();
        assertEquals("G5 T1 T2 G6 T3", ids(flat));
        // The aids of one group are joined with commas into a single string, and the key is
        // spelled "plantid".
        assertEquals("{\"data\":[{\"plantid\":5,\"aid\":\"1,2\"},{\"plantid\":6,\"aid\":\"3\"}]}",
                manager.buildTaskJson(flat));

        manager.setSelectedTasks(new ArrayList<>(Arrays.asList(task(1, 5))));
        // Moving task 1 to group 6 puts it ahead of group 6's task 3 and empties the selection.
        manager.assignTasksToGroup(group(6));
        assertEquals("G5 T2 G6 T1 T3", ids(manager.buildFlatTaskList()));
        assertEquals(0, manager.getSelectedTasks().size());

        manager.addTaskGroup(group(7));
        // Adding the same group id twice keeps one copy, and the list passed to setTaskGroupMap is
        // changed in place.
        manager.addTaskGroup(group(7));
        assertEquals("G5 G6 G7", ids(map.get(ClassTaskManager.TASK_GROUP_TYPE)));

        // The first argument becomes the first entry and the given list follows it, so two groups
        // remain, with id 8 second.
        manager.resetTaskGroups(group(0), Arrays.asList(group(8)));
        assertEquals(2, manager.getTaskGroups().size());
        assertEquals(8, manager.getTaskGroups().get(1).getId());
        manager.reset();
    }
}
