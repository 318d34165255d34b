package com.elnoren.mobile.classicalcourse;

import com.liulishuo.okdownload.g;

/**
 * Immutable pairing of a download task with its offset and length at the moment of capture.
 */
public class DownloadSnapshot {

    private g task;
    private long offset;
    private long length;

    public DownloadSnapshot(g task, long offset, long length) {
        this.task = task;
        this.offset = offset;
        this.length = length;
    }

    public g getTask() {
        return task;
    }

    public long getOffset() {
        return offset;
    }

    public long getLength() {
        return length;
    }
}
