/*
 * An AsyncTaskLoader that runs one request in loadInBackground and returns its Result. The
 * listener also receives that Result on the loader's worker thread, before LoaderManager delivers
 * it to onLoadFinished.
 */
package com.fanzhou.loader;

import android.content.AsyncTaskLoader;
import android.content.Context;
import android.os.Bundle;

import com.fanzhou.util.HttpUtils;

import org.apache.http.entity.mime.MultipartEntity;

/** Posts the entity to the Bundle's "apiUrl" (a GET without entity); the body is the raw data. */
public class DataLoader extends AsyncTaskLoader<Result> {

    private final Bundle args;
    private final MultipartEntity entity;
    private OnCompleteListener onCompleteListener;

    public interface OnCompleteListener {
        void onCompleteInBackground(int loaderId, Result result);
    }

    public DataLoader(Context context, Bundle args, MultipartEntity entity) {
        super(context);
        this.args = args;
        this.entity = entity;
    }

    public void setOnCompleteListener(OnCompleteListener onCompleteListener) {
        this.onCompleteListener = onCompleteListener;
    }

    @Override
    protected void onStartLoading() {
        // Forces a fresh load each time the loader starts, because no earlier Result is kept to
        // redeliver.
        forceLoad();
    }

    @Override
    public Result loadInBackground() {
        String url = args.getString("apiUrl");
        Result result = new Result();
        try {
            // The GET path returns null rather than throwing. Only an IOException or runtime error
            // from post reaches the catch, which leaves rawData null and sets message.
            result.setRawData(entity == null ? HttpUtils.getResponse(url) : HttpUtils.post(url, entity));
        } catch (Exception e) {
            result.setMessage(e.getMessage());
        }
        if (onCompleteListener != null) {
            onCompleteListener.onCompleteInBackground(getId(), result);
        }
        return result;
    }
}
