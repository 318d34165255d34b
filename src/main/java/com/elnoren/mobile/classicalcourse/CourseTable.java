/*
 * Describes the course table for BaseTable: its name, eight columns matching CCCourseInfoEntity's
 * fields by name, and their types at the same indices, with id as the integer primary key.
 */
package com.elnoren.mobile.classicalcourse;

import com.elnoren.core.dao.BaseTable;

/**
 * The columns and columnTypes arrays must stay the same length and order.
 */
public class CourseTable extends BaseTable {
    public static final String tableName = "tb_cc_course";

    public static final String[] columns = {
            "id", "classify", "course_name", "cover_img", "chapter_count", "expiry_time", "time_stamp", "share"
    };

    /**
     * Besides id, chapter_count is the only integer column; the others are text.
     */
    public static final String[] columnTypes = {
            " integer primary key", " text", " text", " text", " integer", " text", " text", " text"
    };

    @Override
    public String[] getColumns() {
        return columns;
    }

    @Override
    public String[] getColumnTypes() {
        return columnTypes;
    }

    @Override
    public String getTableName() {
        return tableName;
    }

    @Override
    public String[] getExtras() {
        return null;
    }
}
