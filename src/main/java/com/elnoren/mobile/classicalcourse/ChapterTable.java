/*
 * Describes the chapter table for BaseTable: its name, nineteen column names and, at the same
 * index, each column's SQL type, with id as the integer primary key.
 */
package com.elnoren.mobile.classicalcourse;

import com.elnoren.core.dao.BaseTable;

/**
 * The columns and columnTypes arrays must stay the same length and order.
 */
public class ChapterTable extends BaseTable {
    public static final String tableName = "tb_cc_chapter";

    public static final String[] columns = {
            "id", "course_id", "live_id", "record_id", "room_id", "teacher", "classify", "time_stamp",
            "chapter_name", "download_status", "chapter_index", "current_size", "total_size", "file_path",
            "course_name", "share", "expiry_time", "is_start_download", "download_url"
    };

    /**
     * The sizes and status (current_size, total_size, download_status, is_start_download) are
     * integer columns, as are course_id and chapter_index; the rest besides id are text.
     */
    public static final String[] columnTypes = {
            " integer primary key", " integer", " text", " text", " text", " text", " text", " text",
            " text", " integer", " integer", " integer", " integer", " text",
            " text", " text", " text", " integer", " text"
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
