/*
 * A TaskCallback that can also receive progress from a running task.
 */
package com.fanzhou.task;

public interface TaskListener extends TaskCallback {

    void onUpdateProgress(Object progress);
}
