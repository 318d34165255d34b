package com.elnoren.mobile.mobileoa.schedule;

/**
 * The editor of one schedule, held by ScheduleFragment.
 */
public class ScheduleEditor {
}
