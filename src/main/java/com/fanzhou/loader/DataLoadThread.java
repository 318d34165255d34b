/*
 * Fetches one URL with a blocking GET on its own thread and hands a Result to the listener from
 * that same thread. Set the listener before start(). A listener that touches views must post back
 * to the main thread itself.
 */
package com.fanzhou.loader;

import android.content.Context;
import android.os.Bundle;

import com.fanzhou.util.HttpUtils;

/** Gets the Bundle's "apiUrl" on its own thread; the body is the raw data of the Result. */
public class DataLoadThread extends Thread {

    private final Context context;
    private final int id;
    private final Bundle args;
    private OnCompleteListener onCompleteListener;

    public interface OnCompleteListener {
        void onCompleteInBackground(Context context, boolean isCache, int loaderId, Result result);
    }

    public DataLoadThread(Context context, int id, Bundle args) {
        this.context = context;
        this.id = id;
        this.args = args;
    }

    public void setOnCompleteListener(OnCompleteListener onCompleteListener) {
        this.onCompleteListener = onCompleteListener;
    }

    @Override
    public void run() {
        Result result = new Result();
        // getResponse never throws. On a failure or a non-200 reply, rawData is null and message
        // stays unset.
        result.setRawData(HttpUtils.getResponse(args.getString("apiUrl")));
        if (onCompleteListener != null) {
            // isCache is always false on this path.
            onCompleteListener.onCompleteInBackground(context, false, id, result);
        }
    }
}
