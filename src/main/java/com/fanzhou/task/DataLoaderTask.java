/*
 * Runs a GET on the AsyncTask worker and parses the body with Gson as TMsg<T>. It calls the
 * callback on the main thread before the request and again with the parsed TMsg after it.
 */
package com.fanzhou.task;

import android.content.Context;
import android.os.AsyncTask;

import com.fanzhou.common.JsonHelper;
import com.fanzhou.to.TMsg;
import com.fanzhou.util.HttpUtils;
import com.google.gson.reflect.TypeToken;

/** Gets the url and hands its TMsg, whose msg is a T, to the callback. */
public class DataLoaderTask<T> extends AsyncTask<Void, Void, TMsg<T>> {

    private final Context context;
    private final String url;
    private final Class<T> clazz;
    private final TaskCallback callback;

    public DataLoaderTask(Context context, String url, Class<T> clazz, TaskCallback callback) {
        this.context = context;
        this.url = url;
        this.clazz = clazz;
        this.callback = callback;
    }

    @Override
    protected void onPreExecute() {
        if (callback != null) {
            callback.onPreExecute();
        }
    }

    @Override
    protected TMsg<T> doInBackground(Void... params) {
        TMsg<T> msg = JsonHelper.getInstance().fromJson(HttpUtils.getResponse(url),
                TypeToken.getParameterized(TMsg.class, clazz).getType());
        // A failed request, empty body or unparsable body yields an error TMsg with result 0 and
        // the url in errorMsg. The callback therefore never receives null.
        return msg != null ? msg : TMsg.<T>generateErrorResult(context, null, "no reply from " + url);
    }

    @Override
    protected void onPostExecute(TMsg<T> msg) {
        if (callback != null) {
            callback.onPostExecute(msg);
        }
    }
}
