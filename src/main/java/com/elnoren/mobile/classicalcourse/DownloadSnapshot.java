/*
 * Holds a fixed pairing of an okdownload DownloadTask with an offset and a length. All three are
 * set once in the constructor and only read afterwards. No relation between offset and length is
 * checked.
 */
package com.elnoren.mobile.classicalcourse;

import com.liulishuo.okdownload.DownloadTask;

public class DownloadSnapshot {

    private DownloadTask task;
    private long offset;
    private long length;

    public DownloadSnapshot(DownloadTask task, long offset, long length) {
        this.task = task;
        this.offset = offset;
        this.length = length;
    }

    public DownloadTask getTask() {
        return task;
    }

    public long getOffset() {
        return offset;
    }

    public long getLength() {
        return length;
    }
}
