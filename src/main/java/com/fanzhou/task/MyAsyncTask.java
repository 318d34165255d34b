/*
 * Splits the AsyncTask steps: subclasses do the work in onChildExecute and may post-process in
 * onChildPostExecute. A TaskListener, if set, hears the start and the result on the main thread.
 */
package com.fanzhou.task;

import android.os.AsyncTask;

/** An AsyncTask whose subclasses fill onChildExecute and that reports to a TaskListener. */
public class MyAsyncTask<Params, Progress, Result> extends AsyncTask<Params, Progress, Result> {

    private TaskListener taskListener;

    public void setTaskListener(TaskListener taskListener) {
        this.taskListener = taskListener;
    }

    @Override
    protected void onPreExecute() {
        if (taskListener != null) {
            taskListener.onPreExecute();
        }
    }

    @Override
    protected Result doInBackground(Params... params) {
        return onChildExecute(params);
    }

    /**
     * The default does no work, so a subclass that does not override this delivers null.
     */
    protected Result onChildExecute(Params... params) {
        return null;
    }

    @Override
    protected void onPostExecute(Result result) {
        onChildPostExecute(result);
    }

    /**
     * An override must call super, or the listener stops getting results.
     */
    protected void onChildPostExecute(Result result) {
        if (taskListener != null) {
            taskListener.onPostExecute(result);
        }
    }
}
