package com.elnoren.mobile.mobileoa.schedule;

import java.util.ArrayList;
import java.util.List;

/**
 * Orders a list read by happen time: schedules with a time keep their order, those without one
 * (happentime 0) go to the end.
 */
public class ScheduleSorter {

    public static List<ScheduleInfo> sort(List<ScheduleInfo> list) {
        List<ScheduleInfo> sorted = new ArrayList<>();
        List<ScheduleInfo> untimed = new ArrayList<>();
        for (ScheduleInfo info : list) {
            (info.getHappentime() > 0 ? sorted : untimed).add(info);
        }
        sorted.addAll(untimed);
        return sorted;
    }
}
