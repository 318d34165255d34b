/*
 * Callbacks around a background task: one before it starts, one with its result.
 */
package com.fanzhou.task;

public interface TaskCallback {

    void onPreExecute();

    void onPostExecute(Object result);
}
